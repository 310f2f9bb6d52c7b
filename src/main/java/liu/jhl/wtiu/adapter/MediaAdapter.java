/*
 * Binds MediaModel entries from the pick-media library to rows that show a name, a time, a
 * description and either a thumbnail or an icon. The item_medias layout reuses the view ids named
 * after the home file rows.
 */
package liu.jhl.wtiu.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.inte.rbudd.ylan.R;
import com.quexin.pickmedialib.MediaModel;

import java.util.List;

public class MediaAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public MediaAdapter(List<MediaModel> list) {
        super(R.layout.item_medias, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        helper.setText(R.id.tv_item_home_file_name, item.getName());
        helper.setText(R.id.tv_item_home_file_time, item.getTime());
        ImageView img_item_home_file = (ImageView) helper.getView(R.id.iv_item_home_file);
        // Items with type 0 load their path through Glide as a centre-cropped image, showing
        // default_bg while it loads. Every other type shows the model's own icon resource.
        if (item.getType() != 0) {
            img_item_home_file.setImageResource(item.getIcon());
        } else {
            Glide.with(getContext())
                    .load(item.getPath())
                    .placeholder(R.color.default_bg)
                    .apply(new com.bumptech.glide.request.RequestOptions().centerCrop())
                    .into(img_item_home_file);
        }
        helper.setText(R.id.tv_item_home_file_des, item.getDescription());

    }

}
