/*
 * Builds the four tab fragments once and then only hides and shows them. initViews finds each tab
 * by its fixed tag, or adds it if missing, hides every tab in one transaction, wires each
 * bottom-bar view to selectTab and then opens the first tab. selectTab swaps the visible fragment
 * and recolours every bar entry. The tabs and current fields are the shared state, so selectTab
 * may only run after initViews has filled tabs.
 */
package liu.jhl.wtiu;

import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.inte.rbudd.ylan.R;

import liu.jhl.wtiu.base.BaseAppActivity;
import liu.jhl.wtiu.fragment.FileFragment;
import liu.jhl.wtiu.fragment.HomeFragment;
import liu.jhl.wtiu.fragment.SetFragment;
import liu.jhl.wtiu.fragment.SettingFragment;

/**
 * The main screen: a bottom bar switching the four tabs (home, file, tools, settings).
 */
public class MainActivity extends BaseAppActivity {

    /**
     * The position here is the tab index used by createTab and tag, so index 2 is SettingFragment
     * and index 3 is SetFragment. The index must stay within 0 to 3.
     */
    private static final int[] TAB_IDS = {
            R.id.main_tab_home, R.id.main_tab_file, R.id.main_tab_setting, R.id.main_tab_set
    };
    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet, which lets the first selectTab call skip the hide.
     */
    private int current = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            // After a re-creation the fragment manager already holds the tabs.
            Fragment tab = manager.findFragmentByTag(tag(i));
            if (tab == null) {
                tab = createTab(i);
                transaction.add(R.id.main_container, tab, tag(i));
            }
            transaction.hide(tab);
            tabs[i] = tab;
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> selectTab(index));
        }
        // commitNow applies the adds and hides at once, so the show transaction in selectTab finds
        // the fragments already in place.
        transaction.commitNow();
        // current starts at -1 again after a re-creation, so the screen comes back on tab 0.
        selectTab(0);
    }

    private static String tag(int index) {
        return "main_tab_" + index;
    }

    private static Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new FileFragment();
            case 2:
                return new SettingFragment();
            default:
                return new SetFragment();
        }
    }

    public void selectTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(tabs[current]);
        }
        transaction.show(tabs[index]);
        transaction.commitNow();
        current = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tab = findViewById(TAB_IDS[i]);
            tab.setSelected(i == index);
            tab.setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.colorPrimary : R.color.text_gray));
        }
    }
}
