/*
 * Lets the user draw a handwritten signature, choose one of three stroke widths, and upload the
 * result as a fixed-size image. initDrawView adds a full-size DrawView to the layout,
 * initPenButtons wires the width selectors and starts at the normal width, and onClick routes
 * clear and save. Saving rotates and pads the drawing's bitmap, encodes it as Base64 and passes it
 * to StampService with firmId and userId; a passing reply closes the screen. Every exit path
 * cancels StampService before finishing.
 */
package cn.org.bjca.sdk.core.v3.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.StampService;
import cn.org.bjca.sdk.core.utils.DialogUtils;
import cn.org.bjca.sdk.core.utils.ResUtil;
import cn.org.bjca.sdk.core.v3.util.BitmapUtil;
import cn.org.bjca.sdk.core.v3.widget.DrawView;

public class StampActivity extends BaseYwxActivity implements View.OnClickListener {

    private String clientId, firmId, userId;
    private DrawView drawView;
    private ImageView smallPenIcon, normalPenIcon, largePenIcon;// 小笔、普通笔、大笔
    /**
     * Target size of the uploaded image, applied by padToSize after the rotation.
     */
    private final int stampWidth = 400, stampHeight = 160; // 固定尺寸
    /**
     * Stroke widths passed to DrawView.setPaintWidth.
     */
    final int smallPenWidth = 8, normalPenWidth = 12, largePenWidth = 16;

    @Override
    protected int getHeaderLayoutId() {
        return ResUtil.getLayoutId(getBaseContext(), "mo_ywx_module_actionbar_stamp");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "mo_ywx_module_activity_stamp"));
        Intent intent = getIntent();
        clientId = intent.getStringExtra("clientId");
        firmId = intent.getStringExtra("firmId");
        userId = intent.getStringExtra("userId");
        setupHeader(this);
        initDrawView();
        initPenButtons();

    }

    private void initPenButtons() {
        largePenIcon = (ImageView) findViewByName("ywx_id_stamp_iv_pen_large");
        normalPenIcon = (ImageView) findViewByName("ywx_id_stamp_iv_pen_normal");
        smallPenIcon = (ImageView) findViewByName("ywx_id_stamp_iv_pen_small");
        findViewByName("ywx_id_stamp_ll_pen_small").setOnClickListener(penClickListener);
        findViewByName("ywx_id_stamp_ll_pen_normal").setOnClickListener(penClickListener);
        findViewByName("ywx_id_stamp_ll_pen_large").setOnClickListener(penClickListener);
        // The normal width is the starting stroke width.
        drawView.setPaintWidth(normalPenWidth);
    }

    /**
     * Resets all three icons to the unselected image, then applies the width and selected icon of
     * the tapped row.
     */
    private View.OnClickListener penClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            smallPenIcon.setImageResource(getMipmapId("mo_ywx_stamp_pen_normal"));
            normalPenIcon.setImageResource(getMipmapId("mo_ywx_stamp_pen_normal"));
            largePenIcon.setImageResource(getMipmapId("mo_ywx_stamp_pen_normal"));
            int id = v.getId();
            if (id == getIdByName("ywx_id_stamp_ll_pen_small")) {
                drawView.setPaintWidth(smallPenWidth);
                smallPenIcon.setImageResource(getMipmapId("mo_ywx_stamp_pen_select"));
            } else if (id == getIdByName("ywx_id_stamp_ll_pen_normal")) {
                drawView.setPaintWidth(normalPenWidth);
                normalPenIcon.setImageResource(getMipmapId("mo_ywx_stamp_pen_select"));
            } else if (id == getIdByName("ywx_id_stamp_ll_pen_large")) {
                drawView.setPaintWidth(largePenWidth);
                largePenIcon.setImageResource(getMipmapId("mo_ywx_stamp_pen_select"));
            }
        }
    };

    private int getMipmapId(String idName) {
        return ResUtil.getMipmapId(getBaseContext(),idName);
    }

    private void initDrawView() {
        drawView = new DrawView(this);
        LinearLayout layout = (LinearLayout) findViewByName("ywx_id_stamp_layout");
        // MATCH_PARENT lets the drawing surface fill the stamp container.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        drawView.setLayoutParams(params);
        layout.addView(drawView);
    }

    private void saveStamp() {
        // A null bitmap is treated as nothing drawn and produces a prompt instead of an upload.
        Bitmap  bitmap = drawView.getResizeBitmap();
        if (bitmap != null) {
            DialogUtils.showLoading(this);
            // 旋转-90度
            bitmap = BitmapUtil.rotateBitmap(bitmap, -90f);
            // 调整为模板尺寸
            bitmap = BitmapUtil.padToSize(bitmap, stampWidth, stampHeight);
            // The padded bitmap is encoded to Base64 for the upload request.
            String base64Img = BitmapUtil.bitmapToBase64(bitmap);
            // The callback closes the loading dialog first; success closes the screen, and failure
            // shows the server message and keeps the drawing so the user can retry.
            StampService.getInstance().uploadStamp(base64Img, firmId, userId, new INet() {
                @Override
                public void callback(NetBean data) {
                    DialogUtils.closeLoading();
                    if (data.check()) {
                        finish();
                    } else {
                        showToast(data.getMessage());
                    }
                }
            });

        } else {
            showToast("请手写后再保存");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getIdByName("ywx_id_stamp_ll_clean")) {
            drawView.clear();
        } else if (id == getIdByName("ywx_id_stamp_ll_save")) {
            saveStamp();
        }
    }

    @Override
    public void goBack(View v) {
        // Header back, system back and the home menu item all cancel StampService before
        // finishing.
        StampService.getInstance().cancel();
        finish();
    }

    @Override
    public void onBackPressed() {
        StampService.getInstance().cancel();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            StampService.getInstance().cancel();
            finish();
        }
        // Returns true for every item, so all menu selections are consumed here.
        return true;
    }

}
