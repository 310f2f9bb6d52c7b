package tool.clone.each.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.clone.shared.ColorIds;
import app.clone.shared.LayoutIds;
import app.clone.shared.StringIds;
import app.clone.shared.ViewIds;
import transfer.model.LogMessage;
import liu.jhl.wtiu.transfer.TransmissionState;

import com.king.zxing.util.CodeUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import app.permission.PermissionUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tool.clone.each.ad.ModuleAdActivity;

public final class CloneNewActivity extends ModuleAdActivity {

   private boolean dialogShown;
   private BroadcastReceiver connectivityReceiver;
   private WifiManager wifiManager;
   public Map<Integer, View> viewCache = (Map<Integer, View>)(new LinkedHashMap());

   /**
    * Each connectivity change recomputes the address and redraws the QR code. The receiver is
    * unregistered in onDestroy through the field.
    */
   private final void registerConnectivityReceiver() {
      if (this.connectivityReceiver != null) this.unregisterReceiver(this.connectivityReceiver);
      this.connectivityReceiver = (BroadcastReceiver)(new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            if (Intrinsics.areEqual(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE")) {
               CloneNewActivity.this.refreshAddress();
            }

         }
      });
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      this.registerReceiver(this.connectivityReceiver, filter);
   }

   private static final void onBackClick(CloneNewActivity this$0, View it) {
      this$0.finish();
   }

   private static final void onPermissionClick(final CloneNewActivity this$0, View it) {
      // Waiting starts at once if either storage permission is granted. Otherwise only
      // MANAGE_EXTERNAL_STORAGE is requested, and waiting starts from its grant callback.
      if (!PermissionUtils.isGranted(this$0.context, "android.permission.MANAGE_EXTERNAL_STORAGE") && !PermissionUtils.isGranted(this$0.context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
         PermissionUtils.requestPermissions(this$0.selfActivity, this$0.getString(StringIds.storagePermissionTip), () -> onPermissionGranted(this$0), "android.permission.MANAGE_EXTERNAL_STORAGE");
      } else {
         this$0.startWaiting();
      }

   }

   private static final void onPermissionGranted(CloneNewActivity this$0) {
      this$0.startWaiting();
   }

   /**
    * wifiManager must be set before refreshAddress, which does nothing while it is null.
    */
   private final void startWaiting() {
      this.wifiManager = (WifiManager)this.getSystemService(WifiManager.class);
      this.refreshAddress();
      this.startServer();
      // A receive already running, with receiveStatus 1, from an earlier visit: the waiting layout
      // is replaced (8 is GONE, 0 is VISIBLE) and the saved receiveLog is shown again.
      if (TransmissionState.status == 1 && ((ScrollView)this.findViewCached(ViewIds.logScroll)).getVisibility() != 0) {
         ((LinearLayout)this.findViewCached(ViewIds.waitingLayout)).setVisibility(8);
         ((ScrollView)this.findViewCached(ViewIds.logScroll)).setVisibility(0);
         TextView logView = (TextView)this.findViewCached(ViewIds.logText);
         logView.setText(TransmissionState.log);
         final CloneNewActivity activity = this;
         // Posted so the scroll runs after the new text has been laid out.
         logView.post(() -> CloneNewActivity.scrollDownAfterShow(activity));
      }

      this.registerConnectivityReceiver();
   }

   private void refreshAddress() {
      WifiManager wifiManager = this.wifiManager;
      if (wifiManager != null) {
         int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
         // the address int holds the first octet in its lowest byte
         String str = (ipAddress & 255) + "." + (ipAddress >> 8 & 255) + "." + (ipAddress >> 16 & 255) + "." + (ipAddress >> 24 & 255);
         System.out.println("WaitingConnection: " + str);
         ((ImageView)this.findViewCached(ViewIds.qrCodeImage)).setImageBitmap(CodeUtils.createQRCode(str, 800, ContextCompat.getColor((Context)this, ColorIds.qrCodeColor)));
         if (Intrinsics.areEqual(str, "0.0.0.0") && !this.dialogShown) {
            this.dialogShown = true;
            final CloneNewActivity activity = this;
            QMUIDialogBuilder builder = (new QMUIDialog.MessageDialogBuilder((Context)this)).setMessage("\u8bf7\u8fde\u63a5\u53d1\u9001\u8bbe\u5907\u70ed\u70b9\u6216\u5728\u540c\u4e00\u65e0\u7ebf\u7f51\u7edc\u4e0b\uff0c\u5426\u5219\u65e0\u6cd5\u4f20\u8f93\uff01").setCanceledOnTouchOutside(false).setCancelable(false).addAction("\u77e5\u9053\u4e86", (dialog, index) -> CloneNewActivity.onDialogAcknowledged(activity, dialog, index));
            ((QMUIDialog.MessageDialogBuilder)builder).show();
         }
      }

   }

   private static final void onDialogAcknowledged(CloneNewActivity this$0, QMUIDialog dialog, int index) {
      this$0.dialogShown = false;
      dialog.dismiss();
   }

   /**
    * The first action dismisses the dialog and finishes the page. The second opens the settings
    * for MANAGE_EXTERNAL_STORAGE.
    */
   private void showPermissionDialog() {
      final CloneNewActivity activity = this;
      QMUIDialogBuilder builder = (new QMUIDialog.MessageDialogBuilder(this)).setMessage("\u672a\u6388\u4e88\u5b58\u50a8\u6743\u9650\uff0c\u65e0\u6cd5\u8fdb\u884c\u63a5\u6536\uff01\u662f\u5426\u9700\u8981\u53bb\u6388\u6743\uff1f").setCanceledOnTouchOutside(false).setCancelable(false).addAction("\u53d6\u6d88", (dialog, index) -> CloneNewActivity.onDialogCancel(activity, dialog, index));
      ((QMUIDialog.MessageDialogBuilder)builder.addAction("\u53bb\u6388\u6743", (dialog, index) -> CloneNewActivity.onDialogGrant(activity, dialog, index))).show();
   }

   private static final void onDialogCancel(CloneNewActivity this$0, QMUIDialog dialog, int index) {
      dialog.dismiss();
      this$0.finish();
   }

   private static final void onDialogGrant(CloneNewActivity this$0, QMUIDialog dialog, int index) {
      dialog.dismiss();
      PermissionUtils.openPermissionSettings(this$0, "android.permission.MANAGE_EXTERNAL_STORAGE");
   }

   /**
    * Runs on the main thread because it touches views. The first event shows the log and clears
    * it, and every event appends and scrolls down (130 is FOCUS_DOWN).
    */
   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void doReceiveFileEvent(LogMessage event) {
      if (((ScrollView)this.findViewCached(ViewIds.logScroll)).getVisibility() != 0) {
         ((LinearLayout)this.findViewCached(ViewIds.waitingLayout)).setVisibility(8);
         ((ScrollView)this.findViewCached(ViewIds.logScroll)).setVisibility(0);
         ((TextView)this.findViewCached(ViewIds.logText)).setText((CharSequence)"");
      }

      ((TextView)this.findViewCached(ViewIds.logText)).append(event.getText());
      final CloneNewActivity activity = this;
      ((TextView)this.findViewCached(ViewIds.logText)).post(() -> CloneNewActivity.scrollDownAfterAppend(activity));
   }

   private static final void scrollDownAfterAppend(CloneNewActivity this$0) {
      ((ScrollView)this$0.findViewCached(ViewIds.logScroll)).fullScroll(130);
   }

   private static final void scrollDownAfterShow(CloneNewActivity this$0) {
      ((ScrollView)this$0.findViewCached(ViewIds.logScroll)).fullScroll(130);
   }

   // the receive loop is started only once per process
   private final void startServer() {
      // loopStarted is set before the thread starts, so later startWaiting calls skip this.
      if (!TransmissionState.loopStarted) {
         TransmissionState.loopStarted = true;
         (new Thread((Runnable)CloneNewStarter.instance)).start();
      }
   }

   @Override
   protected void onDestroy() {
      // showReceiveToast is true from here until the next initViews sets it false.
      TransmissionState.showReceiveToast = true;
      super.onDestroy();
      BroadcastReceiver receiver = this.connectivityReceiver;
      if (receiver != null) {
         this.unregisterReceiver(receiver);
         this.connectivityReceiver = null;
      }

   }

   @Override
   protected int getLayoutId() {
      return LayoutIds.activityCloneNew;
   }

   @Override
   protected void initViews() {
      TransmissionState.showReceiveToast = false;
      QMUITopBarLayout topBar = (QMUITopBarLayout)this.findViewCached(ViewIds.topBar);
      topBar.setTitle("数据接收");

      topBar = (QMUITopBarLayout)this.findViewCached(ViewIds.topBar);
      View backButton = topBar.addLeftBackImageButton();
      final CloneNewActivity activity = this;
      backButton.setOnClickListener(view -> onBackClick(activity, view));
      ((QMUIAlphaTextView)this.findViewCached(ViewIds.permissionButton)).setOnClickListener(view -> onPermissionClick(activity, view));
   }

   @Override
   protected void onSystemPermissionBack() {
      super.onSystemPermissionBack();
      // Only MANAGE_EXTERNAL_STORAGE is checked here. Without it the permission dialog is shown
      // again.
      if (PermissionUtils.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
         this.startWaiting();
      } else {
         this.showPermissionDialog();
      }

   }

   /**
    * Gives code outside the class access to the private refreshAddress.
    */
   public static final void refreshAddressStatic(CloneNewActivity thiz) {
      thiz.refreshAddress();
   }

   /**
    * runServerLoop only leaves by an exception, so the throw after it is never reached.
    */
   public static void blockForever() {
      runServerLoop();
      throw null;
   }

   // receives incoming transfers without ever returning
   private static final void runServerLoop() {
      // Calls receiveFiles over and over. An exception from it ends the loop and the thread.
      while (true) {
         TransmissionState.receive();
      }
   }

   /**
    * Same caching as CloneKtActivity: missing ids return null and are not stored.
    */
   public View findViewCached(int id) {
      Map cache = this.viewCache;
      Object cached = cache.get(Integer.valueOf(id));
      View view;
      if (cached == null) {
         view = CloneNewActivity.this.findViewById(id);
         if (view == null) {
            return null;
         }

         cache.put(Integer.valueOf(id), view);
         cached = view;
      }

      view = (View)cached;
      return view;
   }
}
