/*
 * Binds DataModel search results to rows with an image, a title and a description. LoadMoreModule
 * hooks the adapter into the library's load-more support so further pages of results can be added.
 */
package liu.jhl.wtiu.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.inte.rbudd.ylan.R;

import liu.jhl.wtiu.entity.DataModel;

public class SearchAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<DataModel, BaseViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {
    public SearchAdapter() {
        super(R.layout.item_search);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DataModel item) {
        ImageView view = (ImageView) baseViewHolder.getView(R.id.img);
        // The fields are read directly, and ic_empty fills the image while Glide loads item.img.
        Glide.with(getContext())
                .load(item.img)
                .placeholder(R.mipmap.ic_empty)
                .into(view);
        // The title id is the app's R.id.title, so the layout must use that id.
        baseViewHolder.setText(R.id.title, item.title);
        baseViewHolder.setText(R.id.des, item.des);
    }
}
