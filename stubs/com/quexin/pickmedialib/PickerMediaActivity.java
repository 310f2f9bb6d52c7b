/*
 * Stand-in for the media picker library com.quexin.pickmedialib (not served; the code also
 * names it com.doris.media.picker): the picker screen that PickerMediaContract opens. It lists
 * the device's media of the asked type from MediaStore, newest first, in the app's
 * MediaPickerGridAdapter, and returns the picked items.
 */
package com.quexin.pickmedialib;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.inte.rbudd.ylan.R;

import java.util.ArrayList;

import app.media.adapter.MediaPickerGridAdapter;
import app.media.adapter.MediaPickerListener;

public class PickerMediaActivity extends AppCompatActivity implements MediaPickerListener {

    public static final String EXTRA_PARAMETER = "pickerMediaParameter";
    public static final String EXTRA_RESULT = "pickerMediaResult";
    public static final String EXTRA_REQUEST_CODE = "pickerMediaRequestCode";

    private static final int STORAGE_REQUEST = 1101;

    private PickerMediaParameter parameter;
    private MediaPickerGridAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_media_activity);
        parameter = getIntent().getParcelableExtra(EXTRA_PARAMETER);
        if (parameter == null) {
            parameter = new PickerMediaParameter();
        }
        TextView title = findViewById(R.id.picker_title);
        title.setText(parameter.getType() == MediaModel.TYPE_VIDEO ? R.string.picker_title_video
                : parameter.getType() == MediaModel.TYPE_AUDIO ? R.string.picker_title_audio : R.string.picker_title_picture);
        emptyView = findViewById(R.id.picker_empty);
        findViewById(R.id.picker_back).setOnClickListener(v -> finish());
        findViewById(R.id.picker_confirm).setOnClickListener(this::onConfirm);

        RecyclerView list = findViewById(R.id.picker_list);
        list.setLayoutManager(new GridLayoutManager(this, parameter.getType() == MediaModel.TYPE_AUDIO ? 1 : 3));
        adapter = new MediaPickerGridAdapter(parameter, this);
        list.setAdapter(adapter);
        loadMedia();
    }

    private void loadMedia() {
        ArrayList<MediaModel> media;
        try {
            media = MediaUtils.loadMedia(this, parameter.getType());
        } catch (SecurityException e) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST);
            return;
        }
        adapter.setList(media);
        emptyView.setVisibility(media.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        } else if (requestCode == STORAGE_REQUEST) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void onConfirm(View view) {
        ArrayList<MediaModel> picked = new ArrayList<>(adapter.getSelectedList());
        if (picked.isEmpty()) {
            Toast.makeText(this, R.string.picker_nothing_picked, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putParcelableArrayListExtra(EXTRA_RESULT, picked)
                .putExtra(EXTRA_REQUEST_CODE, parameter.getRequestCode()));
        finish();
    }

    @Override
    public void onMaxSelected() {
        Toast.makeText(this, getString(R.string.picker_max_selected, parameter.getMax()), Toast.LENGTH_SHORT).show();
    }

    /** Preview is off in every parameter the app builds, so the grid never calls this. */
    @Override
    public void onPreview(View imageView, MediaModel item) {
    }
}
