/*
 * Runs the plugin's startup network tasks: it sends the locally defined kits, their prices in
 * cents and the point settings to the backend, then stores what the reply returns. The reply fills
 * the QR code data, the ALIPAY user id when price QR codes are on, and the kit id-to-name map. The
 * kit list is rebuilt before the request is sent, but the id map is only cleared then and is
 * refilled inside the response callback, so reading it before the reply arrives finds it empty.
 * The notice check starts once the sync request has been issued.
 */
package top.norrelix.entites;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import top.norrelix.Main;
import top.norrelix.constant.API;
import top.norrelix.constant.Code;
import top.norrelix.constant.JSONKeys;
import top.norrelix.network.HttpRequest;
import top.norrelix.utils.APIUtils;
import top.norrelix.utils.JSONObjectUtils;
import top.norrelix.utils.MPOutput;
import top.norrelix.utils.NoticeUtils;

public class LoadTasks {
    private final Main plugin;

    public LoadTasks(Main plugin) {
        this.plugin = plugin;
    }

    public void startInitTasks() {
        SyncPluginData();

        NoticeUtils noticeUtils = new NoticeUtils(plugin);
        noticeUtils.check(() -> noticeUtils.show(null, true));
    }

    private void SyncPluginData() {
        // A disabled plugin skips the whole sync, so the kit list and id map keep whatever they
        // held before.
        if (plugin.isDisable()) return;
        MPOutput.info("正在连接到服务器...");
        HashMap<String, String> params = new HashMap<>();
        params.put(JSONKeys.TOKEN, plugin.getToken());
        // 同步礼包
        JSONArray kitJsonArray = new JSONArray();
        plugin.setKitList(new ArrayList<>());
        for (String key : plugin.getKitData().getKeys(false)) {
            // The first list entry of each kit is its price in currency units, converted to
            // integer cents: "12.5" gives 1250.0 and then 1250, and the cast drops any fraction
            // below a cent. A kit with an empty list or a non-numeric first entry throws here,
            // before any request is sent.
            int price = (int) (Double.parseDouble(plugin.getKitData().getStringList(key).get(0)) * 100);
            // Kits go to the backend only when the web shop is on, yet every key still joins the
            // local kit list; with the shop off, GIFTS is sent as the empty array "[]".
            if (plugin.isWebShopEnabled()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(JSONKeys.NAME, key);
                jsonObject.put(JSONKeys.PRICE, price);
                kitJsonArray.put(jsonObject);
            }
            plugin.getKitList().add(key);
        }
        // The id map is replaced before the request, so the old ids are gone even if the reply
        // later fails.
        plugin.setKitIDMap(new HashMap<>());
        params.put(JSONKeys.GIFTS, kitJsonArray.toString());
        // 同步积分信息到后端
        params.put(JSONKeys.POINT_NAME, plugin.getPointName());
        params.put(JSONKeys.POINT_RATE, String.valueOf(plugin.getPointRate()));
        new HttpRequest()
                .setOnResponseCallBack(result -> {
                    try {
                        JSONObject obj = new JSONObject(result.getResult());
                        int code = JSONObjectUtils.getCode(obj);
                        boolean QRCodeWasSet = false;
                        switch (code) {
                            case Code.MAINTAIN:
                                MPOutput.warning("正在例行维护");
                                break;
                            case Code.OK:
                                JSONObject data = obj.getJSONObject(JSONKeys.DATA);
                                JSONObject qrcode = data.getJSONObject(JSONKeys.QRC);
                                // getString throws on a missing or non-string key, which lands in
                                // the catch below and is logged as a connection failure.
                                String wechat = qrcode.getString(JSONKeys.WECHAT);
                                String alipay = qrcode.getString(JSONKeys.ALIPAY);
                                if (wechat != null && !wechat.isEmpty()) {
                                    plugin.getQRCData().setWechat(wechat);
                                    QRCodeWasSet = true;
                                }
                                if (alipay != null && !alipay.isEmpty()) {
                                    plugin.getQRCData().setAlipay(alipay);
                                    QRCodeWasSet = true;
                                }
                                // One non-empty code of either kind is enough to avoid this error.
                                if (!QRCodeWasSet) {
                                    MPOutput.error("§c未设置二维码，请到官网设置");
                                }
                                // The user id is read only when price QR codes are on; with them
                                // off, the reply does not need ALIPAY_UID.
                                if (plugin.isAlipayPriceQRCode()) {
                                    String alipayUid = data.getString(JSONKeys.ALIPAY_UID);
                                    if (alipayUid != null && alipayUid.isEmpty()) {
                                        MPOutput.error("未设置支付宝身份，请到官网设置");
                                    } else {
                                        plugin.setAlipayUserId(alipayUid);
                                    }
                                }
                                if (data.has(JSONKeys.GIFTS)) {
                                    Object giftsValue = data.get(JSONKeys.GIFTS);
                                    // Gifts are used only when the value is a JSON object mapping
                                    // name to numeric id; for {"vip":3} the map gets the entry "3"
                                    // -> "vip", keyed by the id as a string.
                                    if (giftsValue instanceof JSONObject) {
                                        JSONObject resultOfKit = data.getJSONObject(JSONKeys.GIFTS);
                                        if (!resultOfKit.isEmpty()) {
                                            for (String giftName : resultOfKit.keySet()) {
                                                plugin.getKitIDMap().put(String.valueOf(resultOfKit.getInt(giftName)), giftName);
                                            }
                                        }
                                        // The logged count is the size of the local kit list, not
                                        // the number of ids returned.
                                        MPOutput.info("已完成同步 " + plugin.getKitList().size() + " 个礼包");
                                    }
                                }
                                MPOutput.info("成功与服务器同步数据");
                                break;
                            // 226 is also the code inside Constant.DEFAULT_FAILED_JSON.
                            case Code.UNKNOWN:
                                MPOutput.error("连接失败，通信故障");
                                break;
                            default:
                                MPOutput.error("连接失败，错误代码[" + code + "]");
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MPOutput.error("无法连接到服务器");
                    }
                })
                .post(APIUtils.getApi(API.SYNC_PLUGIN_DATA), params);
    }
}
