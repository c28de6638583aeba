/*
 * Copies the SMS code field into the activity's verifyCode value on every edit and recomputes
 * whether submit is enabled.
 */
package cn.org.bjca.sdk.core.v3.activity;

import android.text.Editable;

class VerifyCodeTextWatcher extends CertDownActivity.SimpleTextWatcher {
    final CertDownActivity activity;

    VerifyCodeTextWatcher(CertDownActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        activity.verifyCode = s.toString();
        activity.updateSubmitState();
    }


}
