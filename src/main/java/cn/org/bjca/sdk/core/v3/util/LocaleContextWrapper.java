/*
 * Switches the app's resource language between Chinese and English. setLanguage stores the choice
 * in the static language field and in CertPrefs. wrapWithLanguage then wraps a context whose
 * configuration uses that language, and the locale helpers pick the API 24 or legacy Configuration
 * fields.
 */
package cn.org.bjca.sdk.core.v3.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import app.cert2.CertPrefs;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {

    public static void setLanguage(String language) {
        // Only "zh" and "en" change the field, but any value is still written to CertPrefs.
        if(TextUtils.equals(language,"zh") || TextUtils.equals(language,"en")){
            LocaleContextWrapper.language = language;
        }
        CertPrefs.putValue("language", language);
    }

    public static String language = "zh";

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrapWithLanguage(Context context) {
          return  wrapContext(context, language);
    }

    @SuppressWarnings("deprecation")
    public static Locale getCurrentLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // From API 24 configurations hold a locale list, whose first entry is the primary locale.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return getPrimaryLocale(configuration);
        } else {
            return getLegacyLocale(configuration);
        }
    }

    public static Locale getLegacyLocale(Configuration configuration) {
        return configuration.locale;
    }

    public static Locale getPrimaryLocale(Configuration configuration) {
        return configuration.getLocales().get(0);
    }

    public static ContextWrapper wrapContext(Context context, String language) {
        Configuration config = context.getResources().getConfiguration();
        // 获取当前系统默认语言
        Locale currentLocale = getCurrentLocale(context);
        // An empty language falls back to English when the current locale is English and to
        // Chinese otherwise.
        if (TextUtils.isEmpty(language)) {
            // 系统语言是英文，默认赋值为英文
            if (TextUtils.equals(currentLocale.getLanguage(), "en")) {
                language = "en";
            } else {
                language = "zh";
            }
        }
        Locale newLocale = new Locale(language);
        // This also changes the process-wide default Locale, which formatting outside this context
        // uses.
        Locale.setDefault(newLocale);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            setLocaleApi24(config, newLocale);
        } else {
            setLocaleLegacy(config, newLocale);
        }
        // Resources loaded through the returned wrapper use the new locale.
        context = context.createConfigurationContext(config);
        return new LocaleContextWrapper(context);
    }

    public static void setLocaleLegacy(Configuration config, Locale target) {
        config.locale = target;
    }

    public static void setLocaleApi24(Configuration config, Locale target) {
        config.setLocale(target);
    }

}
