/*
 * Shows a dialog that runs system fingerprint authentication each time it is shown and reports one
 * outcome to an IFingerprint: success, failure, cancel or disable. After reporting, callback is
 * set to null, so no second outcome reaches it. Rejected attempts and help notices are counted in
 * attempts. Three of them end in failure, while fewer redraw the dialog with a retry prompt.
 * Every path ends in dismiss(), which cancels and drops cancelSignal and resets the counter.
 */
package auth.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.bjca.sdk.core.inner.listener.IFingerprint;
import cn.org.bjca.sdk.core.utils.ResUtil;

/**
 * 指纹弹出层
 */
@SuppressLint("NewApi")
public class FingerprintDialog extends Dialog {

    private TextView tv_title;//标题
    private TextView tv_content;//内容
    private ImageView iv_finger;//指纹图片
    private Button btn_cancel;//取消按钮
    private FingerprintManager fingerprintManager;
    //回调
    private IFingerprint callback;
    /**
     * Created in the constructor, again by a show() after dismissal, and set to null on dismissal.
     * Once dismissed, both cancel buttons find null and report nothing to the callback.
     */
    private CancellationSignal cancelSignal;
    private Button btn_cancel_finger;
    /**
     * Number of counted attempts at which the dialog gives up and reports failure().
     */
    private final int maxAttempts = 3;
    /**
     * Counts failed attempts and help notices. It is reset to 0 on dismissal and on cancel.
     */
    private int attempts = 0;

    private FingerprintDialog(Context context) {
        super(context);
        this.attempts = 0;
        this.cancelSignal = new CancellationSignal();
    }

    // 封装 FindViewById
    private View findViewByName(String rid) {
        return findViewById(ResUtil.getId(getContext(), rid));
    }

    /**
     * Used both for a system error and for the third counted attempt. The callback gets at most
     * one failure call, and the dialog always closes.
     */
    private void onFailure(int errorCode, final String errorMsg) {
        if (callback != null) {
            callback.failure(errorCode, errorMsg);
            callback = null;
        }
        this.dismiss();
    }

    /**
     * Bound to btn_cancel_finger. While the signal is still live, it reports disable(); otherwise
     * it only dismisses.
     */
    private void cancelListening() {
        if (cancelSignal != null && !cancelSignal.isCanceled()) {
            cancelSignal.cancel();
            if (callback != null) {
                callback.disable();
                callback = null;
            }
            cancelSignal = null;
            attempts = 0;
        }
        this.dismiss();
    }

    private void bindViews() {
        iv_finger = (ImageView) findViewByName("ywx_id_fingerprint_iv_finger");
        btn_cancel = (Button) findViewByName("ywx_id_fingerprint_btn_cancel");
        btn_cancel_finger = (Button) findViewByName("ywx_id_fingerprint_btn_cancel_fingerprint");
        tv_title = (TextView) findViewByName("ywx_id_fingerprint_tv_title");
        tv_content = (TextView) findViewByName("ywx_id_fingerprint_tv_content");

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelFromUser();
            }
        });

        btn_cancel_finger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListening();
            }
        });

        // 设置对话框大小
        Window dialogWindow = this.getWindow(); //得到对话框
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        int winWidth = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        // The dialog takes 80% of the display width, for example 864 px on a 1080 px wide screen.
        lp.width = (int) (winWidth * 0.8); //宽度
        dialogWindow.setAttributes(lp);
    }

    private void startAnimations() {
        // 开始动画
        Animation animation = AnimationUtils.loadAnimation(getContext(), ResUtil.getAnimId(getContext(), "ywx_animation_finger"));
        // One Animation object drives both the title and the icon.
        tv_title.startAnimation(animation);
        iv_finger.startAnimation(animation);
    }

    private void showRetry() {
        btn_cancel_finger.setVisibility(View.VISIBLE);
        tv_title.setText("再试一次");
        startAnimations();
    }

    @Override
    public void dismiss() {
        this.attempts = 0;
        if (this.cancelSignal != null) {
            this.cancelSignal.cancel();
            this.cancelSignal = null;
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置对话框布局，使用xml布局
        this.setContentView(ResUtil.getLayoutId(getContext(), "ywx_fingerprint_dialog"));

        // Touches outside do not close the dialog, so the outcome has to come from the buttons or
        // from authentication.
        setCanceledOnTouchOutside(false);
        bindViews();

    }

    @Override
    public void show() {
        super.show();
        // Listening starts after super.show(), which has run onCreate() and bound the views the
        // callback updates. Each show() starts a new authentication.
        startListening();
    }

    private void startListening() {
        // Below API 23, nothing is started and the callback is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) getContext().getSystemService(Context.FINGERPRINT_SERVICE);
            if (cancelSignal == null) cancelSignal = new CancellationSignal();
            fingerprintManager.authenticate(null, cancelSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // System errors go straight to failure without being counted.
                    onFailure(errorCode, errString.toString());
                }

                @Override
                public void onAuthenticationFailed() {
                    onAttemptFailed(-1, "failure");

                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    // Help notices count against the limit just like rejected attempts.
                    onAttemptFailed(helpMsgId, helpString.toString());
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    if (callback != null) {
                        callback.success();
                        callback = null;
                    }

                    dismiss();
                    attempts = 0;
                }

            }, null);
        }
    }

    /**
     * With maxAttempts at 3, the first and second counted attempts bring the counter to 1 and 2
     * and show the retry prompt. The third brings it to 3 and reports failure with that attempt's
     * code.
     */
    private void onAttemptFailed(int helpMsgId, final String helpString) {
        attempts++;
        if (attempts >= maxAttempts) {
            onFailure(helpMsgId, helpString);
        } else {
            showRetry();
        }
    }

    /** The back key cancels as the close button does. */
    @Override
    public void onBackPressed() {
        cancelFromUser();
    }

    private void cancelFromUser() {
        //取消认证
        if(cancelSignal != null){
            if(!cancelSignal.isCanceled()){
                cancelSignal.cancel();
                if(callback != null){
                    // The close button reports cancel(), while the fingerprint cancel button
                    // reports disable().
                    callback.cancel();
                    callback = null;
                }
                cancelSignal = null;
                attempts = 0;
            }
        }
        this.dismiss();
    }

    /**
     * The only public way to build the dialog. If callback is null, every outcome just dismisses.
     */
    public FingerprintDialog(Context context, IFingerprint callback) {
        this(context);
        this.callback = callback;
    }

}
