/*
 * Stand-in for Tencent TUICore's PermissionRequester and its nested PermissionActivity
 * (com.tencent.qcloud.tuicore.util); not the vendor's code. The activity asks for permissions
 * through Activity.requestPermissions.
 */
package com.tencent.qcloud.tuicore.util;

import android.app.Activity;

public class PermissionRequester {

    public static class PermissionActivity extends Activity {
    }
}
