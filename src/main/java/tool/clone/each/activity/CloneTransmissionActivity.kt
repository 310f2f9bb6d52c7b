/*
 * Shows the list of chosen media while it is sent to another device and reacts to per-item and
 * final send events. initViews first calls setupTransmission, which either reuses data already
 * held in the shared TransmissionState or copies the intent's address, type and media into it.
 * Only freshly copied data (result 0) starts TransmissionState.sendFiles on a background thread.
 * Send progress arrives as SendEvent objects in doSendFileEvent on the main thread, which
 * refreshes the matching row or, for the overall result, shows a dialog that closes the screen.
 * start is the entry point and writes the three extras that setupTransmission reads.
 */
package tool.clone.each.activity

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quexin.pickmedialib.MediaModel
import lib.clone.transfer.AppIds
import lib.clone.transfer.AppLayouts
import transfer.model.SendEvent
import transfer.model.SendStatus
import transfer.media.core.adapter.MediaAdapter
import liu.jhl.wtiu.transfer.TransmissionState
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import tool.clone.each.ad.ModuleAdActivity

class CloneTransmissionActivity : ModuleAdActivity() {
    /**
     * Assigned only when the mode is 1, 2 or 3; doSendFileEvent uses it for every per-item event.
     */
    private lateinit var mediaAdapter: MediaAdapter
    override fun getLayoutId(): Int {
        return AppLayouts.activity_clone_transmission
    }

    override fun initViews() {
        // Cleared on entry and set again in onDestroy, so the send ends with a toast only when
        // this screen is gone.
        TransmissionState.showSendToast = false
        findViewById<QMUITopBarLayout>(AppIds.topbar).addLeftBackImageButton().setOnClickListener { onBackClicked(it) }
        findViewById<RecyclerView>(AppIds.data_list).setLayoutManager(LinearLayoutManager(this))
        (findViewById<RecyclerView>(AppIds.data_list).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Runs before the adapter is set so TransmissionState.mode already holds the
        // intent's type.
        val result = setupTransmission()
        when (TransmissionState.mode) {
            1, 2, 3 -> {
                mediaAdapter = MediaAdapter()
                findViewById<RecyclerView>(AppIds.data_list).adapter = mediaAdapter
                // A result of 2 shows the list but starts no new send thread; a result of 1 has
                // already finished the activity.
                if (result == 0) {
                    // Sending runs off the main thread, and its progress comes back through
                    // doSendFileEvent.
                    Thread { sendFiles() }.start()
                }
            }
            else -> {
            }
        }
    }

    private fun sendFiles() {
        TransmissionState.sendFiles()
    }

    // Returns 0 when the data was taken from the intent, 1 on error (the activity finishes)
    // and 2 when a transmission is already prepared.
    private fun setupTransmission(): Int {
        // The held state counts as prepared only when both the file list and the host are
        // non-empty; in that case only the title is set, from the stored mode.
        if (!TransmissionState.filesToSend.isNullOrEmpty() && !TransmissionState.remoteHost.isNullOrEmpty()) {
            when (TransmissionState.mode) {
                1 -> findViewById<QMUITopBarLayout>(AppIds.topbar).setTitle("图片")
                2 -> findViewById<QMUITopBarLayout>(AppIds.topbar).setTitle("视频")
                3 -> findViewById<QMUITopBarLayout>(AppIds.topbar).setTitle("音频")
            }
            return 2
        } else {
            var errorTip = "传输错误！"
            // Without a non-empty address, the type and media are never read and the generic error
            // toast is shown.
            val address = intent.getStringExtra("transmissionAddress")
            if (address != null && address.isNotEmpty()) {
                TransmissionState.remoteHost = address
                // When the intent has no type, the value already in TransmissionState is kept.
                val type = intent.getIntExtra("transmissionType", TransmissionState.mode)
                TransmissionState.mode = type
                // For example, type 3 with a non-empty media list sets the title 音频, replaces
                // filesToSend and returns 0. An empty or missing list instead sets the audio error
                // text and falls through to the toast.
                when (TransmissionState.mode) {
                    1 -> {
                        findViewById<QMUITopBarLayout>(AppIds.topbar).setTitle("图片")
                        val media = intent.getParcelableArrayListExtra<MediaModel>("transmissionData")
                        if (media != null && media.isNotEmpty()) {
                            TransmissionState.filesToSend.clear()
                            TransmissionState.filesToSend.addAll(media)
                            return 0
                        } else {
                            errorTip = "图片错误！"
                        }
                    }
                    2 -> {
                        findViewById<QMUITopBarLayout>(AppIds.topbar).setTitle("视频")
                        val media = intent.getParcelableArrayListExtra<MediaModel>("transmissionData")
                        if (media != null && media.isNotEmpty()) {
                            TransmissionState.filesToSend.clear()
                            TransmissionState.filesToSend.addAll(media)
                            return 0
                        } else {
                            errorTip = "视频错误！"
                        }
                    }
                    3 -> {
                        findViewById<QMUITopBarLayout>(AppIds.topbar).setTitle("音频")
                        val media = intent.getParcelableArrayListExtra<MediaModel>("transmissionData")
                        if (media != null && media.isNotEmpty()) {
                            TransmissionState.filesToSend.clear()
                            TransmissionState.filesToSend.addAll(media)
                            return 0
                        } else {
                            errorTip = "音频错误！"
                        }
                    }
                    else -> {
                        // An unknown type closes the screen without a toast, after remoteHost and
                        // mode have already been stored.
                        finish()
                        return 1
                    }
                }
            }
            // Reached for a missing address or an empty media list; errorTip holds the message for
            // whichever case applied.
            Toast.makeText(this, errorTip, Toast.LENGTH_SHORT).show()
            finish()
        }
        return 1
    }

    /**
     * A position of -1 marks an event about the whole send, and any other position names an
     * adapter row. Statuses other than SENDING, PROGRESS and SUCCESS take the failure branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doSendFileEvent(event: SendEvent) {
        when (event.status) {
            SendStatus.SENDING -> {
                mediaAdapter.notifyItemChanged(event.position)
                // Scrolling keeps the row that is now being sent in view.
                findViewById<RecyclerView>(AppIds.data_list).scrollToPosition(event.position)
            }
            SendStatus.PROGRESS -> mediaAdapter.notifyItemChanged(event.position)
            SendStatus.SUCCESS -> if (event.position != -1) {
                mediaAdapter.notifyItemChanged(event.position)
            } else {
                val builder = QMUIDialog.MessageDialogBuilder(this)
                builder.setMessage("发送完成！")
                builder.addAction(
                    "知道了"
                ) { dialog: QMUIDialog, index: Int -> onSendCompleteDismissed(dialog, index) }
                // Tapping outside and back are both disabled, so the dialog's action, which
                // finishes the activity, is the only way out.
                builder.setCanceledOnTouchOutside(false)
                builder.setCancelable(false)
                builder.show()
            }
            else -> if (event.position != -1) {
                mediaAdapter.notifyItemChanged(event.position)
            } else {
                val builder = QMUIDialog.MessageDialogBuilder(this)
                builder.setMessage("发送失败！请检查两台设备是否在同一网络下！")
                builder.addAction(
                    "知道了"
                ) { dialog: QMUIDialog, index: Int -> onSendFailedDismissed(dialog, index) }
                // Same rule as the success dialog: only the action can close it, and that ends the
                // screen.
                builder.setCanceledOnTouchOutside(false)
                builder.setCancelable(false)
                builder.show()
            }
        }
    }

    private fun onSendCompleteDismissed(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
        finish()
    }

    private fun onSendFailedDismissed(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // From here the background send reports its end with a toast.
        TransmissionState.showSendToast = true
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    companion object {
        /**
         * The keys must match the ones setupTransmission reads; type is expected to be 1, 2 or 3,
         * and mediaModels travels as a parcelable list.
         */
        fun start(context: Context, type: Int, mediaModels: ArrayList<MediaModel>, address: String) {
            context.startActivity<CloneTransmissionActivity>(
                "transmissionType" to type,
                "transmissionData" to mediaModels,
                "transmissionAddress" to address
            )
        }
    }
}
