/*
 * Stand-in for the media picker library com.quexin.pickmedialib (not served; the code also
 * names it com.doris.media.picker): the activity result contract that opens the picker screen.
 */
package com.quexin.pickmedialib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;

public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, MediaPickerResult> {

    @Override
    public Intent createIntent(Context context, PickerMediaParameter input) {
        return new Intent(context, PickerMediaActivity.class)
                .putExtra(PickerMediaActivity.EXTRA_PARAMETER, input == null ? new PickerMediaParameter() : input);
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return new MediaPickerResult(0, null);
        }
        ArrayList<MediaModel> picked = intent.getParcelableArrayListExtra(PickerMediaActivity.EXTRA_RESULT);
        return new MediaPickerResult(intent.getIntExtra(PickerMediaActivity.EXTRA_REQUEST_CODE, 0), picked);
    }
}
