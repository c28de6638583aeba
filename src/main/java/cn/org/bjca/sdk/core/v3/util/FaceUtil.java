/*
 * Runs face authentication through the facerecognition FaceManager and falls back to PIN entry
 * when it can't be used. startFaceAuth stores the caller's IFace in a static field, checks
 * availability, which lazily creates the shared FaceManager, and then shows a FaceDialog wired to
 * a FaceHandler. The handler later reads the same static callback and dialog, so a second call
 * replaces both.
 */
package cn.org.bjca.sdk.core.v3.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.org.bjca.sdk.core.utils.face.IFace;
import auth.ui.FaceDialog;

import com.huawei.facerecognition.FaceManager;
import com.huawei.facerecognition.HwFaceManagerFactory;

/**
 * 刷脸服务
 */
public abstract class FaceUtil {

    static String TAG = "FaceUtil";
    static FaceManager faceManager;
    private static IFace callback;
    private static FaceDialog dialog;

    //检测人脸认证硬件是否可用
    public static synchronized boolean isFaceAvailable(Context context) {
        // The manager is created on the first call and reused; if creation failed it stays null
        // and is retried on the next call.
        if (faceManager == null) {
            initFaceManager(context);
        }
        if (faceManager != null) {
            Log.e(TAG, String.format("isHardwareDetected = %s \t hasEnrolledTemplates = %s",
                    faceManager.isHardwareDetected(), faceManager.hasEnrolledTemplates()));
            if (faceManager.isHardwareDetected()) {
                return faceManager.hasEnrolledTemplates();
            }
        }

        return false;
    }

    public static void initFaceManager(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Log.e("FaceRecognize", "The current version does not support face recognition");
            }
            // 检查华为人脸接口是否存在，不存在时抛出异常
            Class clazz = Class.forName("com.huawei.facerecognition.FaceManagerFactory");
            clazz.getDeclaredMethod("getFaceManager", Context.class);
            faceManager = HwFaceManagerFactory.getFaceManager(context.getApplicationContext());
        } catch (ClassNotFoundException e) {
            Log.i("FaceRecognize", "Throw exception: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.i("FaceRecognize", "Throw exception: NoSuchMethodException");
        } catch (RuntimeException e) {
            Log.i("FaceRecognize", "Throw exception: IllegalAccessException");
        }
    }

    /**
     * 刷脸服务
     */
    public static void startFaceAuth(Context context, IFace fCallback) {
        callback = fCallback;
        if (isFaceAvailable(context)) {
            // FaceHandler is built here on the calling thread, so that thread needs a Looper and
            // receives the handler's messages.
            dialog = new FaceDialog(context, new FaceHandler());
            dialog.show();
        } else {
            fCallback.usePin();
        }
    }


    private static class FaceHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 8110:
                    // Code 8110 only updates the dialog text while the dialog is still showing;
                    // the outcome callback is not called.
                    if (callback != null && dialog != null && dialog.isShowing()) {
                        dialog.showFailText();
                    }
                    break;
                case 8111:
                    // Each closing code clears pending messages and dismisses the dialog before
                    // notifying the callback, so queued messages don't reach a dismissed dialog.
                    this.removeCallbacksAndMessages(null);
                    dismissDialog();
                    callback.success();
                    break;
                case 8112:
                    this.removeCallbacksAndMessages(null);
                    dismissDialog();
                    callback.cancel();
                    break;
                case 8113:
                    this.removeCallbacksAndMessages(null);
                    dismissDialog();
                    callback.usePin();
                default:
                    break;
            }
        }
    }

    public static FaceManager getFaceManager() {
        return faceManager;
    }

    /**
     * Releases the dialog's handler, dismisses the dialog and clears the field, so repeated calls
     * do nothing.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.releaseHandler();
            dialog.dismiss();
            dialog = null;
        }
    }
}
