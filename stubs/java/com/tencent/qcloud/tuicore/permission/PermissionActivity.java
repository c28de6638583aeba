/*
 * Stand-in for Tencent TUICore's permission activity (com.tencent.qcloud.tuicore.permission);
 * not the vendor's code. An Activity that asks for permissions through Activity.requestPermissions.
 */
package com.tencent.qcloud.tuicore.permission;

import android.app.Activity;

public class PermissionActivity extends Activity {
}
