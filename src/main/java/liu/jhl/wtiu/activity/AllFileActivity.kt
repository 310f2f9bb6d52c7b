/*
 * Runs a file browser over external storage: the directory held in currentFile is listed into a
 * HomeFileAdapter, and the user can open folders, go back up, re-sort the list, or switch to edit
 * mode to compress or delete several entries at once. A long press opens a menu to rename, change
 * the suffix of, share or delete one entry. Changing folders rebuilds the list from disk through
 * buildFileList, while re-sorting and renaming sort the adapter's own data in place. loadFiles
 * creates the adapter and binds the click listeners, so nothing that touches adapter works before
 * it has run. Compression first copies the selection into checkedModels and shows an ad;
 * onAdClosed then zips on a worker thread and reports back through handler.
 */
package liu.jhl.wtiu.activity

import android.Manifest
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.inte.rbudd.ylan.R
import app.permission.PermissionUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import com.hjq.permissions.XXPermissions

import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.LinkedList
import java.util.Locale

import liu.jhl.wtiu.ViewIds
import liu.jhl.wtiu.ad.BaseActivity
import liu.jhl.wtiu.adapter.HomeFileAdapter
import liu.jhl.wtiu.util.DensityUtil
import liu.jhl.wtiu.util.FileBytes
import liu.jhl.wtiu.util.FileOpenUtil
import liu.jhl.wtiu.util.ZipUtil
import liu.jhl.wtiu.entity.HomeFileModel

class AllFileActivity : BaseActivity() {

    private lateinit var adapter: HomeFileAdapter
    /**
     * handleBack compares currentFile's absolutePath with this string to tell whether it is at the
     * top level, so both must use the same path form.
     */
    private val rootPath: String = Environment.getExternalStorageDirectory().absolutePath // 根目录位置
    /**
     * Day precision only, and sort type 3 compares these strings, so files changed on the same day
     * compare equal.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    /**
     * Assigned first in loadFiles, so buildFileList and handleBack would throw if they ran before
     * it.
     */
    private lateinit var currentFile: File // 默认根目录
    /**
     * Stack of the list positions tapped to enter folders; handleBack scrolls to the last one and
     * pops it, so the list returns to the folder the user came from.
     */
    private val positions = LinkedList<Int>()
    private var sortType = 1 // 1 按名称排序，2 按类型排序，3 按时间排序
    private var selectMode = 1 // 1 单选模式， 2 多选模式
    /**
     * Keeps the selection alive across the ad, so that onAdClosed can zip these entries after the
     * ad is gone.
     */
    private val checkedModels = mutableListOf<HomeFileModel>()
    private var isEditing = false // 是否处于编辑状态

    override fun getLayoutId(): Int = R.layout.fragment_home2

    /**
     * Built on the thread that constructs the activity, so the zip worker's result is handled back
     * on that thread; obj must hold a Boolean.
     */
    private val handler = Handler { msg ->
        val success = msg.obj as Boolean
        if (success) {
            // Rebuilds from the folder shown now, so the new archive appears if the user is still
            // in the folder it was written to.
            adapter.setList(buildFileList())
            Toast.makeText(activity, "压缩成功！", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(activity, "压缩失败！", Toast.LENGTH_LONG).show()
        }
        dismissLoadingDialog()
        false
    }

    override fun initViews() {
        findViewById<TextView>(ViewIds.pathText).text = rootPath
        // Tapping the empty-state text retries: it asks for all-files access if needed, then loads
        // the root listing.
        findViewById<TextView>(ViewIds.emptyText).setOnClickListener {
            if (!XXPermissions.isGranted(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                PermissionUtils.requestPermissions(
                    activity,
                    "文件压缩",
                    { loadFiles() },
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            } else {
                loadFiles()
            }
        }
        //初始化
        if (XXPermissions.isGranted(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            // Without the permission at start, no adapter exists and the list stays empty until
            // the text above is tapped.
            loadFiles()
        }
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // Posted to the root layout so the loading dialog and worker start from the UI thread
        // after the ad has closed.
        findViewById<RelativeLayout>(ViewIds.rootLayout).post {
            showLoadingDialog("正在压缩")
            Thread {
                val files = mutableListOf<File>()
                for (m: HomeFileModel in checkedModels) {
                    files.add(m.file)
                }
                // The archive gets a name from FileBytes.newFileName and is written into the
                // folder shown when compression starts.
                val zipName = FileBytes.newFileName() + ".zip"
                val zipPath: String = currentFile.absolutePath + "/" + zipName
                val success: Boolean = ZipUtil.zip(files, File(zipPath))
                val message = handler.obtainMessage()
                message.obj = success
                message.what = 10
                handler.sendMessage(message)
            }.start()
            // Reuses the Select button's handler to toggle edit mode off at once, without waiting
            // for the zip to finish.
            findViewById<TextView>(ViewIds.selectText).callOnClick()
        }
    }

    /**
     * Called at the end of each loadFiles; setOnClickListener replaces any earlier listener, so
     * repeated loads do not stack handlers.
     */
    private fun bindListeners() {
        // 排序
        findViewById<RelativeLayout>(ViewIds.sortLayout).setOnClickListener { v -> showSortPopup() }
        // 返回上一级
        findViewById<TextView>(ViewIds.pathText).setOnClickListener { v -> handleBack() }
        //退出当前界面
        findViewById<ImageView>(ViewIds.backImage).setOnClickListener { v -> this@AllFileActivity.finish() }
        //选择
        findViewById<TextView>(ViewIds.selectText).setOnClickListener { v ->
            if (isEditing) {
                // Leaving edit mode hides the batch bar and sets selectMode back to 1, so taps
                // open items again.
                findViewById<LinearLayout>(ViewIds.batchLayout).visibility = View.GONE
                findViewById<TextView>(ViewIds.selectText).text = "选择"
                adapter.setEditMode(false)
                selectMode = 1
            } else {
                findViewById<LinearLayout>(ViewIds.batchLayout).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.selectText).text = "取消"
                adapter.setEditMode(true)
                selectMode = 2
            }
            isEditing = !isEditing
        }
        findViewById<ImageView>(ViewIds.compressImage).setOnClickListener(clickListener)
        //删除
        findViewById<ImageView>(ViewIds.deleteImage).setOnClickListener(clickListener)
    }

    /**
     * Shared by the compress and delete buttons and told apart by comparing the clicked view; an
     * empty selection shows a toast and does nothing.
     */
    private val clickListener = View.OnClickListener { v ->
        val list = adapter.selectedItems
        if (list.size == 0) {
            Toast.makeText(activity, "您还未选择文件或文件夹！", Toast.LENGTH_LONG).show()
            return@OnClickListener
        }
        if (v == findViewById<ImageView>(ViewIds.compressImage)) {
            // 记录选中项
            checkedModels.clear()
            checkedModels.addAll(list)
            // Compression itself happens in onAdClosed, once the ad has been dismissed.
            showAd()
        }
        else if (v == findViewById<ImageView>(ViewIds.deleteImage)) {
            // 删除
            showConfirmDelete { dialog, _ ->
                dialog.dismiss()
                showLoadingDialog("正在删除...")
                // 删除
                var deleted = true
                // Deletes on the UI thread and stops at the first failure, and `deleted` keeps
                // only the last result. For example, with three entries where the second fails,
                // the first leaves the list, the third is never tried, and the partial-failure
                // toast shows.
                for (m in list) {
                    deleted = if (m.file.isFile) {
                        FileBytes.deleteFile(m.file.absolutePath)
                    } else {
                        FileBytes.deleteDirectory(m.file.absolutePath)
                    }
                    if (deleted) {
                        adapter.remove(m)
                        updateEmptyView()
                        continue
                    } else {
                        break
                    }
                }
                if (deleted) {
                    Toast.makeText(activity, "删除成功！", Toast.LENGTH_LONG).show()
                    // Edit mode is left only when every entry was deleted; after a failure the
                    // remaining selection stays up.
                    findViewById<TextView>(ViewIds.selectText).callOnClick()
                } else {
                    Toast.makeText(activity, "删除失败（部分或全部）！", Toast.LENGTH_LONG).show()
                }
                dismissLoadingDialog()
            }
        }
    }

    private fun updateEmptyView() {
        // Both visibility and text depend on the adapter's current count, so this must run after
        // every removal or list change.
        findViewById<TextView>(ViewIds.emptyText).visibility = if (adapter.itemCount == 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (adapter.itemCount == 0) {
            findViewById<TextView>(ViewIds.emptyText).text = "空文件夹！"
        }
    }


    /**
     * Shows the long-press menu for one entry; position is the adapter index used to write the
     * renamed model back.
     */
    private fun showItemMenu(model: HomeFileModel, position: Int) {
        val view: View = LayoutInflater.from(activity).inflate(R.layout.popup_home_item_op, null)
        val window = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        val renameListener = View.OnClickListener { v ->
            val fileName: String
            val suffix: String
            // The name is split at its last dot, and only when that dot is not the first
            // character. For example, "report.tar.gz" gives "report.tar" and "gz", while "notes"
            // gives an empty suffix.
            val index = model.fileName.lastIndexOf(".")
            if (index > 0) {
                suffix = model.fileName.substring(index + 1)
                fileName = model.fileName.substring(0, index)
            } else {
                suffix = ""
                fileName = model.fileName
            }
            if (v == view.findViewById<ImageView>(ViewIds.renameImage)) {
                // 修改名称
                showInputDialog("修改文件名", "请输入文件名", fileName, object : TextInputListener {
                    override fun onTextConfirmed(dialog: QMUIDialog, text: String) {
                        // Returns before dismiss, so the dialog stays open for another try.
                        if (text.equals(fileName)) {
                            Toast.makeText(activity, "没任何做修改！", Toast.LENGTH_LONG).show()
                            return
                        }
                        // The old suffix is kept. For example, renaming "photo.jpg" to "trip"
                        // produces "trip.jpg".
                        val newName = if (suffix.isEmpty()) text else "$text.$suffix"
                        val file: File? = FileBytes.renameFile(
                            model.file.absolutePath,
                            "${model.file.parent!!}/$newName"
                        )
                        val tip = if (file != null) {
                            model.fileName = newName
                            model.file = file
                            // The model is updated in place, then the adapter's list is re-sorted
                            // and reset; the entry may move, so its new index is looked up before
                            // scrolling.
                            adapter.setData(position, model)
                            val list = adapter.data
                            sortList(list)
                            adapter.setList(list)
                            val newIndex = adapter.getItemPosition(model)
                            if (newIndex >= 0) {
                                findViewById<RecyclerView>(ViewIds.fileRecycler).scrollToPosition(newIndex)
                            }
                            "修改成功！"
                        } else {
                            "修改失败！"
                        }
                        Toast.makeText(activity, tip, Toast.LENGTH_LONG).show()
                        dialog.dismiss()
                    }
                })
            } else if (v == view.findViewById<ImageView>(ViewIds.suffixImage)) {
                // 修改后缀
                if (!model.file.isFile) {
                    Toast.makeText(activity, "文件夹无后缀可修改！", Toast.LENGTH_LONG).show()
                } else {
                    showInputDialog(
                        "修改文件后缀(后缀修改可能导致文件不可用！)",
                        "请输入文件后缀",
                        suffix,
                        object : TextInputListener {
                            override fun onTextConfirmed(dialog: QMUIDialog, text: String) {
                                if (text.equals(suffix)) {
                                    Toast.makeText(activity, "没任何做修改！", Toast.LENGTH_LONG).show()
                                    return
                                }
                                // The base name keeps any inner dots; a file without a suffix just
                                // gains one, so "notes" with "txt" becomes "notes.txt".
                                val newName = "$fileName.$text"
                                val file: File? = FileBytes.renameFile(
                                    model.file.absolutePath,
                                    "${model.file.parent!!}/$newName"
                                )
                                val tip = if (file != null) {
                                    model.fileName = newName
                                    model.file = file
                                    adapter.setData(position, model)
                                    val list = adapter.data
                                    sortList(list)
                                    adapter.setList(list)
                                    val newIndex = adapter.getItemPosition(model)
                                    if (newIndex >= 0) {
                                        findViewById<RecyclerView>(ViewIds.fileRecycler).scrollToPosition(newIndex)
                                    }
                                    "修改成功！"
                                } else {
                                    "修改失败！"
                                }
                                Toast.makeText(activity, tip, Toast.LENGTH_LONG).show()
                                dialog.dismiss()
                            }
                        })
                }
            }
            // The popup closes as soon as a choice is made, and the input dialog carries on by
            // itself.
            window.dismiss()
        }
        view.findViewById<ImageView>(ViewIds.renameImage).setOnClickListener(renameListener)
        view.findViewById<ImageView>(ViewIds.suffixImage).setOnClickListener(renameListener)

        val shareDeleteListener = View.OnClickListener { v ->
            if (v == view.findViewById<ImageView>(ViewIds.shareImage)) {
                // 分享
                FileBytes.shareFile(activity, model.file.absolutePath)
            }
            else if (v == view.findViewById<ImageView>(ViewIds.itemDeleteImage)) {
                // 删除
                showConfirmDelete { dialog, _ ->
                    dialog.dismiss()
                    // Single-item delete runs directly on the UI thread, with no loading dialog.
                    val deleted = if (model.file.isFile) {
                        FileBytes.deleteFile(model.file.absolutePath)
                    } else {
                        FileBytes.deleteDirectory(model.file.absolutePath)
                    }
                    if (deleted) {
                        Toast.makeText(activity, "删除成功！", Toast.LENGTH_LONG).show()
                        adapter.remove(model)
                        updateEmptyView()
                    } else {
                        Toast.makeText(activity, "删除失败！", Toast.LENGTH_LONG).show()
                    }
                }
            }
            window.dismiss()
        }
        view.findViewById<ImageView>(ViewIds.shareImage).setOnClickListener(shareDeleteListener)
        view.findViewById<ImageView>(ViewIds.itemDeleteImage).setOnClickListener(shareDeleteListener)
        // Centered over the list; the popup is focusable, so a tap outside closes it.
        window.showAtLocation(findViewById<View>(ViewIds.fileRecycler), Gravity.CENTER, 0, 0)
    }


    private fun loadFiles() {
        // Each load starts again at the storage root.
        currentFile = File(rootPath)
        // 子文件
        adapter = HomeFileAdapter(buildFileList())
        adapter.setActionListener(object : HomeFileAdapter.ItemActionListener {
            override fun onItemClick(model: HomeFileModel, position: Int) {
                // 文件夹
                if (selectMode == 2) {
                    return
                }
                // createHomeFileModel gives folders flag 0, so these entries are opened as folders
                // and everything else as files.
                if (model.flag == 0) {
                    positions.addLast(position)
                    findViewById<TextView>(ViewIds.pathText).text = "返回上一级\n${model.folderPath}"
                    currentFile = model.file
                    adapter.setList(buildFileList())
                    if (adapter.itemCount > 0) {
                        findViewById<RecyclerView>(ViewIds.fileRecycler).scrollToPosition(0)
                    }
                    updateEmptyView()
                } else {
                    // 文件
                    openItem(model)
                }
            }

            override fun onItemLongClick(model: HomeFileModel, position: Int) {
                showItemMenu(model, position)
            }

        })
        findViewById<RecyclerView>(ViewIds.fileRecycler).apply {
            val mLayoutManager = LinearLayoutManager(activity)
            layoutManager = mLayoutManager
            // Qualified because inside apply the bare name would resolve to the RecyclerView's own
            // adapter property.
            adapter = this@AllFileActivity.adapter
        }
        updateEmptyView()
        bindListeners()
    }

    /**
     * The confirmed dialog is passed on so each caller decides when to close it.
     */
    private interface TextInputListener {
        fun onTextConfirmed(dialog: QMUIDialog, text: String)
    }

    private fun showInputDialog(
        title: String,
        hint: String,
        defaultText: String,
        listener: TextInputListener
    ) {
        val builder = QMUIDialog.EditTextDialogBuilder(activity)
        builder.setTitle(title)
        builder.setPlaceholder(hint)
        builder.setDefaultText(defaultText)
        builder.addAction("取消") { dialog, _ ->
            dialog.dismiss()
        }

        builder.addAction("确定") { dialog, _ ->
            val text = builder.editText.text.toString()
            // Empty input keeps the dialog open and repeats the hint as a toast.
            if (!TextUtils.isEmpty(text)) {
                listener.onTextConfirmed(dialog, text)
            } else {
                Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show()
            }
        }
        builder.show()
    }

    /**
     * Returns true when it consumed the back action. An active edit mode is cancelled first;
     * otherwise it moves up one level, and at the root it returns false.
     */
    fun handleBack(): Boolean {
        if (isEditing) {
            findViewById<TextView>(ViewIds.selectText).callOnClick()
            return true
        }
        val current = currentFile.absolutePath
        if (current != rootPath) {
            val index = current.lastIndexOf("/")
            // The parent is cut at the last slash. For example, if the root is /storage/emulated/0
            // and the current folder is /storage/emulated/0/DCIM/Camera, the parent is
            // /storage/emulated/0/DCIM with a "back" label, and one more step shows the bare root
            // path.
            val parentPath = current.substring(0, index)
            findViewById<TextView>(ViewIds.pathText).text =
                if (parentPath == rootPath) rootPath else "返回上一级\n$parentPath"
            currentFile = File(parentPath)
            adapter.setList(buildFileList())
            updateEmptyView()
            if (positions.size > 0) {
                findViewById<RecyclerView>(ViewIds.fileRecycler).scrollToPosition(positions.last)
                positions.removeLast()
            }
            return true
        }
        return false
    }

    // 显示排序选项弹窗
    private fun showSortPopup() {
        // Shows the sort choices in a popup below the sort icon.
        val view: View = LayoutInflater.from(activity).inflate(R.layout.popup_home_sort, null)
        val window = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        // Checked before the listener is attached, so pre-selecting the current order does not
        // trigger a re-sort.
        when (sortType) {
            1 -> {
                view.findViewById<RadioGroup>(ViewIds.sortGroup).check(R.id.rb_sort_name)
            }

            2 -> {
                view.findViewById<RadioGroup>(ViewIds.sortGroup).check(R.id.rb_sort_type)
            }

            3 -> {
                view.findViewById<RadioGroup>(ViewIds.sortGroup).check(R.id.rb_sort_time)
            }
        }
        // Fires only when the choice changes; the adapter's data is sorted in place and the list
        // is reset and scrolled to the top.
        view.findViewById<RadioGroup>(ViewIds.sortGroup)
            .setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.rb_sort_name -> sortType = 1
                    R.id.rb_sort_time -> sortType = 3
                    R.id.rb_sort_type -> sortType = 2
                }
                window.dismiss()
                val list = adapter.data
                sortList(list)
                adapter.setList(list)
                // 定位到第一项
                if (adapter.itemCount > 0) {
                    findViewById<RecyclerView>(ViewIds.fileRecycler).scrollToPosition(0)
                }
            }
        // The offsets are converted from dp to pixels, placing the popup 20dp left of and 10dp
        // below the icon.
        window.showAsDropDown(
            findViewById<ImageView>(ViewIds.sortImage),
            -DensityUtil.dp2px(activity, 20f),
            DensityUtil.dp2px(activity, 10f)
        )
    }

    // 删除确认对话框
    private fun showConfirmDelete(listener: QMUIDialogAction.ActionListener) {
        // The confirm action is the caller's listener, and that listener must dismiss the dialog
        // itself.
        val dialog = QMUIDialog.MessageDialogBuilder(activity)
        dialog.setMessage("确定删除选中文件或文件夹（包含文件夹里的内容）吗？")
        dialog.addAction("取消") { b, i ->
            b.dismiss()
        }
        dialog.addAction("确定", listener)
        dialog.show()
    }

    /**
     * Asks whether to unzip and, if so, extracts into a sibling folder named after the archive, so
     * "a.zip" goes into folder "a".
     */
    private fun showUnzipConfirm(model: HomeFileModel) {
        val dialog = QMUIDialog.MessageDialogBuilder(activity)
        dialog.setMessage("是否需要解压此文件？")
        dialog.addAction("否") { b, i -> b.dismiss() }
        dialog.addAction("是") { b, i ->
            b.dismiss()
            val name = model.fileName
            val index = name.lastIndexOf(".")
            val pre = name.substring(0, index)
            val suffix = name.substring(index)
            // The check is case-sensitive, so only a lowercase ".zip" suffix is extracted.
            if (suffix != ".zip") {
                Toast.makeText(activity, "暂不支持此类型解压！", Toast.LENGTH_LONG).show()
                return@addAction
            }
            showLoadingDialog("正在解压...")
            val unzipPath = "${model.file.parent!!}/$pre"
            Thread {
                // 解压操作
                val success = ZipUtil.unzip(model.file, unzipPath)
                // The result comes back through runOnUiThread, which refreshes the folder
                // currently shown so the extracted folder appears.
                runOnUiThread {
                    Toast.makeText(activity, if (success) "解压成功！" else "解压失败", Toast.LENGTH_LONG).show()
                    adapter.setList(buildFileList())
                    dismissLoadingDialog()
                }
            }.start()
        }
        dialog.show()
    }

    /**
     * Lists the children of currentFile, leaving out dot-prefixed names and any entry named
     * exactly "Android". A missing folder, a non-directory, or a null from list() gives an empty
     * list, and the result comes back sorted.
     */
    private fun buildFileList(): List<HomeFileModel> {
        val list = mutableListOf<HomeFileModel>()
        val file = currentFile
        if (file.exists()) {
            if (file.isDirectory) {
                file.list()?.forEach { name ->
                    if (!name.startsWith(".") && name != "Android") {
                        val filePath = "${file.absolutePath}/$name"
                        val child = File(filePath)
                        if (child.exists()) {
                            list.add(createHomeFileModel(name, child))
                        }
                    }
                }
            }
        }
        sortList(list)
        return list
    }

    /**
     * Folders get flag 0, a count of their direct children and the folder icon; for files, flag
     * and icon come from setFlagAndIcon, and openItem offers to unzip any file with flag 1.
     */
    private fun createHomeFileModel(fileName: String, file: File): HomeFileModel {
        val model = HomeFileModel()
        model.fileName = fileName
        model.file = file
        model.folderPath = model.file.absolutePath
        model.time = dateFormat.format(model.file.lastModified())
        if (model.file.isFile) {
            model.setFlagAndIcon()
        } else {
            // A folder whose children cannot be listed shows "0项" instead of failing.
            model.count = "${model.file.list()?.size ?: 0}项"
            model.flag = 0
            model.icon = R.mipmap.ic_file_folder
        }
        return model
    }

    private fun openItem(model: HomeFileModel) {
        // An entry deleted outside the app since the list was built is silently ignored.
        if (model.file.exists()) {
            if (model.flag == 1) {
                showUnzipConfirm(model)
            } else {
                FileOpenUtil.openFile(activity, model.file)
            }
        }
    }

    /**
     * Sorts the given list in place with a stable sort and returns that same list, so ties keep
     * their previous order. Names compare without case, type puts lower flags first so folders
     * lead, and time orders by day string, oldest first.
     */
    private fun sortList(list: List<HomeFileModel>): List<HomeFileModel> {
        Collections.sort(list) { o1, o2 ->
            val compare = when (sortType) {
                1 -> o1.fileName.lowercase(Locale.getDefault()).compareTo(o2.fileName.lowercase(Locale.getDefault()))
                2 -> o1.flag.compareTo(o2.flag)
                3 -> o1.time.compareTo(o2.time)
                else -> o1.fileName.lowercase(Locale.getDefault()).compareTo(o2.fileName.lowercase(Locale.getDefault()))
            }
            when {
                // The comparison is reduced to -1, 0 or 1.
                compare > 0 -> 1
                compare < 0 -> -1
                else -> 0
            }
        }
        return list
    }
}
