/*
 * Adapts the SDK's string callback to a deliver function. The reply is parsed as JSON and its
 * status and message are passed on, with fixed fallbacks when parsing fails or a field is missing.
 */
package uts.sdk.modules.ywxSdk

import cn.org.bjca.sdk.core.kit.YWXListener

import io.dcloud.uts.JSON

open class YwxResultListener : YWXListener {
    private var deliver: (status: String, message: String) -> Unit

    constructor(deliver: (status: String, message: String) -> Unit) {
        this.deliver = deliver
    }

    override fun callback(value: String) {
        val result = try {
            JSON.parseObject(value)
        } catch (_: Throwable) {
            return deliver("SDK_RESULT_INVALID", "无法读取医网信返回结果")
        }
        deliver(result?.getString("status") ?: "SDK_RESULT_INVALID", result?.getString("message") ?: "电子签名操作未完成")
    }
}
