/*
 * Runs the purchase flow against the test payment API. Players order kits or points, and tests
 * mark orders paid through api.paid or check api.cancelled. They then check the commands run, the
 * item in hand, the map's QR code and the kitlog.yml and reward.yml saved on disk. One server,
 * with the kits below and webShop, line and alipayPriceQRCode on, is shared by all tests.
 */
package top.norrelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static top.norrelix.TestServer.api;
import static top.norrelix.TestServer.await;
import static top.norrelix.TestServer.plugin;
import static top.norrelix.TestServer.printed;
import static top.norrelix.TestServer.run;
import static top.norrelix.TestServer.until;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import top.norrelix.entites.TradeController;

public class PaymentTest {

    @BeforeClass
    public static void setUp() throws Exception {
        // VIP costs 6, 新手礼包 1, 免费 0 and 月卡 1.1. The zero price gives the price error, and the
        // different amounts drive the same-amount test.
        String kits = "VIP: ['6', 'DIAMOND', 'give %player% diamond 5', 'say %player% 成为了 VIP']\n"
                + "新手礼包: ['1', 'BREAD', 'give %player% bread 16']\n"
                + "免费: ['0', 'PAPER', 'say free']\n"
                + "月卡: ['1.1', 'PAPER', 'say %player% 月卡']\n";
        TestServer.start(Map.of(), Map.of("kit.yml", kits), "checkTime: 2", "webShop: true", "line: true", "alipayPriceQRCode: true");
    }

    @AfterClass
    public static void tearDown() {
        TestServer.stop();
    }

    @After
    public void quitPlayersWithTrades() {
        // Quitting cancels a player's order, so no open trade carries over into the next test and
        // trips the same-amount rule.
        for (String player : TradeController.getTradeList().keySet()) {
            run("quit " + player);
        }
    }

    /**
     * The player joins and orders; returns the order number once the map is in hand.
     */
    private static String order(String player, String command) {
        run("join " + player);
        run(player + ": " + command);
        // The order number is read only after this last creation message, once the player's trade
        // is in the list.
        await("[" + player + "] 丢弃地图可取消订单");
        return TradeController.getTradeList().get(player).getOrder();
    }

    private static String held(String player) {
        ItemStack item = TestServer.server.player(player).getInventory().getItemInHand();
        // AIR is given by type alone. Any other item adds its display name without colour codes,
        // as in "FILLED_MAP 请扫码支付".
        return item.getType() + (item.getType() == Material.AIR ? "" : " " + ChatColor.stripColor(item.getItemMeta().getDisplayName()));
    }

    /**
     * The text of the QR code on the map the player holds, as the host draws it.
     */
    private static String qrText(String player) throws Exception {
        run("hand " + player);
        await(player + "-map.png");
        // Two levels above the data folder plugins/NorreLix is the server root, where the host
        // writes the map image.
        BufferedImage image = ImageIO.read(new File(plugin.getDataFolder().getParentFile().getParentFile(), player + "-map.png"));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        // ZXing throws when it finds no QR code in the pixels, so a blank map fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }

    private static List<String> kitLog(String player) {
        return TestServer.file("kitlog.yml").getStringList(player);
    }

    @Test
    public void buyOpensThePaymentMenu() {
        run("join ann");
        run("ann: /norrelix buy VIP");
        await("[ann] opened: 请选择支付方式");
        assertTrue(printed("[ann]   slot 2: EMERALD 微信支付"));
        assertTrue(printed("[ann]   slot 6: DIAMOND 支付宝支付"));
    }

    @Test
    public void menuClickCreatesOrderWithQRCodeMap() throws Exception {
        run("join amy");
        // The stone held before ordering shows where the held item goes: once the map is handed
        // over, the stone sits in slot 1.
        TestServer.server.player("amy").getInventory().setItemInHand(new ItemStack(Material.STONE));
        run("amy: /norrelix buy VIP");
        run("click amy 2");
        await("[amy] 创建微信订单中");
        await("[amy] title: 微信 | 6.00 元");
        String order = TradeController.getTradeList().get("amy").getOrder();
        JSONObject trade = api.trades.get(order);
        // The price reaches the API in cents: 6 yuan becomes 600.
        assertEquals("VIP 600 wechat", trade.getString("kit") + " " + trade.getInt("price") + " " + trade.getString("type"));
        assertEquals("FILLED_MAP 请扫码支付", held("amy"));
        assertEquals(Material.STONE, TestServer.server.player("amy").getInventory().getItem(1).getType());
        // For WeChat, the map carries the configured fixed code rather than one built for the
        // amount.
        assertEquals(plugin.getQRCData().getWechat(), qrText("amy"));
    }

    @Test
    public void paidOrderRunsTheKitCommandsAndIsLogged() {
        String order = order("bob", "/norrelix buy VIP wechat");
        api.paid.add(order);
        await("[server] ran: give bob diamond 5");
        await("[server] ran: say bob 成为了 VIP");
        await("[bob] 成功购买了VIP");
        // Removal of the trade is polled for with until, since it need not be done when the
        // messages appear.
        until(() -> !TradeController.getTradeList().hasTrade("bob"));
        assertEquals("AIR", held("bob"));
        assertTrue(kitLog("bob").get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d >>> VIP"));
        assertEquals(6.0, TestServer.file("reward.yml").getDouble("bob"), 0);
    }

    @Test
    public void paidPointOrderRunsThePointCommand() throws Exception {
        String order = order("cara", "/norrelix point 10 alipay");
        assertEquals("alipay 1000", api.trades.get(order).getString("type") + " " + api.trades.get(order).getInt("price"));
        // With alipayPriceQRCode on, the Alipay map holds a link built for the amount "10.00".
        assertEquals(plugin.getAlipayPriceLink("10.00", "2088000000000000"), qrText("cara"));
        api.paid.add(order);
        await("[server] ran: points give cara 1000");
        until(() -> !TradeController.getTradeList().hasTrade("cara"));
        assertTrue(kitLog("cara").get(0).endsWith(" >>> 1000点券"));
        assertEquals(10.0, TestServer.file("reward.yml").getDouble("cara"), 0);
    }

    @Test
    public void expiredOrderIsCancelled() {
        String order = order("dan", "/norrelix buy VIP alipay");
        // Setting the trade's time to now is enough for the plugin to report it expired and cancel
        // it at the API.
        TradeController.getTradeList().get("dan").setTime(System.currentTimeMillis());
        await("[dan] [NorreLix] 你的订单已过期");
        until(() -> api.cancelled.contains(order));
        assertEquals("AIR", held("dan"));
        assertFalse(TradeController.getTradeList().hasTrade("dan"));
    }

    @Test
    public void droppingTheMapCancelsAndFreesThePlayer() {
        order("eve", "/norrelix buy 新手礼包 wechat");
        run("drop eve");
        // Dropping the map starts a 10-second warning. The drop event itself is cancelled, yet the
        // map leaves the hand and the trade keeps waiting, so chat works again.
        await("[eve] 10 秒后未支付将取消订单");
        assertTrue(printed("[eve] drop (cancelled)"));
        until(() -> held("eve").equals("AIR"));
        assertTrue(TradeController.getTradeList().get("eve").isWaiting());
        run("eve: hi");
        await("<eve> hi");
    }

    @Test
    public void whilePayingInteractionIsBlocked() {
        run("join gil");
        run("gil: hello");
        await("<gil> hello");
        run("swap gil");
        await("[gil] swapped hands");
        order("gil", "/norrelix buy VIP alipay");
        // Each action gets its own run, so await and printed see only that action's output. It
        // must be cancelled and show the paying warning.
        for (String action : new String[]{"gil: hello", "gil: /norrelix top", "swap gil", "hold gil 3", "interact gil"}) {
            run(action);
            await("(cancelled)");
            assertTrue(action, printed("[gil] [NorreLix] 支付中，丢弃地图可取消订单"));
        }
    }

    @Test
    public void quitCancelsTheOrder() {
        String order = order("fay", "/norrelix buy VIP wechat");
        // Quitting alone cancels the order at the API. The cancellation is polled for, since it
        // may arrive after the quit line is handled.
        run("quit fay");
        until(() -> api.cancelled.contains(order));
        assertFalse(TradeController.getTradeList().hasTrade("fay"));
    }

    @Test
    public void webOrdersAreDeliveredAndCounted() {
        run("join gus");
        api.webOrders.add(new JSONObject().put("id", api.gifts.get("VIP")).put("player", "gus"));
        api.webOrders.add(new JSONObject().put("id", api.gifts.get("VIP")).put("player", "hal"));
        // A kit the server no longer has fails; the two orders before it stay delivered once.
        api.webOrders.add(new JSONObject().put("id", 999).put("player", "gus"));
        // The reload fetches the queued web orders. Online gus gets the commands at once; offline
        // hal's record keeps the "(?)" mark for later.
        run("norrelix reload");
        await("[server] ran: give gus diamond 5");
        until(() -> kitLog("hal").size() == 1);
        // The second reload must not deliver again: once api.record reads 2, gus still has only
        // one VIP record.
        run("norrelix reload");
        until(() -> api.record == 2);
        assertEquals(1, kitLog("gus").size());
        assertTrue(kitLog("gus").get(0).endsWith(" >>> VIP"));
        assertTrue(kitLog("hal").get(0).endsWith(" >>> VIP (?)"));
    }

    @Test
    public void kitPaidWhileOfflineIsGivenOnJoin() {
        // A record ending in "(?)" is still owed. On join, VIP is delivered and its mark removed,
        // while the unmarked 新手礼包 gives no bread.
        plugin.getKitLogData().set("ken", List.of("2026-12-01 10:00:00 >>> VIP (?)", "2026-12-02 10:00:00 >>> 新手礼包"));
        run("join ken");
        await("[server] ran: give ken diamond 5");
        assertFalse(printed("bread"));
        assertEquals(List.of("2026-12-01 10:00:00 >>> VIP", "2026-12-02 10:00:00 >>> 新手礼包"), kitLog("ken"));
    }

    @Test
    public void createOrderRefusesBadOrders() {
        run("join ida");
        run("ida: /norrelix buy nosuchkit wechat");
        await("[ida] [NorreLix] 礼包不存在");
        run("ida: /norrelix buy VIP paypal");
        await("[ida] [NorreLix] 未知的支付方式");
        run("ida: /norrelix buy 免费 wechat");
        await("[ida] [NorreLix] 礼包价格错误");
        // With the inventory full of stone there is no room for the map, so the order is refused
        // and no trade is created.
        for (int i = 0; i < 36; i++) {
            TestServer.server.player("ida").getInventory().addItem(new ItemStack(Material.STONE));
        }
        run("ida: /norrelix buy VIP wechat");
        await("[ida] [NorreLix] 背包已满，请先清理背包");
        assertFalse(TradeController.getTradeList().hasTrade("ida"));
    }

    @Test
    public void lineRefusesASecondOrderOfSamePriceAndWay() {
        // With line on, the open 6-yuan WeChat and 1.1-yuan Alipay orders block new orders of the
        // same amount and way. A 1-yuan WeChat order still goes through.
        order("ivy", "/norrelix buy VIP wechat");
        order("joy", "/norrelix buy 月卡 alipay");
        run("join jon");
        run("jon: /norrelix buy VIP wechat");
        await("[jon] [NorreLix] 有相同金额的订单正在支付，请稍后再试");
        run("jon: /norrelix buy 月卡 alipay");
        await("[jon] [NorreLix] 有相同金额的订单正在支付，请稍后再试");
        run("jon: /norrelix buy 新手礼包 wechat");
        await("[jon] 丢弃地图可取消订单");
    }

    @Test
    public void noviceGiftIsSoldOnce() {
        plugin.getKitLogData().set("kim", List.of("2026-12-01 10:00:00 >>> 新手礼包"));
        run("join kim");
        run("kim: /norrelix buy 新手礼包 wechat");
        await("[kim] [NorreLix] 该礼包只能购买一次");
    }

    @Test
    public void failedOrderFreesThePlayer() {
        // Dev mode sends requests to the unreachable development address, so order creation fails.
        // Dev mode is turned off before the check so later tests reach the working API.
        run("norrelix dev");
        run("join lea");
        run("lea: /norrelix buy VIP wechat");
        await("[lea] [NorreLix] 创建订单失败，网络错误");
        run("norrelix dev");
        assertFalse(TradeController.getTradeList().hasTrade("lea"));
    }
}
