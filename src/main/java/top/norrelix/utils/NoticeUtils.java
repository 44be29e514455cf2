package top.norrelix.utils;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.json.JSONObject;

import top.norrelix.Main;
import top.norrelix.bean.NoticeInfo;
import top.norrelix.constant.API;
import top.norrelix.constant.Code;
import top.norrelix.constant.JSONKeys;
import top.norrelix.network.HttpRequest;

/**
 * Fetches the notice from the server and shows it.
 */
public class NoticeUtils {
    private final Main plugin;

    public NoticeUtils(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Keeps the fetched notice, then runs the callback. lastUpdated is set at once, so the daily
     * timer does not ask again while the reply is pending.
     */
    public void check(Runnable callback) {
        plugin.getNoticeInfo().setLastUpdated(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put(JSONKeys.TOKEN, plugin.getToken());
        new HttpRequest()
                .setOnResponseCallBack(result -> {
                    try {
                        JSONObject obj = new JSONObject(result.getResult());
                        if (JSONObjectUtils.getCode(obj) == Code.OK) {
                            plugin.getNoticeInfo().setNotice(obj.getJSONObject(JSONKeys.DATA).getString(JSONKeys.NOTICE));
                            callback.run();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .post(APIUtils.getApi(API.GET_NOTICE), params);
    }

    /**
     * Sends the notice to the player, or to the console when player is null. Unforced, a player
     * sees it once, and only with config "notice" on.
     */
    public void show(Player player, boolean force) {
        NoticeInfo info = plugin.getNoticeInfo();
        if (info.getNotice().isEmpty()) return;
        String notice = StringUtils.format(info.getNotice());
        if (player == null) {
            MPOutput.console("§e公告: §f" + notice);
            return;
        }
        if (!force && (!plugin.isShowNotice() || !info.canShow(player.getName()))) return;
        info.addShown(player.getName());
        player.sendMessage(plugin.getPrefix() + "§e公告: §f" + notice);
    }
}
