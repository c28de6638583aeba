/*
 * Verifies the user's fingerprint and reports the outcome to an IFingerprint listener. start
 * checks availability first and calls disable when the check fails. Otherwise API 28 and above use
 * the system BiometricPrompt, and API 23 to 27 use a FingerprintDialog. Below API 23 availability
 * is false, so only disable is reached.
 */
package cn.org.bjca.sdk.core.v3.util;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;

import cn.org.bjca.sdk.core.inner.listener.IFingerprint;
import auth.ui.FingerprintDialog;

import java.util.concurrent.Executor;

/**
 * 指纹验证
 */
public abstract class FingerprintUtil {

    public static boolean isFingerprintAvailable(Context context) {
        int api = Build.VERSION.SDK_INT;
        // From API 28 this reports true without querying hardware or enrolment; a device that
        // cannot authenticate then reports that through onAuthenticationError.
        if (api >= Build.VERSION_CODES.P) {
            return true;
        } else if (api >= Build.VERSION_CODES.M) {
            // Both hardware presence and at least one enrolled fingerprint are required; a missing
            // service gives false.
            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);//检测是否有指纹模块
            if (fingerprintManager == null) {
                return false;
            }
            boolean isHardwareDetected = fingerprintManager.isHardwareDetected();//检测指纹是否可用
            boolean hasEnrolledFingerprints = fingerprintManager.hasEnrolledFingerprints();//检测是否有指纹已注册 要检测到指纹才可用
            return isHardwareDetected && hasEnrolledFingerprints;
        }
        return false;
    }

    public static void start(Context context, IFingerprint fingerprint) {
        if (!isFingerprintAvailable(context)) {
            fingerprint.disable();
            return;
        }

        int api = Build.VERSION.SDK_INT;
        if (api >= Build.VERSION_CODES.P) {
            authenticateBiometric(context, fingerprint);
        } else if (api >= Build.VERSION_CODES.M) {
            new FingerprintDialog(context, fingerprint).show();
        }
    }

    private static void authenticateBiometric(Context context, final IFingerprint fingerprint) {

        // Repeats the version check because BiometricPrompt and getMainExecutor exist only from
        // API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // build() requires a negative button; pressing it reports cancel, and all callbacks
            // run on the main executor.
            BiometricPrompt biometricPrompt = new BiometricPrompt.Builder(context)
                    .setTitle("指纹验证")
                    .setDescription("验证指纹后完成签名")
                    .setNegativeButton("取消", context.getMainExecutor(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i("", "Cancel button clicked");
                            fingerprint.cancel();
                        }
                    })
                    .build();
            CancellationSignal cancellationSignal = new CancellationSignal();
            // cancel is also reported if this signal is cancelled, which stops the prompt.
            cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                    Log.e("", "Canceled");
                    fingerprint.cancel();
                }
            });
            Executor executor = context.getMainExecutor();
            BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    Log.e("", "onAuthenticationError " + errString);
                    // Errors end the prompt and pass the system error code and text through.
                    fingerprint.failure(errorCode, errString.toString());
                }

                @Override
                public void onAuthenticationFailed() {
                    Log.e("", "onAuthenticationFailed ");
                    // Called for each unrecognized finger while the prompt stays open, so failure
                    // can arrive several times before success or an error.
                    fingerprint.failure(90001, "验证失败");
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    Log.i("", "onAuthenticationSucceeded " + result.toString());
                    fingerprint.success();
                }
            };
            try {
                // If starting the prompt throws, the listener gets disable instead of an outcome.
                biometricPrompt.authenticate(cancellationSignal, executor, callback);
            } catch (Exception e) {
                Log.e("TAG", e.getMessage());
                fingerprint.disable();
            }
        }
    }

}
