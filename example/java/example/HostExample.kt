package example

import android.view.View
import android.widget.TextView
import cn.org.bjca.sdk.core.v3.util.IdFormatter
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import kotlinx.coroutines.runBlocking
import org.junit.Test
import testsupport.ServiceTestBase
import uts.sdk.modules.ywxSdk.clearYwxNativeCertificateByJs
import uts.sdk.modules.ywxSdk.getYwxNativeCertificateByJs
import uts.sdk.modules.ywxSdk.invokeYwxNativeByJs

/**
 * Does the app runtime's part for the plug-in: it sets the app context and the current activity
 * on UTSAndroid, calls the plug-in's three entry points for a user of the signing-service
 * stand-in's data file and prints each answer. The base class starts the stand-in; the user's
 * part on the download screen (PIN twice, SMS code, agreement) is typed in as a user would.
 * Run it with the command in README.md ("Example").
 */
class HostExample : ServiceTestBase() {

    @Test
    fun run() {
        val app = hostActivity()
        UTSAndroid.setAppContext(app.application)
        UTSAndroid.setUniActivity(app)
        // The user's open id, as the app's own server knows it.
        val openId = IdFormatter.formatId(USER_ID)

        println("getYwxNativeCertificateByJs -> " + getYwxNativeCertificateByJs(CLIENT_ID, "production"))

        val answers = mutableListOf<Any>()
        invokeYwxNativeByJs("downloadCertificate", _uO("clientId" to CLIENT_ID, "environment" to "production",
            "phone" to PHONE, "expectedOpenId" to openId), UTSCallback { answers.add(it[0]) })
        val screen = openStarted<android.app.Activity>(app)
        waitUntil { view<TextView>(screen, "ywx_id_cert_down_text_agreements").text.isNotEmpty() && service.smsCode(PHONE) != null }
        fillCertDown(screen, "123456", "123456", service.smsCode(PHONE))
        view<View>(screen, "ywx_id_cert_down_ll_agreement").performClick()
        view<View>(screen, "ywx_id_cert_down_tv_submit").performClick()
        waitUntil { answers.isNotEmpty() }
        println("invokeYwxNativeByJs(downloadCertificate) -> " + answers[0])

        println("getYwxNativeCertificateByJs -> " + getYwxNativeCertificateByJs(CLIENT_ID, "production"))
        println("clearYwxNativeCertificateByJs -> "
            + runBlocking { clearYwxNativeCertificateByJs(CLIENT_ID, "production", openId).await() })
    }
}
