/*
 * Shows MediaModel entries from the pick-media library and lets the user tick any number of them.
 * A tap toggles one entry in selectedItems and redraws that row, and selectAll replaces the whole
 * selection at once. convert paints each row's check icon from the same list, so that list is the
 * only record of what is ticked. After each tap the SelectListener learns whether every row is now
 * ticked, and callers read the ticked entries back through getSelectedItems.
 */
package liu.jhl.wtiu.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.inte.rbudd.ylan.R;
import com.quexin.pickmedialib.MediaModel;

import java.util.ArrayList;

/**
 * 描述：清理垃圾
 */
public class ClearFileAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<MediaModel, BaseViewHolder> implements com.chad.library.adapter.base.listener.OnItemClickListener {
    private SelectListener selectListener;
    /**
     * Membership is tested with contains and remove, so matching depends on MediaModel's equals. A
     * tap adds an entry only when it is absent, so taps alone never create duplicates.
     */
    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();

    public ClearFileAdapter() {
        super(R.layout.item_clear_file);
        // The adapter is its own item click listener, so setting another one on it replaces the
        // toggle behaviour.
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel tempMedia = getItem(position);
        // Unticking always reports false: with 5 rows all ticked, removing one leaves 4 of 5.
        if (this.selectedItems.contains(tempMedia)) {
            this.selectedItems.remove(tempMedia);
            notifyItemChanged(position);
            if (selectListener == null) return;
            selectListener.onAllSelectedChanged(false);
            return;
        }
        this.selectedItems.add(tempMedia);
        notifyItemChanged(position);
        if (selectListener == null) return;
        // Ticking reports true only when the counts match, e.g. 4 of 5 ticked plus this tap gives
        // 5 == 5.
        selectListener.onAllSelectedChanged(selectedItems.size() == getItemCount());
    }

    public void selectAll(boolean isSelect) {
        // Clearing first means selectAll(true) cannot add entries twice, and selectAll(false)
        // simply empties the list. The listener is not called from here.
        this.selectedItems.clear();
        if (isSelect) {
            this.selectedItems.addAll(getData());
        }
        // A full redraw is needed because any row's check icon may have changed.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MediaModel item) {
        baseViewHolder.setText(R.id.tv_item1, item.getName());
        baseViewHolder.setText(R.id.tv_item2, item.getPath());
        baseViewHolder.setText(R.id.tv_item3, item.getDescription());
        // The path is loaded as an image, and audio_icon is shown when Glide cannot load it.
        Glide.with(getContext())
                .load(item.getPath())
                .error(R.mipmap.audio_icon)
                .into((ImageView) baseViewHolder.findView(R.id.img));
        ((ImageView) baseViewHolder.getView(R.id.check)).setImageResource(
                this.selectedItems.contains(item) ? R.mipmap.clear_check_sel : R.mipmap.clear_check_nor);
    }

    /**
     * Returns the live list, so changes made by the caller show up the next time rows are bound.
     */
    public ArrayList<MediaModel> getSelectedItems() {
        return this.selectedItems;
    }

    public ClearFileAdapter setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    public interface SelectListener {
        /**
         * @param isAllSelected 是否已经全部选中
         */
        void onAllSelectedChanged(boolean isAllSelected);
    }
}
