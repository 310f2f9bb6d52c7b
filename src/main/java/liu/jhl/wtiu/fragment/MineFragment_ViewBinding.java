/*
 * Binds MineFragment's top bar and ad notice label by id and routes four clickable rows to the
 * fragment's viewClick, which tells them apart by id. The required-view lookups throw if an id is
 * missing from the layout or the view has another type.
 */
package liu.jhl.wtiu.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.inte.rbudd.ylan.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Called once per inflated layout, before initViews reads topBar and qib_user_notice.
     */
    public MineFragment_ViewBinding(MineFragment target, View view) {
        target.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        target.qib_user_notice = Utils.findRequiredViewAsType(view, R.id.qib_user_notice, "field 'qib_user_notice'", TextView.class);
        Utils.findRequiredView(view, R.id.privacy_policy, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.action_share, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        // The ad row goes to the same viewClick as the other rows; that method picks the toggle
        // branch by this id.
        Utils.findRequiredView(view, R.id.qib_ad, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        // Each listener is debounced, dropping a click that arrives before the previous debounced
        // click has been handled.
        Utils.findRequiredView(view, R.id.action_feedback, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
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
