/*
 * Checks that ContextHolder.getAppContext returns the very application object without being handed
 * a context.
 */
package cn.org.bjca.sdk.core.utils;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextHolderTest {

    @Test
    public void givesTheApplicationWithoutBeingHandedAContext() {
        assertSame(RuntimeEnvironment.getApplication(), ContextHolder.getAppContext());
    }
}
