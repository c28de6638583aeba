/*
 * Stand-in for the Huawei face recognition API's factory (a device); not the vendor's code.
 * FaceUtil looks for it by reflection to learn that the face API is present.
 */
package com.huawei.facerecognition;

import android.content.Context;

public class FaceManagerFactory {
    public static FaceManager getFaceManager(Context context) {
        return new FaceManager();
    }
}
