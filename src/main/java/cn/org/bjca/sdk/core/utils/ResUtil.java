package cn.org.bjca.sdk.core.utils;

import android.content.Context;

/**
 * Looks resources up by name in the host app's package, so an app can override a layout, string
 * or image by shipping one of the same name. A name that does not exist gives 0.
 */
public final class ResUtil {

    private ResUtil() {
    }

    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getAnimId(Context context, String name) {
        return getResId(context, name, "anim");
    }

    public static int getMipmapId(Context context, String name) {
        return getResId(context, name, "mipmap");
    }
}
