package liu.jhl.wtiu.entity;

/**
 * The encyclopedia part (baike_info) of one image-classification result: read by Gson; any field
 * may be missing.
 */
public final class BaikeInfo {
   /**
    * Field names must match the JSON keys for Gson; only description has a getter.
    */
   private String description;
   private String baike_url;
   private String image_url;

   public final String getDescription() {
      return this.description;
   }
}
