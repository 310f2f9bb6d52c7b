package liu.jhl.wtiu.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.inte.rbudd.ylan.R;

/**
 * Binds SettingFragment's feed container and the four buttons to onClick.
 */
public class SettingFragment_ViewBinding implements Unbinder {
    public SettingFragment_ViewBinding(SettingFragment target, View view) {
        // Throws when the id is missing from the layout, so fragment_setting must contain all of
        // these ids.
        target.flFeed = Utils.findRequiredViewAsType(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        // All four buttons call the same onClick, which must tell them apart by the view's id. The
        // debouncing listener drops clicks on any of them until the main thread handles its next
        // message, so a double tap runs onClick once.
        Utils.findRequiredView(view, R.id.iv_setting_btn1, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.iv_setting_btn2, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.iv_setting_btn3, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.iv_setting_center, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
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
