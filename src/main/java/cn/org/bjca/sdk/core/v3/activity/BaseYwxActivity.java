/*
 * Base activity that the SDK's screens extend. It wraps the context with LocaleContextWrapper,
 * draws content behind a transparent status bar, and gives subclasses helpers that resolve view
 * IDs and strings by name through ResUtil. Subclasses supply a header layout through
 * getHeaderLayoutId and call setupHeader after setContentView. A non-zero layout is inflated into
 * the header container, and the status bar takes its colour; zero falls back to window-inset
 * padding and the ActionbarBean stored in GlobalValue. Stopping any of these screens closes the
 * DialogUtils loading dialog.
 */
package cn.org.bjca.sdk.core.v3.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.utils.DialogUtils;
import cn.org.bjca.sdk.core.utils.ResUtil;
import cn.org.bjca.sdk.core.v3.util.LocaleContextWrapper;

public abstract class BaseYwxActivity extends Activity {

    protected String headerColor = "#333333";
    /**
     * Keeps the last toast so that a new one can cancel it first.
     */
    protected Toast toast;
    private String className = getClass().getSimpleName();

    /**
     * Returns the header layout resource ID, or 0 for no inflated header; setupHeader branches on
     * this value.
     */
    protected abstract int getHeaderLayoutId();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in the activity goes through the context that LocaleContextWrapper
        // returns.
        super.attachBaseContext(LocaleContextWrapper.wrapWithLanguage(newBase));
    }

    protected String getStringByName(String stringName) {
        return getString(ResUtil.getStringId(this, stringName));
    }

    protected void showToast(String str) {
        // Null or empty text shows nothing; otherwise any earlier toast is cancelled so messages
        // don't pile up, and the new one is shown centred for the long duration.
        if (TextUtils.isEmpty(str))
            return;
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name and returns 0 when it is
        // absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window draws its own system bar backgrounds with a transparent status bar and lays
        // content out full screen, so content sits under the status bar unless padding or a header
        // covers it.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        className = getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button behaves like goBack; returning true reports every item as handled,
        // including ones not matched here.
        if (item.getItemId() == android.R.id.home) {
            goBack(null);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any loading dialog from DialogUtils is closed whenever a screen stops.
        DialogUtils.closeLoading();
    }

    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both a focused view and its window token must exist, because hideSoftInputFromWindow
        // takes the token.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null
                && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected int getIdByName(String idName) {
        return ResUtil.getId(this, idName);
    }

    private void applyWindowInsets() {
        // android.R.id.content is the parent of the layout set by setContentView, so its first
        // child is the subclass's root view.
        View contentView = findViewById(android.R.id.content);
        if (contentView == null) return;

        ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, insets) -> {
            // The listener can run again on later inset changes, so hasTopInset keeps the height
            // from being added twice.
            int statusBarHeight = insets.getSystemWindowInsetTop();

            // 获取根布局
            ViewGroup rootView = (ViewGroup) v;

            // 检查第一个子视图是否是我们需要调整的目标
            if (rootView.getChildCount() > 0) {
                View firstChild = rootView.getChildAt(0);

                // 检查是否已经设置了内边距以避免重复调整
                if (!hasTopInset(firstChild, statusBarHeight)) {
                    addTopPadding(firstChild, statusBarHeight);
                }
            }

            // Consuming the insets stops them from being passed on to child views.
            return insets.consumeSystemWindowInsets();
        });

        // Requests a fresh inset pass so the listener runs even if insets were already dispatched.
        ViewCompat.requestApplyInsets(contentView);
    }

    /**
     * Returns true, meaning skip, when there is no height to add, when top padding already reaches
     * the height, or when a direct child is tagged "status_bar_placeholder". For example, with a
     * height of 63 px, a padding of 70 is skipped, and a padding of 10 gets 63 added to make 73.
     */
    private boolean hasTopInset(View view, int statusBarHeight) {
        // 检查是否已经通过padding处理了状态栏高度
        if (statusBarHeight <= 0) return true;
        // 检查当前padding是否已包含状态栏高度
        if (view.getPaddingTop() >= statusBarHeight) return true;
        // 检查子视图中是否已有状态栏占位元素
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getTag() != null &&
                        child.getTag().toString().equals("status_bar_placeholder")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds the height on top of the existing top padding instead of replacing it, and keeps the
     * left, right and bottom padding.
     */
    private void addTopPadding(View view, int statusBarHeight) {
        // 直接设置padding
        int currentPaddingTop = view.getPaddingTop();
        view.setPadding(view.getPaddingLeft(),
                currentPaddingTop + statusBarHeight,
                view.getPaddingRight(),
                view.getPaddingBottom());
    }

    protected void setupHeader(Activity activity) {
        View headerContainer;
        LayoutInflater headerInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutId = getHeaderLayoutId();
        // A zero ID means no header layout; inflating with a null parent leaves the header's root
        // layout params unapplied until addView.
        if (layoutId != 0) {
            headerContainer = headerInflater.inflate(layoutId, null);
        } else {
            headerContainer = null;
        }

        if (headerContainer != null) {
            // If the container is missing from the current layout, the header is inflated but
            // never shown.
            LinearLayout actionBarLayout = findViewById(getIdByName("mo_ywx_module_id_header_contain_layout"));
            if (actionBarLayout != null) {
                actionBarLayout.removeAllViews();
                actionBarLayout.addView(headerContainer);
            }
        } else {
            // Insets and action-bar styling are only applied when there is no header.
            applyWindowInsets();
            // Styling reads the ActionbarBean set through changeActionBar and applies it to the
            // layout's own header view.
            ActionbarBean actionBarBean = GlobalValue.getInstance().getActionBarBean();
            if (actionBarBean != null) {
                applyActionBar(findViewByName("mo_ywx_module_id_header_contain"), actionBarBean);
            }
        }
        // The status bar colour follows the inflated header's background.
        if (headerContainer != null) {
            syncStatusBarColor(headerContainer);
        }
    }

    /**
     * Only non-empty fields override the layout: bar colour, title text, title colour and a
     * non-zero back-icon resource. Colour strings go through Color.parseColor, which throws
     * IllegalArgumentException for a string it cannot parse.
     */
    protected void applyActionBar(View headerView, ActionbarBean actionBarBean) {
        if (actionBarBean != null) {
            // The title view is looked up across the whole activity, while the back icon is looked
            // up inside headerView.
            TextView titleTextView = findViewById(ResUtil.getId(this, "mo_ywx_module_id_header_tv_title"));
            if (!TextUtils.isEmpty(actionBarBean.getActionBarColor())) {
                headerView.setBackgroundColor(Color.parseColor(actionBarBean.getActionBarColor()));
            }

            if (!TextUtils.isEmpty(actionBarBean.getTitle())) {
                titleTextView.setText(actionBarBean.getTitle());
            }

            if (!TextUtils.isEmpty(actionBarBean.getTitleColor())) {
                titleTextView.setTextColor(Color.parseColor(actionBarBean.getTitleColor()));
            }

            if (actionBarBean.getBackIcon() != 0) {
                ImageView backIconImageView = headerView.findViewById(ResUtil.getId(this, "mo_ywx_module_id_header_iv_back"));
                backIconImageView.setImageResource(actionBarBean.getBackIcon());
            }
        }
    }

    protected void setStatusBarColor(int color) {
        Window window = getWindow();
        // Below Android M nothing changes. White gets dark status-bar icons; any other colour sets
        // the visibility to 0. Both branches replace the layout flags set in onCreate instead of
        // adding to them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(color);
            if (color == Color.WHITE) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    protected void syncStatusBarColor(View headerView) {
        // 获取Header背景颜色
        Drawable background = headerView.getBackground();
        // Only a plain ColorDrawable background is read; gradients, images or a missing background
        // leave the status bar as it is.
        if (background instanceof ColorDrawable) {
            setStatusBarColor(((ColorDrawable) background).getColor());
        }
    }

    protected View findViewByName(String viewName) {
        // Resolves the name through ResUtil and then searches the current content view, returning
        // null when no view matches.
        return findViewById(getIdByName(viewName));
    }
}
