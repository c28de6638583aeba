/*
 * Singleton entry point that checks the caller's arguments, loads shared SDK state for the given
 * clientId, and hands each certificate, stamp, signing or grant request to CertService,
 * CertManage, StampActivity or GrantRequest. Most methods follow the same order: checkParamIsEmpty
 * from SdkBase, then any call-specific check such as phone format or batch size, then
 * init(context, clientId), then enableSign for signing calls, and only then the delegate.
 * Rejections go to the YWXListener as ResultBean JSON with codes such as 1003, 1009, 1006 or 1001
 * instead of an exception. setIsHideSignLoading only writes a global flag and does no checks.
 */
package cn.org.bjca.sdk.core.v3.inner;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.cert2.CertService;
import app.cert2.GrantRequest;
import cn.org.bjca.sdk.core.bean.CertResultBean;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.model.SessionState;
import cn.org.bjca.sdk.core.inner.model.StampService;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.ValidatorUtil;
import cn.org.bjca.sdk.core.v3.activity.StampActivity;
import cn.org.bjca.sdk.core.v3.manage.CertManage;

import java.util.List;

/**
 * 文件描述：内部SDK接口实现
 */
public class InnerSdkManager extends SdkBase implements InnerInterface {

    private static final String TAG = "SdkInterface";
    //批量签署最大数量
    private static final int SIGN_BATCH_MAX_NUM = 100;

    /**
     * 获取本类的实例
     */
    public static InnerSdkManager get() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test under the class lock stops two threads that both saw null from each creating
        // one.
        if (mInnerSdkManager == null) {
            synchronized (InnerSdkManager.class) {
                if (mInnerSdkManager == null) {
                    mInnerSdkManager = new InnerSdkManager();
                }
            }
        }
        return mInnerSdkManager;
    }
    /**
     * Filled lazily by get(); package-private and static, so other classes in this package can
     * read it directly.
     */
    static InnerSdkManager mInnerSdkManager;

    /**
     * Private, so instances come only from get().
     */
    private InnerSdkManager() {
    }

    /**
     * 证书下载
     */
    @Override
    public void certDown(Activity context, String clientId, String phone, String firmId
            , YWXListener ywxListener) {
        // Only context, clientId and phone are checked, so firmId may be null or empty here; on
        // failure the listener has already received code 1003.
        if (checkParamIsEmpty(ywxListener, context, clientId, phone)) {
            return;
        }
        // The phone format is rejected with 1009 before init, so a bad number touches no shared
        // state.
        if (!ValidatorUtil.isPhone(phone)) {
            ywxListener.callback(new ResultBean("1009", ErrorHint.PHONE_ERROR).toJson());
            return;
        }
        // init loads prefs, session and global data before CertManage reads any of them.
        init(context, clientId);
        // The two-argument constructor registers a handler with MessageRelay; certDown stores the
        // arguments, sets type 10 and opens CertDownActivity.
        new CertManage(context, ywxListener).certDown(clientId, phone, firmId);
    }

    /**
     * 证书重置口令
     */
    @Override
    public void certResetPin(Activity context, String clientId, String firmId
            , YWXListener ywxListener) {
        if (checkParamIsEmpty(ywxListener, context, clientId)) {
            return;
        }
        init(context, clientId);
        // PIN reset goes straight to CertService here, not through CertManage.certResetPin.
        CertService.resetPin(context, clientId, firmId, ywxListener);
    }

    /**
     * 证书升级
     */
    @Override
    public void certUpdate(Activity context, String clientId, String firmId
            , YWXListener ywxListener) {
        if (checkParamIsEmpty(ywxListener, context, clientId)) {
            return;
        }
        init(context, clientId);
        CertService.updateCert(context, clientId, firmId, ywxListener);
    }

    /**
     * 画印章
     */
    @Override
    public void drawStamp(Activity activity, String clientId, String firmId
            , YWXListener ywxListener) {
        if (checkParamIsEmpty(ywxListener, activity, clientId)) {
            return;
        }
        if (activity == null || TextUtils.isEmpty(clientId) || ywxListener == null) {
            throw new Error("参数不能为空");
        }
        init(activity, clientId);
        // Stamp drawing needs a ready certificate; without one the listener gets code 1001, built
        // as a CertResultBean rather than a ResultBean.
        if (!CertService.isCertReady(activity)) {
            ywxListener.callback(new CertResultBean("1001", ErrorHint.CERT_NOT_EXISTS).toJson());
            return;
        }
        // Activity and listener go to the StampService singleton, not the Intent, and are set
        // before startActivity so they are in place when StampActivity starts.
        StampService.getInstance().setActivity(activity);
        StampService.getInstance().setListener(ywxListener);
        Intent i = new Intent(activity, StampActivity.class);
        i.putExtra("clientId", clientId);//开发者clientId
        i.putExtra("firmId", firmId);
        // userId comes from SessionState, which the init call above has just loaded.
        i.putExtra("userId", SessionState.getUserId());
        activity.startActivity(i);
    }

    /**
     * 设置是否隐藏签署时的loading
     * @param isHideSignLoading true时，隐藏loading
     */
    @Override
    public void setIsHideSignLoading(boolean isHideSignLoading){
        // Process-wide value in GlobalValue, so it holds for every later signing call until set
        // again.
        GlobalValue.hideSignLoading = isHideSignLoading;
    }

    /**
     * 一键静默签
     */
    @Override
    public void signForSignAuto(Activity context, String clientId, String firmId
            , String signCertType, YWXListener ywxListener) {
        // Unlike reset and update, silent signing also requires a non-empty firmId.
        if (checkParamIsEmpty(ywxListener, context, clientId, firmId)) {
            return;
        }
        init(context, clientId);
        // Runs after init so the certificate check sees the loaded prefs; on false the listener
        // already got 1001.
        if (!enableSign(context, ywxListener)) {
            return;
        }
        CertService.selfSign(context, clientId, firmId, signCertType, ywxListener);
    }

    /**
     * 企业签署
     */
    @Override
    public void signForTeam(Activity context, String clientId, List<String> inputFiles
            , YWXListener ywxListener) {
        if (checkParamIsEmpty(ywxListener, context, clientId, inputFiles)) {
            return;
        }
        // An empty list was already rejected, so accepted sizes are 1 to 100; for example 101
        // files fail with code 1006 and a message formatted with 100, before init runs.
        if (inputFiles.size() > SIGN_BATCH_MAX_NUM) {
            String limitMessage = String.format(ErrorHint.SIGN_BATCH_LIMIT_NUMBER, SIGN_BATCH_MAX_NUM);
            ywxListener.callback(new ResultBean("1006", limitMessage).toJson());
            return;
        }
        init(context, clientId);
        if (!enableSign(context, ywxListener)) {
            return;
        }
        CertService.authBatch(context, clientId, inputFiles, ywxListener);
    }

    /**
     * 签署接口（带firmId）
     */
    @Override
    public void signWithFirmId(Activity context, String clientId, String firmId
            , List<String> inputFiles, YWXListener ywxListener) {
        if (checkParamIsEmpty(ywxListener, context, clientId, inputFiles)) {
            return;
        }
        // Same 1 to 100 limit and 1006 reply as signForTeam.
        if (inputFiles.size() > SIGN_BATCH_MAX_NUM) {
            String limitMessage = String.format(ErrorHint.SIGN_BATCH_LIMIT_NUMBER, SIGN_BATCH_MAX_NUM);
            ywxListener.callback(new ResultBean("1006", limitMessage).toJson());
            return;
        }
        init(context, clientId);
        if (!enableSign(context, ywxListener)) {
            return;
        }
        CertService.signBatch(context, clientId, firmId, inputFiles, ywxListener);
    }

    /**
     * 关闭一键静默签
     */
    @Override
    public void stopSignAuto(Activity context, String clientId, String firmId
            , String otherIdentifier, YWXListener ywxListener) {
        if (checkParamIsEmpty(ywxListener, context, clientId)) {
            return;
        }
        init(context, clientId);
        if (!enableSign(context, ywxListener)) {
            return;
        }
        // otherIdentifier is not checked and is passed as the last argument even when null or
        // empty.
        CertService.logout(context, clientId, firmId, ywxListener, otherIdentifier);
    }

    /**
     * 自定义授权流程-确认
     */
    @Override
    public void sureGrantSign(Activity context, String clientId, String firmId
            , String userId, int grantTerm, YWXListener ywxListener) {
        // grantTerm is boxed to an Integer, which is neither null nor a String or List, so this
        // check never rejects it; 0 or negative terms reach GrantRequest.
        if (checkParamIsEmpty(ywxListener, context, clientId, firmId, userId, grantTerm)) {
            return;
        }
        init(context, clientId);
        new GrantRequest().requestGrant(context, clientId, firmId, userId, grantTerm, ywxListener);
    }
}
