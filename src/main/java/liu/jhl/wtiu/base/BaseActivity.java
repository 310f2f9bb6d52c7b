/*
 * Common base for QMUI activities. onCreate sets the status bar mode and the enter animation, then
 * runs onPreInit, setContentView(getLayoutId()), the ButterKnife binding and initViews, in that
 * order, so bound views are ready in initViews. It also offers short tip dialogs and one loading
 * dialog at a time, and forwards results with request code 1025 to onSystemPermissionBack. On
 * destroy it unregisters from EventBus and cancels any dialogs it still holds.
 */
package liu.jhl.wtiu.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.inte.rbudd.ylan.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public abstract class BaseActivity extends QMUIActivity {
    /**
     * Both fields point at this activity and stay null until onCreate assigns them.
     */
    protected BaseActivity activity;
    protected Context context;
    private com.qmuiteam.qmui.widget.dialog.QMUITipDialog loadingDialog;
    /**
     * tipDialog keeps only the latest tip so that onDestroy can cancel it.
     */
    private com.qmuiteam.qmui.widget.dialog.QMUITipDialog tipDialog;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Runs before setContentView, so views are neither inflated nor bound yet.
     */
    protected void onPreInit() {
    }

    /**
     * @return 决定 onCreate 中状态栏的设置方式
     */
    protected boolean isStatusBarEnabled() {
        // true selects QMUI's light status bar mode in onCreate, and false selects dark mode.
        return true;
    }

    /**
     * These three tips differ only in the icon type passed to setIconType and dismiss themselves
     * after 1000 ms.
     */
    protected void showSuccessTip(View view, String info) {
        com.qmuiteam.qmui.widget.dialog.QMUITipDialog.Builder builder = new com.qmuiteam.qmui.widget.dialog.QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        builder.setTipWord(info);
        // The field keeps the tip for cleanup in onDestroy, while the local copy is what the
        // delayed close acts on.
        com.qmuiteam.qmui.widget.dialog.QMUITipDialog tip = tipDialog = builder.create();
        tip.show();
        // The delay runs on the given view, so the view must still be attached for the tip to
        // close by itself. Each delay closes its own tip, not a newer one.
        view.postDelayed(() -> dismissTipDialog(tip), 1000);
    }

    protected void showFailTip(View view, String info) {
        com.qmuiteam.qmui.widget.dialog.QMUITipDialog.Builder builder = new com.qmuiteam.qmui.widget.dialog.QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(info);
        com.qmuiteam.qmui.widget.dialog.QMUITipDialog tip = tipDialog = builder.create();
        tip.show();
        view.postDelayed(() -> dismissTipDialog(tip), 1000);
    }

    protected void showInfoTip(View view, String info) {
        com.qmuiteam.qmui.widget.dialog.QMUITipDialog.Builder builder = new com.qmuiteam.qmui.widget.dialog.QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(info);
        com.qmuiteam.qmui.widget.dialog.QMUITipDialog tip = tipDialog = builder.create();
        tip.show();
        view.postDelayed(() -> dismissTipDialog(tip), 1000);
    }

    protected void showLoadingDialog(String info) {
        // A loading dialog still showing is closed before the new one replaces it.
        dismissLoadingDialog();
        com.qmuiteam.qmui.widget.dialog.QMUITipDialog.Builder builder = new com.qmuiteam.qmui.widget.dialog.QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(info);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    protected void showNonCancelableLoadingDialog(String info) {
        dismissLoadingDialog();
        com.qmuiteam.qmui.widget.dialog.QMUITipDialog.Builder loadBuilder = new com.qmuiteam.qmui.widget.dialog.QMUITipDialog.Builder(this);
        loadBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        loadBuilder.setTipWord(info);
        // create(false) builds a dialog the user cannot cancel; it stays until dismissLoadingDialog is
        // called.
        loadingDialog = loadBuilder.create(false);
        loadingDialog.show();
    }

    /**
     * The isShowing check skips tips that were already closed, for example by onDestroy.
     */
    private void dismissTipDialog(com.qmuiteam.qmui.widget.dialog.QMUITipDialog tip) {
        if (tip != null && tip.isShowing()) {
            tip.dismiss();
        }
    }

    protected void dismissLoadingDialog() {
        // The field still points at the dismissed dialog afterwards, so onDestroy cancels it
        // again.
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * 当系统权限返回时，重写这个方法
     */
    protected void onSystemPermissionBack() {
        // The default only prints a message, so subclasses override it to react.
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void finish() {
        super.finish();
        // Set after finish so that leaving the activity plays the back animations.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the normal handling, only request code 1025 is forwarded to
        // onSystemPermissionBack.
        super.onActivityResult(requestCode, resultCode, data);
        //权限回调
        if (requestCode == 1025) {
            onSystemPermissionBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.isStatusBarEnabled()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        context = this;
        activity = this;
        // Plays the slide-in animation when the activity opens.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        onPreInit();
        setContentView(getLayoutId());
        // Binding has to follow setContentView so that the view ids resolve against the inflated
        // layout.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Subclasses that register with EventBus are unregistered here, so they need not do it
        // themselves.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Cancelling and then nulling the fields drops the dialogs when the activity is destroyed.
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
