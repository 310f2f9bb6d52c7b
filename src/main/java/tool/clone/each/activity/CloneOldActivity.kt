/*
 * Lets the user choose images, videos or audio to send, then hands that choice and a receiver
 * address to the transmission screen. initViews registers two result launchers. A successful media
 * pick is stored in selectedMedia and mediaType and at once launches CloneScanActivity. That
 * activity's result then supplies the ipAddress extra. Only when both results have arrived does
 * onScanResult start CloneTransmissionActivity and close this screen. On startup the screen also
 * checks through reflection whether the device's Wi-Fi hotspot is on and, if it is not, shows a
 * dialog asking to transmit on the same network.
 */
package tool.clone.each.activity

import android.content.Intent
import android.net.wifi.WifiManager
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import com.quexin.pickmedialib.MediaPickerResult
import com.quexin.pickmedialib.MediaModel
import lib.clone.transfer.AppIds
import lib.clone.transfer.AppLayouts
import tool.clone.each.ad.ModuleAdActivity

class CloneOldActivity : ModuleAdActivity() {
    /**
     * Stays null until initViews registers it; each click handler skips launching while it is
     * null.
     */
    private var pickMediaLauncher: ActivityResultLauncher<PickerMediaParameter>? = null
    private var scanLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Kept in step with the request code passed to requestCode() when picking: 1 image, 2 video,
     * 3 audio. It is forwarded as the transmission type.
     */
    private var mediaType = 1
    /**
     * Replaced rather than appended on each successful pick, so only the latest selection is sent;
     * it must outlive the round trip through CloneScanActivity because onScanResult reads it.
     */
    private val selectedMedia: ArrayList<MediaModel> = ArrayList()
    override fun getLayoutId(): Int {
        return AppLayouts.activity_clone_old
    }

    override fun initViews() {
        findViewById<QMUITopBarLayout>(AppIds.topbar).setTitle("选择数据")
        findViewById<QMUITopBarLayout>(AppIds.topbar).addLeftBackImageButton().setOnClickListener { onBackClicked(it) }
        // Every picker result goes to onPickResult, which recovers the media kind from the request
        // code rather than from the launcher.
        pickMediaLauncher = registerForActivityResult(PickerMediaContract()) { result: MediaPickerResult? ->
            onPickResult(result!!)
        }
        scanLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
            onScanResult(result!!)
        }
        findViewById<QMUIAlphaImageButton>(AppIds.pick_image).setOnClickListener { onPickImageClicked(it) }
        findViewById<QMUIAlphaImageButton>(AppIds.pick_video).setOnClickListener { onPickVideoClicked(it) }
        findViewById<QMUIAlphaImageButton>(AppIds.pick_audio).setOnClickListener { onPickAudioClicked(it) }
        // Assigned before checkWifiApState runs; reading this lateinit field earlier would throw.
        wifiManager = getSystemService(WifiManager::class.java)
        checkWifiApState()
    }

    private lateinit var wifiManager: WifiManager
    /**
     * Does nothing when the pick was cancelled (isPicked false) or the request code is outside 1
     * to 3. For example, picking videos carries request code 2, so mediaType becomes 2, the
     * selection is copied and the scanner opens.
     */
    private fun onPickResult(result: MediaPickerResult) {
        if (result.isPicked()) {
            // The branch number matches the value given to requestCode() in the click handler that launched
            // the picker.
            when (result.requestCode()) {
                1 -> {
                    mediaType = 1
                    selectedMedia.clear()
                    selectedMedia.addAll(result.resultData())
                    // If the scan launcher is not registered, the selection is still stored but no
                    // scan starts.
                    val launcher = scanLauncher ?: return
                    launcher.launch(Intent(this, CloneScanActivity::class.java))
                }
                2 -> {
                    mediaType = 2
                    selectedMedia.clear()
                    selectedMedia.addAll(result.resultData())
                    val launcher = scanLauncher ?: return
                    launcher.launch(Intent(this, CloneScanActivity::class.java))
                }
                3 -> {
                    mediaType = 3
                    selectedMedia.clear()
                    selectedMedia.addAll(result.resultData())
                    val launcher = scanLauncher ?: return
                    launcher.launch(Intent(this, CloneScanActivity::class.java))
                }
            }
        }
    }

    private fun onScanResult(result: ActivityResult) {
        // A cancelled scan, missing result data or an empty ipAddress leaves this screen open with
        // the selection still stored.
        if (result.resultCode == RESULT_OK && result.data != null) {
            val ipAddress = result.data!!.getStringExtra("ipAddress")
            if (ipAddress != null && ipAddress.isNotEmpty()) {
                // mediaType and selectedMedia leave as the transmissionType and transmissionData
                // extras; the screen then finishes so that back does not return to it.
                CloneTransmissionActivity.start(this, mediaType, selectedMedia, ipAddress)
                finish()
            }
        }
    }

    private fun onPickImageClicked(view: View) {
        val launcher = pickMediaLauncher
        if (launcher != null) {
            val request = PickerMediaParameter()
            request.picture()
            // Every media kind uses the same value 50 here; only the kind call and the requestCode()
            // differ.
            request.max(50)
            request.requestCode(1)
            launcher.launch(request)
        }
    }

    private fun onPickVideoClicked(view: View) {
        val launcher = pickMediaLauncher
        if (launcher != null) {
            val request = PickerMediaParameter()
            request.video()
            request.max(50)
            request.requestCode(2)
            launcher.launch(request)
        }
    }

    private fun onPickAudioClicked(view: View) {
        val launcher = pickMediaLauncher
        if (launcher != null) {
            val request = PickerMediaParameter()
            request.audio()
            request.max(50)
            request.requestCode(3)
            launcher.launch(request)
        }
    }

    private fun checkWifiApState() {
        // isWifiApEnabled is looked up by name on the runtime class of the WifiManager and made
        // accessible before it is invoked; its Boolean result decides whether the warning dialog
        // appears.
        val method = wifiManager.javaClass
                .getDeclaredMethod("isWifiApEnabled")
        method.isAccessible = true
        val isOpen = method.invoke(wifiManager) as Boolean
        if (isOpen) {
            println("isApOpen")
        } else {
            println("isApClose")
            // The dialog only informs: its one action dismisses it and the screen stays usable.
            val builder = QMUIDialog.MessageDialogBuilder(this)
            builder.setMessage("请在同一网络下传输数据")
            builder.addAction(
                "确认"
            ) { dialog: QMUIDialog, index: Int -> dialog.dismiss() }
            builder.show()
        }
    }

    /**
     * The top-bar back button closes the screen without sending anything.
     */
    private fun onBackClicked(view: View) {
        finish()
    }
}
