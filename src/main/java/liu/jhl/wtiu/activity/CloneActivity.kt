/*
 * Runs the phone-to-phone transfer screen, where the user either shows a QR code of this device's
 * Wi-Fi address so a sender can find it, or picks media and scans a receiver's code to send.
 * Button taps only record a pendingAction and show an ad, and onAdClosed carries out that action.
 * For sending, the flow goes from the media picker (pickMedia) to ScanActivity (scanner) to
 * TransmissionActivity, with pickedFiles and transferRole holding the choice between steps.
 * Transfer status, the log and the background receive loop live in TransmissionState, so they
 * outlast this activity; log lines arrive through EventBus.
 */
package liu.jhl.wtiu.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.inte.rbudd.ylan.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quexin.pickmedialib.MediaModel
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import app.permission.PermissionUtils

import com.hjq.permissions.XXPermissions

import java.lang.reflect.Method
import java.util.ArrayList

import liu.jhl.wtiu.ViewIds
import liu.jhl.wtiu.ad.BaseActivity
import liu.jhl.wtiu.transfer.TransmissionState
import liu.jhl.wtiu.view.DialogOld

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CloneActivity : BaseActivity() {
    private lateinit var wifiManager: WifiManager
    private var connectivityReceiver: BroadcastReceiver? = null

    /**
     * Action chosen before the ad is shown, read and cleared in onAdClosed: 1 means receive, 2
     * means send, and -1 means nothing is pending.
     */
    private var pendingAction = -1
    /**
     * Media from the latest pick, kept until the scan returns an address and then handed to
     * TransmissionActivity.
     */
    private val pickedFiles = ArrayList<MediaModel>()
    /**
     * Mirrors the picker request code of the last pick: 1 for pictures, 2 for video, 3 for audio.
     */
    private var transferRole: Int = 1
    /**
     * Guards the no-address dialog so repeated connectivity broadcasts open at most one copy while
     * it is on screen.
     */
    private var dialogShowed = false
    private var pickMedia: ActivityResultLauncher<PickerMediaParameter>? = null
    private var scanner: ActivityResultLauncher<Intent>? = null

    override fun getLayoutId(): Int = R.layout.activity_clone

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("换机")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener { finish() }
        // The picker callback reads scanner when a result arrives, after both launchers have been
        // assigned, so the forward use of scanner is fine. A cancelled pick (isPicked false) or an
        // unknown request code leaves the earlier selection as it was.
        pickMedia = registerForActivityResult(PickerMediaContract()) { result ->
            if (result.isPicked()) {
                when (result.requestCode()) {
                    1 -> {
                        transferRole = 1
                        pickedFiles.clear()
                        pickedFiles.addAll(result.resultData())
                        scanner?.launch(Intent(this, ScanActivity::class.java))
                    }
                    2 -> {
                        transferRole = 2
                        pickedFiles.clear()
                        pickedFiles.addAll(result.resultData())
                        scanner?.launch(Intent(this, ScanActivity::class.java))
                    }
                    3 -> {
                        transferRole = 3
                        pickedFiles.clear()
                        pickedFiles.addAll(result.resultData())
                        scanner?.launch(Intent(this, ScanActivity::class.java))
                    }
                }
            }
        }
        // ScanActivity is expected to return the receiver's address in the "ipAddress" extra. If
        // the result is cancelled or the address is null or empty, nothing happens and this screen
        // stays open.
        scanner = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val ip = result.data?.getStringExtra("ipAddress")
                if (!ip.isNullOrEmpty()) {
                    TransmissionActivity.start(this, transferRole, pickedFiles, ip)
                    finish()
                }
            }
        }

        // wifiManager must be set before checkApEnabled, which calls through it by reflection.
        wifiManager = getSystemService(WifiManager::class.java)
        checkApEnabled()
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_receive).setOnClickListener {
            // Hiding the log view here lets a later LogMessage or initWork show it again with
            // fresh content.
            pendingAction = 1
            findViewById<ScrollView>(ViewIds.scroll_log).visibility=View.GONE
            showAd()
        }

        findViewById<QMUIAlphaImageButton>(ViewIds.btn_send).setOnClickListener {
            findViewById<ScrollView>(ViewIds.scroll_log).visibility=View.GONE
            pendingAction = 2
            findViewById<ConstraintLayout>(ViewIds.layout_receive).visibility = View.GONE
            showAd()
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_start).setOnClickListener {
            // Only WRITE_EXTERNAL_STORAGE is checked here, while onPageResume also accepts
            // MANAGE_EXTERNAL_STORAGE.
            if (XXPermissions.isGranted(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                initWork()
            } else {
                PermissionUtils.requestPermissions(activity,"换机",{ initWork() },
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_close)
            .setOnClickListener { findViewById<ConstraintLayout>(ViewIds.layout_receive).visibility = View.GONE }
    }

    override fun onPageResume() {
        super.onPageResume()
        // Either storage permission is enough to start, so initWork runs again on every resume
        // once access is granted.
        if (XXPermissions.isGranted(context, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)||XXPermissions.isGranted(
                context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            initWork()
        }
    }

    /**
     * wifiManager is fetched again because initWork can be reached from onPageResume as well as
     * from the button.
     */
    private fun initWork() {
        wifiManager = getSystemService(WifiManager::class.java)
        showWifiAddress()
        startLoop()
        // Status 1 means a receive is running in the background loop, so the saved
        // TransmissionState.log is restored into the view and scrolled to the end after layout.
        if (TransmissionState.status == 1 && findViewById<ScrollView>(ViewIds.scroll_log).visibility != View.VISIBLE) {
            findViewById<LinearLayout>(ViewIds.layout_menu).visibility = View.GONE
            findViewById<ConstraintLayout>(ViewIds.layout_receive).visibility = View.GONE
            findViewById<ScrollView>(ViewIds.scroll_log).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_log).text = TransmissionState.log
            findViewById<TextView>(ViewIds.tv_log).post {
                findViewById<ScrollView>(ViewIds.scroll_log).fullScroll(
                    ScrollView.FOCUS_DOWN
                )
            }
        }
        // initWork runs on every return to the screen where the permission is granted and also from the start
        // button. The previous receiver is unregistered first so receivers do not pile up or leak.
        connectivityReceiver?.let { unregisterReceiver(it) }
        // CONNECTIVITY_ACTION is deprecated but still delivered to receivers registered at
        // runtime, which is how the QR code gets refreshed when the network changes.
        connectivityReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                @Suppress("DEPRECATION")
                if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                    showWifiAddress()
                }
            }
        }
        val filter = IntentFilter().apply {
            @Suppress("DEPRECATION")
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        registerReceiver(connectivityReceiver, filter)
    }


    private fun checkApEnabled() {
        // isWifiApEnabled is not public API and is reached through reflection. Where the method is
        // missing or blocked, the hotspot counts as off.
        val apEnabled = try {
            val method: Method = wifiManager.javaClass.getDeclaredMethod("isWifiApEnabled")
            method.isAccessible = true
            method.invoke(wifiManager) as Boolean
        } catch (e: Exception) {
            false
        }

        // The println calls are the only effect of an open hotspot; a closed or unknown state adds
        // a dismissable reminder dialog.
        if (apEnabled) {
            println("isApOpen")
        } else {
            println("isApClose")
            QMUIDialog.MessageDialogBuilder(this)
                .setMessage("请在同一网络下传输数据")
                .addAction("确认",
                ) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    //启动后台循环线程，只启动一次
    private fun startLoop() {
        // loopStarted is held in TransmissionState rather than in the activity, so reopening this
        // screen does not start a second thread. The loop never ends and keeps calling receive for
        // as long as the process lives.
        if (TransmissionState.loopStarted) return
        TransmissionState.loopStarted = true
        Thread {
            while (true) {
                TransmissionState.receive()
            }
        }.start()
    }


    //获取ip并刷新提示
    private fun showWifiAddress() {
        // The QR code is rebuilt on each call, 800 pixels square in colorPrimary, so a scanning
        // sender always reads the current address.
        val ip = getIpAddressString()
        println("WaitingConnection: $ip")
        findViewById<ImageView>(ViewIds.iv_qrcode).setImageBitmap(
            com.king.zxing.util.CodeUtils.createQRCode(
                ip,
                800,
                ContextCompat.getColor(this, R.color.colorPrimary)
            )
        )

        if (ip == "0.0.0.0") {
            if (!dialogShowed) {
                dialogShowed = true
                QMUIDialog.MessageDialogBuilder(this)
                    .setMessage("请连接发送设备热点或在同一无线网络下，否则无法传输！")
                    .setCanceledOnTouchOutside(false).setCancelable(false)
                    .addAction("知道了") {  dialog, _ ->
                        dialogShowed = false
                        dialog.dismiss()
                    }
                    .show()
            }
        }
    }

    private fun getIpAddressString(): String {
        // WifiManager packs the IPv4 address with the first octet in the lowest byte, so the
        // octets are read from low to high. For example, 0x0101A8C0 gives C0=192, A8=168, 01=1,
        // 01=1, which is 192.168.1.1.
        val ipAddress = wifiManager.connectionInfo.ipAddress
        return ((ipAddress and 0xFF).toString() + "." + ((ipAddress shr 8) and 0xFF) + "." + ((ipAddress shr 16) and 0xFF) + "." + (ipAddress shr 24 and 0xFF))
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // The action is deferred through the view's message queue rather than run straight from
        // the ad callback.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post {
            if (pendingAction == -1)return@post
            when (pendingAction) {
                1 -> {
                    // If a send is not fully set up (no files or no remote host), the QR receive
                    // panel is shown. Otherwise a send is in progress and only a toast appears.
                    if(TransmissionState.filesToSend.isEmpty()||TransmissionState.remoteHost.isEmpty()){
                        findViewById<ConstraintLayout>(ViewIds.layout_receive).visibility = View.VISIBLE
                    }else {
                        Toast.makeText(this, "正在发送中，请稍后...", Toast.LENGTH_SHORT).show()
                    }
                }
                2 -> {
                    // Files and a host are already set, so a send is running and the existing
                    // transfer screen is reopened without new data. The early return skips the
                    // reset at the end, which is why the reset is also done here.
                    if(!TransmissionState.filesToSend.isEmpty()&&!TransmissionState.remoteHost.isEmpty()){
                            startActivity(Intent(this, TransmissionActivity::class.java))
                        pendingAction = -1
                        return@post
                    }
                    // Picking files to send is blocked while TransmissionState.status is 1,
                    // which means a receive is running.
                    if(TransmissionState.status!=1) {
                        // Options 0, 1 and 2 map to pictures, video and audio, each capped at 50
                        // items. The request code lets the picker callback set transferRole to
                        // match.
                        DialogOld(this).apply {
                            setListener { option ->
                                when (option) {
                                    0 -> {
                                        pickMedia?.launch(
                                            PickerMediaParameter().apply {
                                                picture()
                                                max(50)
                                                requestCode(1)
                                            }
                                        )
                                    }
                                    1 -> {
                                        pickMedia?.launch(
                                            PickerMediaParameter().apply {
                                                video()
                                                max(50)
                                                requestCode(2)
                                            }
                                        )
                                    }
                                    2 -> {
                                        pickMedia?.launch(
                                            PickerMediaParameter().apply {
                                                audio()
                                                max(50)
                                                requestCode(3)
                                            }
                                        )
                                    }
                                }
                            }
                        }.show()
                    }else{
                        Toast.makeText(this, "正在接收中，请稍后...", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Cleared after any handled action so a later ad close with no button tap does
            // nothing.
            pendingAction = -1
        }
    }

    /**
     * Delivered on the main thread, so the views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doReceiveFileEvent(event: transfer.model.LogMessage) {
        // The first message after the log was hidden clears the old text, and later messages
        // append to it.
        if (findViewById<ScrollView>(ViewIds.scroll_log).visibility!= View.VISIBLE) {
            findViewById<LinearLayout>(ViewIds.layout_menu).visibility = View.GONE
            findViewById<ConstraintLayout>(ViewIds.layout_receive).visibility = View.GONE
            findViewById<ScrollView>(ViewIds.scroll_log).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_log).text = ""
        }
        findViewById<TextView>(ViewIds.tv_log).append(event.text)
        // Scrolling is posted so it runs after the appended text has been laid out; otherwise
        // fullScroll could stop short of the new bottom.
        findViewById<TextView>(ViewIds.tv_log).post {
            findViewById<ScrollView>(ViewIds.scroll_log).fullScroll(
                ScrollView.FOCUS_DOWN
            )
        }
    }

    override fun onDestroy() {
        // The flag in TransmissionState is set before teardown, which lets the still-running
        // receive loop behave differently once this screen is gone.
        TransmissionState.showReceiveToast = true
        super.onDestroy()
        // The receiver is unregistered and the field cleared so the activity is not kept alive by
        // a registered receiver.
        connectivityReceiver?.let {
            unregisterReceiver(it)
            connectivityReceiver = null
        }
    }
}
