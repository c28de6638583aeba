/*
 * Displays the details of one certificate passed in the intent as a parcelable CertBean, plus a
 * stamp image when one is present. onCreate sets the layout, the header and the view bindings
 * before showCertInfo fills them; a missing CertBean shows a toast and finishes the activity
 * instead. Each field value is appended after its label's existing layout text, and the issuer
 * text feeds three formatted resource strings.
 */
package cn.org.bjca.sdk.core.v3.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.sdk.core.R;
import cn.org.bjca.sdk.core.inner.bean.CertBean;
import cn.org.bjca.sdk.core.utils.ResUtil;
import cn.org.bjca.sdk.core.v3.util.BitmapUtil;

public class CertActivity extends BaseYwxActivity {

    /**
     * Holds this same instance, assigned in onCreate.
     */
    private Activity activity;
    private TextView tvName;
    private TextView tvSex;
    private TextView tvUnit;
    private TextView tvType;
    private TextView tvTimeStart;
    private TextView tvTimeEnd;
    private TextView tvCertIssue;
    private TextView tvCertContent;
    private TextView tvMessage;

    private ImageView stampImage;


    @Override
    protected int getHeaderLayoutId() {
        return ResUtil.getLayoutId(this, "mo_ywx_module_actionbar_cert");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.activity = this;
        setContentView(ResUtil.getLayoutId(this, "mo_ywx_module_activity_cert"));
        setupHeader(this);
        bindViews();
        showCertInfo();
    }

    private void showCertInfo() {
        // The extra key is the CertBean class name, so a sender must use exactly this string.
        CertBean certBean = getIntent().getParcelableExtra("cn.org.bjca.sdk.core.inner.bean.CertBean");
        if (certBean == null) {
            Toast.makeText(this, "获取证书信息失败，请稍后重试。", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        String certContent = certBean.getIssuer();
        // An issuer that is null, empty, a single space or the text "null" is replaced by a fixed
        // issuer name before formatting.
        if (certContent == null || "".equals(certContent) || " ".equals(certContent) || "null".equals(certContent)) {
            certContent = "示例签发机构";
        }

        // Each label keeps the text from the layout and gets the value appended; for example, a
        // label "Name: " with the name "A" shows "Name: A", and a null field appends the text
        // "null".
        tvName.setText(tvName.getText() + certBean.getName());
        tvSex.setText(tvSex.getText() + certBean.getSex());
        tvType.setText(tvType.getText() + certBean.getType());
        tvUnit.setText(tvUnit.getText() + certBean.getUnit());
        tvTimeStart.setText(tvTimeStart.getText() + certBean.getStartTime());
        tvTimeEnd.setText(tvTimeEnd.getText() + certBean.getEndTime());
        // The same issuer string is the format argument for all three resource strings.
        tvCertContent.setText(String.format(getResources().getString(R.string.mo_ywx_module_cert_content), certContent));
        tvCertIssue.setText(String.format(getResources().getString(R.string.mo_ywx_module_cert_issue), certContent));
        tvMessage.setText(String.format(getResources().getString(R.string.mo_ywx_module_cert_bottom), certContent));

        String imgBase64 = certBean.getStampBase64();
        // Empty, single-space and "null" values skip decoding; if decoding yields null, the stamp
        // view keeps whatever image it already has.
        if (!"".equals(imgBase64) && !" ".equals(imgBase64) && !"null".equals(imgBase64)) {
            // 将Base64的图片显示出来
            Bitmap stampBitmap = BitmapUtil.base64ToBitmap(imgBase64);
            if (stampBitmap != null) {
                stampImage.setImageBitmap(stampBitmap);
            }
        }

    }

    private void bindViews() {
        tvName = findViewById(ResUtil.getId(this, "mo_ywx_module_id_tv_name"));
        tvSex = findViewById(ResUtil.getId(this, "mo_ywx_module_id_tv_sex"));
        tvType = findViewById(ResUtil.getId(this, "mo_ywx_module_id_tv_type"));
        tvUnit = findViewById(ResUtil.getId(this, "mo_ywx_module_id_tv_unit"));
        tvTimeStart = findViewById(ResUtil.getId(this, "mo_ywx_module_id_tv_time_start"));
        tvTimeEnd = findViewById(ResUtil.getId(this, "mo_ywx_module_id_tv_time_end"));
        tvCertContent = findViewById(ResUtil.getId(this, "mo_ywx_module_id_tv_cert_content"));
        tvCertIssue = findViewById(ResUtil.getId(this, "mo_ywx_module_id_tv_cert_issue"));
        tvMessage = findViewById(ResUtil.getId(this, "mo_ywx_module_id_tv_message"));
        stampImage = findViewById(ResUtil.getId(this, "mo_ywx_module_id_iv_stamp"));
    }


    @Override
    public void goBack(View v) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
