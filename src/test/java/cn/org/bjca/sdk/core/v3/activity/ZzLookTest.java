package cn.org.bjca.sdk.core.v3.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import android.graphics.Insets;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import auth.ui.PinPopup;
import auth.ui.FaceDialog;
import auth.ui.FingerprintDialog;
import cn.org.bjca.sdk.core.inner.bean.CertBean;
import cn.org.bjca.sdk.core.inner.bean.DataBean;
import cn.org.bjca.sdk.core.v3.util.LocaleContextWrapper;
import cn.org.bjca.sdk.core.v3.views.CustomDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ZzLookTest {

    static void png(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.MAGENTA);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/b-screens/png/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    static void insets(Activity a) {
        View decor = a.getWindow().getDecorView();
        WindowInsets in = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 48, 0, 0)).build();
        decor.dispatchApplyWindowInsets(in);
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void all(String lang) throws Exception {
        new java.io.File("/tmp/b-screens/png").mkdirs();
        LocaleContextWrapper.setLanguage(lang);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CertDownActivity.class);
        i.putExtra("phone", "13812345678"); i.putExtra("certDownType", 10);
        Activity a = Robolectric.buildActivity(CertDownActivity.class, i).setup().get();
        insets(a); png(a.getWindow().getDecorView(), "certdown-" + lang);

        DataBean d = new Gson().fromJson("{name:'张三',sex:'男',type:'医师',unit:'示例医院',startTime:'2024-01-01',endTime:'2026-01-01',issuer:'示例CA'}", DataBean.class);
        Bitmap st = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888); st.eraseColor(Color.RED);
        d.setStampPic(cn.org.bjca.sdk.core.v3.util.BitmapUtil.bitmapToBase64(st));
        i = new Intent(RuntimeEnvironment.getApplication(), CertActivity.class);
        i.putExtra("cn.org.bjca.sdk.core.inner.bean.CertBean", new CertBean(d));
        a = Robolectric.buildActivity(CertActivity.class, i).setup().get();
        insets(a); png(a.getWindow().getDecorView(), "cert-" + lang);

        i = new Intent(RuntimeEnvironment.getApplication(), StampActivity.class);
        a = Robolectric.buildActivity(StampActivity.class, i).setup().get();
        insets(a); png(a.getWindow().getDecorView(), "stamp-" + lang);

        i = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class).putExtra("agreementUrl", "https://x.example/a");
        a = Robolectric.buildActivity(AgreementActivity.class, i).setup().get();
        insets(a); png(a.getWindow().getDecorView(), "agreement-" + lang);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PinPopup p = new PinPopup(host, new android.os.Handler(Looper.getMainLooper()));
        p.show();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        View pv = p.getContentView().getRootView();
        pv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        pv.layout(0, 0, 720, 1280);
        png(pv, "pin-" + lang);

        com.huawei.facerecognition.FaceManager.setDevice(true, true);
        cn.org.bjca.sdk.core.v3.util.FaceUtil.initFaceManager(host);
        FaceDialog f = new FaceDialog(host, new android.os.Handler(Looper.getMainLooper()));
        f.show(); shadowOf(Looper.getMainLooper()).idle();
        pv = f.getContentView().getRootView();
        pv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        pv.layout(0, 0, 720, 1280);
        png(pv, "face-" + lang);
        f.dismiss();

        FingerprintDialog fd = new FingerprintDialog(host, null);
        fd.show(); shadowOf(Looper.getMainLooper()).idle();
        png(fd.getWindow().getDecorView(), "finger-" + lang);
        fd.dismiss();

        CustomDialog cd = new CustomDialog(host).setMessage("发送验证码失败[1002]").setType(4);
        cd.show(); shadowOf(Looper.getMainLooper()).idle();
        png(cd.getWindow().getDecorView(), "tip-" + lang);
    }

    @Test public void zh() throws Exception { all("zh"); }
    @Test public void en() throws Exception { all("en"); }
}
