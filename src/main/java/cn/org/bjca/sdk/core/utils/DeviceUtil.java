/*
 * Keeps a device id in CertPrefs and computes MD5 hex digests.
 */
package cn.org.bjca.sdk.core.utils;

import android.content.Context;
import android.text.TextUtils;

import app.cert2.CertPrefs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 设备标识与摘要
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * 设备ID：首次生成一个随机ID并保存，之后一直使用它，直到 clearDeviceId
     */
    public static String getDeviceId(Context context) {
        // CertPrefs is initialized on every call, before the stored id is read.
        CertPrefs.init(context);
        String deviceId = CertPrefs.getDecryptedString("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            // A random UUID has 36 characters; removing the four hyphens leaves 32 hex characters.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            // Saved so later calls return the same id. After clearDeviceId, the next call creates
            // and stores a new one.
            CertPrefs.putEncryptedString("deviceId", deviceId);
        }
        return deviceId;
    }

    public static void clearDeviceId() {
        CertPrefs.removeValue("deviceId");
    }

    /**
     * 小写十六进制的 MD5
     */
    public static String getMd5Value(String value) {
        try {
            // A null value throws a NullPointerException here, before any digest is made.
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so byte -1 becomes "ff"; %02x
                // pads, so 10 becomes "0a". The 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this path should not be
            // reached.
            throw new IllegalStateException(e);
        }
    }
}
