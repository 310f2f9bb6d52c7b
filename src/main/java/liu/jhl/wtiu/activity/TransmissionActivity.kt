/*
 * Sends a list of picked media files to a remote address and shows each file's progress in a list.
 * start() packs the type, file list and address into the intent. initViews() runs
 * loadTransmissionData(), which either keeps the files and host already held in the shared
 * TransmissionState or copies them in from the intent. It then sets the title and, for modes 1–3,
 * attaches the adapter. Only when fresh data was loaded does it start a background thread that
 * calls TransmissionState.sendFiles(). SendEvent messages, delivered on the main thread, refresh
 * single rows, and a final event opens a closing dialog.
 */
package liu.jhl.wtiu.activity

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.inte.rbudd.ylan.R
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.quexin.pickmedialib.MediaModel
import kotlinx.android.synthetic.main.activity_transmission.*
import transfer.media.core.adapter.MediaAdapter
import transfer.model.SendEvent
import transfer.model.SendStatus
import liu.jhl.wtiu.ad.BaseActivity
import liu.jhl.wtiu.transfer.TransmissionState
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class TransmissionActivity : BaseActivity() {


    companion object {
        /**
         * The three keys must match the ones read in loadTransmissionData; type 1, 2 or 3 picks
         * the image, video or audio title, and any other type makes the screen close at once.
         */
        fun start(context: Context, type: Int, mediaModels: ArrayList<MediaModel>, address: String) {
            context.startActivity<TransmissionActivity>(
                "transmissionType" to type,
                "transmissionData" to mediaModels,
                "transmissionAddress" to address
            )
        }
    }

    /**
     * Assigned only in initViews, and only for modes 1, 2 and 3.
     */
    private lateinit var mediaAdapter: MediaAdapter

    override fun getLayoutId(): Int = R.layout.activity_transmission

    override fun initViews() {
        // showSendToast is cleared on entry and set back in onDestroy, so it is false only while this
        // screen exists.
        TransmissionState.showSendToast = false
        topbar.addLeftBackImageButton().setOnClickListener {
            onBackClick(it)
        }
        rv_transmission.layoutManager = LinearLayoutManager(this)
        (rv_transmission.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        showBannerAd(flTipDark, flTipLight)
        // Must run before the mode check below, because on the fresh-data path it overwrites
        // TransmissionState.mode from the intent.
        val result = loadTransmissionData()
        when (TransmissionState.mode) {
            1, 2, 3 -> {
                mediaAdapter = MediaAdapter()
                rv_transmission.adapter = mediaAdapter
                // Result 0 means new data was loaded, so a send starts off the main thread. Result
                // 2 (cached data) starts no second send, and result 1 means the screen is already
                // finishing.
                if (result == 0) Thread { runTransmission() }.start()
            }
            else -> {

            }
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * The dialog index is ignored; the error and success handlers both dismiss the dialog and
     * close the screen.
     */
    private fun onErrorDialogClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
        finish()
    }

    private fun onSuccessDialogClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
        finish()
    }

    private fun runTransmission() {
        TransmissionState.sendFiles()
    }

    /**
     * 返回 0：已载入新的传输数据；1：数据错误，页面已关闭；2：沿用缓存的传输数据
     */
    private fun loadTransmissionData(): Int {
//        判断是否为缓存数据
        return if (!TransmissionState.filesToSend.isNullOrEmpty() && !TransmissionState.remoteHost.isNullOrEmpty()) {
            // Cached path, taken when both filesToSend and remoteHost are already non-empty. The
            // intent extras are ignored here, so only the title is refreshed; a mode outside 1–3
            // leaves the title as it was.
            when (TransmissionState.mode) {
                1
                -> topbar.setTitle("图片")
                2
                -> topbar.setTitle("视频")
                3
                -> topbar.setTitle("音频")
            }
            // For example, with mode 2 and cached files, the title becomes the video title and 2
            // is returned, so initViews attaches the adapter without starting a new send.
            2
        } else {
            // Fresh path: without a non-empty address, nothing is stored, a transfer-error toast
            // is shown and the screen closes.
            val address = intent.getStringExtra("transmissionAddress")
            if (!address.isNullOrEmpty()) {
                TransmissionState.remoteHost = address
                // If the intent has no type extra, the mode already stored is kept.
                TransmissionState.mode = intent.getIntExtra("transmissionType", TransmissionState.mode)
//            判断类型
                when (TransmissionState.mode) {
                    1
                    -> {
                        topbar.setTitle("图片")
                        intent.getParcelableArrayListExtra<MediaModel>("transmissionData")
                            .let {
                                if (!it.isNullOrEmpty()) {
                                    // The list is cleared first so that the new selection replaces
                                    // any earlier files instead of being appended to them.
                                    TransmissionState.filesToSend.clear()
                                    TransmissionState.filesToSend.addAll(it)
                                    0
                                } else {
                                    // A null or empty file list shows an error toast and closes
                                    // the screen with result 1; the host and mode have already
                                    // been written at this point.
                                    Toast.makeText(this, "图片错误！", Toast.LENGTH_SHORT).show()
                                    finish()
                                    1
                                }
                            }
                    }
                    2
                    -> {
                        topbar.setTitle("视频")
                        intent.getParcelableArrayListExtra<MediaModel>("transmissionData")
                            .let {
                                if (!it.isNullOrEmpty()) {
                                    TransmissionState.filesToSend.clear()
                                    TransmissionState.filesToSend.addAll(it)
                                    0
                                } else {
                                    Toast.makeText(this, "视频错误！", Toast.LENGTH_SHORT).show()
                                    finish()
                                    1
                                }
                            }
                    }
                    3
                    -> {
                        topbar.setTitle("音频")
                        intent.getParcelableArrayListExtra<MediaModel>("transmissionData")
                            .let {
                                if (!it.isNullOrEmpty()) {
                                    TransmissionState.filesToSend.clear()
                                    TransmissionState.filesToSend.addAll(it)
                                    0
                                } else {
                                    Toast.makeText(this, "音频错误！", Toast.LENGTH_SHORT).show()
                                    finish()
                                    1
                                }
                            }
                    }
                    else -> {
                        // An unknown type closes the screen without a toast.
                        finish()
                        1
                    }
                }
            } else {
                Toast.makeText(this, "传输错误！", Toast.LENGTH_SHORT).show()
                finish()
                1
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is set back to true only after the screen is destroyed, so it stays false for the
        // whole life of this screen.
        TransmissionState.showSendToast = true
    }

    /**
     * 文件传输事件
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doSendFileEvent(event: SendEvent) {
        when (event.status) {
            // The list scrolls to the file now being sent so that its row stays visible.
            SendStatus.SENDING -> {
//                显示当前数据为可传输状态
                mediaAdapter.notifyItemChanged(event.position)
                rv_transmission.scrollToPosition(event.position)
            }
            SendStatus.PROGRESS -> {
//                显示当前数据传输进度
                mediaAdapter.notifyItemChanged(event.position)
            }
            SendStatus.SUCCESS -> {
//                显示当前文件传输成功
//                不是传输的最后一个文件，只发送单个view变化
                if (event.position != -1) {
                    mediaAdapter.notifyItemChanged(event.position)
                } else {
//                是传输的最后一个文件，弹窗提示发送完成
                    QMUIDialog.MessageDialogBuilder(this)
                        .apply {
                            setMessage("发送完成！")
                            addAction(
                                "知道了",
                                QMUIDialogAction.ActionListener(this@TransmissionActivity::onSuccessDialogClick)
                            )
                        }.setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .show()
                }
            }
            else -> {
//                显示各种失败状态
//                不是传输的最后一个文件，只发送单个view变化
                if (event.position != -1) {
                    mediaAdapter.notifyItemChanged(event.position)
                } else {
//                弹窗提示发送失败
                    QMUIDialog.MessageDialogBuilder(this)
                        .apply {
                            setMessage("发送失败！请检查两台设备是否在同一网络下！")
                            addAction(
                                "知道了",
                                QMUIDialogAction.ActionListener(this@TransmissionActivity::onErrorDialogClick)
                            )
                        }.setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .show()
                }
            }
        }
    }

}
