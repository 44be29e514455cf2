package top.norrelix.utils;

import org.json.JSONObject;

import top.norrelix.constant.JSONKeys;

public class JSONObjectUtils {

    /**
     * The reply's code, sent either as a number or as text.
     */
    public static int getCode(JSONObject obj) {
        return Integer.parseInt(obj.get(JSONKeys.CODE).toString());
    }
}
