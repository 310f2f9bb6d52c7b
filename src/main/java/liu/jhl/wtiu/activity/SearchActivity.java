/*
 * Lists DataModel items chosen by the "flag" and "title" extras, showing them five at a time with
 * load-more paging and pull-to-refresh. Loading runs on a single-thread executor, which only
 * replaces dataList and then posts to the UI thread. The UI thread owns shownList, page and
 * hasMore and feeds the adapter. initViews builds the list first, so the adapter exists before the
 * first load's callback uses it. Tapping a row opens DetailGeneralActivity with that item.
 */
package liu.jhl.wtiu.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.inte.rbudd.ylan.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import liu.jhl.wtiu.ad.BaseActivity;
import liu.jhl.wtiu.adapter.SearchAdapter;
import liu.jhl.wtiu.entity.DataModel;
import liu.jhl.wtiu.util.DataLoader;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private String title;
    private int flag;
    /**
     * Full result of the last load. Each load replaces it as a whole, and paging reads windows of
     * it.
     */
    private List<DataModel> dataList = new ArrayList<>();
    /**
     * Items handed to the adapter since the last reset, taken from dataList in windows of five.
     */
    private List<DataModel> shownList = new ArrayList<>();
    private SearchAdapter adapter;
    /**
     * Index of the last page shown; page n covers dataList indexes 5n to 5n+4.
     */
    private int page = 0;
    private boolean hasMore = true;
    /**
     * A single worker thread, so loads and load-more delays run one after another and never
     * overlap.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        initTopBarAndList();
        // refreshWithSpinner turns on the spinner itself for the first load. Later pulls go
        // through refreshAsync, where the swipe gesture has already shown it.
        refreshWithSpinner();
        setupSwipeRefresh();
    }

    private void initTopBarAndList() {
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));
        rv.setLayoutManager(new LinearLayoutManager(activity));
        title = getIntent().getStringExtra("title");
        flag = getIntent().getIntExtra("flag", -1);
        adapter = new SearchAdapter();
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((baseAdapter, view, position) -> onItemClick(baseAdapter, view, position));
        adapter.setEmptyView(R.layout.empty_layout);
        setupLoadMore();
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefreshLayout.setProgressViewOffset(false, 0, 100);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        swipeRefreshLayout.setOnRefreshListener(() -> onRefresh());
    }

    private void setupLoadMore() {
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        // The load-more module calls loadNextPage on its own near the end of the list, but not
        // while the first page doesn't fill the screen.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
        DataModel dataModel = adapter.getItem(position);
        DetailGeneralActivity.launch(context, dataModel);
    }

    private void onRefresh() {
        refreshAsync();
    }

    private void refreshWithSpinner() {
        swipeRefreshLayout.setRefreshing(true);
        executor.execute(this::fetchData);
    }

    private void fetchData() {
        dataList = loadDataSet();
        activity.runOnUiThread(this::finishRefresh);
    }

    private void finishRefresh() {
        applyFirstPage();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void applyFirstPage() {
        shownList.clear();
        page = 0;
        hasMore = true;
        if (dataList.size() > 0) {
            // Shows up to five items. For example, 3 loaded items show all 3 with hasMore false,
            // and 12 show the first 5 with hasMore true.
            int initialCount = Math.min(5, dataList.size());
            shownList.addAll(dataList.subList(0, initialCount));
            hasMore = dataList.size() > 5;
        }
        adapter.setNewInstance(new ArrayList<>(shownList));
        updateLoadMore();
    }

    private void loadNextPage() {
        if (!hasMore) {
            showLoadEnd();
            return;
        }
        // Appending is deferred: delayThenLoadMore sleeps one second on the executor, then posts
        // appendNextPage to the UI thread.
        executor.execute(this::delayThenLoadMore);
    }

    private void appendNextPage() {
        int nextPage = page + 1;
        int start = nextPage * 5;
        // A window that starts at or past the end marks the list as finished instead of appending
        // anything.
        if (start >= dataList.size()) {
            showLoadEnd();
            hasMore = false;
            return;
        }
        int end = Math.min(start + 5, dataList.size());
        List<DataModel> pageList = dataList.subList(start, end);
        if (!pageList.isEmpty()) {
            shownList.addAll(pageList);
            adapter.addData(pageList);
            page = nextPage;
            // With 12 items, page 1 appends indexes 5 to 9, and (1+1)*5=10<12 keeps hasMore. Page
            // 2 appends 10 and 11, and 15<12 fails, which ends load-more.
            hasMore = (page + 1) * 5 < dataList.size();
            if (hasMore) {
                showLoadMore();
            } else {
                showLoadEnd();
            }
        } else {
            showLoadEnd();
            hasMore = false;
        }
    }

    private void delayThenLoadMore() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(this::appendNextPage);
    }

    private void refreshAsync() {
        executor.execute(this::reloadData);
    }

    private void reloadData() {
        dataList = loadDataSet();
        activity.runOnUiThread(this::applyData);
    }

    private void applyData() {
        // Same reset as applyFirstPage, used by pull-to-refresh; here the spinner is stopped
        // before the load-more state is set.
        shownList.clear();
        page = 0;
        hasMore = true;

        if (dataList.size() > 0) {
            int initialCount = Math.min(5, dataList.size());
            shownList.addAll(dataList.subList(0, initialCount));
            hasMore = dataList.size() > 5;
        }

        adapter.setNewInstance(new ArrayList<>(shownList));
        swipeRefreshLayout.setRefreshing(false);
        updateLoadMore();
    }

    private void showLoadMore() {
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    private void showLoadEnd() {
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    private void updateLoadMore() {
        if (!hasMore) {
            showLoadEnd();
        } else {
            showLoadMore();
        }
    }

    /**
     * Runs on the executor thread, posting the title to the UI thread. Flags 0 and 1 start from an
     * empty list, so their trimming never applies and they return no items. Any errors are
     * swallowed and give an empty or partial list.
     */
    private List<DataModel> loadDataSet() {
        List<DataModel> modelList = new ArrayList<>();
        try {
            switch (flag) {
                case 0:
                    activity.runOnUiThread(() -> topBar.setTitle(title));
                    if (modelList.size() > 12) {
                        modelList = modelList.subList(12, modelList.size());
                    }
                    break;
                case 1:
                    activity.runOnUiThread(() -> topBar.setTitle(title));
                    if (modelList.size() > 20) {
                        modelList = modelList.subList(20, modelList.size());
                    }
                    break;
                default:
                    activity.runOnUiThread(() -> topBar.setTitle(title + "搜索结果"));
                    modelList = DataLoader.search(title);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown refuses new tasks but lets any load or delay already queued run to completion.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }
}
