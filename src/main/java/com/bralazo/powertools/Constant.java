/*
 * Holds the shared integer codes and string keys that the activities use to label tools, history
 * rows, requests and storage. Category codes lie in the 100s and method codes are two-digit
 * numbers. Together, a category and a method pick out the rows of the history table that
 * BaseActivity reads and deletes. The database name and table name name the store that
 * RecordDbHelper creates.
 */
package com.bralazo.powertools;

public class Constant {
    /**
     * Two values for the user-protocol flag: 0 is the default and 1 is the enabled state.
     */
    public static final int DEFAULT_PROTOCOL_VALUE = 0;
    public static final int ENABLED_PROTOCOL_VALUE = 1;

    //分类
    public static final int CATEGORY_QR_SCAN = 100;
    /**
     * Each category code is written to the category column of the record table and is the first
     * key of every history query.
     */
    public static final int CATEGORY_QR_GEN = 101;
    public static final int CATEGORY_URL_CODE = 102;
    public static final int CATEGORY_UNICODE_CODE = 103;
    public static final int CATEGORY_TIME_STAMP = 104;
    public static final int CATEGORY_HTML_CODE = 106;

    //二维码扫描
    public static final int METHOD_QR_SCAN = 11;
    //二维码生成
    public static final int METHOD_QR_GEN = 21;

    //URL编解码
    public static final int METHOD_URL_ENCODE = 31;
    /**
     * In a method code the tens digit names the tool and the units digit names the direction. For
     * example, 32 is tool 3 (URL) going the second way (decode), and 51 is tool 5 going the first
     * way.
     */
    public static final int METHOD_URL_DECODE = 32;

    //Unicode编解码
    public static final int METHOD_UNICODE_ENCODE = 41;
    public static final int METHOD_UNICODE_DECODE = 42;

    //时间戳转换
    public static final int METHOD_TIMESTAMP_TO_TIME = 51;
    public static final int METHOD_TIME_TO_TIMESTAMP = 52;

    //超文本编解码
    public static final int METHOD_HTML_ENCODE = 61;
    public static final int METHOD_HTML_DECODE = 62;


    /**
     * Each request code is distinct, so activity-result and permission callbacks can tell which
     * request answered.
     */
    public static final int REQ_QR_CODE = 11002;
    public static final int REQ_PERM_CAMERA = 11003;
    public static final int REQ_PERM_EXTERNAL_STORAGE = 11004;

    /**
     * Key of the Intent extra that carries the text read from a scanned QR code.
     */
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";

    public static final String SP_NAME = "MySharedPreferences";
    public static final String SP_PROTOCOL_KEY = "user_protocol";

    public static final String PROTOCOL_URL_CN = "https://tools.example/privacy/code-convert/protocol.htm";
    public static final String PRIVACY_URL_CN = "https://tools.example/privacy/code-convert/privacy.htm";
    public static final String PROTOCOL_URL_EN = "https://tools.example/privacy/code-convert/protocol-en.htm";
    public static final String PRIVACY_URL_EN = "https://tools.example/privacy/code-convert/privacy-en.htm";

    public static final String AG_APP_ID = "https://appgallery.cloud.huawei.com/ag/n/app/YOUR_APP_ID";

    /**
     * BaseActivity passes DB_NAME to RecordDbHelper. TABLE_NAME matches the table created there.
     */
    public static final String DB_NAME = "power_tools.db";
    public static final String TABLE_NAME = "record";

}
