/*
 * Stand-in for the DCloud app runtime's keyboard text field DCEditText; not the vendor's code.
 * A plain EditText.
 */
package io.dcloud.common.core.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class DCEditText extends EditText {
    public DCEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
