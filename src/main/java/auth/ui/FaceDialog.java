/*
 * Shows a full-screen popup that runs face authentication and reports each outcome to the given
 * Handler as an empty message: 8111 after success, 8110 after each failure, 8113 when switching to
 * PIN entry, and 8112 on cancel or on a dismissal with no earlier outcome. Authentication starts
 * in the constructor, and show() only places the popup. resultSent records that an outcome was
 * already sent, and failed arms the double-tap retry on the background.
 */
package auth.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.sdk.core.utils.ResUtil;
import cn.org.bjca.sdk.core.v3.util.FaceUtil;

import com.huawei.facerecognition.FaceManager;

import java.util.Date;

/**
 * 人脸认证弹窗
 */
@SuppressLint("NewApi")
public class FaceDialog extends PopupWindow implements View.OnClickListener {

    private final String layoutName = "ywx_id_dialog_face_layout";
    private View contentView;
    private TextView tv_tip;
    private ImageView icon_finger;
    private Animation animation;
    private Context c;
    Handler handler;
    private static String TAG = "FaceDialog";
    /**
     * Time in milliseconds of the previous background tap. It starts at 0, so the first tap is
     * always far more than 1000 ms later and never counts as a double tap.
     */
    private long timestamp = 0; //上一次点击时间
    /**
     * Set by showFailure() and cleared by retry(). While it is false, a double tap on the
     * background does nothing.
     */
    private boolean failed = false;//是否处于可重试的失败状态
    /**
     * True once success, PIN fallback, cancel or a non-retryable error has already sent its
     * message. dismiss() checks it so that 8112 is not sent on top of that message.
     */
    private boolean resultSent = false;//是否已回传结果
    FaceManager faceManager;
    /** Cancels the running authentication when the popup is dismissed. */
    private CancellationSignal cancelSignal;

    /**
     * bindViews() must run before startAuthentication(), because the callback's failure path uses
     * icon_finger, and retry() uses tv_tip.
     */
    public FaceDialog(Context context, Handler handler) {
        super(context);
        this.c = context;
        this.handler = handler;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(ResUtil.getLayoutId(context, "mo_ywx_module_dialog_face"), null);
        this.setFocusable(true);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());

        bindViews();
        bindClickListeners();
        startAuthentication();
    }

    // 封装 FindViewById

    private View findViewByName(String rid) {
        return contentView.findViewById(ResUtil.getId(c, rid));
    }

    // 点击后重试
    private void retry() {

        // Acts only after a failure. It resets the tip text, clears the flag and starts a new
        // authentication with a fresh callback.
        if (failed) {
            showSigning();
            failed = false;
            startAuthentication();
            return;
        }
    }

    /**
     * 认证失败
     */
    private void showFailure() {
        if (icon_finger == null) {
            return;
        }
        // 播放动画效果
        startFingerAnimation();
        // 通知认证失败
        Log.e("TAG", "fail");
        sendMessage(8110);
        failed = true;
    }

    private FaceManager.AuthenticationCallback createAuthCallback() {
        return new FaceManager.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Every error first counts as a failure. handleError() then decides whether retry
                // stays available or 8113 is sent.
                Log.e(TAG, String.format("errMsgId = %s \t errString = %s ", errMsgId, errString));
                showFailure();
                handleError(errMsgId);
            }

            @Override
            public void onAuthenticationFailed() {
                Log.e(TAG, "onAuthenticationFailed");
                showFailure();
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // Help notices are only logged. They change no state and send no message.
                Log.i(TAG, String.format("onAuthenticationHelp helpMsgId = %s \t helpString = %s ", helpMsgId, helpString));
            }

            @Override
            public void onAuthenticationSucceeded(FaceManager.AuthenticationResult result) {
                Log.i(TAG, "onAuthenticationSucceeded result ");
                onAuthSucceeded();
            }
        };
    }

    private void bindClickListeners() {
        // 事件监听
        findViewByName("ywx_id_dialog_face_layout").setOnClickListener(this);
        findViewByName("ywx_id_dialog_face_cancel").setOnClickListener(this);
        findViewByName("ywx_id_dialog_face_use_pin").setOnClickListener(this);
    }

    private void bindViews() {
        tv_tip = (TextView) findViewByName("ywx_id_dialog_face_tv_tip");
        icon_finger = (ImageView) findViewByName("ywx_id_dialog_face_icon");
    }

    private void startFingerAnimation() {
        animation = AnimationUtils.loadAnimation(c, ResUtil.getAnimId(c, "ywx_animation_finger"));
        icon_finger.startAnimation(animation);
    }

    /**
     * The FaceManager comes from FaceUtil.getFaceManager(). On null, the 8113 path runs and
     * nothing is authenticated. The call passes no crypto object, a new cancellation signal,
     * flags 0 and no handler.
     */
    private void startAuthentication() {
        FaceManager.AuthenticationCallback authcallback = createAuthCallback();
        faceManager = FaceUtil.getFaceManager();
        if (faceManager == null) {
            fallbackToPin();
            return;
        }
        cancelSignal = new CancellationSignal();
        faceManager.authenticate(null, cancelSignal, 0, authcallback, null);
    }

    private void onAuthSucceeded() {
        // resultSent is set before dismiss() so that the dismissal does not also send 8112.
        resultSent = true;
        sendMessage(8111);
        this.dismiss();
    }

    private void fallbackToPin() {
        resultSent = true;
        sendMessage(8113);
    }

    @Override
    public void dismiss() {
        // 结束动画
        if (animation != null && !animation.hasEnded()) {
            animation.cancel();
        }
        // 取消认证
        if (!resultSent) {
            sendMessage(8112);
        }
        if (cancelSignal != null) {
            cancelSignal.cancel();
        }
        faceManager = null;

        super.dismiss();
    }

    /**
     * Drops queued messages and the handler itself. After this, every sendMessage() call is
     * ignored.
     */
    public void releaseHandler() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
    }



    /**
     * The Context must be an Activity, because its decor view is the anchor. The popup is placed
     * at the bottom but fills the window.
     */
    public FaceDialog show() {
        showAtLocation(((Activity) c).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return this;
    }

    /**
     * 验证中
     */
    public void showSigning() {
        tv_tip.setText(ResUtil.getStringId(c, "mo_ywx_face_sign_doing"));
        tv_tip.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * 验证失败
     */
    public void showFailText() {
        tv_tip.setText(ResUtil.getStringId(c, "mo_ywx_face_sign_fail"));
        tv_tip.setTextColor(Color.parseColor("#F83F3F"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getViewId("ywx_id_dialog_face_layout")) {
            //点击间隔
            long currentTimestamp = new Date().getTime();
            // A double tap means two taps less than 1000 ms apart. Taps at 5000 and 5600 differ by
            // 600 and call retry(). Taps at 5000 and 6200 do not.
            if (currentTimestamp - timestamp < 1000) {
                retry();
            }
            timestamp = currentTimestamp;
            return;
        } else if (v.getId() == getViewId("ywx_id_dialog_face_cancel")) {
            cancelAuth();
            return;
        } else if (v.getId() == getViewId("ywx_id_dialog_face_use_pin")) {
            fallbackToPin();
            return;
        }
    }

    private void handleError(int errMsgId) {
        // Error codes 1 and 3 keep retry available. Any other code sets resultSent and sends 8113
        // while the popup stays up.
        if (errMsgId == 1 || errMsgId == 3) {
            return;
        }

        resultSent = true;
        sendMessage(8113);
    }

    private void cancelAuth() {
        resultSent = true;
        sendMessage(8112);
    }

    private void sendMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    private int getViewId(String rid) {
        return ResUtil.getId(c, rid);
    }
}
