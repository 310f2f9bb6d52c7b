/*
 * Scans the media of one mode on a background thread, shows it in a selectable list and deletes
 * the files the user confirms. The mode comes from the "mode" extra that start puts in the intent.
 * Each finished scan replaces the adapter's data and clears the selection. allSelected mirrors the
 * adapter's selection and drives the select-all label; it is updated both from this screen and
 * through the adapter's SelectListener callback. The scan runs again when the storage permission
 * request returns.
 */
package liu.jhl.wtiu.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.inte.rbudd.ylan.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.quexin.pickmedialib.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import liu.jhl.wtiu.adapter.ClearFileAdapter;
import liu.jhl.wtiu.base.BaseActivity;

/**
 * The cleaner: lists the media files of the mode (1 pictures, 2 videos, 3 audio, 4 all), lets the
 * user select some or all, and deletes the selected ones.
 */
public class ClearActivity extends BaseActivity implements ClearFileAdapter.SelectListener {
    private int mode;
    private ClearFileAdapter adapter;
    private TextView selectAllText;
    private boolean allSelected;

    public static void start(Activity activity, int mode) {
        Intent intent = new Intent(activity, ClearActivity.class);
        intent.putExtra("mode", mode);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clear;
    }

    @Override
    protected void initViews() {
        // Without the extra, the screen falls back to picture mode.
        mode = getIntent().getIntExtra("mode", AllMediaActivity.MODE_PICTURE);
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle(AllMediaActivity.modeTitle(mode) + "清理");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        RecyclerView rv = findViewById(R.id.rv_clear);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ClearFileAdapter();
        adapter.setSelectListener(this);
        rv.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_layout);
        selectAllText = findViewById(R.id.tv_clear_select_all);
        selectAllText.setOnClickListener(v -> {
            // Selects everything when not all are selected, otherwise clears the selection. The
            // label is then updated with the same new state, and onAllSelectedChanged forces it
            // back to false on an empty list.
            adapter.selectAll(!allSelected);
            onAllSelectedChanged(!allSelected);
        });
        findViewById(R.id.tv_clear_delete).setOnClickListener(v -> confirmDelete());
        loadFiles();
        // The first scan starts before permission is asked. onRequestPermissionsResult rescans
        // once the answer arrives.
        AllMediaActivity.requestStorageIfMissing(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The rescan runs whatever the grant result was.
        if (requestCode == AllMediaActivity.REQUEST_STORAGE) {
            loadFiles();
        }
    }

    @Override
    public void onAllSelectedChanged(boolean isAllSelected) {
        // An empty list never counts as all selected, so the label reads 全选 again, for example
        // after the last file is deleted.
        allSelected = isAllSelected && !adapter.getData().isEmpty();
        selectAllText.setText(allSelected ? "取消全选" : "全选");
    }

    private void loadFiles() {
        showLoadingDialog("正在扫描...");
        // listMedia runs off the main thread, while adapter and label updates go back through
        // runOnUiThread. Clearing the selection after each load keeps no selection from the
        // previous list.
        new Thread(() -> {
            List<MediaModel> list = AllMediaActivity.listMedia(mode);
            runOnUiThread(() -> {
                adapter.setList(list);
                adapter.selectAll(false);
                onAllSelectedChanged(false);
                dismissLoadingDialog();
            });
        }).start();
    }

    private void confirmDelete() {
        if (adapter.getSelectedItems().isEmpty()) {
            Toast.makeText(this, "请选择要清理的文件！", Toast.LENGTH_SHORT).show();
            return;
        }
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("确定删除选中的" + adapter.getSelectedItems().size() + "个文件吗？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("删除", (dialog, index) -> {
                    dialog.dismiss();
                    deleteSelected();
                })
                .show();
    }

    /**
     * Deletes the selected files; those that can't be deleted stay listed and selected.
     */
    private void deleteSelected() {
        // The selection is copied because the loop removes entries from the adapter's selected
        // collection, which it must not do while iterating that collection.
        List<MediaModel> selected = new ArrayList<>(adapter.getSelectedItems());
        int deleted = 0;
        for (MediaModel item : selected) {
            File file = new File(item.getPath());
            // A file that no longer exists counts as deleted, so its stale entry still leaves the
            // list. Only a failed delete keeps the item listed and selected.
            if (!file.exists() || file.delete()) {
                adapter.getSelectedItems().remove(item);
                adapter.remove(item);
                deleted++;
            }
        }
        // The flag is recomputed from what remains. With 5 listed and 5 selected, if 2 deletes
        // fail, 2 items are left, both still selected, so the result is all selected.
        onAllSelectedChanged(!adapter.getSelectedItems().isEmpty()
                && adapter.getSelectedItems().size() == adapter.getData().size());
        // With 5 selected and 3 deleted, the toast reads 清理失败2个文件. Only a full success shows the
        // deleted count.
        Toast.makeText(this, deleted == selected.size()
                ? "已清理" + deleted + "个文件"
                : "清理失败" + (selected.size() - deleted) + "个文件", Toast.LENGTH_SHORT).show();
    }
}
