/*
 * Constant message strings that go into the message field of results.
 */
package cn.org.bjca.sdk.core.inner.values;

/**
 * 返回结果的提示信息
 */
public final class ErrorHint {

    private ErrorHint() {
    }

    public static final String SUCCESS = "操作成功";
    public static final String USER_CANCEL = "用户取消操作";
    public static final String PARAMS_NULL = "参数不能为空，请检查传入的参数";
    public static final String CERT_NOT_EXISTS = "证书不存在，请先下载证书";
    public static final String CERT_NOT_SERVER = "证书不属于当前服务，请重新下载证书";
    public static final String USER_DIFFERENT = "二维码用户与当前证书用户不一致";
    public static final String QRCODE_FORMAT = "二维码格式错误";
    public static final String PHONE_ERROR = "手机号格式错误";
    public static final String PIN_KEEP_DAY_ERROR = "免密天数须为1至60天";
    public static final String PIN_RESET_SUCCESS = "重置密码成功";
    /** 一个 %d：单次签署的最大数量 */
    public static final String SIGN_BATCH_LIMIT_NUMBER = "单次签署数量不能超过%d条";
}
