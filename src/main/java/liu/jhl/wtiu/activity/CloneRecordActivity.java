/*
 * Lists the regular files directly inside the app's save directory, newest first, and opens a file
 * with FileOpenUtil when tapped. prepare creates that directory. It runs both before the screen is
 * launched and again before listing. The list is built once in initViews and does not refresh
 * while the screen stays open.
 */
package liu.jhl.wtiu.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.inte.rbudd.ylan.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import liu.jhl.wtiu.App;
import liu.jhl.wtiu.adapter.HomeFileAdapter;
import liu.jhl.wtiu.base.BaseActivity;
import liu.jhl.wtiu.entity.HomeFileModel;
import liu.jhl.wtiu.util.FileOpenUtil;

/**
 * 换机记录: the files that phone clone has received (the save folder TransmissionState.receive
 * writes to), newest first. A tap opens the file.
 */
public class CloneRecordActivity extends BaseActivity {

    public static void start(Context context) {
        // The directory exists before the screen opens, so the listing never starts from a missing
        // folder it could have created.
        prepare(context);
        context.startActivity(new Intent(context, CloneRecordActivity.class));
    }

    /**
     * Makes the folder that received files land in, before a clone screen uses it.
     */
    public static void prepare(Context context) {
        File dir = new File(((App) context.getApplicationContext()).getSaveDir());
        // The result of mkdirs is ignored. If creation fails, listFiles returns null and loadFiles
        // yields an empty list.
        if (!dir.exists()) dir.mkdirs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clone_record;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("换机记录");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        List<HomeFileModel> files = loadFiles();
        HomeFileAdapter adapter = new HomeFileAdapter(files);
        adapter.setActionListener(new HomeFileAdapter.ItemActionListener() {
            @Override
            public void onItemClick(HomeFileModel data, int position) {
                FileOpenUtil.openFile(activity, data.getFile());
            }

            @Override
            public void onItemLongClick(HomeFileModel data, int position) {
            }
        });
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        TextView empty = findViewById(R.id.tv_empty);
        // The empty label shows only when no file was found.
        empty.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private List<HomeFileModel> loadFiles() {
        prepare(this);
        List<HomeFileModel> list = new ArrayList<>();
        // The File::isFile filter keeps regular files and skips subfolders.
        File[] files = new File(((App) getApplication()).getSaveDir()).listFiles(File::isFile);
        // listFiles returns null when the directory is missing or unreadable, which is treated as
        // no files.
        if (files == null) return list;
        // One formatter serves every row and shows the time to the minute in the device's time
        // zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        for (File file : files) {
            HomeFileModel model = new HomeFileModel();
            model.setFileName(file.getName());
            model.setFile(file);
            model.setTime(dateFormat.format(file.lastModified()));
            model.setFlagAndIcon();
            list.add(model);
        }
        // Comparing b before a sorts in descending order: a file modified at 2000 ms comes before
        // one modified at 1000 ms.
        list.sort((a, b) -> Long.compare(b.getFile().lastModified(), a.getFile().lastModified()));
        return list;
    }
}
