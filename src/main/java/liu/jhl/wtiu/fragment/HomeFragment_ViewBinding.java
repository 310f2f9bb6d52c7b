/*
 * Binds HomeFragment's feed container by id and sends clicks on the four home buttons and the
 * centre button to the fragment's onClick, which switches on the view id. A missing id in the
 * layout makes the required-view lookups throw while binding.
 */
package liu.jhl.wtiu.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.inte.rbudd.ylan.R;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * Called once per inflated layout; flFeed must be assigned here before initViews uses it for
     * the feed ad.
     */
    public HomeFragment_ViewBinding(HomeFragment target, View view) {
        target.flFeed = Utils.findRequiredViewAsType(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        // All five listeners are debounced, so a click that arrives before the previous debounced
        // click has been handled is dropped.
        Utils.findRequiredView(view, R.id.iv_home_btn1, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.iv_home_btn2, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.iv_home_btn3, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.iv_home_btn4, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.iv_home_center, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nothing is released; the field and click listeners stay.
     */
    @Override
    public void unbind() {
    }
}
