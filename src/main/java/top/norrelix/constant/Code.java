/*
 * Numeric status codes read from server replies, grouped into system results and trade results.
 */
package top.norrelix.constant;

public interface Code {
    // 服务器系统返回信息
    int MAINTAIN = 100;
    int OK = 200;
    int UNKNOWN = 226;
    int FAILED = 0;

    // 交易记录信息
    int INSUFFICIENT_FUNDS = 401;
    int WAITING = 405;
    int PRICE_ERROR = 407;
    int ALIPAY_MODE_ERROR = 550;
    int PAID = 700;
}
