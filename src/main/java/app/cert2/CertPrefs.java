/*
 * Stores certificate data in a private SharedPreferences file: strings are encrypted through
 * RSAUtil when written and decoded when read, while booleans, numbers and other objects are stored
 * in native or JSON form. init keeps a weak reference to the application context and then runs a
 * one-time migration. The migration copies every entry from an older preferences file into the
 * current one through putValue, then empties the older file. Each accessor looks the file up again
 * from that reference and falls back to a default (-1, false, or doing nothing) when init has not
 * run or the context is gone. Writes use commit, so they finish before the call returns.
 */
package app.cert2;

import android.content.Context;
import android.content.SharedPreferences;

import cn.org.bjca.sdk.core.utils.RSAUtil;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class CertPrefs {
    /**
     * Only the first init call sets this field. Because the reference is weak, this static field
     * does not keep the context alive.
     */
    private static WeakReference<Context> contextRef;

    public static void init(Context context) {
        // Later init calls leave the reference as it is but still run migrate, which returns early
        // once its flag has been written.
        if (contextRef == null) contextRef = new WeakReference<>(context.getApplicationContext());
        PrefsMigration.migrate();
    }

    /**
     * This older store is read only by PrefsMigration.
     */
    private static SharedPreferences getPinPrefs() {
        if (contextRef == null || contextRef.get() == null) return null;
        return contextRef.get().getApplicationContext().getSharedPreferences("ywqData", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getCertPrefs() {
        if (contextRef == null || contextRef.get() == null) return null;
        return contextRef.get().getApplicationContext().getSharedPreferences("yiWangXinData", Context.MODE_PRIVATE);
    }

    public static long getLongValue(String key) {
        SharedPreferences preferences = getCertPrefs();
        // A result of -1 means either that the key is missing or that init has not run, and
        // callers cannot tell these apart.
        if (preferences == null) return -1;
        return preferences.getLong(key, -1L);
    }

    /**
     * A missing key, or a missing preferences file, still goes through decryptValue, with an empty
     * string as its input.
     */
    public static String getDecryptedString(String key) {
        String source = "";
        SharedPreferences preferences = getCertPrefs();
        if (preferences != null) source = preferences.getString(key, "");
        return decryptValue(source);
    }

    public static boolean removeValue(String key) {
        SharedPreferences preferences = getCertPrefs();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            // The result is commit's success flag, or false when there is no preferences file to
            // edit.
            return editor.commit();
        } else return false;
    }

    public static String decryptValue(String ciphertext) {
        return RSAUtil.decode(ciphertext);
    }

    public static String encryptValue(String plaintext) {
        return RSAUtil.encode(plaintext);
    }

    public static boolean getBooleanValue(String key) {
        SharedPreferences preferences = getCertPrefs();
        return preferences != null && preferences.getBoolean(key, false);
    }

    /**
     * Dispatches on the runtime type. Strings are encrypted, booleans and the numeric types are
     * stored natively, and any other object is stored as unencrypted Gson JSON. A null value is
     * ignored. For example, a Long 5 goes to putLong, while a Set from getAll becomes a JSON array
     * string.
     */
    public static void putValue(String key, Object value) {
        SharedPreferences preferences = getCertPrefs();
        if (value != null) {
            if (value instanceof Boolean) {
                putBoolean(key, Boolean.valueOf(value.toString()));
            } else if (value instanceof String) {
                putEncryptedString(key, String.valueOf(value));
            } else if (value instanceof Integer) {
                putInt(key, Integer.parseInt(String.valueOf(value)));
            } else if (value instanceof Long) {
                putLong(key, Long.parseLong(String.valueOf(value)));
            } else if (value instanceof Float) {
                putFloat(key, Float.parseFloat(String.valueOf(value)));
            } else {
                String json = new Gson().toJson(value);
                if (preferences != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(key, json);
                    editor.commit();
                }
            }
        }
    }

    public static void putEncryptedString(String key, String val) {
        SharedPreferences preferences = getCertPrefs();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, encryptValue(val));
            editor.commit();
        }
    }

    public static void putBoolean(String key, boolean val) {
        SharedPreferences preferences = getCertPrefs();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, val);
            editor.commit();
        }
    }

    public static void putInt(String key, int val) {
        SharedPreferences preferences = getCertPrefs();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, val);
            editor.commit();
        }
    }

    public static void putFloat(String key, float val) {
        SharedPreferences preferences = getCertPrefs();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat(key, val);
            editor.commit();
        }
    }

    public static void putLong(String key, long val) {
        SharedPreferences preferences = getCertPrefs();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, val);
            editor.commit();
        }
    }

    public static void clearAll() {
        SharedPreferences preferences = getCertPrefs();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();
        }
    }

    abstract static class PrefsMigration {

        // 将旧存储中的数据迁移到新存储，只执行一次
        static void migrate() {
            // This requires init to have set a live context, because getCertPrefs is dereferenced
            // here without a null check. The flag lives in the new file, so a cleared old file
            // stays cleared.
            if (getCertPrefs().getBoolean("hadCompatible341", false)) return;
            SharedPreferences preferences = getPinPrefs();
            Map<String, ?> map = preferences.getAll();
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // Each old entry is rewritten by its type, so plain strings from the old file end
                // up encrypted in the new one.
                CertPrefs.putValue(key, value);
            }
            // The flag is written only after every entry is copied, so an interruption before this
            // point repeats the copy on the next init.
            CertPrefs.putValue("hadCompatible341", true);
            // apply clears the old file asynchronously, unlike the committed writes above.
            preferences.edit().clear().apply();
        }

    }

}
