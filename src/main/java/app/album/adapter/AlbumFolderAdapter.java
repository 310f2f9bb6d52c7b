/*
 * Binds each album row to one grid cell: the base class inflates item_album_folder for every item,
 * and convert writes the album name and its date into two text views.
 */
package app.album.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.inte.rbudd.ylan.R;

import electronic.photo.album.model.AlbumModel;

/**
 * The private albums' grid cells: name and date.
 */
public class AlbumFolderAdapter extends BaseQuickAdapter<AlbumModel, BaseViewHolder> {

    public AlbumFolderAdapter() {
        super(R.layout.item_album_folder);
    }

    @Override
    protected void convert(BaseViewHolder holder, AlbumModel item) {
        holder.setText(R.id.tv_album_name, item.getFolderName());
        // The date is the stored string, shown exactly as it was saved.
        holder.setText(R.id.tv_album_time, item.getTime());
    }
}
