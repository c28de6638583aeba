/*
 * Connects script callers to the native e-signature SDK. Each entry point first applies the server
 * environment through configure and then reads the locally stored certificate through
 * localCertificate. invokeYwxNative allows one operation at a time through the module-level
 * operationPending flag, checks the stored certificate against the caller's expected openId, and
 * starts the chosen SDK screen on the UI thread. SDK replies come back through YwxResultListener
 * into a local deliver function, which sends one result to the callback and clears the flag. The
 * ByJs functions adapt these entry points for script callers.
 */
package uts.sdk.modules.ywxSdk

import cn.org.bjca.sdk.core.kit.BJCASDK
import cn.org.bjca.sdk.core.values.EnvType

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uO
import io.dcloud.uts.toDeferred
import io.dcloud.uts.wrapUTSPromise

import kotlinx.coroutines.Deferred

/**
 * Set only by invokeYwxNative and cleared only by its deliver. While it is true, new invocations
 * get BUSY and clearYwxNativeCertificate resolves false.
 */
var operationPending = false

/**
 * Throws UTSError on an empty clientId or on any environment other than the two accepted strings.
 * "production" selects EnvType.SZYX and "development" selects EnvType.INTEGRATE. clientId is only
 * checked here and not passed on.
 */
fun configure(clientId: String, environment: String) {
    if (clientId.isEmpty()) {
        throw UTSError("缺少医网信厂商标识")
    }

    if (environment != "production" && environment != "development") {
        throw UTSError("医网信环境配置无效")
    }

    val selectedServer = if (environment == "production") EnvType.SZYX else EnvType.INTEGRATE
    BJCASDK.getInstance().setServerUrl(selectedServer)
}

fun localCertificate(): YwxNativeCertificate {
    val context = UTSAndroid.getAppContext() ?: throw UTSError("当前应用尚未就绪")
    val sdk = BJCASDK.getInstance()
    val exists = sdk.existsCert(context)
    // openId is read only when a certificate exists. Otherwise it is the empty string.
    val localOpenId = if (exists) sdk.getOpenId(context) else ""

    return YwxNativeCertificate(exists = exists, openId = localOpenId)
}

fun getYwxNativeCertificate(
    clientId: String,
    environment: String,
    phone: String = ""
): YwxNativeCertificate {
    configure(clientId, environment)
    return localCertificate()
}

fun clearYwxNativeCertificate(
    clientId: String,
    environment: String,
    expectedOpenId: String
): UTSPromise<Boolean> {
    // Resolves false without clearing anything in these cases: an operation is pending, the
    // expected openId is empty, no certificate is stored, or the stored certificate has another
    // openId.
    return wrapUTSPromise(suspend w@{
        if (operationPending || expectedOpenId.isEmpty()) {
            return@w false
        }

        configure(clientId, environment)
        val certificate = localCertificate()
        if (!certificate.exists || certificate.openId != expectedOpenId) {
            return@w false
        }

        val context = UTSAndroid.getAppContext()!!
        BJCASDK.getInstance().clearCert(context)
        // Success is judged by reading storage again, not by anything clearCert returns.
        !localCertificate().exists
    })
}

fun invokeYwxNative(action: String, options: UTSJSONObject, callback: (result: UTSJSONObject) -> Unit) {
    if (operationPending) {
        callback(
            _uO(
                "code" to "BUSY",
                "message" to "请先完成当前电子签名操作"
            )
        )
        return
    }

    // Set before any check, so every later path, including early validation failures, must pass
    // through deliver to clear it.
    operationPending = true
    // Guards deliver so that a late SDK reply after an earlier failure, or a second reply, is
    // ignored.
    var delivered = false
    val expectedOpenId = options.getString("expectedOpenId") ?: ""

    // Reports only the first result; a success is re-checked against the local certificate.
    fun deliver(status: String, message: String) {
        if (delivered) {
            return
        }

        delivered = true
        var responseCode = status
        var responseMessage = message
        try {
            // Only status "0" is checked again. The finished operation must leave a certificate
            // with the expected openId, so a download for a different identity turns "0" into
            // CERTIFICATE_MISMATCH.
            if (responseCode == "0") {
                val certificate = localCertificate()
                if (!certificate.exists || certificate.openId != expectedOpenId) {
                    responseCode = "CERTIFICATE_MISMATCH"
                    responseMessage = "本机证书与当前兽医不一致，请重新下载本人证书"
                }
            }
        } catch (_: Throwable) {
            responseCode = "SDK_ERROR"
            responseMessage = "无法读取本机证书，请重新打开电子签名"
        }

        // Cleared before the callback runs, so the callback may start a new invocation.
        operationPending = false
        callback(_uO(
            "code" to responseCode,
            "message" to responseMessage
        ))
    }

    try {
        val clientId = options.getString("clientId") ?: ""
        val environment = options.getString("environment") ?: ""
        val phone = options.getString("phone") ?: ""
        configure(clientId, environment)

        // This runs after configure, so an invalid clientId or environment is reported as
        // SDK_ERROR before this check.
        if (expectedOpenId.isEmpty()) {
            deliver("CERTIFICATE_REQUIRED", "缺少当前兽医的证书标识，请刷新后重试")
            return
        }

        val currentCertificate = localCertificate()
        // A certificate with a different openId blocks every action, including download. A missing
        // certificate blocks every action except downloadCertificate.
        if (currentCertificate.exists && currentCertificate.openId != expectedOpenId) {
            deliver("CERTIFICATE_MISMATCH", "本机证书与当前兽医不一致，请重新下载本人证书")
            return
        }
        if (action != "downloadCertificate" && !currentCertificate.exists) {
            deliver("1001", "请先下载本人电子签名证书")
            return
        }

        val activity = UTSAndroid.getUniActivity()
        if (activity == null) {
            deliver("ACTIVITY_UNAVAILABLE", "请在应用页面打开电子签名")
            return
        }

        val listener = YwxResultListener(::deliver)
        val sdk = BJCASDK.getInstance()

        // The code in this block runs later on the UI thread. The outer try only catches failures
        // that happen before the block is posted.
        activity.runOnUiThread {
            try {
                when (action) {
                "sign" -> {
                    val uniqueIdList = options.getArray<String>("uniqueIdList") ?: UTSArray<String>()
                    // Accepts 1 to 100 serial numbers, and an absent array counts as empty. For
                    // example, 101 entries are rejected with code 1006 before the SDK is called.
                    if (uniqueIdList.isEmpty() || uniqueIdList.size > 100) {
                        deliver("1006", "待签流水号数量应为 1 至 100 条")
                        return@runOnUiThread
                    }
                    sdk.sign(activity, clientId, ArrayList(uniqueIdList), listener)
                }
                "drawStamp" -> sdk.drawStamp(activity, clientId, listener)
                "downloadCertificate" -> {
                    if (phone.isEmpty()) {
                        deliver("PHONE_REQUIRED", "缺少办理证书的手机号")
                        return@runOnUiThread
                    }
                    sdk.certDown(activity, clientId, phone, listener)
                }
                "authorizeAutoSign" -> {
                    val sysTag = options.getString("sysTag") ?: ""
                    if (sysTag.isEmpty()) {
                        deliver("SYS_TAG_REQUIRED", "缺少自动签授权标识")
                        return@runOnUiThread
                    }
                    sdk.signForSignAuto(activity, clientId, sysTag, listener)
                }
                else -> deliver("ACTION_UNSUPPORTED", "不支持的医网信操作")
                }
            } catch (_: Throwable) {
                deliver("SDK_ERROR", "无法打开医网信，请稍后重试")
            }
        }
    } catch (_: Throwable) {
        deliver("SDK_ERROR", "医网信初始化失败，请检查配置后重试")
    }
}

fun getYwxNativeCertificateByJs(
    clientId: String,
    environment: String,
    phone: String = ""
): YwxNativeCertificate {
    return getYwxNativeCertificate(clientId, environment, phone)
}

suspend fun clearYwxNativeCertificateByJs(
    clientId: String,
    environment: String,
    expectedOpenId: String
): Deferred<Boolean> {
    return clearYwxNativeCertificate(clientId, environment, expectedOpenId).toDeferred()
}

fun invokeYwxNativeByJs(
    action: String,
    options: UTSJSONObject,
    callback: UTSCallback
) {
    // Keeps an existing script function if one is set. Otherwise it installs a function that
    // forwards each result to callback.invoke, and that function is what invokeYwxNative calls.
    if (callback.fnJS == null) {
        callback.fnJS = { result: UTSJSONObject ->
            callback.invoke(result)
        }
    }
    invokeYwxNative(action, options, callback.fnJS as (result: UTSJSONObject) -> Unit)
}
