/*
 * Builds each of the SDK's four activities from the intent extras their callers use and checks
 * what the user sees. The four are certificate download, certificate details, stamp drawing and
 * the agreement web page. The SDK singleton keeps the chosen action bar style and language between
 * calls. restoreLookAndLanguage resets both after each test; without it a restyled header or
 * English text would carry over into later tests.
 */
package cn.org.bjca.sdk.core.v3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.sdk.core.R;
import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.inner.bean.CertBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.v3.util.BitmapUtil;
import cn.org.bjca.sdk.core.v3.widget.DrawView;

import testsupport.ServiceTestBase;

/** The SDK's four screens, opened from the intents their callers build, as a user sees them. */
public class ScreensTest extends ServiceTestBase {

    /**
     * Runs after every test, whether it passed or not, so the next test starts with no custom
     * action bar and with Chinese text.
     */
    @After
    public void restoreLookAndLanguage() {
        BJCASDK.getInstance().changeActionBar(null);
        BJCASDK.getInstance().setLanguage("zh");
    }


    @Test
    public void certDownOpensFromSdkCallAndItsBackButtonCancels() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        BJCASDK.getInstance().certDown(app, "clientId", "13812345678", answers::add);

        // Robolectric records started activities instead of running them, so the intent certDown
        // started is taken and used to build CertDownActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        CertDownActivity screen = Robolectric.buildActivity(CertDownActivity.class, intent).setup().get();
        assertEquals("证书下载", text(screen, "mo_ywx_module_id_header_tv_title"));
        // Only the first three and last four digits of the phone are shown: 13812345678 becomes
        // 138****5678.
        assertEquals("验证码已发送至138****5678", text(screen, "ywx_id_cert_down_tv_phone"));
        assertEquals("获取验证码", text(screen, "ywx_id_cert_down_tv_verify_code_get"));
        assertEquals("确定", text(screen, "ywx_id_cert_down_tv_submit"));

        view(screen, "mo_ywx_module_id_header_iv_back").performClick();
        // Idling the main looper lets posted work run before finishing and the reply are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(1, answers.size());
        // Back cancels with status 3000, sent exactly once.
        assertEquals("3000", status(answers.get(0)));
    }

    private static Intent certIntent() {
        // As CertManage.handleCertDetail builds it from the server's certificate details.
        Bitmap stamp = Bitmap.createBitmap(40, 16, Bitmap.Config.ARGB_8888);
        // A solid 40x16 red stamp, so its width can be checked after going through Base64 in the
        // reply.
        stamp.eraseColor(Color.RED);
        NetBean reply = new Gson().fromJson("{status:'0',data:{name:'张三',sex:'男',type:'医师',unit:'示例医院',"
                + "startTime:'2024-01-01',endTime:'2026-01-01',issuer:'示例CA',stampPic:'"
                + BitmapUtil.bitmapToBase64(stamp) + "'}}", NetBean.class);
        // The CertBean travels as an extra keyed by its class name, built from the parsed reply's
        // data bean.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CertActivity.class);
        intent.putExtra("cn.org.bjca.sdk.core.inner.bean.CertBean", new CertBean(reply.getDataBean()));
        return intent;
    }

    @Test
    public void certActivityShowsTheCertificateItIsHandedInTheChosenLanguage() {
        CertActivity screen = Robolectric.buildActivity(CertActivity.class, certIntent()).setup().get();
        assertEquals("证书详情", text(screen, "mo_ywx_module_id_header_tv_title"));
        assertEquals("姓名：张三", text(screen, "mo_ywx_module_id_tv_name"));
        assertEquals("性别：男", text(screen, "mo_ywx_module_id_tv_sex"));
        assertEquals("证书类型：医师", text(screen, "mo_ywx_module_id_tv_type"));
        assertEquals("单位：示例医院", text(screen, "mo_ywx_module_id_tv_unit"));
        assertEquals("生效时间：2024-01-01", text(screen, "mo_ywx_module_id_tv_time_start"));
        assertEquals("失效时间：2026-01-01", text(screen, "mo_ywx_module_id_tv_time_end"));
        assertEquals("颁发机构：示例CA", text(screen, "mo_ywx_module_id_tv_cert_issue"));
        assertEquals("证书服务由示例CA提供", text(screen, "mo_ywx_module_id_tv_message"));
        // The stamp drawable keeps the 40 px width of the encoded bitmap, so it was decoded from
        // the reply's stampPic.
        assertEquals(40, ((ImageView) view(screen, "mo_ywx_module_id_iv_stamp")).getDrawable().getIntrinsicWidth());

        // setLanguage applies to screens built afterwards; only labels change, while server data
        // such as the name and issuer stays as sent.
        BJCASDK.getInstance().setLanguage("en");
        screen = Robolectric.buildActivity(CertActivity.class, certIntent()).setup().get();
        assertEquals("Certificate details", text(screen, "mo_ywx_module_id_header_tv_title"));
        assertEquals("Name: 张三", text(screen, "mo_ywx_module_id_tv_name"));
        assertEquals("Issued by: 示例CA", text(screen, "mo_ywx_module_id_tv_cert_issue"));

        // Switching back shows the language can be changed again after it was set.
        BJCASDK.getInstance().setLanguage("zh");
        screen = Robolectric.buildActivity(CertActivity.class, certIntent()).setup().get();
        assertEquals("姓名：张三", text(screen, "mo_ywx_module_id_tv_name"));
    }

    /**
     * Opens StampActivity with the three string extras and returns it created and resumed.
     */
    private static StampActivity openStamp() {
        // As InnerSdkManager.drawStamp builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StampActivity.class);
        intent.putExtra("clientId", "clientId");
        intent.putExtra("firmId", "firmId");
        intent.putExtra("userId", "userId");
        return Robolectric.buildActivity(StampActivity.class, intent).setup().get();
    }

    @Test
    public void stampCleanRowWipesTheDrawingSoSaveAsksForOne() {
        StampActivity screen = openStamp();
        assertEquals("手写签名", text(screen, "mo_ywx_module_id_header_tv_title"));
        // The drawing pad is the first child of the stamp layout.
        DrawView pad = (DrawView) ((android.view.ViewGroup) view(screen, "ywx_id_stamp_layout")).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // One down and one up event are enough to make a drawing, so getResizeBitmap is non-null
        // before cleaning.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 30, 0));
        assertNotNull(pad.getResizeBitmap());

        // Clean must empty the pad: saving afterwards only toasts a request to write first.
        view(screen, "ywx_id_stamp_ll_clean").performClick();
        view(screen, "ywx_id_stamp_ll_save").performClick();
        assertEquals("请手写后再保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementActivityLoadsTheUrlItIsHanded() {
        // As CertDownActivity's agreement link builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class);
        intent.putExtra("agreementUrl", "https://www.sign-service.example/agreement.html");
        AgreementActivity screen = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        assertEquals("服务协议", text(screen, "mo_ywx_module_id_header_tv_title"));
        WebView web = (WebView) view(screen, "ywx_id_agreement_web_view");
        // The WebView loads exactly the agreementUrl extra, checked through Robolectric's record
        // of the last loaded URL.
        assertEquals("https://www.sign-service.example/agreement.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void changeActionBarRestylesTheHeaderOfTheNextScreen() {
        // Every field set here is applied to the header of the next screen opened; the @After
        // method clears it again.
        ActionbarBean bar = new ActionbarBean();
        bar.setTitle("我的签名");
        bar.setTitleColor("#FF0000");
        bar.setActionBarColor("#00AA00");
        bar.setBackIcon(R.mipmap.mo_ywqmodule_close);
        BJCASDK.getInstance().changeActionBar(bar);

        StampActivity screen = openStamp();
        TextView title = (TextView) view(screen, "mo_ywx_module_id_header_tv_title");
        assertEquals("我的签名", title.getText().toString());
        // The title colour string #FF0000 parses to the same int as Color.RED.
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(Color.parseColor("#00AA00"),
                ((ColorDrawable) view(screen, "mo_ywx_module_id_header_contain").getBackground()).getColor());
        ImageView back = (ImageView) view(screen, "mo_ywx_module_id_header_iv_back");
        // The back icon is checked by the resource id its drawable was created from.
        assertEquals(R.mipmap.mo_ywqmodule_close, shadowOf(back.getDrawable()).getCreatedFromResId());
    }
}
