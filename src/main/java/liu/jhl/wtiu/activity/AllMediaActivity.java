/*
 * Lists the device's media files of one mode. It walks shared storage on a worker thread, then
 * fills a MediaAdapter on the UI thread. initViews reads the mode, starts a load, and then asks
 * for storage access; when the answer arrives the list loads again. The walk goes collect, then
 * mediaType, matches and toModel for each file, and finally sorts by modification time. The static
 * helpers keep no state and only need the mode passed in.
 */
package liu.jhl.wtiu.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.inte.rbudd.ylan.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import liu.jhl.wtiu.adapter.MediaAdapter;
import liu.jhl.wtiu.base.BaseActivity;
import liu.jhl.wtiu.entity.HomeFileModel;
import liu.jhl.wtiu.util.FileOpenUtil;

/**
 * The device's media of one kind, newest first; a tap opens one in another app.
 * Modes: 1 pictures, 2 videos, 3 audio, 4 all three.
 */
public class AllMediaActivity extends BaseActivity {
    /**
     * The mode numbers travel in the "mode" extra and act as keys in modeTitle and matches. Any
     * other value, or a missing extra, behaves like MODE_ALL.
     */
    static final int MODE_PICTURE = 1;
    static final int MODE_VIDEO = 2;
    static final int MODE_AUDIO = 3;
    static final int MODE_ALL = 4;
    /**
     * Whatever the user answers to this request code, the list reloads.
     */
    static final int REQUEST_STORAGE = 11;

    private int mode;
    private MediaAdapter adapter;

    public static void start(Context context, int mode) {
        Intent intent = new Intent(context, AllMediaActivity.class);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_media;
    }

    @Override
    protected void initViews() {
        mode = getIntent().getIntExtra("mode", MODE_ALL);
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle(modeTitle(mode));
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        RecyclerView rv = findViewById(R.id.rv_all_media);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MediaAdapter(new ArrayList<>());
        // The item is fetched by position at tap time, so the path matches the list currently
        // shown.
        adapter.setOnItemClickListener((a, view, position) ->
                FileOpenUtil.openFile(this, new File(adapter.getItem(position).getPath())));
        rv.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_layout);
        loadMedia();
        requestStorageIfMissing(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            loadMedia();
        }
    }

    private void loadMedia() {
        // Each call shows the dialog and starts a new thread. If two calls overlap, whichever walk
        // finishes last sets the list.
        showLoadingDialog("正在加载...");
        new Thread(() -> {
            List<MediaModel> list = listMedia(mode);
            runOnUiThread(() -> {
                adapter.setList(list);
                dismissLoadingDialog();
            });
        }).start();
    }

    static String modeTitle(int mode) {
        switch (mode) {
            case MODE_PICTURE:
                return "图片";
            case MODE_VIDEO:
                return "视频";
            case MODE_AUDIO:
                return "音频";
            default:
                return "全部媒体";
        }
    }

    /**
     * Asks for storage access when it is missing; the answer comes back with REQUEST_STORAGE.
     */
    static void requestStorageIfMissing(android.app.Activity activity) {
        // Granted write access counts as having storage; otherwise read and write are requested
        // together.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    /**
     * The media files of the mode under the storage root, newest first. Hidden entries and the
     * Android folder are left out.
     */
    static List<MediaModel> listMedia(int mode) {
        List<MediaModel> list = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), mode, list);
        // Putting b before a sorts newest first: files modified at 200 and 100 come out as 200,
        // then 100. Equal times keep their walk order because the sort is stable.
        Collections.sort(list, (a, b) -> Long.compare(b.getLastModifed(), a.getLastModifed()));
        return list;
    }

    private static void collect(File dir, int mode, List<MediaModel> out) {
        // listFiles returns null for a path that is unreadable or not a folder, which quietly ends
        // this branch of the walk.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // Skips names starting with a dot, and anything named exactly Android at any depth,
            // not only at the top.
            if (name.startsWith(".") || name.equals("Android")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, mode, out);
                continue;
            }
            int type = mediaType(name);
            if (type >= 0 && matches(mode, type)) {
                out.add(toModel(file, type));
            }
        }
    }

    /**
     * The MediaModel type of a file name by its suffix, as the file manager sorts them; -1 for
     * other files.
     */
    private static int mediaType(String name) {
        // Reuses HomeFileModel's suffix rules: a throwaway model takes the name and setFlagAndIcon
        // sets its flag. Flags 9, 6 and 7 are read as picture, video and audio.
        HomeFileModel model = new HomeFileModel();
        model.setFileName(name);
        model.setFlagAndIcon();
        switch (model.getFlag()) {
            case 9:
                return MediaModel.TYPE_PICTURE;
            case 6:
                return MediaModel.TYPE_VIDEO;
            case 7:
                return MediaModel.TYPE_AUDIO;
            default:
                return -1;
        }
    }

    private static boolean matches(int mode, int type) {
        switch (mode) {
            case MODE_PICTURE:
                return type == MediaModel.TYPE_PICTURE;
            case MODE_VIDEO:
                return type == MediaModel.TYPE_VIDEO;
            case MODE_AUDIO:
                return type == MediaModel.TYPE_AUDIO;
            default:
                return true;
        }
    }

    private static MediaModel toModel(File file, int type) {
        int width = 0;
        int height = 0;
        long duration = 0;
        if (type == MediaModel.TYPE_PICTURE) {
            // inJustDecodeBounds reads only the header: decodeFile returns no bitmap but fills
            // outWidth and outHeight. Both are -1 when decoding fails, and Math.max turns that
            // into 0.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            width = Math.max(options.outWidth, 0);
            height = Math.max(options.outHeight, 0);
        } else {
            // Video and audio get their duration in milliseconds from the metadata, while their
            // width and height stay 0.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (value != null) {
                    duration = Long.parseLong(value);
                }
            } catch (RuntimeException e) {
                duration = 0;
            } finally {
                try {
                    // release sits in finally so the retriever is freed on both paths; any
                    // exception it throws is ignored.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        // file.lastModified() is the value that listMedia later sorts by, read back through
        // getLastModifed.
        return new MediaModel(0, file.getAbsolutePath(), file.getName(), file.length(), type,
                duration, width, height, file.lastModified());
    }
}
