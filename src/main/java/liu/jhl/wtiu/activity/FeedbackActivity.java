/*
 * A feedback form whose clicks are dispatched by view id in onViewClick. Tapping the picture slot
 * opens the media picker through a launcher registered in initViews, and onPicked shows the chosen
 * picture. Submitting checks that the description is not blank, then shows a thanks toast and
 * finishes.
 */
package liu.jhl.wtiu.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.bumptech.glide.Glide;
import com.inte.rbudd.ylan.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaPickerResult;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerMediaParameter;

import liu.jhl.wtiu.base.BaseActivity;

/**
 * Feedback: a description (required), a contact and one optional picture. Submitting thanks the
 * user and closes the screen.
 */
public class FeedbackActivity extends BaseActivity {
    /**
     * These views are dereferenced in initViews and onViewClick without being assigned here, so
     * they must be bound before initViews runs.
     */
    EditText editDes;
    EditText editPhone;
    QMUIRadiusImageView2 qivChoice;
    QMUITopBarLayout topBar;
    ImageView bgContent;

    private ActivityResultLauncher<PickerMediaParameter> pickLauncher;
    private String picturePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("意见反馈");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // registerForActivityResult has to be called while the activity is being created, before
        // it starts, so registration belongs in initViews and not in the click handler.
        pickLauncher = registerForActivityResult(new PickerMediaContract(), this::onPicked);
    }

    private void onPicked(MediaPickerResult result) {
        // A cancelled pick leaves any earlier picture in place.
        if (result.isPicked()) {
            picturePath = result.getFirstPath();
            Glide.with(this).load(picturePath).into(qivChoice);
        }
    }

    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.qiv_choice) {
            // The picker is limited to a single picture, and a new pick replaces the earlier one.
            pickLauncher.launch(new PickerMediaParameter().picture().max(1));
        } else if (id == R.id.btnSubmit) {
            // Trimming makes a description of only spaces count as empty.
            if (TextUtils.isEmpty(editDes.getText().toString().trim())) {
                showInfoTip(editDes, "请输入反馈内容");
                return;
            }
            Toast.makeText(this, "感谢您的反馈，我们会尽快处理", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
