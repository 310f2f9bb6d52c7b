/*
 * Shows a two-column grid of entries parsed from a JSON asset and defers every user choice until
 * an interstitial ad has run. A tap on a grid item stores that item in pendingItem, and a tap on
 * one of three buttons stores an action code in pendingAction; both then call showInterstitialAd.
 * When the base class invokes onAdClosed, handlePendingAction is posted to the feed container and
 * consumes one pending choice. The list data is read and parsed on a new worker thread and handed
 * back to the main thread before it reaches the adapter.
 */
package liu.jhl.wtiu.fragment;

import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.inte.rbudd.ylan.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import liu.jhl.wtiu.activity.PhotographActivity;
import liu.jhl.wtiu.activity.ScanActivity2;
import liu.jhl.wtiu.activity.SimplePlayer;
import liu.jhl.wtiu.ad.AdFragment;
import liu.jhl.wtiu.adapter.VideoAdapter;
import liu.jhl.wtiu.decoration.GridSpacingItemDecoration;
import liu.jhl.wtiu.entity.DataModel;

public class FileFragment extends AdFragment {

    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(R.id.tv_home_news)
    TextView tvHomeNews;

    /**
     * Marks that no button action is waiting; the other three codes are also passed to
     * ScanActivity2 as its "Type" extra.
     */
    private static final int ACTION_NONE = -1;

    private static final int ACTION_IMPORT = 1;
    private static final int ACTION_EXPORT = 2;
    private static final int ACTION_PHOTOGRAPH = 3;

    private int pendingAction = ACTION_NONE;
    private DataModel pendingItem;
    private VideoAdapter adapter;

    /**
     * The parameter named adapter shadows the field, so the tapped entry is read through
     * this.adapter.
     */
    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        pendingItem = this.adapter.getItem(position);
        showInterstitialAd();
    }


    private void setItems(List<DataModel> data) {
        adapter.setNewInstance(data);
    }

    private void loadModels() {
        String json = readAssetText("验机知识.json");
        // An unreadable asset yields an empty string here, which Gson turns into a null list
        // rather than an exception.
        List<DataModel> data = new Gson().fromJson(json, new TypeToken<List<DataModel>>() {}.getType());

        // Runs on the worker thread, so the adapter update is moved to the UI thread;
        // requireActivity throws if the fragment has been detached by then.
        requireActivity().runOnUiThread(() -> setItems(data));
    }

    private void loadDataAsync() {
        new Thread(this::loadModels).start();
    }

    private String readAssetText(String path) {
        try {
            AssetManager assetManager = getContext().getAssets();
            InputStream inputStream = assetManager.open(path);

            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void handlePendingAction() {
        // A pending button action wins over a pending item; for example, tapping an item and then
        // the export button before the ad closes opens ScanActivity2 with Type 2 and leaves the
        // item for the next ad close.
        if (pendingAction != ACTION_NONE) {
            switch (pendingAction) {
                case ACTION_IMPORT:
                    Intent importIntent = new Intent(context, ScanActivity2.class);
                    importIntent.putExtra("Type", ACTION_IMPORT);
                    startActivity(importIntent);
                    break;
                case ACTION_EXPORT:
                    Intent exportIntent = new Intent(context, ScanActivity2.class);
                    exportIntent.putExtra("Type", ACTION_EXPORT);
                    startActivity(exportIntent);
                    break;
                case ACTION_PHOTOGRAPH:
                    Intent photographIntent = new Intent(context, PhotographActivity.class);
                    startActivity(photographIntent);
                    break;
            }
            // Resetting after dispatch stops a later ad close from opening the same screen again.
            pendingAction = ACTION_NONE;
        } else if (pendingItem != null) {
            SimplePlayer.start(context, pendingItem.getTitle(), pendingItem.getUrl());
            // Cleared so that each item tap plays once.
            pendingItem = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file;
    }

    @Override
    protected void initViews() {
        showFeedAd(flFeed);
        list1.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The decoration gets the same 2 that the layout manager uses as its span count.
        list1.addItemDecoration(new GridSpacingItemDecoration(2, 12, 12));
        adapter = new VideoAdapter();
        list1.setAdapter(adapter);
        // The listener is attached before loading starts, so items are clickable as soon as they
        // arrive.
        adapter.setOnItemClickListener(this::onItemClick);
        loadDataAsync();
    }

    @Override
    protected void onAdClosed() {
        flFeed.post(this::handlePendingAction);
    }

    @OnClick({R.id.iv_file_btn1, R.id.iv_file_btn2, R.id.iv_file_btn3})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_file_btn1:
                pendingAction = ACTION_IMPORT;
                break;
            case R.id.iv_file_btn2:
                pendingAction = ACTION_EXPORT;
                break;
            case R.id.iv_file_btn3:
                pendingAction = ACTION_PHOTOGRAPH;
                break;
            default:
                // Views other than the three buttons return early, so they neither set an action
                // nor show an ad.
                return;
        }
        showInterstitialAd();
    }

}
