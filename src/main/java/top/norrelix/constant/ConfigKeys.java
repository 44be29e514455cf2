/*
 * Key strings for configuration entries, covering payment options, price QR code switches, point
 * settings, the notice, the web shop, title display and the check interval.
 */
package top.norrelix.constant;

public interface ConfigKeys {
    String LINE = "line";
    String WECHAT = "wechat";
    String ALIPAY = "alipay";
    String PREFIX = "prefix";
    String NOTICE = "notice";
    String WEB_SHOP = "webShop";
    String INTERACT = "interact";
    String CHECK_TIME = "checkTime";
    String SHOW_TITLE = "showTitle";
    String POINT_NAME = "pointName";
    String POINT_COUNT = "pointCount";
    String NOVICE_GIFT = "noviceGift";
    String POINT_COMMAND = "pointCommand";
    String WECHAT_PRICE_QRCODE = "wechatPriceQRCode";
    String ALIPAY_PRICE_QRCODE = "alipayPriceQRCode";
}
