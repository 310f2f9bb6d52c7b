/*
 * Shows DataModel search results as image-only items. LoadMoreModule lets more pages be appended
 * through the library's load-more support.
 */
package liu.jhl.wtiu.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.inte.rbudd.ylan.R;

import liu.jhl.wtiu.entity.DataModel;

public class SearchImageAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<DataModel, BaseViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {
    public SearchImageAdapter() {
        super(R.layout.item_search_image);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DataModel item) {
        // Only the image is bound, and ic_empty fills it while item.img loads.
        ImageView view = (ImageView) baseViewHolder.findView(R.id.img);
        Glide.with(getContext())
                .load(item.img)
                .placeholder(R.mipmap.ic_empty)
                .into(view);
    }
}
