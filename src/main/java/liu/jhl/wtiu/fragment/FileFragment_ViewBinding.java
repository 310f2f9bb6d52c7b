/*
 * Wires FileFragment to its inflated layout: it assigns the three view fields by id and routes
 * clicks on the three file buttons to the fragment's single onClick, which tells them apart by
 * view id. Butter Knife's findRequired helpers throw if an id is missing from the layout or has
 * the wrong type.
 */
package liu.jhl.wtiu.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.inte.rbudd.ylan.R;

public class FileFragment_ViewBinding implements Unbinder {
    /**
     * Runs once per inflated view; the fragment's fields are usable only after this constructor
     * returns.
     */
    public FileFragment_ViewBinding(FileFragment target, View view) {
        target.flFeed = Utils.findRequiredViewAsType(view, R.id.fl_feed, "field 'flFeed'",
                FrameLayout.class);
        target.list1 = Utils.findRequiredViewAsType(view, R.id.list1, "field 'list1'",
                RecyclerView.class);
        target.tvHomeNews = Utils.findRequiredViewAsType(view, R.id.tv_home_news, "field 'tvHomeNews'",
                TextView.class);
        // Each button gets its own DebouncingOnClickListener, which drops a click that arrives
        // before the previous debounced click has been handled.
        Utils.findRequiredView(view, R.id.iv_file_btn1, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        Utils.findRequiredView(view, R.id.iv_file_btn2, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        Utils.findRequiredView(view, R.id.iv_file_btn3, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
    }

    /**
     * Nothing is released; the fields and click listeners stay.
     */
    @Override
    public void unbind() {
    }
}
