/*
 * Stand-in for the media picker library com.quexin.pickmedialib (not served; the code also
 * names it com.doris.media.picker): what to pick, handed to PickerMediaContract.
 */
package com.quexin.pickmedialib;

import android.os.Parcel;
import android.os.Parcelable;

import com.inte.rbudd.ylan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures, at most one, unless told otherwise. The request code comes back in the result.
 */
public class PickerMediaParameter implements Parcelable {

    private int type = MediaModel.TYPE_PICTURE;
    private int max = 1;
    private int requestCode;
    private final ArrayList<MediaModel> pickerData = new ArrayList<>();
    private final int audioIconColorRes = R.color.picker_audio_icon_default;
    private final boolean light = false;
    private final boolean needPreview = false;
    private final boolean showNum = false;

    public PickerMediaParameter() {
    }

    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        max = in.readInt();
        requestCode = in.readInt();
        in.readTypedList(pickerData, MediaModel.CREATOR);
    }

    public PickerMediaParameter picture() {
        type = MediaModel.TYPE_PICTURE;
        return this;
    }

    public PickerMediaParameter video() {
        type = MediaModel.TYPE_VIDEO;
        return this;
    }

    public PickerMediaParameter audio() {
        type = MediaModel.TYPE_AUDIO;
        return this;
    }

    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getMax() {
        return max;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** Items that start out picked. */
    public List<MediaModel> getPickerData() {
        return pickerData;
    }

    public int getAudioIconColorRes() {
        return audioIconColorRes;
    }

    public boolean isLight() {
        return light;
    }

    public boolean getNeedPreview() {
        return needPreview;
    }

    public boolean getShowNum() {
        return showNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(max);
        dest.writeInt(requestCode);
        dest.writeTypedList(pickerData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };
}
