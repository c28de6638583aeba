/*
 * Stand-in for the Huawei face recognition API (a device); not the vendor's code.
 * The device has no face hardware until a test says otherwise with setDevice, and authenticate
 * keeps the caller's callback so that a test can answer it (see getPendingCallback) until the
 * caller's cancellation signal ends the session.
 */
package com.huawei.facerecognition;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.os.Handler;

public class FaceManager {

    private static boolean hardwareDetected = false;
    private static boolean enrolledTemplates = false;
    private static AuthenticationCallback pendingCallback;

    /** Sets what the device has: face hardware, and faces enrolled on it. */
    public static void setDevice(boolean hardware, boolean enrolled) {
        hardwareDetected = hardware;
        enrolledTemplates = enrolled;
        pendingCallback = null;
    }

    /** The callback of the last authenticate call, for a test to answer; null when none is open. */
    public static AuthenticationCallback getPendingCallback() {
        return pendingCallback;
    }

    public boolean isHardwareDetected() {
        return hardwareDetected;
    }

    public boolean hasEnrolledTemplates() {
        return hardwareDetected && enrolledTemplates;
    }

    public void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, int flags,
                             AuthenticationCallback callback, Handler handler) {
        pendingCallback = callback;
        if (cancel != null) {
            cancel.setOnCancelListener(() -> {
                if (pendingCallback == callback) pendingCallback = null;
            });
        }
    }

    public abstract static class AuthenticationCallback {
        public abstract void onAuthenticationError(int errMsgId, CharSequence errString);

        public abstract void onAuthenticationFailed();

        public abstract void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        public abstract void onAuthenticationSucceeded(AuthenticationResult result);
    }

    /** What a successful authentication hands to onAuthenticationSucceeded. */
    public static class AuthenticationResult {
    }
}
