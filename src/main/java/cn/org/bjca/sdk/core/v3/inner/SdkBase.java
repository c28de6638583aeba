/*
 * Shared helpers for the SDK entry points: argument checking that reports code 1003, a
 * certificate-ready check that reports 1001, and setup of the process-wide stores later calls
 * read. Subclasses call checkParamIsEmpty first, then init, then enableSign before delegating.
 */
package cn.org.bjca.sdk.core.v3.inner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.cert2.CertPrefs;
import app.cert2.CertService;
import app.cert2.StampPicStore;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.model.AppConfig;
import cn.org.bjca.sdk.core.inner.model.LogModel;
import cn.org.bjca.sdk.core.inner.model.SessionState;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.kit.YWXListener;

import java.util.List;

/**
 * 文件描述：内部SDK接口方法
 */
public class SdkBase {


    private static final String TAG = "SdkBase";

    /**
     * 文件描述：检查参数是否为空
     */
    protected boolean checkParamIsEmpty(YWXListener ywxListener, Object... params) {
        boolean isEmpty = false;
        // A null params array is treated as nothing to check and returns false.
        if (params != null) {
            for (Object object : params) {
                if (object == null) {
                    isEmpty = true;
                    break;
                }
                // Strings fail only at length zero, so " " passes; Lists fail at size 0; any other
                // type fails only when null. Example: (listener, activity, "") stops at the empty
                // string and reports 1003.
                if (object instanceof String) {
                    if (TextUtils.isEmpty(String.valueOf(object))) {
                        isEmpty = true;
                        break;
                    }
                } else if (object instanceof List) {
                    if (((List) object).size() == 0) {
                        isEmpty = true;
                        break;
                    }
                }
            }
        }
        if (isEmpty) {
            // Without a listener the failure can only be logged, but true is still returned so the
            // caller stops.
            if (ywxListener == null) {
                Log.e(TAG, "回调接口YWXListener不能为空");
            } else {
                ywxListener.callback(new ResultBean("1003", ErrorHint.PARAMS_NULL).toJson());
            }
        }
        return isEmpty;
    }

    /**
     * 文件描述：签署前检查证书是否存在，不存在时回调错误
     */
    protected boolean enableSign(Activity context, YWXListener ywxListener) {
        // The listener may be null here; the false return alone stops the caller.
        if (!CertService.isCertReady(context)) {
            if (ywxListener != null) {
                ywxListener.callback(new ResultBean("1001", ErrorHint.CERT_NOT_EXISTS).toJson());
            }
            return false;
        }
        return true;
    }

    /**
     * 文件描述：初始化
     */
    protected void init(Context context) {
        // CertPrefs must be set up before the stored clientId can be read from it; that value then
        // drives the full init.
        CertPrefs.init(context);
        init(context, CertPrefs.getDecryptedString("certClientId2"));
    }

    /**
     * 文件描述：初始化
     */
    protected void init(Context context, String clientId) {
        // Order: CertPrefs, session, config, clientId-keyed global data, logging, stamp pictures;
        // it is called on every request.
        CertPrefs.init(context);
        SessionState.init(context);
        AppConfig.getInstance().init(context);
        GlobalValue.getInstance().initLocalData(context, clientId);
        LogModel.getInstance().init(context);
        StampPicStore.getInstance().init(context);
    }
}
