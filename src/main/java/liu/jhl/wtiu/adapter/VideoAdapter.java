/*
 * Binds DataModel entries to item_vid rows with a thumbnail, a title and a second text line.
 * Unlike the search adapters, it has no load-more support.
 */
package liu.jhl.wtiu.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.inte.rbudd.ylan.R;

import liu.jhl.wtiu.entity.DataModel;

public class VideoAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<DataModel, BaseViewHolder> {
    public VideoAdapter() {
        super(R.layout.item_vid);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DataModel item) {
        ImageView view = (ImageView) baseViewHolder.findView(R.id.img);
        Glide.with(getContext())
                .load(item.getImg())
                .placeholder(R.mipmap.ic_empty)
                .into(view);
        // The title view id is the app's R.id.title and must match the id used in
        // item_vid.
        baseViewHolder.setText(R.id.title, item.getTitle());
        // The second line shows the value returned by getType.
        baseViewHolder.setText(R.id.title2, item.getType());
    }
}
