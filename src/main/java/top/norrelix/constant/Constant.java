/*
 * Shared literals; DEFAULT_FAILED_JSON carries code 226, the value of Code.UNKNOWN.
 */
package top.norrelix.constant;

public interface Constant {
    String DEFAULT_FAILED_JSON = "{\"code\":\"226\"}";

    String ALIPAY = "alipay";
    String WECHAT = "wechat";

    String PERMISSION_DENIED_MESSAGE = "§c你没有权限这么做";
}
