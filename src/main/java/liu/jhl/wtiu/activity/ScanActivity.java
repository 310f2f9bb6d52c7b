/*
 * Scans codes with the camera and returns a scanned IPv4 address to whichever screen started this
 * one. With camera permission, startCamera builds a DefaultCameraScan on the preview view and
 * routes each result through onScanResult to handleScanResult. Without permission, the empty view
 * offers a button to request it. onPageResume checks permission again each time and either
 * restarts the camera or shows a dialog that closes the screen or opens the system permission
 * page. Text that matches a dotted IPv4 address is returned with RESULT_OK before the screen
 * finishes; any other text only shows a toast.
 */
package liu.jhl.wtiu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.camera.view.PreviewView;

import com.inte.rbudd.ylan.R;
import com.king.zxing.CameraScan;
import com.king.zxing.DefaultCameraScan;
import com.king.zxing.ICamera;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import app.permission.PermissionUtils;

import com.google.zxing.Result;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import kotlin.text.Regex;

import java.util.LinkedHashMap;
import java.util.Map;

import liu.jhl.wtiu.ViewIds;
import liu.jhl.wtiu.ad.BaseActivity;

/**
 * 扫码获取IP地址并返回上一级
 */
public final class ScanActivity
        extends
        BaseActivity
{
    /**
     * The current scanner. startCamera releases it and replaces it, so at most one is held at a
     * time.
     */
    private CameraScan scanner;

    /**
     * Hides the empty view and builds a new scanner on each call, releasing the previous one. It
     * runs from initViews and again from every onPageResume while camera permission is held.
     */
    private final void startCamera() {
        ((QMUIEmptyView) findViewCached(ViewIds.emptyView)).hide();
        if (this.scanner != null) {
            this.scanner.release();
        }
        CameraScan scanner = new DefaultCameraScan(this, (PreviewView) findViewCached(ViewIds.previewView));
        this.scanner = scanner;
        if (scanner != null) {
            // The callback passes the decoded text on to handleScanResult.
            scanner.setOnScanResultCallback(result -> onScanResult(this, result));
        }
        ICamera camera = this.scanner;
        if (camera != null) {
            camera.startCamera();
        }
    }

    @Override
    protected int getLayoutId() {
        return (R.layout.activity_scan);
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar))
                .addLeftBackImageButton().setOnClickListener(view -> onBackClick(this, view));
        QMUIStatusBarHelper.setStatusBarLightMode( this);
         // Without camera permission the preview is not started here; the empty view's button
         // requests permission and starts the camera once it is granted.
         if (XXPermissions.isGranted(this, "android.permission.CAMERA")){
                startCamera();
            } else {
            ((QMUIEmptyView) findViewCached(ViewIds.emptyView)).show(false, "", "未授予相机权限，无法使用", "去授权", view -> onRequestPermissionClick(this, view));
            }


        showBannerAd((FrameLayout) findViewCached(ViewIds.adContainer), (FrameLayout) findViewCached(ViewIds.adContainerBottom));
    }

    @Override
    protected void onPageResume() {
        super.onPageResume();
        // Permission is checked again on every return, so permission granted while the screen was
        // away starts the camera here.
        if (XXPermissions.isGranted(this, "android.permission.CAMERA")){
            startCamera();
        } else {
                showCameraPermissionDialog();
        }
    }

    private static final void onBackClick(ScanActivity activity, View view) {
        activity.finish();
    }

    private static final void onRequestPermissionClick(final ScanActivity activity, View view) {
        // Requests CAMERA; only the granted callback starts the camera, and a denial leaves the
        // empty view showing.
        PermissionUtils.requestPermissions(activity.activity, "互传", () -> onPermissionGranted(activity), "android.permission.CAMERA");
    }

    private static final void onPermissionGranted(ScanActivity activity) {
        activity.startCamera();
    }

    /**
     * Returns true after every result, once the text has been handed on.
     */
    private static final boolean onScanResult(ScanActivity activity, Result result) {
        String text = result.getText();
        activity.handleScanResult(text);
        return true;
    }



    /**
     * The dialog cannot be closed with back or by an outside touch, so the user must pick one of
     * its two actions: cancel closes the screen, grant opens the permission page.
     */
    private final void showCameraPermissionDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this.context);
        builder.setMessage("未授予相机权限，无法进行扫描！");
        builder.addAction("取消", (dialog, index) -> onPermissionDialogCancel(this, dialog, index));
        builder.addAction("去授权", (dialog, index) -> onPermissionDialogGrant(this, dialog, index));
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);
        builder.show();
    }

    private static final void onPermissionDialogCancel(ScanActivity activity, QMUIDialog dialog, int index) {
        dialog.dismiss();
        activity.finish();
    }

    /**
     * Opens the system permission page; when the user comes back, onPageResume checks the
     * permission again.
     */
    private static final void onPermissionDialogGrant(ScanActivity activity, QMUIDialog dialog, int index) {
        dialog.dismiss();
        XXPermissions.startPermissionActivity(activity, "android.permission.CAMERA");
    }

    private final void handleScanResult(String result) {
        System.out.println(kotlin.jvm.internal.Intrinsics.stringPlus("result=", result));
        Regex regex = new Regex("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)");
        if (regex.matches(result)) {
            Intent intent = new Intent();
            intent.putExtra("ipAddress", result);
            // The caller reads the address from the ipAddress extra.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, "未识别的设备！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same per-id cache as the other screens: a hit returns the stored view, and a miss calls
     * findViewById and stores only a non-null result.
     */
    public View findViewCached(int id) {
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        if (view != null) {
            return view;
        } else {
            View found = findViewById(id);
            if (found == null) {
                return null;
            } else {
                cache.put(id, found);
                return found;
            }
        }
    }

    public Map<Integer, View> viewCache;

    {
        viewCache = (new LinkedHashMap<>());
    }
}
