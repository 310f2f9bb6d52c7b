package electronic.photo.album.model;

import org.litepal.crud.LitePalSupport;

/**
 * One private album (a LitePal row): its unique name and the day it was made.
 */
public class AlbumModel extends LitePalSupport {
    private long id;
    private String folderName;
    /**
     * Kept as text, in whatever form it was set.
     */
    private String time;

    /**
     * 0 until LitePal saves the row and assigns its id.
     */
    public long getId() {
        return id;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
