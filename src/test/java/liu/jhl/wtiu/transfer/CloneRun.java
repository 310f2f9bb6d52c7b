package liu.jhl.wtiu.transfer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import transfer.model.SendEvent;
import transfer.model.SendStatus;

/** Test helpers for phone clone: one process plays both phones over 127.0.0.1. */
public final class CloneRun {
    private CloneRun() {
    }

    /**
     * Fresh send/receive state, this phone's Wi-Fi address 127.0.0.1, and the receive loop (which
     * never ends and may run from an earlier test) listening on its port or, with up false, on
     * none (no receiver).
     */
    public static void reset(boolean up) throws Exception {
        TransmissionState.filesToSend.clear();
        TransmissionState.progressMap.clear();
        TransmissionState.remoteHost = "";
        TransmissionState.mode = 1;
        TransmissionState.showSendToast = false;
        TransmissionState.showReceiveToast = false;
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
        ServerSocket old = TransmissionState.serverSocket;
        boolean listening = old != null && !old.isClosed() && old.getLocalPort() == 9999;
        if (up != listening) {
            TransmissionState.status = 0;
            TransmissionState.serverSocket = up ? null : new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            if (old != null) old.close();
            // the loop's accept fails (status 3), then it listens again on the socket now set
            if (TransmissionState.loopStarted && old != null) {
                waitFor(() -> TransmissionState.status == 3 && (!up || TransmissionState.serverSocket != null), 5000);
            }
        }
        TransmissionState.status = 0;
        TransmissionState.log.setLength(0);
        if (!EventBus.getDefault().isRegistered(GAP)) EventBus.getDefault().register(GAP);
    }

    private static final Gap GAP = new Gap();

    /**
     * The sender sleeps 500 ms after each file so the list shows it as sent before the progress
     * table is emptied; Robolectric's SystemClock.sleep takes no time, so this gives it back.
     */
    public static final class Gap {
        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onSend(SendEvent event) throws InterruptedException {
            if (event.getPosition() >= 0 && event.getStatus() == SendStatus.SUCCESS) Thread.sleep(300);
        }
    }

    /** Runs the main looper until the condition holds; false on timeout. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** The texts shown in a view tree, one a line. */
    public static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The texts of the latest dialog if it is showing, else "". */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }
}
