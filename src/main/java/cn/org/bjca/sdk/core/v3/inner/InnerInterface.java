/*
 * Declares the internal SDK operations. Every one except setIsHideSignLoading takes the calling
 * Activity, a client id and a YWXListener for the outcome, and most also take a firm id.
 */
package cn.org.bjca.sdk.core.v3.inner;

import android.app.Activity;

import cn.org.bjca.sdk.core.kit.YWXListener;

import java.util.List;

/**
 * 文件描述：内部SDK接口
 */
public interface InnerInterface {

    void certDown(Activity context, String clientId, String phone, String firmId, YWXListener ywxListener);

    void certResetPin(Activity context, String clientId, String firmId, YWXListener ywxListener);

    void certUpdate(Activity context, String clientId, String firmId, YWXListener ywxListener);

    void drawStamp(Activity activity, String clientId, String firmId, YWXListener ywxListener);

    /**
     * With true, later signing calls show no loading dialog, as PinSignFlowTest checks.
     */
    void setIsHideSignLoading(boolean isHideSignLoading);

    void signForSignAuto(Activity context, String clientId, String firmId, String signCertType,
                         YWXListener ywxListener);

    /**
     * PinSignFlowTest shows that this goes through batch authorisation rather than plain signing,
     * and that it rejects 101 ids with status 1006.
     */
    void signForTeam(Activity context, String clientId, List<String> inputFiles, YWXListener ywxListener);

    void signWithFirmId(Activity context, String clientId, String firmId, List<String> inputFiles,
                        YWXListener ywxListener);

    void stopSignAuto(Activity context, String clientId, String firmId, String otherIdentifier,
                      YWXListener ywxListener);

    /**
     * From GrantRequestTest, userId is the user receiving the grant and is sent as grantedUserId;
     * grantTerm is sent as the string timeOut.
     */
    void sureGrantSign(Activity context, String clientId, String firmId, String userId, int grantTerm,
                       YWXListener ywxListener);
}
