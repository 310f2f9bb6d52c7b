package liu.jhl.wtiu.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.inte.rbudd.ylan.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the app's screens: status bar, transitions, view binding, the init and resume hooks,
 * the back hook, tip and loading dialogs and EventBus registration.
 */
public abstract class BaseAppActivity extends QMUIActivity {
    /**
     * Both point to this activity itself and are set in onCreate; they are null before that.
     */
    protected BaseAppActivity activity;
    protected Context context;
    private QMUITipDialog loadingDialog;
    private QMUITipDialog tipDialog;
    /**
     * onPageResume runs on every resume but the first, which belongs to onCreate.
     */
    private boolean firstResume = true;

    /**
     * The layout passed to setContentView in onCreate, which ButterKnife then binds against.
     */
    protected abstract int getLayoutId();

    /**
     * Runs after setContentView and view binding.
     */
    protected void initViews() {
    }

    /**
     * Runs right after initViews.
     */
    protected void initData() {
    }

    /**
     * Runs before setContentView.
     */
    protected void onPreInit() {
    }

    /**
     * @return true for a translucent status bar over the content, false for a light status bar
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * Runs when the screen comes back to the front (every onResume but the first).
     */
    protected void onPageResume() {
    }

    /**
     * The system back key; the default closes the screen.
     */
    protected void handleBackPressed() {
        // Calls the framework's handler, not this class's onBackPressed, which would route
        // straight back here without end.
        super.onBackPressed();
    }

    /**
     * 当系统权限返回时，重写这个方法
     */
    protected void onSystemPermissionBack() {
    }

    private void showTip(View view, String info, int iconType) {
        // Only one tip shows at a time: a tip still showing is closed first.
        dismissTipDialog();
        tipDialog = new QMUITipDialog.Builder(this).setIconType(iconType).setTipWord(info).create();
        tipDialog.show();
        // postDelayed needs a view, so the window's decor view serves when the caller passes none.
        // The tip closes after 1000 ms.
        View anchor = view != null ? view : getWindow().getDecorView();
        anchor.postDelayed(tipDialog::dismiss, 1000); // this tip only, not a newer one
    }

    /**
     * The three tips below keep base.BaseActivity's icon types (2, 3, 4); callers pick them by the
     * icon they show.
     */
    protected void showSuccessTip(View view, String info) {
        showTip(view, info, QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
    }

    protected void showFailTip(View view, String info) {
        showTip(view, info, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    protected void showInfoTip(View view, String info) {
        showTip(view, info, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    /**
     * Same icon as showFailTip.
     */
    protected void showErrorTip(View view, String info) {
        showTip(view, info, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    /**
     * Same icon as showInfoTip.
     */
    protected void showNormalTip(View view, String info) {
        showTip(view, info, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    private void showLoading(String info, boolean cancelable) {
        // The field is overwritten below, so an earlier loading dialog is closed first instead of
        // staying on screen with no reference to it.
        dismissLoadingDialog();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(info)
                .create(cancelable);
        loadingDialog.show();
    }

    protected void showLoadingDialog(String info) {
        showLoading(info, true);
    }

    /**
     * Created non-cancelable, so it stays until dismissLoadingDialog.
     */
    protected void showNonCancelableLoadingDialog(String info) {
        showLoading(info, false);
    }

    /**
     * Does nothing when no loading dialog is showing, so callers need no check of their own.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the object's class (or a superclass) has EventBus @Subscribe methods, the
     * condition EventBus.register needs.
     */
    public static boolean hasSubscribeMethods(Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            // The scan stops at the first framework or QMUI superclass; @Subscribe methods
            // declared there or above are not seen.
            if (c.getName().startsWith("android") || c.getName().startsWith("com.qmuiteam")) {
                break;
            }
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isStatusBarEnabled()) {
            QMUIStatusBarHelper.translucent(this);
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }
        context = this;
        activity = this;
        // Enter animation of this screen; finish pairs it with the back animations.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // The layout is not inflated yet, so onPreInit must not touch bound views.
        onPreInit();
        setContentView(getLayoutId());
        // Binding needs the inflated layout, and initViews needs the bound fields.
        ButterKnife.bind(this);
        initViews();
        initData();
        // Registered last, so a sticky event delivered during register finds the views and data
        // already set up. EventBus throws when registering an object with no @Subscribe methods.
        if (!EventBus.getDefault().isRegistered(this) && hasSubscribeMethods(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            onPageResume();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1025 reaches onSystemPermissionBack; every code still goes to super
        // first.
        if (requestCode == 1025) {
            onSystemPermissionBack();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() so the exit animation replaces the default one.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event is delivered once destruction begins.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Both dialogs are cancelled whether or not they are showing, so neither window outlives
        // the activity.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
