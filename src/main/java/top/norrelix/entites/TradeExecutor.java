/*
 * Places a payment order for one player and turns the reply into a QR code map. The setters fill
 * in the request and must run before startTrade. startTrade posts the order, and on the HTTP
 * thread it either drops the player's trade and reports the error code, or stores the new Trade
 * with a five-minute expiry and renders the QR code. The map and the order summary are then handed
 * over on the server thread.
 */
package top.norrelix.entites;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.scheduler.BukkitRunnable;
import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import top.norrelix.Main;
import top.norrelix.bean.Trade;
import top.norrelix.constant.API;
import top.norrelix.constant.Code;
import top.norrelix.constant.Constant;
import top.norrelix.constant.JSONKeys;
import top.norrelix.constant.Lang;
import top.norrelix.network.HttpRequest;
import top.norrelix.utils.APIUtils;
import top.norrelix.utils.JSONObjectUtils;

/**
 * Creates the order on the server, then hands the player a map with the QR code to pay with.
 */
public class TradeExecutor {
    /**
     * An order left unpaid this long expires (see TradeController.checkTradeOrder).
     */
    private static final long EXPIRE_MILLIS = 5 * 60 * 1000L;

    private final Main plugin;
    private Player player;
    private String kitName;
    private String paymentWay;
    private String payType;
    private String pointName;
    /**
     * In whole currency units; startTrade sends it as hundredths.
     */
    private double kitPrice;
    private boolean showTitle;

    public TradeExecutor(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Needs player, kitName, payType and kitPrice set; the price stored afterwards is the one the
     * server replies with, not kitPrice.
     */
    public void startTrade() {
        HashMap<String, String> params = new HashMap<>();
        params.put(JSONKeys.TOKEN, plugin.getToken());
        // Rounding instead of truncating keeps double error out: a product such as
        // 1998.9999999999998 is sent as 1999, not 1998.
        params.put(JSONKeys.PRICE, String.valueOf(Math.round(kitPrice * 100)));
        params.put("type", payType);
        params.put("kit", kitName);
        params.put(JSONKeys.PLAYER, player.getName());
        new HttpRequest()
                .setOnResponseCallBack(result -> {
                    int code;
                    JSONObject obj;
                    try {
                        // A body that fails to parse, or one that has no code, counts as
                        // Code.FAILED.
                        obj = new JSONObject(result.getResult());
                        code = JSONObjectUtils.getCode(obj);
                    } catch (Exception e) {
                        obj = null;
                        code = Code.FAILED;
                    }
                    if (code != Code.OK) {
                        // The placeholder trade goes, so the player is free again.
                        TradeController.removeTrade(player.getName());
                        player.sendMessage(plugin.getPrefix() + getFailedMessage(code));
                        return;
                    }
                    JSONObject data = obj.getJSONObject(JSONKeys.DATA);
                    Trade trade = new Trade();
                    trade.setPlayer(player.getName());
                    trade.setKit(kitName);
                    trade.setType(payType);
                    // Stored and shown in hundredths as the server returned it, which may differ
                    // from the requested price.
                    trade.setPrice(data.getInt(JSONKeys.PRICE));
                    trade.setOrder(data.getString(JSONKeys.TRADE_NO));
                    trade.setTime(System.currentTimeMillis() + EXPIRE_MILLIS);
                    // Replaces the placeholder; with the order number set, isEmpty now reports
                    // false.
                    TradeController.setTrade(player.getName(), trade);
                    // Converts hundredths to currency with a dot under any locale: 1050 becomes
                    // "10.50" and 5 becomes "0.05".
                    String amount = String.format(Locale.ROOT, "%.2f", trade.getPrice() / 100.0);
                    BufferedImage image = getQRCodeImage(getQRCode(trade.getPrice(), amount));
                    // Giving items, sending messages and showing titles are Bukkit calls meant for
                    // the server's main thread, so runTask moves them to the next server tick.
                    new BukkitRunnable() {
                        public void run() {
                            giveMap(image);
                            // Kit names containing that marker are point purchases and are shown
                            // under pointName instead.
                            String goods = kitName.contains("2263055528points") ? pointName : kitName;
                            player.sendMessage("§b§l————————————————————");
                            player.sendMessage("§e商品: §c" + goods + " §e金额: §c" + amount + " 元");
                            player.sendMessage("§e请使用" + paymentWay + "§e扫描手中地图上的二维码");
                            player.sendMessage("§e丢弃地图可取消订单");
                            player.sendMessage("§b§l————————————————————");
                            if (showTitle) {
                                // Fade-in, stay and fade-out are in ticks, so 10, 70 and 20 are
                                // about 0.5, 3.5 and 1 second.
                                player.sendTitle(paymentWay, "§e" + amount + " 元", 10, 70, 20);
                            }
                        }
                    }.runTask(plugin);
                })
                .post(APIUtils.getApi(API.CREATE_TRADE), params);
    }

    /**
     * Maps the known failure codes to language entries; any other code gets the generic message
     * with {CODE} replaced by its number.
     */
    private String getFailedMessage(int code) {
        switch (code) {
            case Code.INSUFFICIENT_FUNDS:
                return plugin.lang(Lang.INSUFFICIENT_FUNDS);
            case Code.WAITING:
                return plugin.lang(Lang.TOO_MANY_ORDERS);
            case Code.PRICE_ERROR:
                return plugin.lang(Lang.ERROR_ORDER_PRICE);
            case Code.ALIPAY_MODE_ERROR:
                return plugin.lang(Lang.ALIPAY_MODE_ERROR);
            case Code.UNKNOWN:
                return plugin.lang(Lang.ORDERING_FAILED_OF_NETWORK_ERROR);
            default:
                return plugin.lang(Lang.ORDERING_FAILED_OF_CODE).replace("{CODE}", String.valueOf(code));
        }
    }

    /**
     * Price QR codes carry the amount; otherwise the synced QR code is used.
     */
    private String getQRCode(int price, String amount) {
        // Any payType other than Constant.ALIPAY takes the WeChat branch below.
        if (Constant.ALIPAY.equals(payType)) {
            return plugin.isAlipayPriceQRCode()
                    ? plugin.getAlipayPriceLink(amount, plugin.getAlipayUserId())
                    : plugin.getQRCData().getAlipay();
        }
        // With WeChat price codes on, the entry under Constant.WECHAT + "." + price is looked up,
        // e.g. the key ending ".1050" for 10.50; if it is absent, the synced code is used.
        return plugin.isWechatPriceQRCode()
                ? plugin.getQRCodeConfigData().getString(Constant.WECHAT + "." + price, plugin.getQRCData().getWechat())
                : plugin.getQRCData().getWechat();
    }

    private BufferedImage getQRCodeImage(String text) {
        // 128 by 128 pixels is the size of a map canvas, so drawImage at 0,0 covers it exactly.
        BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        try {
            // The writer makes the matrix at least the requested size, and the loops read only its
            // top-left 128 by 128.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 128, 128);
            for (int x = 0; x < 128; x++) {
                for (int y = 0; y < 128; y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
        } catch (Exception e) {
            // On an encoding failure the image comes back with no code drawn, and the trade still
            // goes on.
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Puts the map into the player's hand; what the player held moves to a free slot.
     */
    private void giveMap(BufferedImage image) {
        MapView view = Bukkit.createMap(player.getWorld());
        // Removing the default renderers leaves only the one added below, so world terrain is not
        // drawn together with the QR code.
        view.getRenderers().clear();
        view.addRenderer(new MapRenderer() {
            @Override
            public void render(MapView map, MapCanvas canvas, Player player) {
                canvas.drawImage(0, 0, image);
            }
        });
        ItemStack map = new ItemStack(Material.FILLED_MAP);
        MapMeta meta = (MapMeta) map.getItemMeta();
        meta.setMapView(view);
        meta.setDisplayName(plugin.lang(Lang.CONFIRM_PRICE));
        map.setItemMeta(meta);
        PlayerInventory inventory = player.getInventory();
        ItemStack held = inventory.getItemInHand();
        inventory.setItemInHand(map);
        // An empty hand reads as AIR, which is why it is not added back.
        if (held.getType() != Material.AIR) {
            inventory.addItem(held);
        }
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setKitName(String kitName) {
        this.kitName = kitName;
    }

    public void setPaymentWay(String paymentWay) {
        this.paymentWay = paymentWay;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setKitPrice(double kitPrice) {
        this.kitPrice = kitPrice;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }
}
