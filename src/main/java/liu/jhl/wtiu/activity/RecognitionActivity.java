/*
 * Shows a picked picture and the list of recognition results for it. Launcher starts the screen
 * with the path in the PicturePath extra. initViews displays the image, wires the result list and
 * checks a stored count. Unless the limit branch stops it, initViews shows a loading dialog and
 * starts ImageLoadTask on a new thread. That task reports back through dismissLoading,
 * showTipOnTopBar and onRecognitionSuccess, and the last of these parses the JSON into the
 * adapter. Tapping a result that has a non-empty description opens BaikeActivity with that text.
 */
package liu.jhl.wtiu.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.inte.rbudd.ylan.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.google.gson.Gson;

import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.LinkedHashMap;
import java.util.Map;

import liu.jhl.wtiu.ViewIds;
import liu.jhl.wtiu.ad.BaseActivity;
import liu.jhl.wtiu.adapter.RecognitionResultAdapter;
import liu.jhl.wtiu.entity.BaikeInfo;
import liu.jhl.wtiu.entity.RecognitionResult;
import liu.jhl.wtiu.entity.RecognitionResultItem;

import translate.recognize.lib.activity.BaikeActivity;

/**
 * 识别图片并展示识别结果
 */
public final class RecognitionActivity extends BaseActivity {

    /**
     * Set only after the path check passes, which is also the only route that starts recognition
     * or registers item clicks, so its later users skip a null check.
     */
    private RecognitionResultAdapter adapter;

    public static final Launcher launcher = new Launcher();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baidu_recognition;
    }

    @Override
    protected void initViews() {
        String picturePath = getIntent().getStringExtra("PicturePath");
        // A missing or empty path closes the screen before any view is set up or any count
        // changes.
        if (picturePath==null||picturePath.isEmpty()){
            finish();
            return;
        }
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setTitle("识别结果");
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar))
                .addLeftBackImageButton().setOnClickListener(view -> onBackClick(this, view));
        Glide.with(this)
                .load(picturePath)
                .into((ImageView) findViewCached(ViewIds.picture));
        adapter = new RecognitionResultAdapter();
        adapter.setOnItemClickListener((baseAdapter, view, position) -> onItemClick(this, baseAdapter, view, position));
        ((RecyclerView) findViewCached(ViewIds.recyclerView)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findViewCached(ViewIds.recyclerView)).setAdapter(adapter);
        app.album.prefs.PreferenceStore sp = new app.album.prefs.PreferenceStore(activity,"sp");
        // The stored count starts at 1 when absent and rises by one per run. Runs that read 1 to 4
        // go on to recognise. The run that reads 5 calls sp.handleLimitReached() and stops here, with no loading
        // shown.
        if (sp.getInt("times",1) >= 5){
            sp.handleLimitReached();
            return;
        }
        sp.putInt("times",sp.getInt("times",1)+1);
        showLoadingDialog("正在识别...");
        // Starts a non-daemon worker at once, with the default class loader and name, running
        // ImageLoadTask; a priority of -1 leaves the thread priority unchanged. The loading dialog
        // shown just before is dismissed by the task's callbacks.
        kotlin.concurrent.ThreadsKt.thread(true,false,null,null,-1,new ImageLoadTask(picturePath,this));
    }

    private void parseAndShowResults(String result) {
        try {
            Gson gson = new Gson();
            // Gson maps the JSON into RecognitionResult. Malformed input throws and is only
            // printed by the catch, so the list keeps its previous contents.
            RecognitionResult analysis = gson.fromJson(result, RecognitionResult.class);
            if (analysis.getResult()==null||analysis.getResult().isEmpty()){
                showNormalTip((QMUITopBarLayout) findViewCached(ViewIds.topBar),"未识别到相关结果");
                return;
            }
            Log.d("89757", Intrinsics.stringPlus("analysis: ", analysis.getResult()));
            // setNewInstance replaces the adapter's whole list with the parsed items.
            adapter.setNewInstance(analysis.getResult());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static final void onBackClick(RecognitionActivity activity, View view) {
        activity.finish();
    }

    /**
     * Finds the tapped item by position in the adapter. An item with no baike info, or with a null
     * or empty description, is ignored; otherwise only the description text is passed to
     * BaikeActivity.
     */
    private static final void onItemClick(RecognitionActivity activity, com.chad.library.adapter.base.BaseQuickAdapter baseAdapter, View view, int position) {
        RecognitionResultItem item = activity.adapter.getItem(position);
        BaikeInfo baikeInfo = item.getBaike_info();
        if (baikeInfo==null)
            return;
        if (baikeInfo.getDescription()==null||baikeInfo.getDescription().length()==0)
            return;
        BaikeActivity.launcher.start(activity,baikeInfo.getDescription());
        return;
    }

    public static final void onRecognitionSuccess(RecognitionActivity activity, String result) {
        activity.parseAndShowResults(result);
    }

    public static final void dismissLoading(RecognitionActivity activity) {
        activity.dismissLoadingDialog();
    }

    public static final void showTipOnTopBar(RecognitionActivity activity, View view, String message) {
        activity.showErrorTip(view, message);
    }

    public static final class Launcher {
        private Launcher() {
        }
        /**
         * Does nothing for a null context; otherwise it starts RecognitionActivity with the path
         * under PicturePath, the key that initViews reads.
         */
        public final void start(Context context, String picturePath) {
            if (context!=null)
            AnkoInternals.internalStartActivity(context,RecognitionActivity.class,new kotlin.Pair[]{TuplesKt.to("PicturePath",picturePath)});
        }


    }

    /**
     * Looks a view up once and keeps it in viewCache by id. A null lookup is not stored, so a
     * missing id is searched for again on every call.
     */
    public View findViewCached(int id) {
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        if (view != null) {
            return view;
        } else {
            View found = findViewById(id);
            if (found == null) {
                return null;
            } else {
                cache.put(id, found);
                return found;
            }
        }
    }

    public Map<Integer, View> viewCache;

    {
        // The instance initializer runs before any constructor body, so the map already exists
        // when any lifecycle method calls findViewCached.
        viewCache = (new LinkedHashMap<>());
    }
}
