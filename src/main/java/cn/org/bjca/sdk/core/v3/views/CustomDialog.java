package cn.org.bjca.sdk.core.v3.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.org.bjca.sdk.core.utils.ResUtil;

/**
 * A notice with a title, a message and a sure button (layout mo_ywx_module_dialog_tip). The sure
 * button closes the dialog and then runs the positive listener. Type 4 is a notice that has to be
 * confirmed: its close icon is hidden and back does not close it; other types show the close
 * icon, which closes the dialog without running the listener.
 */
public class CustomDialog extends Dialog {

    public interface OnPositiveClickListener {
        void onClick();
    }

    private final TextView messageView;
    private final View closeView;
    private OnPositiveClickListener positiveListener;

    public CustomDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(activity, "mo_ywx_module_dialog_tip"));
        messageView = (TextView) findViewById(ResUtil.getId(activity, "ywx_id_dialog_tv_content"));
        closeView = findViewById(ResUtil.getId(activity, "ywx_id_dialog_iv_close"));
        closeView.setOnClickListener(v -> dismiss());
        findViewById(ResUtil.getId(activity, "ywx_id_dialog_tv_sure")).setOnClickListener(v -> {
            dismiss();
            if (positiveListener != null) {
                positiveListener.onClick();
            }
        });
    }

    public CustomDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public CustomDialog setType(int type) {
        boolean mustConfirm = type == 4;
        closeView.setVisibility(mustConfirm ? View.GONE : View.VISIBLE);
        setCancelable(!mustConfirm);
        return this;
    }

    public CustomDialog setOnPositiveClickListener(OnPositiveClickListener listener) {
        this.positiveListener = listener;
        return this;
    }
}
