/*
 * Field names used in request parameters and JSON replies exchanged with the backend; LoadTasks
 * sends TOKEN, GIFTS, POINT_NAME and POINT_RATE, and reads DATA, QRC, WECHAT, ALIPAY, ALIPAY_UID
 * and GIFTS from the reply.
 */
package top.norrelix.constant;

public interface JSONKeys {
    String ID = "id";
    String NAME = "name";
    String CODE = "code";
    String PRICE = "price";
    String WECHAT = "wechat";
    String ALIPAY = "alipay";
    String TOKEN = "token";
    String RECORD = "record";
    String ORDERS = "orders";
    String PLAYER = "player";
    String TRADE_NO = "tradeNo";
    String QRC = "qrc";
    String VERSION = "version";
    String SUPPORT = "support";
    String LINK = "link";
    String NOTICE = "notice";
    String DATA = "data";
    String ALIPAY_UID = "alipayUid";
    String GIFTS = "gifts";
    String POINT_RATE = "pointRate";
    String POINT_NAME = "pointName";
}
