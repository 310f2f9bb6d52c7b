/*
 * Shows HomeFileModel rows in a normal mode and an edit mode. In normal mode, taps and long
 * presses go to the ItemActionListener together with the item's position. In edit mode a tap flips
 * the row's check image and adds the item to selectedItems or removes it. Long presses reach the
 * listener in both modes. setEditMode switches the mode, drops the selection and redraws every row
 * so the check images appear or vanish. The check drawable's level holds each row's tick state: 1
 * is unticked and 2 is ticked.
 */
package liu.jhl.wtiu.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.inte.rbudd.ylan.R;

import java.util.ArrayList;
import java.util.List;

import liu.jhl.wtiu.entity.HomeFileModel;

/**
 * 描述： 首页文件和剪辑界面
 */
public class HomeFileAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<HomeFileModel, BaseViewHolder> {
    /**
     * Filled only by edit-mode taps and cleared on every setEditMode call.
     */
    private final ArrayList<HomeFileModel> selectedItems = new ArrayList<>();
    private boolean editMode;
    private ItemActionListener actionListener;

    public HomeFileAdapter(List<HomeFileModel> list) {
        super(R.layout.item_home_file, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeFileModel item) {
        helper.setText(R.id.tv_item_home_file_name, item.getFileName());
        helper.setText(R.id.tv_item_home_file_time, item.getTime());
        ImageView img_item_home_file = (ImageView) helper.getView(R.id.iv_item_home_file);
        // Rows whose flag is 9 load their file as a centre-cropped picture through Glide. Any
        // other flag shows the item's fixed icon resource.
        if (item.getFlag() == 9) {
            Glide.with(getContext())
                    .load(item.getFile())
                    .placeholder(R.color.default_bg)
                    .apply(new com.bumptech.glide.request.RequestOptions().centerCrop())
                    .into(img_item_home_file);
        } else {
            img_item_home_file.setImageResource(item.getIcon());
        }

        TextView tv_item_home_file_des = helper.getView(R.id.tv_item_home_file_des);
        // A null or empty count hides the line completely instead of leaving a blank gap.
        if (TextUtils.isEmpty(item.getCount())) {
            tv_item_home_file_des.setVisibility(View.GONE);
        } else {
            tv_item_home_file_des.setVisibility(View.VISIBLE);
            tv_item_home_file_des.setText(item.getCount());
        }
        ImageView img_check = helper.getView(R.id.iv_item_home_file_check);
        if (editMode) {
            img_check.setVisibility(View.VISIBLE);
            // The level set here from the list is the state that onItemClicked reads back later.
            img_check.setImageLevel(selectedItems.contains(item) ? 2 : 1);
        } else {
            img_check.setVisibility(View.GONE);
        }
        // The listeners are set again on every bind because rows are recycled, which ties each
        // click to the item currently bound.
        helper.getView(R.id.ll_item_home_file).setOnClickListener(v -> onItemClicked(img_check, item, v));
        helper.getView(R.id.ll_item_home_file).setOnLongClickListener(v -> onItemLongClicked(item, v));
    }

    public ArrayList<HomeFileModel> getSelectedItems() {
        return selectedItems;
    }

    private void onItemClicked(ImageView imgCheck, HomeFileModel data, View v) {
        if (this.editMode) {
            // The toggle reads the current state from the drawable level, not from the list. For
            // example, level 1 becomes 2 and the item is added, while level 2 becomes 1 and the
            // item is removed.
            int lv = imgCheck.getDrawable().getLevel();
            lv = lv == 1 ? 2 : 1;
            imgCheck.setImageLevel(lv);
            if (lv == 2) {
                selectedItems.add(data);
            } else {
                // Removal matches the item by its equals.
                selectedItems.remove(data);
            }
        } else {
            if (actionListener != null) {
                actionListener.onItemClick(data, getItemPosition(data));
            }
        }
    }

    private boolean onItemLongClicked(HomeFileModel data, View v) {
        if (actionListener != null)
            actionListener.onItemLongClick(data, getItemPosition(data));
        // Returning true consumes the long press, so the click listener does not fire after it.
        return true;
    }

    /**
     * Any call, even one that repeats the current mode, empties the selection.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.selectedItems.clear();
        notifyDataSetChanged();
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * onItemClick fires only outside edit mode, while onItemLongClick fires in both modes.
     */
    public interface ItemActionListener {
        void onItemClick(HomeFileModel data, int position);

        void onItemLongClick(HomeFileModel data, int position);
    }
}
