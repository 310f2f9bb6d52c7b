package electronic.photo.album.model;

import org.litepal.crud.LitePalSupport;

/**
 * One picture added to a private album (a LitePal row), keyed by the album's name and flag.
 */
public class AlbumMediaModel extends LitePalSupport {
    /**
     * LitePal stores each private field as a column; renaming or adding a field changes the table,
     * so existing rows need a database upgrade.
     */
    private long id;
    private String folderName;
    private String path;
    private String name;
    private long size;
    private int flag;
    private long duration;

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getPath() {
        return path;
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

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
