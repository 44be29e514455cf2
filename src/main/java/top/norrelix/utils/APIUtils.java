/*
 * Every address is a base URL plus an API name, with the base chosen by devMode when the address
 * is built. The check and cancel addresses also carry the token and order number as query text.
 */
package top.norrelix.utils;

import top.norrelix.constant.API;
import top.norrelix.constant.JSONKeys;

/**
 * Builds the payment API's addresses. Both base addresses are settings (JVM system properties).
 */
public class APIUtils {
    private static final String API_URL = System.getProperty("norrelix.api", "https://api.norrelix.example/");
    private static final String DEV_API_URL = System.getProperty("norrelix.devApi", "https://dev.norrelix.example/");

    private static volatile String token;
    private static volatile boolean devMode = false;

    public static void setToken(String token) {
        APIUtils.token = token;
    }

    /**
     * Changing devMode affects only addresses built afterwards, since nothing is cached.
     */
    public static String getApi(String name) {
        return (devMode ? DEV_API_URL : API_URL) + name;
    }

    public static String getCheckPaymentApi(String payType, String order) {
        // Values are joined as they are, without URL encoding, and the token reads as null until
        // setToken runs.
        return getApi(API.CHECK_TRADE) + "?" + JSONKeys.TOKEN + "=" + token + "&type=" + payType + "&" + JSONKeys.TRADE_NO + "=" + order;
    }

    public static String getCancelPaymentApi(String order) {
        return getApi(API.CANCEL_TRADE) + "?" + JSONKeys.TOKEN + "=" + token + "&" + JSONKeys.TRADE_NO + "=" + order;
    }

    public static boolean isDevMode() {
        return devMode;
    }

    public static void setDevMode(boolean devMode) {
        APIUtils.devMode = devMode;
    }
}
