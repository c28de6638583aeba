/*
 * Drives the plug-in's script entry points (invokeYwxNativeByJs, getYwxNativeCertificateByJs and
 * clearYwxNativeCertificateByJs) against the signing service started by ServiceTestBase. Each
 * action's answer comes back through one shared callback that queues the answer's "code" string in
 * codes, and code() takes these out in arrival order. Each test resets operationPending and
 * registers a fresh host activity with UTSAndroid, because the plug-in reads its context and
 * activity from there. Screens that an action opens are driven by hand through the SDK's view ids,
 * as a user would drive them.
 */
package uts.sdk.modules.ywxSdk

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.cert2.SignTestBase.typePin
import cn.org.bjca.sdk.core.v3.activity.StampActivity
import cn.org.bjca.sdk.core.v3.util.IdFormatter
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import testsupport.ServiceTestBase

/** The plug-in's three entry points and four actions, called as the app runtime calls them. */
class IndexTest : ServiceTestBase() {

    /**
     * Sent as expectedOpenId by default, and compared with the openId that
     * getYwxNativeCertificateByJs reports.
     */
    private val openId = IdFormatter.formatId(USER_ID)
    private val codes = mutableListOf<String>()
    /**
     * Only the first argument is read; an answer without a string code makes `!!` throw inside the
     * callback.
     */
    private val callback = UTSCallback { codes.add((it[0] as UTSJSONObject).getString("code")!!) }
    private lateinit var app: Activity

    @Before
    fun host() {
        // A package-level variable keeps its value between tests in the same JVM, so a test that
        // ends mid-operation would otherwise leave the next test's calls answered BUSY.
        operationPending = false
        app = hostActivity()
        UTSAndroid.setAppContext(RuntimeEnvironment.getApplication())
        UTSAndroid.setUniActivity(app)
    }

    /**
     * The extra options come after the defaults in mapOf, so a repeated key overrides its default;
     * for example, `"expectedOpenId" to null` leaves null under that key.
     */
    private fun invoke(action: String, vararg options: Pair<String, Any?>) = invokeYwxNativeByJs(action,
        _uO("clientId" to CLIENT_ID, "environment" to "production", "expectedOpenId" to openId, *options), callback)

    private fun code(): String {
        waitUntil { codes.isNotEmpty() }
        return codes.removeAt(0)
    }

    /**
     * runBlocking waits on the promise's Deferred for the Boolean the clear answers.
     */
    private fun clear(expected: String) = runBlocking { clearYwxNativeCertificateByJs(CLIENT_ID, "production", expected).await() }

    private fun certificate() = getYwxNativeCertificateByJs(CLIENT_ID, "production")

    /** downloadCertificate as the user finishes it on the download screen. */
    private fun download(phone: String = PHONE): String {
        invoke("downloadCertificate", "phone" to phone)
        val screen = openStarted<Activity>(app)
        val agreements = view<TextView>(screen, "ywx_id_cert_down_text_agreements")
        // Typing waits until the agreements text is shown and the service holds an SMS code for
        // this phone.
        waitUntil { agreements.text.isNotEmpty() && service.smsCode(phone) != null }
        fillCertDown(screen, "123456", "123456", service.smsCode(phone))
        view<View>(screen, "ywx_id_cert_down_ll_agreement").performClick()
        view<View>(screen, "ywx_id_cert_down_tv_submit").performClick()
        return code()
    }

    @Test
    fun certificateIsAbsentOnANewInstallAndBadSettingsThrow() {
        val none = certificate()
        assertFalse(none.exists)
        assertEquals("", none.openId)
        // An empty clientId throws with this message, and an unknown environment throws a
        // UTSError.
        assertEquals("缺少医网信厂商标识",
            runCatching { getYwxNativeCertificateByJs("", "production") }.exceptionOrNull()?.message)
        assertTrue(runCatching { getYwxNativeCertificateByJs(CLIENT_ID, "staging") }.exceptionOrNull() is UTSError)
    }

    @Test
    fun downloadRunsTheScreenAndLeavesTheUsersCertificate() {
        assertEquals("0", download())
        val certificate = certificate()
        assertTrue(certificate.exists)
        assertEquals(openId, certificate.openId)
    }

    @Test
    fun downloadRefusesMissingValuesAndAnotherUsersCertificate() {
        invoke("downloadCertificate", "phone" to PHONE, "expectedOpenId" to null)
        invoke("downloadCertificate")
        UTSAndroid.setUniActivity(null)
        invoke("downloadCertificate", "phone" to PHONE)
        UTSAndroid.setUniActivity(app)
        // codes is checked without waitUntil, so these three refusals must be answered during the
        // invoke calls themselves.
        assertEquals(listOf("CERTIFICATE_REQUIRED", "PHONE_REQUIRED", "ACTIVITY_UNAVAILABLE"), codes)
        codes.clear()
        // The download is for OTHER_PHONE's user while expectedOpenId stays openId; the sign that
        // follows is expected to give the same code.
        assertEquals("CERTIFICATE_MISMATCH", download(OTHER_PHONE))
        invoke("sign", "uniqueIdList" to listOf("u-1"))
        assertEquals("CERTIFICATE_MISMATCH", code())
    }

    @Test
    fun signGoesThroughThePinKeypadAndHoldsOffOtherCalls() {
        download()
        invoke("sign", "uniqueIdList" to listOf("u-1", "u-2"))
        invoke("drawStamp")
        // While sign waits at the PIN keypad, drawStamp is refused at once, and the clear below
        // returns false.
        assertEquals("BUSY", code())
        assertFalse(clear(openId))
        typePin()
        assertEquals("0", code())
        // The service's sign record keeps both ids, in the order they were given.
        assertEquals("[\"u-1\",\"u-2\"]", service.records("sign")[0].get("signDataIdList").toString())
    }

    @Test
    fun signRefusesWithoutCertificateAndWithoutIds() {
        invoke("sign", "uniqueIdList" to listOf("u-1"))
        assertEquals("1001", code())
        download()
        invoke("sign")
        assertEquals("1006", code())
    }

    @Test
    fun drawStampAnswersAfterTheUpload() {
        download()
        invoke("drawStamp")
        val screen = openStarted<StampActivity>(app)
        // The first child of the stamp layout receives a down at (10,10) and an up at (60,30)
        // before save is clicked.
        val pad = view<ViewGroup>(screen, "ywx_id_stamp_layout").getChildAt(0)
        val t = SystemClock.uptimeMillis()
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60f, 30f, 0))
        view<View>(screen, "ywx_id_stamp_ll_save").performClick()
        assertEquals("0", code())
        // The stamp record holds the raw USER_ID, not the formatted openId.
        assertEquals(USER_ID, service.records("stamp")[0].get("userId").asString)
    }

    @Test
    fun authorizeAutoSignGoesThroughThePinKeypadAndNeedsAKnownActionAndSysTag() {
        download()
        invoke("authorizeAutoSign")
        invoke("revoke")
        // Without sysTag, authorizeAutoSign is refused, and an action name the plug-in does not
        // know ("revoke") is refused too.
        assertEquals(listOf("SYS_TAG_REQUIRED", "ACTION_UNSUPPORTED"), codes)
        codes.clear()
        invoke("authorizeAutoSign", "sysTag" to "ward-7")
        typePin()
        assertEquals("0", code())
        assertEquals("ward-7", service.records("selfSign")[0].get("sysTag").asString)
    }

    @Test
    fun clearRemovesOnlyTheExpectedUsersCertificate() {
        download()
        // A clear whose expected id belongs to another user returns false and keeps the stored
        // certificate.
        assertFalse(clear(IdFormatter.formatId(OTHER_USER_ID)))
        assertTrue(certificate().exists)
        assertTrue(clear(openId))
        assertFalse(certificate().exists)
    }
}
