/*
 * Tracks pending in-game payment trades per player in one shared static TradeList and settles them
 * against a remote payment API through HttpRequest callbacks. startTrade or setTrade put a Trade
 * into the list, and checkTradeOrder polls every non-empty trade. When an order is reported paid,
 * it runs the kit's command lines (list entries from index 2 on), logs the purchase through
 * DataUtils and saves the kit log file. When an order is not paid in time, it is cancelled
 * remotely. checkWebOrder delivers web-shop orders using a record counter stored in the kit log
 * under the plugin token. offlinePayCheck delivers log entries marked with " (?)" once the player
 * is online.
 */
package top.norrelix.entites;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.NonNull;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.json.JSONArray;
import org.json.JSONObject;

import top.norrelix.Main;
import top.norrelix.bean.Trade;
import top.norrelix.constant.API;
import top.norrelix.constant.Code;
import top.norrelix.constant.ConfigKeys;
import top.norrelix.constant.JSONKeys;
import top.norrelix.constant.Lang;
import top.norrelix.constant.UrlUtils;
import top.norrelix.interfaces.OnTradeChecked;
import top.norrelix.list.TradeList;
import top.norrelix.network.HttpRequest;
import top.norrelix.utils.APIUtils;
import top.norrelix.utils.DataUtils;
import top.norrelix.utils.JSONObjectUtils;
import top.norrelix.utils.MPOutput;

public class TradeController {

    /**
     * Shared by every instance and static method, keyed by player name; getTradeList exposes this
     * same object.
     */
    private static final TradeList<Trade> tradeList = new TradeList<>();

    /**
     * Both flags are volatile so that a write made in the cancel-response callback is seen by the
     * waiting loop in terminateAllTrade.
     */
    private static volatile boolean terminated = false;
    private static volatile long waitingToBeTerminated = 0L;

    /**
     * Local copy of the web-order record, reloaded from the kit log on each checkWebOrder call and
     * written back after each poll.
     */
    private static int webOrderCount = 0;

    /**
     * Terminate all trades
     */
    public static void terminateAllTrade() {
        // With no trades, nothing is sent and the method returns at once without waiting.
        if (!getTradeList().isEmpty()) {
            // Only trades that have a non-empty order number go into the batch, so placeholder
            // trades are left out of the cancel request.
            JSONArray array = new JSONArray();
            for (Trade trade : getTradeList().values()) {
                String tradeNo = trade.getOrder();
                if (tradeNo != null && !tradeNo.isEmpty()) {
                    array.put(tradeNo);
                }
            }
            // All order numbers are sent in one request, as a JSON array that is URL-encoded into
            // the cancel API address.
            new HttpRequest()
                    .setOnResponseCallBack(result -> terminated = true)
                    .post(APIUtils.getCancelPaymentApi(new UrlUtils().UrlEncode(array.toString())));
            // Wait for the cancel response, at most 5 seconds
            while (! terminated) {
                // The first pass records the start time, and later passes compare against it;
                // after 5000 ms the flag is set locally even if no response arrived.
                if (waitingToBeTerminated == 0L) {
                    waitingToBeTerminated = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - waitingToBeTerminated >= 5000L) {
                    terminated = true;
                }
            }
        }
    }

    /**
     * Close trade
     * @param playerName the player name
     */
    public static void closeTrade(String playerName) {
        // Callers must ensure the player has a trade, because a missing entry gives null and
        // getOrder then fails.
        Trade trade = getTradeList().get(playerName);
        String order = trade.getOrder();
        MPOutput.log("订单即将关闭");
        // A trade without an order number has nothing to settle remotely and is dropped at once.
        if (order == null) {
            removeTrade(playerName);
        } else {
            // A trade with an order gets ten more seconds and is marked waiting, so hasTrade
            // reports false while checkTradeOrder keeps polling it until it is paid or expires.
            trade.setTime(System.currentTimeMillis() + 10000L);
            trade.setWaiting(true);
        }
    }

    /**
     * Remove trade
     * @param playerName the player name
     */
    public static void removeTrade(String playerName) {
        getTradeList().removeTrade(playerName);
    }

    /**
     * Terminate trade
     * @param playerName the player name
     */
    public static void terminateTrade(String playerName) {
        // This is a no-op for players without a trade, so it can be called again after removeTrade
        // has already run.
        if (getTradeList().hasTrade(playerName)) {
            Trade trade = getTradeList().get(playerName);
            String order = trade.getOrder();
            if (order != null) {
                // The cancel request is fire-and-forget; the local entry is removed without
                // waiting for its response.
                new HttpRequest().post(APIUtils.getCancelPaymentApi(order));
            }
            removeTrade(playerName);
        }
    }

    /**
     * Start trade
     * @param playerName the player name
     */
    public void startTrade(String playerName, OnTradeChecked onTradeChecked) {
        // An existing order is cancelled first, and the fresh Trade replaces it only inside the
        // response callback. This means onTradeChecked.done always runs after the list holds a new
        // empty Trade for the player.
        if (getTradeList().hasTrade(playerName)) {
            Trade trade = getTradeList().get(playerName);
            String order = trade.getOrder();
            MPOutput.log("关闭已有订单[" + order +"]");
            new HttpRequest()
                    .setOnResponseCallBack(result -> {
                        synchronized ("add") {
                            getTradeList().addTrade(playerName, new Trade());
                            onTradeChecked.done();
                        }
                    })
                    .post(APIUtils.getCancelPaymentApi(order));
        } else {
            // With no previous trade, the placeholder is stored and the callback runs
            // synchronously.
            getTradeList().addTrade(playerName, new Trade());
            onTradeChecked.done();
        }
    }

    /**
     * Replaces any existing entry for the player, typically with a Trade that now carries price,
     * type, order and kit.
     */
    public static void setTrade(String playerName, Trade trade) {
        getTradeList().addTrade(playerName, trade);
    }

    /**
     * Check trade order
     */
    public static void checkTradeOrder(Main plugin) {
        // One status request is sent per trade; results arrive through callbacks, so several
        // responses can be handled after this loop has finished.
        for (Trade tradeItem : getTradeList().values()) {
            // Placeholder trades created by startTrade are skipped until they are filled in.
            if (tradeItem.isEmpty()) continue;
            int price = tradeItem.getPrice();
            long time = tradeItem.getTime();
            String playerName = tradeItem.getPlayer();
            String payType = tradeItem.getType();
            String order = tradeItem.getOrder();
            String kit = tradeItem.getKit();
            // The kit name travels as the callback parameter and is read back as result.getParam()
            // in the response.
            new HttpRequest()
                    .setCallbackParam(kit)
                    .setOnResponseCallBack(result -> {
                        // If the body is not valid JSON, code stays 0, the order is treated as
                        // unpaid, and only the expiry logic below runs.
                        int code = 0;
                        String kitName = result.getParam().toString();

                        try {
                            JSONObject obj = new JSONObject(result.getResult());
                            code = JSONObjectUtils.getCode(obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (code == Code.PAID) {
                            Player player = Bukkit.getPlayer(playerName);
                            LocalDateTime dateTime = LocalDateTime.now();
                            List<String> kitList = plugin.getKitData().getStringList(kitName);
                            int point = 0;
                            // Point purchase: use the point commands and build the kit name from the point amount
                            if (kitName.contains("2263055528points")) {
                                // The marker string is stripped and the remaining digits are the
                                // point amount. The displayed kit name becomes that amount times
                                // the point rate plus the point name, for example 50 points at
                                // rate 10 named "Coins" gives "500Coins".
                                point = Integer.parseInt(kitName.replace("2263055528points", ""));
                                kitList = plugin.getPointCommands(); // Fetch the point command properties
                                // Entry 0 takes the paid price converted from hundredths, for
                                // example a stored price of 1250 becomes "12.5", and entry 1 is
                                // cleared.
                                kitList.set(0, String.valueOf(price / 100.0F));
                                kitList.set(1, "");
                                kitName = point * plugin.getPointRate() + plugin.getPointName();
                            }

                            // Lists of two entries or fewer have no command lines, so the purchase
                            // is only logged.
                            if (kitList.size() <= 2) {
                                new DataUtils(plugin).savePlayerKitLog(
                                        plugin.getPointName(), plugin.getPointRate(),
                                        playerName, kitName, dateTime, false, true);
                            } else {
                                // Commands run only for an online player; an offline player's
                                // purchase is logged with a different final flag instead.
                                if (player != null) {
                                    player.sendMessage("§b§l————————————————————");
                                    player.sendMessage("§e订单支付成功");
                                    player.sendMessage("§e成功购买了§c" + kitName);
                                    player.sendMessage("§b§l————————————————————");

                                    // The held confirmation map is removed only if this callback's
                                    // order is still the player's current order, so a response for
                                    // a replaced order leaves the map alone.
                                    if (sameOrder(playerName, order)) {
                                        ItemStack item = player.getInventory().getItemInHand();
                                        if (item != null && item.getType().toString().contains("MAP")) {
                                            if (plugin.lang(Lang.CONFIRM_PRICE).equals(item.getItemMeta().getDisplayName())) {
                                                player.getInventory().remove(item);
                                            }
                                        }
                                    }

                                    // Entries 0 and 1 are not commands; each later entry gets
                                    // %player% and %point% substituted, and %point% is 0 for
                                    // ordinary kits.
                                    for (int j = 2; j < kitList.size(); j++) {
                                        plugin.runCommand(kitList.get(j).replace("%player%", playerName).replace("%point%", String.valueOf(point * plugin.getPointRate())));
                                    }
                                    new DataUtils(plugin).savePlayerKitLog(
                                            plugin.getPointName(), plugin.getPointRate(),
                                            playerName, kitName, dateTime, true, true);
                                } else {
                                    new DataUtils(plugin).savePlayerKitLog(
                                            plugin.getPointName(), plugin.getPointRate(),
                                            playerName, kitName, dateTime, true, false);
                                }
                            }
                            try {
                                plugin.getKitLogData().save(plugin.getKitLogYml());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // After removal, the expiry branch below still runs; if the time has
                            // passed, terminateTrade finds no trade and does nothing.
                            removeTrade(tradeItem.getPlayer());
                        }
                        Player player = Bukkit.getPlayer(playerName);
                        // diff is the remaining time in ms. Integer division makes the warning
                        // fire when diff is between 10000 and 10999, for example 10450 / 1000 =
                        // 10.
                        long diff = time - System.currentTimeMillis();
                        if (time > System.currentTimeMillis()) {
                            if (player != null && diff / 1000 == 10) {
                                player.sendMessage(plugin.getPrefix() + plugin.lang(Lang.ORDER_WILL_EXPIRE_IN_TEN_SECONDS));
                            }
                        } else {
                            if (player != null) {
                                player.sendMessage(plugin.getPrefix() + plugin.lang(Lang.YOUR_ORDER_HAS_EXPIRED));
                                ItemStack item = player.getInventory().getItemInHand();
                                if (item != null && item.getType().toString().contains("MAP")) {
                                    if (plugin.lang(Lang.CONFIRM_PRICE).equals(item.getItemMeta().getDisplayName())) {
                                        player.getInventory().remove(item);
                                    }
                                }
                            }
                            // An expired trade is cancelled remotely and removed; the held
                            // confirmation map is removed first, on the same name check as above.
                            terminateTrade(playerName);
                        }
                    })
                    .post(APIUtils.getCheckPaymentApi(payType, order));
        }
    }

    public static void checkWebOrder(Main plugin) {
        // The record is read under the token key, and 0 is used when none is stored.
        webOrderCount = plugin.getKitLogData().getInt(plugin.getToken(), 0);
        HashMap<String, String> params = new HashMap<>();
        params.put(JSONKeys.TOKEN, plugin.getToken());
        // The local record is sent so the server can return the orders that follow it, together
        // with its own record.
        params.put(JSONKeys.RECORD, String.valueOf(webOrderCount));
        new HttpRequest()
                .setOnResponseCallBack(result -> {
                    try {
                        JSONObject obj = new JSONObject(result.getResult());
                        // Missing data, missing orders or an empty order array end the poll
                        // without saving the record.
                        if (! obj.has(JSONKeys.DATA)) return;
                        JSONObject data = obj.getJSONObject(JSONKeys.DATA);
                        int code = JSONObjectUtils.getCode(obj);
                        if (! data.has(JSONKeys.ORDERS)) return;
                        JSONArray arr = data.getJSONArray(JSONKeys.ORDERS);
                        if (arr.length() == 0) return;
                        int webOrderLastCount = data.getInt(JSONKeys.RECORD);
                        if (code == Code.OK) {
                            // Orders are delivered only when both records are equal. If the
                            // server's record is ahead, it is adopted and saved, with no delivery
                            // this round. If the local record is ahead, it is only reported
                            // through setGiftRecord.
                            if (webOrderCount < webOrderLastCount) {
                                webOrderCount = webOrderLastCount;
                                plugin.getKitLogData().set(plugin.getToken(), webOrderCount);
                                try {
                                    plugin.getKitLogData().save(plugin.getKitLogYml());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            } else if (webOrderCount > webOrderLastCount) {
                                plugin.setGiftRecord(webOrderCount);
                                return;
                            }
                            // Each delivered order advances the record by one; for example, a
                            // record of 5 with three orders ends at 8.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject kitObj = arr.getJSONObject(i);
                                String playerName = kitObj.getString(JSONKeys.PLAYER);
                                LocalDateTime dt = LocalDateTime.now();
                                // The numeric order ID is looked up as a string key in the kit ID
                                // map to get the kit name.
                                String kitName = plugin.getKitIDMap().get(String.valueOf(kitObj.getInt(JSONKeys.ID)));
                                List<String> kls = plugin.getKitData().getStringList(kitName);
                                if (kls.size() <= 2) {
                                    new DataUtils(plugin).savePlayerKitLog(plugin.getPointName(), plugin.getPointRate(), playerName, kitName, dt, false, true);
                                } else {
                                    Player p = Bukkit.getPlayer(playerName);
                                    List<String> pls = plugin.getKitLogData().getStringList(playerName);
                                    // A novice gift whose name already appears (after a space) in
                                    // the player's log entries is not delivered again. It is only
                                    // logged and announced.
                                    if (pls != null && kitName.equals(plugin.getConfig().getString(ConfigKeys.NOVICE_GIFT))
                                            && pls.toString().contains(" " + kitName)) {
                                        if (p != null) {
                                            p.sendMessage(plugin.getPrefix() + plugin.lang(Lang.YOU_HAVE_PURCHASED_ON_WEB_PAGE).replace("{KIT_NAME}", kitName));
                                        }
                                        new DataUtils(plugin).savePlayerKitLog(plugin.getPointName(), plugin.getPointRate(), playerName, kitName, dt, false, true);
                                    } else if (p != null) {
                                        p.sendMessage("§b§l————————————————————");
                                        p.sendMessage("§e订单支付成功");
                                        p.sendMessage("§e成功购买了§c" + kitName);
                                        p.sendMessage("§b§l————————————————————");
                                        for (int j = 2; j < kls.size(); j++) {
                                            plugin.runCommand(kls.get(j).replace("%player%", p.getName()));
                                        }
                                        new DataUtils(plugin).savePlayerKitLog(plugin.getPointName(), plugin.getPointRate(), playerName, kitName, dt, true, true);
                                    } else {
                                        new DataUtils(plugin).savePlayerKitLog(plugin.getPointName(), plugin.getPointRate(), playerName, kitName, dt, true, false);
                                    }
                                }
                                webOrderCount++;
                            }
                            // Runs only after every order in the array has been handled; an
                            // exception part-way jumps to the catch, which still saves the partial
                            // count.
                            plugin.setGiftRecord(webOrderCount);
                        } else {
                            MPOutput.outPut(plugin.getPrefix() + plugin.lang(Lang.CHECK_WEB_ORDER_FAILED_OF_CODE).replace("{CODE}", String.valueOf(code)));
                        }
                        // This also saves the unchanged record after a non-OK code.
                        plugin.getKitLogData().set(plugin.getToken(), webOrderCount);
                        plugin.getKitLogData().save(plugin.getKitLogYml());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Orders delivered before the failure stay counted, so the next poll does
                        // not deliver them again.
                        plugin.getKitLogData().set(plugin.getToken(), webOrderCount);
                        try {
                            plugin.getKitLogData().save(plugin.getKitLogYml());
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .post(APIUtils.getApi(API.GET_GIFT_LOG), params);
    }

    /**
     * Checks if player has trade
     * @param playerName the player name
     * @return {@link Boolean}
     */
    public static boolean hasTrade(String playerName) {
        // A trade marked waiting by closeTrade counts as no active trade, even though it stays in
        // the list.
        if (getTradeList().hasTrade(playerName)) {
            Trade trade = getTradeList().get(playerName);
            return ! trade.isWaiting();
        } else {
            return false;
        }
    }

    /**
     * Check has same Price and payType
     * @return {@link Boolean}
     */
    public static boolean hasSame(double price, String payType) {
        // Price is compared in hundredths, rounded as TradeExecutor sends it, e.g. 12.5 matches a
        // stored 1250.
        return getTradeList().values().parallelStream().anyMatch(item -> item.getPrice() == Math.round(price * 100) && item.getType().equals(payType));
    }

    /**
     * Check this order is same with trade order.
     * @param playerName player name
     * @param order order
     * @return {@link Boolean}
     */
    public static boolean sameOrder(String playerName, @NonNull String order) {
        // Lombok's @NonNull makes a null order throw NullPointerException before this check runs.
        if (! getTradeList().hasTrade(playerName))
            return false;
        return order.equals(getTradeList().get(playerName).getOrder());
    }

    public void offlinePayCheck(Main plugin, Player player) {
        List<String> kitLogList = plugin.getKitLogData().getStringList(player.getName());
        for (int i = 0; i < kitLogList.size(); i++) {
            // Captures the text between ">>> " and " (?)"; for example, "… >>> VIP (?)" yields the
            // kit name "VIP".
            Matcher matcher = Pattern.compile("(?<=>>>\\s).*(?=\\s\\(\\?\\))").matcher(kitLogList.get(i));
            if (matcher.find()) {
                System.out.println(matcher.group());
                String kitName = matcher.group();
                // Dropping the " (?)" marker makes the entry no longer match, so the kit is not
                // delivered again on the next call.
                kitLogList.set(i, kitLogList.get(i).replace(" (?)", ""));
                List<String> kitList = plugin.getKitData().getStringList(kitName);

                player.sendMessage("§b§l————————————————————");
                player.sendMessage("§e订单支付成功");
                player.sendMessage("§e成功购买了§c" + kitName);
                player.sendMessage("§b§l————————————————————");

                // Only command entries from index 2 on are run, with %player% replaced by the
                // player's name.
                for (int j = 2; j < kitList.size(); j++) {
                    plugin.runCommand(kitList.get(j).replace("%player%", player.getName()));
                }
            }
        }
        // The whole list is written back, including any unmatched entries, and then the kit log
        // file is saved.
        plugin.getKitLogData().set(player.getName(), kitLogList);
        try {
            plugin.getKitLogData().save(plugin.getKitLogYml());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the single shared list, not a copy, so changes made through it affect every caller.
     */
    public static TradeList<Trade> getTradeList() {
        return tradeList;
    }
}
