/*
 * Holds one mutable static string that stores the WeChat app identifier.
 */
package com.torvatix.thirdlibrary;

public class PayUtilsConstants {

    //微信支付
    public static String WX_APP_ID = "YOUR_WX_APP_ID";


}
