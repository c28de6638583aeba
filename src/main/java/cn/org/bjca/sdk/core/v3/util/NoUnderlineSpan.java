package cn.org.bjca.sdk.core.v3.util;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * Set over a text after its ClickableSpans, it is drawn after them and turns their underline off;
 * it takes no clicks itself.
 */
public class NoUnderlineSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
