/*
 * Checks that formatId turns a 32-character id into a 35-character string and returns an empty
 * string for 31 characters or null.
 */
package cn.org.bjca.sdk.core.v3.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdFormatterTest {

    @Test
    public void thirtyTwoCharsGiveTheReversedFormElseEmpty() {
        // y after 8 chars, w after 12, q after 16, then the whole reversed
        assertEquals("vutsrqponmlkjihgqfedcwba98y76543210", IdFormatter.formatId("0123456789abcdefghijklmnopqrstuv"));
        // One character short is already rejected.
        assertEquals("", IdFormatter.formatId("0123456789abcdefghijklmnopqrstu"));
        assertEquals("", IdFormatter.formatId(null));
    }
}
