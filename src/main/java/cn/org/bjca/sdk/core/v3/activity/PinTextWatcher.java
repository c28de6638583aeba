/*
 * Mirrors the PIN field into the activity's pin value, hides the PIN error once six characters are
 * entered, and recomputes whether submit is enabled.
 */
package cn.org.bjca.sdk.core.v3.activity;

import android.text.Editable;
import android.view.View;

class PinTextWatcher extends CertDownActivity.SimpleTextWatcher {
    final CertDownActivity activity;
    PinTextWatcher(CertDownActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.pin = s.toString();
        if (activity.pinEdit.length() == 6) {
            activity.pinErrorText.setVisibility(View.INVISIBLE);
        }
        activity.updateSubmitState();
    }
}
