/*
 * Stand-in for the media picker library com.quexin.pickmedialib (not served; the code also
 * names it com.doris.media.picker): one picked or listed media item, read from MediaStore.
 */
package com.quexin.pickmedialib;

import android.os.Parcel;
import android.os.Parcelable;

import com.inte.rbudd.ylan.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Types: 0 picture, 2 video, 3 audio (the values the app's adapters and the album's flag read).
 */
public class MediaModel implements Parcelable {

    public static final int TYPE_PICTURE = 0;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    private long id;
    private String path;
    private String name;
    private long size;
    private int type;
    private long duration;
    private int width;
    private int height;
    private long lastModified;
    // Set by lists that show their own wording; null or 0 means "derive it".
    private String time;
    private String description;
    private int icon;

    public MediaModel() {
    }

    public MediaModel(long id, String path, String name, long size, int type, long duration, int width, int height, long lastModified) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.size = size;
        this.type = type;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.lastModified = lastModified;
    }

    protected MediaModel(Parcel in) {
        this(in.readLong(), in.readString(), in.readString(), in.readLong(), in.readInt(), in.readLong(), in.readInt(), in.readInt(), in.readLong());
        time = in.readString();
        description = in.readString();
        icon = in.readInt();
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /** Bytes. */
    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    /** Milliseconds; 0 for pictures. */
    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Milliseconds since the epoch. */
    public long getLastModifed() {
        return lastModified;
    }

    /** "mm:ss", or "h:mm:ss" from an hour on. */
    public String getDurationTransform() {
        long seconds = duration / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public String getSizeTransform() {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.2fKB", size / 1024f);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.CHINA, "%.2fMB", size / (1024f * 1024));
        }
        return String.format(Locale.CHINA, "%.2fGB", size / (1024f * 1024 * 1024));
    }

    public String getTime() {
        if (time != null) {
            return time;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(lastModified));
    }

    public String getDescription() {
        if (description != null) {
            return description;
        }
        return type == TYPE_PICTURE ? width + "x" + height + "  " + getSizeTransform() : getDurationTransform() + "  " + getSizeTransform();
    }

    /** Icon shown for items that are not pictures. */
    public int getIcon() {
        if (icon != 0) {
            return icon;
        }
        if (type == TYPE_VIDEO) {
            return R.mipmap.ic_file_video;
        }
        if (type == TYPE_AUDIO) {
            return R.mipmap.ic_file_music;
        }
        return R.mipmap.ic_file_unknown;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaModel)) {
            return false;
        }
        MediaModel other = (MediaModel) o;
        return type == other.type && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeInt(type);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(lastModified);
        dest.writeString(time);
        dest.writeString(description);
        dest.writeInt(icon);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
