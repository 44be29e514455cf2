/*
 * Key names for lines in the language file, plus the file version; PluginBasic.lang looks these
 * keys up and returns an empty string for any key the file lacks.
 */
package top.norrelix.constant;

/**
 * 语言文件的版本号与键名
 */
public interface Lang {
    /**
     * Expected language file version, kept beside the VERSION key name.
     */
    int VERSION_CODE = 1;
    String VERSION = "version";
    String BAG_FULL = "bagFull";
    String NEXT_PAGE = "nextPage";
    String WAITING_ORDER = "waitingOrder";
    String CONFIRM_PRICE = "confirmPrice";
    String PREVIOUS_PAGE = "previousPage";
    String QRCODE_NOT_SET = "qrcodeNotSet";
    String CANNOT_CONNECT = "cannotConnect";
    String GIFT_NOT_FOUND = "giftNotFound";
    String TOO_MANY_ORDERS = "tooManyOrders";
    String PURCHASE_RECORDS = "purchaseRecords";
    String NETWORK_TIME_OUT = "networkTimeOut";
    String GIFT_PRICE_ERROR = "giftPriceError";
    String ERROR_ORDER_PRICE = "errorOrderPrice";
    String ALIPAY_MODE_ERROR = "alipayModeError";
    String UNKNOWN_PAYMENT_WAY = "unknownPaymentWay";
    String CLICK_HERE_TO_QUERY = "clickHereToQuery";
    String YOUR_ORDER_HAS_EXPIRED = "yourOrderHasExpired";
    String ONLY_BUY_THE_GIFT_ONCE = "onlyBuyGiftOnce";
    /**
     * The key string differs from the constant name here, as it also does for
     * CANNOT_FIND_YOUR_RECORD and ONLY_BUY_THE_GIFT_ONCE, so the language file must use the string
     * values, not the names.
     */
    String INSUFFICIENT_FUNDS = "insufficientNotFounds";
    String ORDERING_FAILED_OF_CODE = "orderingFailedOfCode";
    String WE_HAVE_FOUND_YOUR_RECORD = "weHaveFoundYourRecord";
    String CANNOT_FIND_YOUR_RECORD = "cannotNotFindYourRecord";
    String INTERACT_INTERRUPTED_DENIED = "interactInterruptedDenied";
    String TARGET_PAY_WAY_NOT_AVAILABLE = "targetPayWayNotAvailable";
    String YOU_HAVE_PURCHASED_ON_WEB_PAGE = "youHavePurchasedOnWebPage";
    String CHECK_WEB_ORDER_FAILED_OF_CODE = "checkWebOrderFailedOfCode";
    String ORDER_WILL_EXPIRE_IN_TEN_SECONDS = "orderWillExpireInTenSeconds";
    String ORDERING_FAILED_OF_NETWORK_ERROR = "orderingFailedOfNetworkError";
}
