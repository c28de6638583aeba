/*
 * Checks MessageRelay's single static handler slot: only the most recently set handler gets
 * events, and an event sent while none is set is lost.
 */
package app.cert2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageRelayTest {

    @Test
    public void deliversToTheLastHandlerAndDropsEarlierEvents() {
        List<Message> first = new ArrayList<>(), last = new ArrayList<>();
        // With no handler set, "early" has no receiver; it is dropped, not kept for a handler set
        // later.
        MessageRelay.setHandler(null);
        MessageRelay.sendEvent("early");
        MessageRelay.setHandler(recorder(first));
        // The second setHandler replaces the first, so first receives nothing.
        MessageRelay.setHandler(recorder(last));
        MessageRelay.sendEvent("{\"status\":\"0\"}");
        // Runs the main looper so the posted message is delivered before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isEmpty());
        assertEquals(1, last.size());
        // Events arrive with what 8001 and the sent string unchanged as obj.
        assertEquals(8001, last.get(0).what);
        assertEquals("{\"status\":\"0\"}", last.get(0).obj);
    }

    private static Handler recorder(List<Message> into) {
        // Message.obtain(msg) keeps a copy because the looper recycles the original once dispatch
        // returns.
        return new Handler(Looper.getMainLooper(), msg -> into.add(Message.obtain(msg)));
    }
}
