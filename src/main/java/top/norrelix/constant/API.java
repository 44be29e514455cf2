/*
 * Action names for backend endpoints; LoadTasks passes SYNC_PLUGIN_DATA to APIUtils.getApi and
 * posts the sync request to the result.
 */
package top.norrelix.constant;

public interface API {
    String CREATE_TRADE = "CreateTrade";
    String CHECK_TRADE = "CheckTrade";
    String CANCEL_TRADE = "CancelTrade";
    String GET_NOTICE = "GetNotice";
    String SYNC_PLUGIN_DATA = "SyncPluginData";
    String GET_GIFT_LOG = "GetGiftLog";
    String SET_GIFT_RECORD = "SetGiftRecord";
    String CHECK_UPDATE = "CheckUpdate";
}
