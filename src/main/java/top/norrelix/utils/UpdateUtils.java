/*
 * checkUpdate posts the token and the current version, stores the newest version, the supported
 * version and the link from the reply in UpdateInfo, and grades the running version against them.
 * update then downloads from that link on a new thread. Both use compare, which orders dotted
 * numeric versions. With manual, update runs right after a successful check, so it reads fresh
 * values.
 */
package top.norrelix.utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.json.JSONObject;

import top.norrelix.Main;
import top.norrelix.bean.UpdateInfo;
import top.norrelix.constant.API;
import top.norrelix.constant.Code;
import top.norrelix.constant.JSONKeys;
import top.norrelix.network.HttpRequest;

/**
 * Checks the newest version, and downloads it into the server's update folder.
 */
public class UpdateUtils {
    private final Main plugin;

    public UpdateUtils(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * A version older than the oldest one supported disables every command but update. With
     * manual, the update follows the check.
     */
    public void checkUpdate(boolean manual) {
        UpdateInfo info = plugin.getUpdateInfo();
        // Stamped before the request is sent, so lastUpdated marks the attempt even when the reply
        // fails.
        info.setLastUpdated(System.currentTimeMillis());
        String current = plugin.getDescription().getVersion();
        HashMap<String, String> params = new HashMap<>();
        params.put(JSONKeys.TOKEN, plugin.getToken());
        params.put(JSONKeys.VERSION, current);
        new HttpRequest()
                .setOnResponseCallBack(result -> {
                    try {
                        JSONObject obj = new JSONObject(result.getResult());
                        int code = JSONObjectUtils.getCode(obj);
                        if (code != Code.OK) {
                            MPOutput.error("检查更新失败，错误代码[" + code + "]");
                            return;
                        }
                        JSONObject data = obj.getJSONObject(JSONKeys.DATA);
                        info.setVersion(data.getString(JSONKeys.VERSION));
                        info.setSupport(data.getString(JSONKeys.SUPPORT));
                        info.setLink(data.getString(JSONKeys.LINK));
                        // Being below support takes precedence over being below the newest
                        // version: running 1.2 with support 1.3 and newest 1.5 disables the plugin
                        // and skips the plain warning.
                        if (compare(current, info.getSupport()) < 0) {
                            plugin.setDisable(true);
                            MPOutput.error("该版本已过时，请在控制台输入 norrelix update 更新");
                        } else if (compare(current, info.getVersion()) < 0) {
                            MPOutput.warning("发现新版本 " + info.getVersion() + "，在控制台输入 norrelix update 更新");
                        }
                        // A failed code returns earlier, so a manual check with a bad reply never
                        // downloads.
                        if (manual) {
                            update();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .post(APIUtils.getApi(API.CHECK_UPDATE), params);
    }

    /**
     * Downloads the newest jar into the update folder, where the server takes it on restart.
     */
    public void update() {
        UpdateInfo info = plugin.getUpdateInfo();
        // Stops when there is no version yet or when the newest is not above the running one;
        // equal versions count as current.
        if (info.getVersion() == null || compare(plugin.getDescription().getVersion(), info.getVersion()) >= 0) {
            MPOutput.info("当前已是最新版本");
            return;
        }
        MPOutput.info("正在下载新版本 " + info.getVersion() + "...");
        // The transfer runs on its own thread, so the caller returns without waiting for the
        // download.
        new Thread(() -> {
            File folder = Bukkit.getUpdateFolderFile();
            folder.mkdirs();
            try (InputStream in = new URL(info.getLink()).openStream()) {
                // Saved as the plugin's name plus .jar, replacing any earlier download in the
                // update folder.
                Files.copy(in, new File(folder, plugin.getDescription().getName() + ".jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
                MPOutput.info("新版本已下载，重启服务器后生效");
            } catch (Exception e) {
                MPOutput.error("下载失败: " + e.getMessage());
            }
        }).start();
    }

    /**
     * Missing parts count as zero, so "1.2" equals "1.2.0" and "1.10" is above "1.9"; a part that
     * is not a number throws NumberFormatException.
     */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) return diff;
        }
        return 0;
    }
}
