/*
 * Mirrors the confirmation field into pinAgain, hides its error once exactly six characters are
 * entered, and recomputes submit state; otherwise the error appears only when the field loses
 * focus.
 */
package cn.org.bjca.sdk.core.v3.activity;

import android.text.Editable;
import android.view.View;

class PinAgainTextWatcher extends CertDownActivity.SimpleTextWatcher {
    final CertDownActivity activity;

    PinAgainTextWatcher(CertDownActivity activity) {
        activity.super();
        this.activity =activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        activity.pinAgain = s.toString();
        if (activity.pinAgain .length() == 6) {
            activity.pinAgainErrorText.setVisibility(View.INVISIBLE);
        }
        activity.updateSubmitState();
    }
}
