/*
 * Shows one thumbnail per picture in an album: convert hands each stored file path to Glide, which
 * loads the image into the cell's image view.
 */
package app.album.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.inte.rbudd.ylan.R;

import electronic.photo.album.model.AlbumMediaModel;

/**
 * The pictures of one private album, as grid thumbnails.
 */
public class AlbumMediaAdapter extends BaseQuickAdapter<AlbumMediaModel, BaseViewHolder> {

    public AlbumMediaAdapter() {
        super(R.layout.item_album_media);
    }

    @Override
    protected void convert(BaseViewHolder holder, AlbumMediaModel item) {
        ImageView image = holder.getView(R.id.iv_album_media);
        // The default_bg colour fills the cell until Glide has decoded the file, so recycled cells
        // never briefly show an older picture.
        Glide.with(getContext()).load(item.getPath()).placeholder(R.color.default_bg).into(image);
    }
}
