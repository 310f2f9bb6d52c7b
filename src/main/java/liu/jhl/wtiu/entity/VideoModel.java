/*
 * Holds one video entry and loads lists of entries from JSON, either parsed from a string by Gson
 * or read whole from an app asset first. getVideo reads the asset and passes the text to
 * arrayJson, so both paths end in the same Gson parse into VideoModel fields matched by name.
 */
package liu.jhl.wtiu.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class VideoModel {
    
    public String title;    // 视频标题
    public String duration; // 视频时长

    /**
     * Set only by Gson from a JSON key of the same name, as are type, postTime and author; the
     * constructor leaves them null.
     */
    public String times;

    public String type;

    public String postTime;
    public String url; // 视频链接
    public String img; // 视频封面
    public String author; // 视频作者



    public VideoModel(String title, String pictureUrl, String duration,String url) {
        this.title = title;
        this.img = pictureUrl;
        this.duration = duration;
        this.url = url;

    }

    /**
     * Returns a fresh two-element list on each call, built with the four-argument constructor.
     */
    public static List<VideoModel> getVideos() {
        List<VideoModel> list = new ArrayList<>();
        list.add(new VideoModel("","","",""));
        list.add(new VideoModel("","","",""));
        return list;
    }

    public static List<VideoModel> getVideo(Context context, String filename) {
        List<VideoModel> myList = null;
        try {
            InputStream inputStream = context.getAssets().open(filename);
            // The buffer is sized from available() and filled by a single read before the bytes
            // are decoded as UTF-8.
            int size = inputStream.available();
            byte[] buffer = new byte[size];

            inputStream.read(buffer);

            inputStream.close();
            String jsonString = new String(buffer, Charset.forName("UTF-8"));

            myList = arrayJson(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
            myList = new ArrayList<>();
        }
        return myList;
    }

    public static List<VideoModel> arrayJson(String json) {
        Type listType = new TypeToken<ArrayList<VideoModel>>() {
        }.getType();
        Gson gson = new Gson();
        List<VideoModel> videos = gson.fromJson(json, listType);
        return videos;
    }
}
