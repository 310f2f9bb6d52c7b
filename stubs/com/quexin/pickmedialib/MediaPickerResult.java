/*
 * Stand-in for the media picker library com.quexin.pickmedialib (not served; the code also
 * names it com.doris.media.picker): what PickerMediaContract hands back.
 */
package com.quexin.pickmedialib;

import java.util.ArrayList;

/**
 * Picked when the picker was confirmed with at least one item.
 */
public class MediaPickerResult {

    private final int requestCode;
    private final ArrayList<MediaModel> resultData;

    public MediaPickerResult(int requestCode, ArrayList<MediaModel> resultData) {
        this.requestCode = requestCode;
        this.resultData = resultData == null ? new ArrayList<>() : resultData;
    }

    public boolean isPicked() {
        return !resultData.isEmpty();
    }

    public int requestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> resultData() {
        return resultData;
    }

    /** Path of the first picked item, or null when nothing was picked. */
    public String getFirstPath() {
        return resultData.isEmpty() ? null : resultData.get(0).getPath();
    }
}
