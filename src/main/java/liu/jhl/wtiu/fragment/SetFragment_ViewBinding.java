/*
 * Binds SetFragment's top bar and sends clicks on five setting rows to the fragment's viewClick,
 * which dispatches on the clicked id. The required-view lookups throw if an id is missing from the
 * layout or the view has the wrong type.
 */
package liu.jhl.wtiu.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.inte.rbudd.ylan.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SetFragment_ViewBinding implements Unbinder {
    /**
     * Runs once per inflated layout; topBar is assigned here and none of the fields are cleared
     * later.
     */
    public SetFragment_ViewBinding(SetFragment target, View view) {
        target.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        // Each row gets a debounced listener, so a click that arrives before the previous
        // debounced click has been handled is ignored.
        Utils.findRequiredView(view, R.id.qib_feedback, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.qib_about, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.qib_share, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.qib_ad_set, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        // The privacy row, though bound last, is still handled by the first case of viewClick.
        Utils.findRequiredView(view, R.id.qib_private, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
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
