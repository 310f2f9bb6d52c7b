/*
 * Shows one DataModel passed as a Serializable "model" extra, which launch sets. The title goes in
 * both the top bar and the page. The picture is loaded by Glide only when the model has an image
 * value. The text is the first non-empty one of des, getDesString() and getType().
 */
package liu.jhl.wtiu.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.inte.rbudd.ylan.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import liu.jhl.wtiu.base.BaseActivity;
import liu.jhl.wtiu.entity.DataModel;

/**
 * The detail page of one entry: its title, picture and text. Closes when started without one.
 */
public class DetailGeneralActivity extends BaseActivity {

    public static void launch(Context context, DataModel model) {
        Intent intent = new Intent(context, DetailGeneralActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_general;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        DataModel model = (DataModel) getIntent().getSerializableExtra("model");
        // Without the extra, the screen closes before any view uses the model.
        if (model == null) {
            finish();
            return;
        }
        topBar.setTitle(model.getTitle());
        ((TextView) findViewById(R.id.tv_detail_title)).setText(model.getTitle());
        ImageView image = findViewById(R.id.iv_detail_img);
        // With no image value, the view is hidden so no blank area is left.
        if (TextUtils.isEmpty(model.getImg())) {
            image.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(model.getImg()).into(image);
        }
        // content holds the entry's full picture (SearchImageActivity previews it), so the text
        // is the description.
        ((TextView) findViewById(R.id.tv_detail_content)).setText(firstText(
                model.des, model.getDesString(), model.getType()));
    }

    /**
     * Returns the first argument that is neither null nor empty, since TextUtils.isEmpty treats
     * null as empty. For example, des "" and desString "abc" give "abc"; if all are empty, the
     * result is "".
     */
    private static String firstText(String... texts) {
        for (String text : texts) {
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return "";
    }
}
