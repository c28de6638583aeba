/*
 * Shows a full-screen six-digit PIN keypad and reports through a Handler: 8101 with the PIN string
 * once six digits are typed, 8102 on cancel or early dismissal, and 8109 with a NetBean after a
 * PIN reset. Digits collect in pin, and six indicator views show how many have been entered.
 * forgetOrCancel marks that cancel or reset has already reported, so dismiss() does not add its
 * own 8102.
 */
package auth.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.cert2.CertService;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.ResUtil;
import cn.org.bjca.sdk.core.utils.network.NetHeaderManager;

import com.google.gson.Gson;

public final class PinPopup extends PopupWindow {

	private Context c;
	private View contentView;
	private Handler handler;
	private StringBuffer pin = new StringBuffer();
	/**
	 * Also the number of indicator views, ywx_id_keyboard_0 through ywx_id_keyboard_5.
	 */
	private int pinLength = 6;
	private boolean forgetOrCancel = false;// 是否忘记或取消

	public PinPopup(Context con, Handler handler) {
		super(con);
		c=con;
		this.handler = handler;
		LayoutInflater inflater = (LayoutInflater) con.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(ResUtil.getLayoutId(con, "mo_ywx_module_activity_pin"), null);
		this.setFocusable(true);
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());

		this.bindKeys();
	}

	private void bindKeys() {
		View.OnClickListener l = this::onKeyClick;

		// Each of ywx_id_pin_0 through ywx_id_pin_9 must exist in the layout, because the view is
		// used without a null check.
		for (int i = 0; i <= 9; i++) {
			findViewById(getViewId("ywx_id_pin_" + i)).setOnClickListener(l);
		}

		findViewById(getViewId("ywx_id_pin_delete")).setOnClickListener(l);

		findViewById(getViewId("ywx_id_pin_cancel")).setOnClickListener(v -> cancelInput());

		// The reset link is shown only when CertService.isCertReady() returns true. Otherwise it
		// is hidden and gets no listener.
		if(CertService.isCertReady(c)) {
			findViewById(getViewId("ywx_id_pin_forget")).setOnClickListener(v -> requestPinReset());
		}else{
			findViewById(getViewId("ywx_id_pin_forget")).setVisibility(View.GONE);
		}
		this.setFocusable(true);
	}

	private void onKeyClick(View view) {
		if (view.getId() == getViewId("ywx_id_pin_delete")) {
			deleteDigit();
		} else if (view instanceof TextView) {
			// The key's displayed text is appended as the digit.
			appendDigit(((TextView) view).getText().toString());
		}
	}

	private void requestPinReset() {
		forgetOrCancel = true;
		CertService.resetPin(c,NetHeaderManager.getInstance().getClientId(),null,new YWXListener() {
			@Override
			public void callback(String ret) {
				// When NetBean.check() passes, the message and status are replaced before the bean
				// goes out as 8109. dismiss() then sends nothing more, because forgetOrCancel is set.
				NetBean res = new Gson().fromJson(ret,NetBean.class);
				if(res.check()){
					res.setMessage(ErrorHint.PIN_RESET_SUCCESS);
					res.setStatus("1013");
				}
				Message msg = handler.obtainMessage();
				msg.obj = res;
				msg.what = 8109;
				handler.sendMessage(msg);
				dismiss();
			}
		});
	}

	@Override
	public void dismiss() {
		// 未忘记/取消且输入不足6位时，通知取消输入 8102
		if (!forgetOrCancel && pin.length() < pinLength) {
			// For example, closing after four digits sends 8102, while the dismiss() that follows
			// the sixth digit does not.
			handler.sendEmptyMessage(8102);
		}
		super.dismiss();
	}

	public PinPopup show() {
		View decorView = ((Activity) c).getWindow().getDecorView();

		// Showing waits 100 ms and is skipped if the Activity is finishing or destroyed, so the
		// returned popup may not be on screen yet.
		new Handler().postDelayed(() -> {
			if (!((Activity) c).isFinishing() && !((Activity) c).isDestroyed()) {
				showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
			}
		}, 100);

		return this;
	}

	private void cancelInput() {
		/**
		 * 用户点击取消，需要退出PIN界面
		 */
		forgetOrCancel = true;
		handler.sendEmptyMessage(8102);// 用户取消
		dismiss();
	}

	private void appendDigit(String s) {
		// A seventh digit is ignored.
		if (pin.length() >= pinLength) {
			return;
		}

		pin.append(s);
		//页面显示
		refreshDigits();
		//数量达到6，自动收起 并返回pin
		if (pin.length() == pinLength) {
			// The PIN is copied before the 300 ms delay. dismiss() runs first with six digits
			// entered, so only 8101 is sent.
			String value = pin.toString();
			new Handler().postDelayed(() -> {
				dismiss();
				Message msg = handler.obtainMessage();
				msg.what = 8101;//完成输入
				msg.obj = value;
				handler.sendMessage(msg);
			}, 300);
		}
	}
	//刷新页面显示的数字
	private void refreshDigits() {
		//获取输入内容的字符串长度
		int len = pin.length();
		// With two digits entered, indicators 0 and 1 are made visible and 2 through 5 invisible.
		for (int j = 0; j < len; j++) {
			findViewById(getDigitViewId(j)).setVisibility(View.VISIBLE);
		}
		for (int i = pinLength; i > len; i--) {
			findViewById(getDigitViewId(i - 1)).setVisibility(View.INVISIBLE);
		}
	}

	private int getDigitViewId(int index) {
		return getViewId(String.format("ywx_id_keyboard_%d", index));
	}

	private void deleteDigit() {
		int len = pin.length();
		// Deleting from an empty PIN changes nothing but still redraws the indicators.
		if (len > 0) {
			pin.delete(len - 1, len);
		}

		refreshDigits();
	}

	private View findViewById(int viewId) {
		return contentView.findViewById(viewId);
	}

	private int getViewId(String rid) {
		return ResUtil.getId(c, rid);
	}
}
