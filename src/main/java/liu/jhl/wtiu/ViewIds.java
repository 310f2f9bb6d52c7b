/*
 * Gives each view id the screens use a constant with the same spelling, copied from the
 * com.inte.rbudd.ylan ids. No logic runs here beyond these static copies. The names are written
 * fully qualified because the file imports nothing. They are kept in ASCII order of their names,
 * which puts capitals and underscores before lowercase letters, so keep that order when adding
 * one. An id missing from the layouts makes this class fail to build, so a view id that is removed
 * everywhere needs its line removed here.
 */
package liu.jhl.wtiu;

/**
 * Ids of the views that the activities look up (the kotlinx.android.synthetic properties of the
 * decompiled screens); each is the R.id of the same name.
 */
public final class ViewIds {
    /**
     * adContainer and ad_container differ only in spelling yet are separate ids, as are
     * adContainerBottom and ad_container2. Use the exact name the layout declares.
     */
    public static final int adContainer = com.inte.rbudd.ylan.R.id.adContainer;
    public static final int adContainerBottom = com.inte.rbudd.ylan.R.id.adContainerBottom;
    public static final int ad_container = com.inte.rbudd.ylan.R.id.ad_container;
    public static final int ad_container2 = com.inte.rbudd.ylan.R.id.ad_container2;
    public static final int backImage = com.inte.rbudd.ylan.R.id.backImage;
    public static final int batchLayout = com.inte.rbudd.ylan.R.id.batchLayout;
    public static final int btn_close = com.inte.rbudd.ylan.R.id.btn_close;
    public static final int btn_receive = com.inte.rbudd.ylan.R.id.btn_receive;
    public static final int btn_send = com.inte.rbudd.ylan.R.id.btn_send;
    public static final int btn_start = com.inte.rbudd.ylan.R.id.btn_start;
    /**
     * camera_focus_view and focusView are distinct ids, so a view declared under one is not found
     * through the other.
     */
    public static final int camera_focus_view = com.inte.rbudd.ylan.R.id.camera_focus_view;
    public static final int captureButton = com.inte.rbudd.ylan.R.id.captureButton;
    public static final int closeButton = com.inte.rbudd.ylan.R.id.closeButton;
    public static final int compressImage = com.inte.rbudd.ylan.R.id.compressImage;
    public static final int deleteImage = com.inte.rbudd.ylan.R.id.deleteImage;
    public static final int emptyText = com.inte.rbudd.ylan.R.id.emptyText;
    public static final int emptyView = com.inte.rbudd.ylan.R.id.emptyView;
    /**
     * fileRecycler and recyclerView are separate ids as well. Each layout declares only the one it
     * uses.
     */
    public static final int fileRecycler = com.inte.rbudd.ylan.R.id.fileRecycler;
    public static final int focusView = com.inte.rbudd.ylan.R.id.focusView;
    public static final int galleryThumb = com.inte.rbudd.ylan.R.id.galleryThumb;
    public static final int itemDeleteImage = com.inte.rbudd.ylan.R.id.itemDeleteImage;
    public static final int iv_qrcode = com.inte.rbudd.ylan.R.id.iv_qrcode;
    public static final int layout_menu = com.inte.rbudd.ylan.R.id.layout_menu;
    public static final int layout_receive = com.inte.rbudd.ylan.R.id.layout_receive;
    /**
     * Each of the three mode ids has a matching Indicator id. Because of the alphabetical order
     * they appear as One, Three, Two, not in numeric order.
     */
    public static final int modeOne = com.inte.rbudd.ylan.R.id.modeOne;
    public static final int modeOneIndicator = com.inte.rbudd.ylan.R.id.modeOneIndicator;
    public static final int modeThree = com.inte.rbudd.ylan.R.id.modeThree;
    public static final int modeThreeIndicator = com.inte.rbudd.ylan.R.id.modeThreeIndicator;
    public static final int modeTwo = com.inte.rbudd.ylan.R.id.modeTwo;
    public static final int modeTwoIndicator = com.inte.rbudd.ylan.R.id.modeTwoIndicator;
    public static final int pathText = com.inte.rbudd.ylan.R.id.pathText;
    public static final int picture = com.inte.rbudd.ylan.R.id.picture;
    public static final int previewView = com.inte.rbudd.ylan.R.id.previewView;
    public static final int qib_album = com.inte.rbudd.ylan.R.id.qib_album;
    public static final int qib_photograph = com.inte.rbudd.ylan.R.id.qib_photograph;
    public static final int qib_start = com.inte.rbudd.ylan.R.id.qib_start;
    public static final int qib_switch = com.inte.rbudd.ylan.R.id.qib_switch;
    public static final int rb_type1 = com.inte.rbudd.ylan.R.id.rb_type1;
    public static final int rb_type2 = com.inte.rbudd.ylan.R.id.rb_type2;
    public static final int rb_type3 = com.inte.rbudd.ylan.R.id.rb_type3;
    public static final int recyclerView = com.inte.rbudd.ylan.R.id.recyclerView;
    public static final int renameImage = com.inte.rbudd.ylan.R.id.renameImage;
    public static final int rg_type = com.inte.rbudd.ylan.R.id.rg_type;
    public static final int rootLayout = com.inte.rbudd.ylan.R.id.rootLayout;
    /**
     * The eight scan_next_ ids share a prefix and so stay together under this ordering.
     */
    public static final int scan_next_copy_btn = com.inte.rbudd.ylan.R.id.scan_next_copy_btn;
    public static final int scan_next_export_btn = com.inte.rbudd.ylan.R.id.scan_next_export_btn;
    public static final int scan_next_guide_line_btn = com.inte.rbudd.ylan.R.id.scan_next_guide_line_btn;
    public static final int scan_next_img = com.inte.rbudd.ylan.R.id.scan_next_img;
    public static final int scan_next_orc_edt = com.inte.rbudd.ylan.R.id.scan_next_orc_edt;
    public static final int scan_next_orc_fail_view = com.inte.rbudd.ylan.R.id.scan_next_orc_fail_view;
    public static final int scan_next_re_orc_btn = com.inte.rbudd.ylan.R.id.scan_next_re_orc_btn;
    public static final int scan_next_rotate_btn = com.inte.rbudd.ylan.R.id.scan_next_rotate_btn;
    /**
     * scroll_log, tv_log, iv_qrcode and topBar also appear in app.clone.shared.ViewIds, but there
     * they come from the tool.clone.each ids. The two classes are therefore not interchangeable.
     */
    public static final int scroll_log = com.inte.rbudd.ylan.R.id.scroll_log;
    public static final int selectText = com.inte.rbudd.ylan.R.id.selectText;
    public static final int shareImage = com.inte.rbudd.ylan.R.id.shareImage;
    public static final int sortGroup = com.inte.rbudd.ylan.R.id.sortGroup;
    public static final int sortImage = com.inte.rbudd.ylan.R.id.sortImage;
    public static final int sortLayout = com.inte.rbudd.ylan.R.id.sortLayout;
    public static final int suffixImage = com.inte.rbudd.ylan.R.id.suffixImage;
    public static final int texture_view = com.inte.rbudd.ylan.R.id.texture_view;
    /**
     * topBar, top_bar and topbar are three separate ids that sort to this spot. A screen must use
     * the one its own layout declares.
     */
    public static final int topBar = com.inte.rbudd.ylan.R.id.topBar;
    public static final int top_bar = com.inte.rbudd.ylan.R.id.top_bar;
    public static final int topbar = com.inte.rbudd.ylan.R.id.topbar;
    public static final int tv_log = com.inte.rbudd.ylan.R.id.tv_log;
    public static final int tv_permission = com.inte.rbudd.ylan.R.id.tv_permission;

    /**
     * The private constructor keeps the class from being instantiated; it only holds the
     * constants.
     */
    private ViewIds() {
    }
}
