/*
 * Keeps the stamp picture string in the private SharedPreferences file "yiwangxinStamp". init
 * stores the application context and moves any value from CertPrefs into the file once. The
 * no-argument methods use that stored context, so init must run before them, while the methods
 * that take a Context work at any time.
 */
package app.cert2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.utils.RSAUtil;

public class StampPicStore {

    private static StampPicStore  instance;

    private Context appContext ;

    public static StampPicStore getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still null.
        if (instance == null) {
            synchronized (StampPicStore.class) {
                if (instance == null) {
                    instance = new StampPicStore();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        // migrateLegacy calls hasStampPic, which reads appContext, so that field is assigned
        // first.
        migrateLegacy( appContext );
    }

    public boolean hasStampPic() {
        return hasStampPicIn( appContext );
    }

    public String getStampPic() {
        return getStampPicFrom( appContext );
    }

    public void saveStampPic(Context ctx, String base64) {
        SharedPreferences.Editor editor = prefs( ctx ).edit();
        editor.putString("stampPic", base64);
        // commit writes synchronously, so the value can be read back as soon as this method
        // returns.
        editor.commit();
    }

    public boolean hasStampPicIn(Context ctx) {
        return !TextUtils.isEmpty( getStampPicFrom( ctx ) );
    }

    public String getStampPicFrom(Context ctx) {
        return prefs( ctx ).getString("stampPic", "");
    }

    public void setStampPic(String base64) {
        saveStampPic( appContext, base64);
    }

    public void clearStampPic() {
        SharedPreferences prefs = prefs( appContext );
        if (prefs != null) {
            // clear wipes the whole file, including the migration flag. The next init therefore
            // runs the migration check again.
            prefs.edit().clear().commit();
        }
    }

    private void migrateLegacy(Context ctx) {
        // The flag limits migration to one run. It is saved in the same commit as any migrated
        // picture.
        if (prefs( ctx ).getBoolean("stampPicHadDealError", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs( ctx ).edit();
        editor.putBoolean("stampPicHadDealError", true);
        if (!hasStampPic()) {
            // A legacy value is copied only when this file has no picture yet.
            String enc = CertPrefs.getDecryptedString( "stampPic" );
            if (!TextUtils.isEmpty(enc)) {
                String dec = RSAUtil.decode(enc);
                // If RSAUtil.decode returns empty, the legacy string is stored exactly as it was
                // read.
                editor.putString("stampPic", TextUtils.isEmpty(dec) ? enc : dec);
            }
        }
        editor.commit();

        // The legacy entry is removed whether or not it was copied.
        CertPrefs.removeValue("stampPic");
    }

    private SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext()
                .getSharedPreferences("yiwangxinStamp", Context.MODE_PRIVATE);
    }

}
