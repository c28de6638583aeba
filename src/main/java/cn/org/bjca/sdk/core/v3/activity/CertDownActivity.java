/*
 * Runs a screen where the user sets and confirms a six-digit signing PIN and enters an SMS code.
 * On start it requests an SMS code after a short delay and, outside reset mode, also starts the
 * certificate download. Every CertFlow reply comes back as a message to CallbackHandler, which
 * routes it by what-code to the matching result method. The three text watchers copy input into
 * pin, pinAgain and verifyCode and recompute whether submit is enabled. A successful send-code
 * reply supplies the user ids that onSubmit and the certificate save need, and finish relays
 * success or cancel unless a send-code failure was already relayed.
 */
package cn.org.bjca.sdk.core.v3.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cert.CertFlow;

import app.cert2.MessageRelay;

import cn.org.bjca.sdk.core.inner.bean.DataBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.utils.DialogUtils;
import cn.org.bjca.sdk.core.utils.ResUtil;
import cn.org.bjca.sdk.core.v3.util.NoUnderlineSpan;
import cn.org.bjca.sdk.core.v3.views.CustomDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public class CertDownActivity extends BaseYwxActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Minimum length checked when a PIN field loses focus, and the length updateSubmitState
     * requires.
     */
    private final int pinLength = 6;// 密码长度
    /**
     * Set true for types 11 and 12; when true, onCreate only requests the SMS code and skips the
     * certificate download.
     */
    private boolean resetMode = false;// 重置模式
    private CustomDialog dialog;// 自定义对话框

    EditText pinEdit;// 密码输入框
    private EditText pinAgainEdit, verifyCodeEdit;// 确认密码输入框、验证码输入框
    TextView pinErrorText  ,pinAgainErrorText;  // 密码错误提示、确认密码错误提示
    private TextView titleText , phoneText ,getCodeButton , submitButton; // 标题、手机号显示、获取验证码、提交
    private LinearLayout agreementLayout; // 协议区域
    private TextView agreementText;//   协议文本
    private CheckBox agreementCheckBox;// 协议勾选框
    private final String agreementPrefix = "我已阅读并同意";

    /**
     * succeeded makes finish relay status 0; failed stops finish from relaying its own event,
     * because the send-code failure dialog already relayed one.
     */
    private boolean succeeded = false, failed = false;// 是否成功失败
    /**
     * userId, bjcaUserId and szyxUserId are filled only by a successful send-code reply and are
     * needed later by onSubmit and saveCertInfo.
     */
    private String phone, clientId, firmId, userId, // 手机号、clientId、firmId、用户ID
            bjcaUserId, szyxUserId;
    private final String logTag = "CertDownActivity";
    String pin = "", pinAgain = "", verifyCode = ""; // 密码、确认密码、验证码
    /**
     * Seconds left before the get-code button is enabled again; each tick decrements it once.
     */
    private int countdown = 0;// 倒计时
    /**
     * Non-null only while a countdown chain is running; clearing it stops the next tick from
     * rescheduling itself.
     */
    Runnable countdownTask;// 倒计时任务
    /**
     * Created in onCreate; used both for delayed work and as the reply target of every CertFlow
     * call.
     */
    private CallbackHandler handler;
    @Override
    protected int getHeaderLayoutId() {
        return ResUtil.getLayoutId(this, "mo_ywx_module_header_cert_down");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//横竖屏

        setContentView(ResUtil.getLayoutId(this, "mo_ywx_module_activity_cert_down"));
        setupHeader(this);
        // Views must exist before initIntentData runs, because showPhone and setTitleText write
        // into them.
        initViews();
        initIntentData();
        handler = new CallbackHandler(this);
        // Both requests are posted 300 ms later on handler; their replies arrive on the same
        // handler, whose handleMessage closes the loading dialog.
        handler.postDelayed(() -> {
            getCodeButton.setEnabled(false);
            DialogUtils.showLoading(this, "请求中...");
            CertFlow.sendSmsCode(phone, handler);
            if (!resetMode) {
                Log.d(logTag, "run: =============>" + phone);
                CertFlow.downloadCert(phone, firmId, handler);
            }
        }, 300);

    }

    /**
     * 初始化意图数据
     */
    private void initIntentData() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");// 获取手机号
        clientId = intent.getStringExtra("clientId");// 获取clientId
        firmId = intent.getStringExtra("firmId");// 获取firmId
        showPhone();// 显示手机号
        // Any value other than 10, 11 or 12, including the default -1, leaves resetMode false and
        // the title as the layout set it.
        int certDownType = intent.getIntExtra("certDownType", (-1));// 获取证书下载类型
        Log.d(logTag, "initDataView: =========>" + certDownType);
        switch (certDownType) {
            case 10:// 证书下载
                setTitleText("证书下载");
                resetMode = false; // 默认非重置模式
                break;
            case 11: // 签名密码重置
                setTitleText("签名密码重置");
                resetMode = true; // 重置模式
                break;
            case 12: // 证书更新
                setTitleText("证书更新");
                resetMode = true; // 重置模式
                break;
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleText = (TextView) findViewByName("mo_ywx_module_id_header_tv_title");// 标题
        pinEdit = (EditText) findViewByName("ywx_id_cert_down_et_pin");
        pinErrorText = (TextView) findViewByName("ywx_id_cert_down_tv_tip_pin_error");

        pinAgainEdit = (EditText) findViewByName("ywx_id_cert_down_et_pin_again");
        pinAgainErrorText = (TextView) findViewByName("ywx_id_cert_down_tv_tip_pin_again_error");

        verifyCodeEdit = (EditText) findViewByName("ywx_id_cert_down_et_verify_code");

        phoneText = (TextView) findViewByName("ywx_id_cert_down_tv_phone");

        getCodeButton = (TextView) findViewByName("ywx_id_cert_down_tv_verify_code_get");
        submitButton = (TextView) findViewByName("ywx_id_cert_down_tv_submit");
        agreementCheckBox = (CheckBox) findViewByName("ywx_id_cert_down_check_box_agreement");
        agreementText = (TextView) findViewByName("ywx_id_cert_down_text_agreements");
        agreementLayout = (LinearLayout) findViewByName("ywx_id_cert_down_ll_agreement");
        submitButton.setOnClickListener(this);

        // Each watcher mirrors one input field into the matching String field of this activity.
        pinEdit.addTextChangedListener(new PinTextWatcher(this));
        pinAgainEdit.addTextChangedListener(new PinAgainTextWatcher(this));
        verifyCodeEdit.addTextChangedListener(new VerifyCodeTextWatcher(this));

        pinEdit.setOnFocusChangeListener(this);
        pinAgainEdit.setOnFocusChangeListener(this);

        agreementLayout = (LinearLayout) findViewByName("ywx_id_cert_down_ll_agreement");
        agreementLayout.setOnClickListener(this);

        agreementText.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        // Nulling the task first makes any tick already queued on the UI thread skip its
        // reschedule; removeCallbacksAndMessages then drops pending ticks, delayed re-enables and
        // undelivered replies.
        countdownTask = null;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The error shows only on blur and only for a partial entry: empty input or at least six
        // characters hides it, so "123" shows it and "" does not.
        if (!hasFocus) {
            if (view.getId() == pinEdit.getId()) {
                int v = TextUtils.isEmpty(pin) || pin.length() >= pinLength ? View.INVISIBLE : View.VISIBLE;
                pinErrorText.setVisibility(v);
            } else if (view.getId() == pinAgainEdit.getId()) {
                int v = TextUtils.isEmpty(pinAgain) || pinAgain.length() >= pinLength ? View.INVISIBLE : View.VISIBLE;
                pinAgainErrorText.setVisibility(v);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 密码、确认密码、验证码均为6位时才可提交
    final void updateSubmitState() {
        // verifyCode must be exactly six characters as well, so longer input also keeps submit
        // disabled.
        boolean enabled = pin.length() == pinLength && pinAgain.length() == pinLength && verifyCode.length() == 6;
        submitButton.setEnabled(enabled);
    }

    private void onSubmit() {

        // Consent is enforced only while the agreement row is visible, and showAgreements makes it
        // visible only for a non-empty list.
        if (agreementLayout.getVisibility() == View.VISIBLE && !agreementCheckBox.isChecked()) {
            showToast("请先勾选同意服务协议");
            return;
        }

        // 判断密码与确认密码是否一致
        if (CertFlow.notEquals(pin, pinAgain)) {
            showToast(getStringByName("mo_ywx_cert_down_pin_verify_error"));
            return;
        }
        // userId comes only from the send-code reply; without it verifyPin is not called, and the
        // user is asked to request a new code.
        if (TextUtils.isEmpty(userId)) {
            showToast("验证码获取可能存在异常，请重新获取后再试～");
            return;
        }
        DialogUtils.showLoading(this);
        submitButton.setEnabled(false);
        // Submit is enabled again after three seconds even if no reply arrives; handleSubmitResult
        // also enables it.
        handler.postDelayed(() -> submitButton.setEnabled(true), 3000L);
        // The reply arrives as message 1001 and goes to handleSubmitResult.
        CertFlow.verifyPin(pin, verifyCode, userId, firmId, handler);
    }

    private void showPhone() {
        // Numbers of eight or more characters have positions 3 to 6 masked, so 13812345678 becomes
        // 138****5678, and the masked part is colored by setStylePhoneStyle; shorter or empty
        // values are shown unchanged.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 8) {
            String star = phone.substring(0, 3) + "****" + phone.substring(7);
            phoneText.setText(setStylePhoneStyle(getStringByName("mo_ywx_cert_down_verify_code_tip") + star , star));
        } else {
            phoneText.setText(phone);
        }
    }

    private void setTitleText(String title) {
        if (titleText != null)
            this.titleText.setText(title);
    }

    /**
     * Holds the activity through a weak reference, so pending replies do not keep a finished
     * activity alive; it runs on the main looper, so the result methods can touch views.
     */
    public static class CallbackHandler extends Handler {
        WeakReference<CertDownActivity> activityRef;

        public CallbackHandler(CertDownActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CertDownActivity activity = activityRef.get();
            // The loading dialog is closed before the null check, so it is dismissed even when the
            // activity is gone.
            DialogUtils.closeLoading();
            if (activity == null)
                return;
            // msg.obj is cast to NetBean for every handled code; other codes are ignored.
            switch (msg.what) {
                case 1000:
                    // 发送验证码
                    activity.handleSendCodeResult((NetBean) msg.obj);
                    break;
                case 1001:
                    activity.handleSubmitResult((NetBean) msg.obj);
                    break;
                case 1002:
                    activity.handleAgreementResult((NetBean) msg.obj);
                    break;
            }

        }
    }

    /**
     * Handles message 1002: a passing bean's list drives the agreement row, and a failing one only
     * shows its message.
     */
    private void handleAgreementResult(NetBean bean) {
        if (bean.check()) {
            showAgreements(bean.getDataBean().getList());
        } else {
            showToast(bean.getMessage());
        }
    }

    void handleSendCodeResult(NetBean bean) {
        if (bean.check()) {
            DataBean dataBean = bean.getDataBean();
            // These ids are kept for onSubmit and for saveCertInfo after a successful submit.
            userId = dataBean.getUserId();
            bjcaUserId = dataBean.getBjcaUserId();
            szyxUserId = dataBean.getSzyxUserId();
            countdown = 60;  // 倒计时60秒
            getCodeButton.setEnabled(false);
            // Starts the countdown, or runs one tick at once if a chain is already running.
            startCountdown();
        } else {
            // Marking failed keeps finish from relaying a cancel event, because the dialog relays
            // this bean instead.
            failed = true;
            getCodeButton.setEnabled(true);
            dialog = new CustomDialog(this);
            dialog.setMessage(bean.getMessage() + "[" + bean.getStatus() + "]")
                    .setType(4).setOnPositiveClickListener(new CustomDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            // Data is cleared so only status and message are relayed before the
                            // screen closes.
                            bean.setData(null);
                            MessageRelay.sendEvent(bean.toJson());
                            finish();
                        }
                    }).show();
        }
    }

    void handleSubmitResult(NetBean bean) {
        submitButton.setEnabled(true);
        if (bean.check()) {
            succeeded = true;
            // Persists the certificate using the ids captured from the send-code reply; succeeded,
            // set above, makes finish relay status 0.
            CertFlow.saveCertInfo(clientId, phone, userId, bean, bjcaUserId, szyxUserId);
            finish();
        } else {
            showToast(bean.getMessage());
        }
    }

    /**
     * Every exit routed through here relays status 0 on success or 3000 with a cancel message
     * otherwise, except after a send-code failure whose dialog already relayed the error.
     */
    @Override
    public void finish() {
        dialog = null;
        NetBean bean = new NetBean();
        if (succeeded) {
            bean.setStatus("0");
            bean.setMessage("操作成功");
        } else {
            bean.setStatus("3000");
            bean.setMessage("操作取消");
        }
        bean.setData(null);
        if (!failed) {
            MessageRelay.sendEvent(bean.toJson());
        }

        super.finish();
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click before the click is dispatched by view id.
        hideKeyboard();
        int id = view.getId();

        if (id == submitButton.getId()) {
            // 提交
            onSubmit();
        } else if (id == getCodeButton.getId()) {
            // 获取验证码
            DialogUtils.showLoading(this);
            // The reply arrives as message 1000; on success it restarts or advances the countdown.
            CertFlow.sendSmsCode(phone, handler);
        } else if (id == agreementLayout.getId()) {
            // 同意协议
            agreementCheckBox.setChecked(!agreementCheckBox.isChecked()); // 切换同意协议
        } else if (id == agreementText.getId()) {
            //  协议点击事件
            agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
        }
    }

    /**
     * 显示协议
     *
     * @param list 协议列表
     */
    private void showAgreements(List<DataBean.DataListBean> list) {
        // A null or empty list hides the whole agreement row, which also turns off the consent
        // check in onSubmit.
        if (list == null || list.isEmpty()) {
            agreementLayout.setVisibility(View.GONE);
            return;
        }
        // The text is built as the prefix followed by each name wrapped in 《》, with 、 between
        // names.
        SpannableStringBuilder builder = new SpannableStringBuilder(agreementPrefix);
        if (!list.isEmpty()) {
            int n = list.size();
            for (int i = 0; i < n; i++) {
                final DataBean.DataListBean agreement = list.get(i);
                String agreementName = agreement.getAgreementName(); // 协议名称
                builder.append("《").append(agreementName).append("》");
                if (i < n - 1) {
                    builder.append("、");
                }
                // The span starts one character before the name to include 《 and ends two past the
                // name's length to include 》. With the seven-character prefix and a first name AB,
                // the text is 我已阅读并同意《AB》, lastIndexOf gives 8, so start is 7 and end is 11.
                int start = builder.toString().lastIndexOf(agreementName) - 1;
                int end = start + agreementName.length() + 2;

                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0089FF"));
                // Tapping a name opens AgreementActivity with that agreement's URL.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // 跳转到协议详情页面
                        Intent intent = new Intent(CertDownActivity.this, AgreementActivity.class);
                        intent.putExtra("agreementUrl", agreement.getAgreementUrl());
                        startActivity(intent);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // LinkMovementMethod is what lets the ClickableSpans receive taps.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance()); // 设置链接可点击
            agreementText.setAutoLinkMask(0); // 关闭自动识别链接
            // NoUnderlineSpan covers the whole text, including the clickable names.
            builder.setSpan(new NoUnderlineSpan(), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 设置链接不显示下划线
            agreementText.setText(builder);
            agreementLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds phone_num inside content and colors that range; RelativeSizeSpan(1) keeps its size
     * unchanged.
     */
    public SpannableStringBuilder setStylePhoneStyle(String content, String phone_num) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        int start = content.indexOf(phone_num);
        int end = start + phone_num.length();

        {
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1);
            builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#18ABFB"));
            builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    /**
     * If a task already exists, one tick runs at once instead of a second chain starting;
     * otherwise the new task's first tick comes one second later.
     */
    private void startCountdown() {
        if (this.countdownTask != null) {
            this.countdownTask.run();
            return;
        }
        // Each tick is posted on handler, hops to the UI thread, decrements countdown and
        // reschedules itself one second later while countdown stays above zero.
        final Runnable next = this.countdownTask = new Runnable() {
            @Override
            public void run() {
                CertDownActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CertDownActivity activity = CertDownActivity.this;

                        // The decrement happens before display: from 60, the first tick shows 59
                        // and the sixtieth shows 0, which is then replaced by the get-code text.
                        activity.getCodeButton.setText(String.format(" %dS ", --activity.countdown));
                        activity.getCodeButton.setEnabled(false);
                        if (activity.countdown <= 0) {
                            activity.getCodeButton.setText(activity.getStringByName("mo_ywx_cert_down_verify_code_get"));
                            activity.getCodeButton.setEnabled(true);
                            // Clearing the task lets the next send-code success start a fresh
                            // chain.
                            countdownTask = null;
                        } else {
                            if (activity.countdownTask != null)
                                activity.handler.postDelayed(activity.countdownTask, 1000);
                        }
                    }
                });
            }
        };
        this.handler.postDelayed(next, 1000);
    }


    /**
     * An inner, non-static class, so the watchers in other files create it through
     * activity.super() with this activity as the enclosing instance.
     */
    abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
