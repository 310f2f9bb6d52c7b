/*
 * Entry screen for the transfer feature, with a titled top bar, a back button and two action
 * buttons. A press of either action button does not navigate at once: it stores a code in
 * pendingAction and calls notifyAdDismissed. onAdDismissed, overridden here from ModuleAdActivity,
 * later reads that code and the shared TransmissionState. From these it either opens one of three
 * activities or shows a toast that a transfer is already under way. Views are looked up once and
 * kept in viewCache.
 */
package tool.clone.each.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.clone.shared.LayoutIds;
import app.clone.shared.ViewIds;
import liu.jhl.wtiu.transfer.TransmissionState;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import tool.clone.each.ad.ModuleAdActivity;

public final class CloneKtActivity extends ModuleAdActivity {

   /**
    * Maps view ids to views already found, filled lazily by findViewCached.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();
   /**
    * -1 means no button has been pressed yet; the buttons set 1 or 2. The value is never set back,
    * so every later onAdDismissed call routes by the last code.
    */
   private int pendingAction = -1;

   private static final void onBackClick(CloneKtActivity activity, View it) {
      activity.finish();
   }

   private static final void onSendClick(CloneKtActivity activity, View it) {
      // The navigation itself happens in onAdDismissed, which reads this stored code.
      activity.pendingAction = 1;
      activity.notifyAdDismissed();
   }

   private static final void onReceiveClick(CloneKtActivity activity, View it) {
      activity.pendingAction = 2;
      activity.notifyAdDismissed();
   }

   @Override
   protected int getLayoutId() {
      return LayoutIds.activityCloneKt;
   }

   @Override
   protected void initViews() {
      QMUITopBarLayout topBar = (QMUITopBarLayout)this.findViewCached(ViewIds.topBar);
      topBar.setTitle("数据传输");

      topBar = (QMUITopBarLayout)this.findViewCached(ViewIds.topBar);
      View backButton = topBar.addLeftBackImageButton();
      final CloneKtActivity activity = this;
      backButton.setOnClickListener(view -> onBackClick(activity, view));
      ((QMUIAlphaImageButton)this.findViewCached(ViewIds.newPhoneButton)).setOnClickListener(view -> onSendClick(activity, view));
      ((QMUIAlphaImageButton)this.findViewCached(ViewIds.oldPhoneButton)).setOnClickListener(view -> onReceiveClick(activity, view));
      // The save folder is prepared here, before any button can be clicked, as HomeFragment does
      // before CloneActivity.
      liu.jhl.wtiu.activity.CloneRecordActivity.prepare(this.selfActivity);
   }

   /**
    * Action 1 opens CloneNewActivity unless a send is under way, meaning pending files and a
    * non-empty send address. Action 2 opens CloneTransmissionActivity in that same case. Otherwise
    * action 2 shows a toast while TransmissionState.status is 1, or else opens CloneOldActivity.
    * Other values do nothing.
    */
   @Override
   protected void onAdDismissed() {
      super.onAdDismissed();
      int action = this.pendingAction;
      // Before any button press the code is -1, so a dismissal then opens nothing.
      if (action != -1) {
         Intent intent;
         int addressEmpty;
         if (action != 1) {
            if (action != 2) {
               return;
            }

            if (!TransmissionState.filesToSend.isEmpty()) {
               CharSequence address = TransmissionState.remoteHost;
               // addressEmpty works as a boolean: 1 while remoteHost is empty, 0 once it holds any
               // character.
               addressEmpty = 1;
               if (address.length() != 0) {
                  addressEmpty = 0;
               }

               if (addressEmpty == 0) {
                  intent = new Intent(this.selfActivity, CloneTransmissionActivity.class);
                  this.startActivity(intent);
                  return;
               }
            }

            if (TransmissionState.status == 1) {
               Toast.makeText(this.selfActivity, "正在接收中，请稍后...", Toast.LENGTH_SHORT).show();
               return;
            }

            intent = new Intent(this.selfActivity, CloneOldActivity.class);
            this.startActivity(intent);
         } else {
            if (!TransmissionState.filesToSend.isEmpty()) {
               CharSequence address = TransmissionState.remoteHost;
               addressEmpty = 1;
               if (address.length() != 0) {
                  addressEmpty = 0;
               }

               if (addressEmpty == 0) {
                  Toast.makeText(this.selfActivity, "正在发送中，请稍后...", Toast.LENGTH_SHORT).show();
                  return;
               }
            }

            intent = new Intent(this.selfActivity, CloneNewActivity.class);
            this.startActivity(intent);
         }

      }
   }

   /**
    * Returns the view for id and keeps the first non-null result. A missing id returns null and is
    * not cached, so each later call searches again. Callers here cast and use the result directly,
    * so their ids must exist in the layout.
    */
   public View findViewCached(int id) {
      Map cache = this.viewCache;
      Object cached = cache.get(Integer.valueOf(id));
      View view;
      if (cached == null) {
         view = CloneKtActivity.this.findViewById(id);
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
