/*
 * Shows one row per recognition result, with its keyword and root. The third view is shown only
 * when the result has baike info with a non-empty description. The constructor takes no list, so
 * data must be set later.
 */
package liu.jhl.wtiu.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.inte.rbudd.ylan.R;

import liu.jhl.wtiu.entity.RecognitionResultItem;

public class RecognitionResultAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<RecognitionResultItem, BaseViewHolder> {
    public RecognitionResultAdapter() {
        super(R.layout.item_recoginition_result);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecognitionResultItem item) {
        helper.setText(R.id.tv_item1, item.getKeyword());
        helper.setText(R.id.tv_item2, item.getRoot());
        // baike_info is checked for null before its description is read. setVisible(false) makes
        // the view INVISIBLE, so it still takes up space in the row.
        helper.setVisible(R.id.tv_item3,
                item.getBaike_info() != null && !TextUtils.isEmpty(item.getBaike_info().getDescription()));
    }
}
