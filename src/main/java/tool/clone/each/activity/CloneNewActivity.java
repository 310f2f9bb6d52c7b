/*
 * Receiving screen: once storage access is granted, it shows this device's Wi-Fi IPv4 address as a
 * QR code, starts a background receive loop and shows the transfer log as it arrives. A permission
 * click, the grant callback or onSystemPermissionBack each lead to startWaiting. startWaiting
 * reads the address, starts the loop unless TransmissionState.loopStarted is set, restores a
 * running receive's log, and registers a receiver that redraws the QR code on connectivity
 * changes. Progress arrives as LogMessage events through EventBus on the main thread. onDestroy
 * unregisters the receiver.
 */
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

   /**
    * True while the no-network dialog is on screen, so repeated connectivity broadcasts don't
    * stack copies of it.
    */
   private boolean dialogShown;
   /**
    * Null until startWaiting registers a receiver, and null again after onDestroy unregisters it.
    */
   private BroadcastReceiver connectivityReceiver;
   /**
    * Set in startWaiting; until then refreshAddress does nothing.
    */
   private WifiManager wifiManager;
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   /**
    * Any earlier receiver is unregistered first, so repeated startWaiting calls keep one
    * registration at a time.
    */
   private final void registerConnectivityReceiver() {
      if (this.connectivityReceiver != null) this.unregisterReceiver(this.connectivityReceiver);
      this.connectivityReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            if (Intrinsics.areEqual(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE")) {
               CloneNewActivity.this.refreshAddress();
            }

         }
      };
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      this.registerReceiver(this.connectivityReceiver, filter);
   }

   private static final void onBackClick(CloneNewActivity activity, View it) {
      activity.finish();
   }

   private static final void onPermissionClick(final CloneNewActivity activity, View it) {
      // Either permission counts as granted here. When neither is held, only
      // MANAGE_EXTERNAL_STORAGE is requested, and the grant callback also ends in startWaiting.
      if (!PermissionUtils.isGranted(activity.context, "android.permission.MANAGE_EXTERNAL_STORAGE") && !PermissionUtils.isGranted(activity.context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
         PermissionUtils.requestPermissions(activity.selfActivity, activity.getString(StringIds.storagePermissionTip), () -> onPermissionGranted(activity), "android.permission.MANAGE_EXTERNAL_STORAGE");
      } else {
         activity.startWaiting();
      }

   }

   private static final void onPermissionGranted(CloneNewActivity activity) {
      activity.startWaiting();
   }

   private final void startWaiting() {
      // Must be set before refreshAddress, which skips all work while the manager is null.
      this.wifiManager = this.getSystemService(WifiManager.class);
      this.refreshAddress();
      this.startServer();
      // A receive already running, with TransmissionState.status 1, from an earlier visit: the
      // waiting layout is replaced and the saved log is shown again.
      if (TransmissionState.status == 1 && ((ScrollView)this.findViewCached(ViewIds.logScroll)).getVisibility() != View.VISIBLE) {
         ((LinearLayout)this.findViewCached(ViewIds.waitingLayout)).setVisibility(View.GONE);
         ((ScrollView)this.findViewCached(ViewIds.logScroll)).setVisibility(View.VISIBLE);
         TextView logView = (TextView)this.findViewCached(ViewIds.logText);
         logView.setText(TransmissionState.log);
         final CloneNewActivity activity = this;
         logView.post(() -> CloneNewActivity.scrollDownAfterShow(activity));
      }

      this.registerConnectivityReceiver();
   }

   private void refreshAddress() {
      WifiManager wifiManager = this.wifiManager;
      if (wifiManager != null) {
         // For example, ipAddress 0x0501A8C0 gives 192.168.1.5. The & 255 masks also drop the sign
         // bits that >> copies in when the top octet is 128 or more.
         int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
         // the address int holds the first octet in its lowest byte
         String address = (ipAddress & 255) + "." + (ipAddress >> 8 & 255) + "." + (ipAddress >> 16 & 255) + "." + (ipAddress >> 24 & 255);
         // The dotted address is logged and becomes the whole QR code text, drawn 800 pixels in
         // size in the qrCodeColor resource color.
         System.out.println("WaitingConnection: " + address);
         ((ImageView)this.findViewCached(ViewIds.qrCodeImage)).setImageBitmap(CodeUtils.createQRCode(address, 800, ContextCompat.getColor(this, ColorIds.qrCodeColor)));
         if (Intrinsics.areEqual(address, "0.0.0.0") && !this.dialogShown) {
            this.dialogShown = true;
            final CloneNewActivity activity = this;
            // The dialog can't be closed by back or an outside touch, so its single action is the
            // only way to clear dialogShown.
            QMUIDialogBuilder builder = (new QMUIDialog.MessageDialogBuilder(this)).setMessage("\u8bf7\u8fde\u63a5\u53d1\u9001\u8bbe\u5907\u70ed\u70b9\u6216\u5728\u540c\u4e00\u65e0\u7ebf\u7f51\u7edc\u4e0b\uff0c\u5426\u5219\u65e0\u6cd5\u4f20\u8f93\uff01").setCanceledOnTouchOutside(false).setCancelable(false).addAction("\u77e5\u9053\u4e86", (dialog, index) -> CloneNewActivity.onDialogAcknowledged(activity, dialog, index));
            ((QMUIDialog.MessageDialogBuilder)builder).show();
         }
      }

   }

   private static final void onDialogAcknowledged(CloneNewActivity activity, QMUIDialog dialog, int index) {
      activity.dialogShown = false;
      dialog.dismiss();
   }

   /**
    * Cannot be cancelled either, so the user can only leave the screen or go to the settings page
    * for that permission.
    */
   private void showPermissionDialog() {
      final CloneNewActivity activity = this;
      QMUIDialogBuilder builder = (new QMUIDialog.MessageDialogBuilder(this)).setMessage("\u672a\u6388\u4e88\u5b58\u50a8\u6743\u9650\uff0c\u65e0\u6cd5\u8fdb\u884c\u63a5\u6536\uff01\u662f\u5426\u9700\u8981\u53bb\u6388\u6743\uff1f").setCanceledOnTouchOutside(false).setCancelable(false).addAction("\u53d6\u6d88", (dialog, index) -> CloneNewActivity.onDialogCancel(activity, dialog, index));
      ((QMUIDialog.MessageDialogBuilder)builder.addAction("\u53bb\u6388\u6743", (dialog, index) -> CloneNewActivity.onDialogGrant(activity, dialog, index))).show();
   }

   private static final void onDialogCancel(CloneNewActivity activity, QMUIDialog dialog, int index) {
      dialog.dismiss();
      activity.finish();
   }

   private static final void onDialogGrant(CloneNewActivity activity, QMUIDialog dialog, int index) {
      dialog.dismiss();
      PermissionUtils.openPermissionSettings(activity, "android.permission.MANAGE_EXTERNAL_STORAGE");
   }

   /**
    * Runs on the main thread because it touches views. The first event shows the log and clears
    * it, and every event appends and scrolls down.
    */
   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void doReceiveFileEvent(LogMessage event) {
      // The scroll view's visibility marks whether the log is showing. If startWaiting already
      // restored TransmissionState.log, the view is visible, so that text is kept and the event is
      // appended after it.
      if (((ScrollView)this.findViewCached(ViewIds.logScroll)).getVisibility() != View.VISIBLE) {
         ((LinearLayout)this.findViewCached(ViewIds.waitingLayout)).setVisibility(View.GONE);
         ((ScrollView)this.findViewCached(ViewIds.logScroll)).setVisibility(View.VISIBLE);
         ((TextView)this.findViewCached(ViewIds.logText)).setText("");
      }

      ((TextView)this.findViewCached(ViewIds.logText)).append(event.getText());
      // The scroll is posted so that it runs after the TextView lays out the appended text;
      // scrolling at once could stop short of the new last line.
      final CloneNewActivity activity = this;
      ((TextView)this.findViewCached(ViewIds.logText)).post(() -> CloneNewActivity.scrollDownAfterAppend(activity));
   }

   private static final void scrollDownAfterAppend(CloneNewActivity activity) {
      ((ScrollView)activity.findViewCached(ViewIds.logScroll)).fullScroll(View.FOCUS_DOWN);
   }

   private static final void scrollDownAfterShow(CloneNewActivity activity) {
      ((ScrollView)activity.findViewCached(ViewIds.logScroll)).fullScroll(View.FOCUS_DOWN);
   }

   // the receive loop is started only once per process
   private final void startServer() {
      // loopStarted is set before the thread starts, so later startWaiting calls skip this.
      if (!TransmissionState.loopStarted) {
         TransmissionState.loopStarted = true;
         (new Thread(CloneNewStarter.instance)).start();
      }
   }

   @Override
   protected void onDestroy() {
      // showReceiveToast is true from here until the next initViews sets it false.
      TransmissionState.showReceiveToast = true;
      super.onDestroy();
      // Null when startWaiting never ran, so then nothing is unregistered.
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
      // Only MANAGE_EXTERNAL_STORAGE is checked here, not the write permission that
      // onPermissionClick also accepts.
      if (PermissionUtils.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
         this.startWaiting();
      } else {
         this.showPermissionDialog();
      }

   }

   /**
    * Gives callers that hold an instance a way to run the private refreshAddress.
    */
   public static final void refreshAddressStatic(CloneNewActivity activity) {
      activity.refreshAddress();
   }

   /**
    * runServerLoop has no exit from its loop and leaves only by throwing, so the throw null below
    * is never reached and that exception passes to this caller.
    */
   public static void blockForever() {
      runServerLoop();
      throw null;
   }

   // receives incoming transfers without ever returning
   private static final void runServerLoop() {
      // Calls TransmissionState.receive() over and over. An exception from it ends the loop and
      // the thread.
      while (true) {
         TransmissionState.receive();
      }
   }

   /**
    * The same lazy id-to-view cache as in CloneKtActivity: the first non-null result is kept, and
    * a missing id returns null on every call without being cached.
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
