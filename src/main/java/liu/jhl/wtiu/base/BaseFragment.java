/*
 * Base for QMUI fragments. onCreateView inflates getLayoutId(), binds ButterKnife views and calls
 * initViews. onViewCreated calls initData only for the first view this instance creates. Results
 * with request code 1025 go to onSystemPermissionBack, and onDestroy unregisters from EventBus and
 * cancels held dialogs.
 */
package liu.jhl.wtiu.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {
    /**
     * Guards initData: when the view is built again, initViews runs again, but initData runs only
     * once per fragment instance.
     */
    private boolean isFirstLoad = true;
    protected FragmentActivity activity;
    protected Context context;
    private QMUITipDialog tipDialog;
    private QMUITipDialog loadingDialog;

    @Override
    protected View onCreateView() {
        activity = getActivity();
        context = getContext();
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied.
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        if (isFirstLoad) {
            initData();
            isFirstLoad = false;
        }
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initData() {
    }

    /**
     * 当系统权限返回时，重写这个方法
     */
    protected void onSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1025 is passed on to onSystemPermissionBack.
        super.onActivityResult(requestCode, resultCode, data);
        //权限回调
        if (requestCode == 1025) {
            onSystemPermissionBack();
        }
    }

    @Override
    public void onDestroy() {
        // Subclasses that register with EventBus are unregistered here before destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
