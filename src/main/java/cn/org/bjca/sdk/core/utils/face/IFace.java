/*
 * Callback for a face check: cancelled, passed, or switched to PIN entry.
 */
package cn.org.bjca.sdk.core.utils.face;

/**
 * 刷脸结果回调
 */
public interface IFace {
    void cancel();

    void success();

    /** 改用PIN码 */
    void usePin();
}
