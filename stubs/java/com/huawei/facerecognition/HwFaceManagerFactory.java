/*
 * Stand-in for the Huawei face recognition API's Huawei factory (a device); not the vendor's code.
 */
package com.huawei.facerecognition;

import android.content.Context;

public class HwFaceManagerFactory {
    public static FaceManager getFaceManager(Context context) {
        return FaceManagerFactory.getFaceManager(context);
    }
}
