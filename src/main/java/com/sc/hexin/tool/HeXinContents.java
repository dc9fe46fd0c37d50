/*
 * Holds app-wide constants: third-party app and mini program ids, station type codes 1 to 7,
 * server response codes, and name pairs used with SharedPreferenceUtils. Only the two path fields
 * are computed at run time.
 */
package com.sc.hexin.tool;

import android.os.Environment;

public class HeXinContents {

    //微信APP ID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    //通联小程序原始ID
    public static final String TL_PAY = "YOUR_TL_PAY_MINI_PROGRAM_ID";
    //小程序原始ID
    public static final String YOU_TU = "YOUR_YOU_TU_MINI_PROGRAM_ID";
    //阿里APP ID
    public static final String ALI_APP_ID = "YOUR_ALI_APP_ID";

    /**
     * Built during class initialization from the external storage root, a slash and the package
     * name. HeXinKit.init must therefore set the context before APP_PATH or the non-final
     * DIR_DOWNLOAD is first read, or getContext returns null and initialization fails. Reading the
     * final String and int constants does not start that initialization.
     */
    private static final String APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + HeXinKit.getContext().getPackageName();

    public static String DIR_DOWNLOAD = APP_PATH + "/download/";

    //小程序路径分类
    public static final int MINI_PROGRAM = 0;

    //油站类型
    public static final int STATION_CZB = 1;
    public static final int STATION_DSHC = 2;
    public static final int STATION_EJIAYOU = 3;
    //中石油
    public static final int STATION_PETRO_CHINA = 4;
    public static final int STATION_TYB = 5;
    //江苏中石化
    public static final int STATION_JIANGSU_SINOPEC = 6;
    //广西中石化
    public static final int STATION_GUANGXI_SINOPEC = 7;

    public static final int RESPONSE_FAIL = -1;
    public static final int RESPONSE_SUCCESS = 200;
    //Token 过期
    public static final int RESPONSE_TOKEN = 1003;

    /**
     * Names come in pairs given together to SharedPreferenceUtils, as HeXinKit passes USER_INFO
     * and then USER_INFO_DATA to getString and putString.
     */
    public static final String APP_PRIVATE = "app_private";
    public static final String APP_PRIVATE_DATA = "app_private_data";

    public static final String USER_INFO = "user_info";
    public static final String USER_INFO_DATA = "user_info_data";

    public static final String COUPONS_NOTIFY = "coupon_notify";
    public static final String COUPONS_NOTIFY_DATA = "coupon_notify_data";

    public static final String COUPONS_NOTIFY_ZSH = "coupon_tips_zsh";

    public static final String APP_INSTALL_DATA = "app_install_data";

    public static final String APP_INSTALL = "app_install";

    public static final String COUPONS_TIPS = "coupon_tips";
    public static final String COUPONS_TIPS_DATA = "coupon_tips_data";

    public static final String SEARCH_HISTORY = "search_history";
    public static final String SEARCH_HISTORY_DATA = "search_history_data";

}
