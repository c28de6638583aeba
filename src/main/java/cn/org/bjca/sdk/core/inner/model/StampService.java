/*
 * Lazily created singleton that holds the activity and listener of one drawStamp flow. uploadStamp
 * posts the image; on success it saves the stamp and answers the listener with the stamp attached.
 * cancel answers with status "3000". Both go through answer, which clears the fields first, so a
 * listener is called at most once per setListener.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.app.Activity;

import app.cert2.StampPicStore;

import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.network.NetManage;

import java.util.HashMap;
import java.util.Map;

/**
 * 手写印章上传：成功后保存印章并回调 drawStamp 的监听，取消时回调 3000
 */
public final class StampService {

    private static StampService instance;

    /** 发起 drawStamp 的页面 */
    private Activity activity;
    /** drawStamp 的回调，回调一次后清除 */
    private YWXListener listener;

    private StampService() {
    }

    public static synchronized StampService getInstance() {
        if (instance == null) {
            instance = new StampService();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(YWXListener listener) {
        this.listener = listener;
    }

    /**
     * 上传印章图片；失败时只回调 netListener，页面可重试。已取消的流程不再保存印章
     */
    public void uploadStamp(final String base64, String firmId, String userId, final INet netListener) {
        Map<String, String> params = new HashMap<>();
        params.put("stampPic", base64);
        params.put("firmId", firmId);
        params.put("userId", userId);
        // listener is checked when the response arrives, not when the request is sent, so a cancel
        // in between changes the outcome.
        NetManage.post(AppConfig.getInstance().getStampUploadUrl(), params, netBean -> {
            if (netBean.check() && listener != null) {
                // The stored activity is used here as the context for saving, so it must still be
                // set when the response arrives.
                StampPicStore.getInstance().saveStampPic(activity, base64);
                ResultBean resultBean = new ResultBean("0", ErrorHint.SUCCESS);
                resultBean.setStampPic(base64);
                answer(resultBean);
            }
            // netListener is called on success and failure alike, after any answer to the
            // drawStamp listener.
            netListener.callback(netBean);
        });
    }

    /**
     * 用户取消
     */
    public void cancel() {
        answer(new ResultBean("3000", ErrorHint.USER_CANCEL));
    }

    private void answer(ResultBean resultBean) {
        // The fields are cleared before the callback runs, so a second answer finds no listener. A
        // new listener set from inside the callback is not wiped.
        YWXListener ywxListener = listener;
        listener = null;
        activity = null;
        if (ywxListener != null) {
            ywxListener.callback(resultBean.toJson());
        }
    }
}
