/*
 * Runs a Bukkit plugin that sells kits and points for Alipay or WeChat payments. onEnable calls
 * LoadConfig to read config.yml and the QR code, kit, kit log, reward and language files,
 * registers listeners, the command and its tab completer, then starts a one-second Timer that
 * polls trade orders, web orders and update and notice checks. A kit or point choice is saved per
 * player in kitMap, either by a command callback or by a click in the paged kit GUI, and
 * createOrder later reads it to check the order and hand a TradeExecutor to TradeController. While
 * a trade is open, the listeners below cancel drops, chat, hotbar changes, commands and, if config
 * forbids it, interaction.
 */
package top.norrelix;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

import top.norrelix.bean.Materials;
import top.norrelix.bean.NoticeInfo;
import top.norrelix.bean.UpdateInfo;
import top.norrelix.command.CommandAutoCompleter;
import top.norrelix.command.NorreLixCommand;
import top.norrelix.constant.API;
import top.norrelix.constant.Colors;
import top.norrelix.constant.Commands;
import top.norrelix.constant.ConfigKeys;
import top.norrelix.constant.Constant;
import top.norrelix.constant.FileName;
import top.norrelix.constant.JSONKeys;
import top.norrelix.constant.Lang;
import top.norrelix.constant.ServerVersions;
import top.norrelix.data.QRCodeData;
import top.norrelix.entites.LoadTasks;
import top.norrelix.entites.PluginBasic;
import top.norrelix.entites.TradeController;
import top.norrelix.entites.TradeExecutor;
import top.norrelix.events.PlayerSwapHandItemsEvent;
import top.norrelix.interfaces.OnNorreLixEvent;
import top.norrelix.network.HttpRequest;
import top.norrelix.papi.Papi;
import top.norrelix.utils.APIUtils;
import top.norrelix.utils.FileUtils;
import top.norrelix.utils.MPOutput;
import top.norrelix.utils.MaterialUtils;
import top.norrelix.utils.NoticeUtils;
import top.norrelix.utils.PermissionChecker;
import top.norrelix.utils.ServerVersionUtils;
import top.norrelix.utils.StringUtils;
import top.norrelix.utils.UpdateUtils;

/**
 * Registered as its own event listener in onEnable and passed twice to the NorreLixCommand
 * constructor; the OnNorreLixEvent overrides near the end are the entry points for help, reload,
 * GUI and purchase requests.
 */
public class Main extends PluginBasic implements Listener, OnNorreLixEvent {

    /**
     * Maps player name to the selected kit name, or to the points marker followed by an amount.
     * The onBuy, onBuyKit, onPoint and onBuyPoint callbacks write it and createOrder reads it; a
     * new selection overwrites the old one and nothing here removes entries.
     */
    private final HashMap<String, String> kitMap = new HashMap<>();
    private final QRCodeData QRCData = new QRCodeData();
    private YamlConfiguration kitData;
    private YamlConfiguration kitLogData;
    private YamlConfiguration QRCodeConfigData;
    private YamlConfiguration rewardData;
    private File kitYml;
    private File kitLogYml;
    private File QRCodeYml;
    private File rewardYml;
    private File langYml;

    /**
     * A java.util.Timer runs its task on its own background thread, not the server thread, so the
     * polling below runs off the main thread; onDisable cancels it.
     */
    private final Timer timer = new Timer();

    private String token;
    private HashMap<String,String> kitIDMap = new HashMap<>();
    private String AlipayUserId;

    private String pointName;
    private boolean wechatPriceQRCode;
    private boolean alipayPriceQRCode;
    private boolean showTitle;
    private boolean line;

    private List<String> kitList = new ArrayList<>();
    private List<String> pointCommands = new ArrayList<>();
    private boolean showNotice;
    private int pointRate;

    private boolean disable = false;

    private final UpdateInfo updateInfo = new UpdateInfo();
    private final NoticeInfo noticeInfo = new NoticeInfo();

    /**
     * Seconds between trade polls, read from config and clamped to 2..10 in LoadConfig;
     * checkTradeTimeCount is the countdown toward the next poll.
     */
    private int checkTradeTime = 0;
    private int checkTradeTimeCount = 0;

    /**
     * Set from config on each LoadConfig; when false the timer skips web order polling and
     * onPlayerJoin skips the offline payment check.
     */
    private boolean webShopEnabled = false;
    private int checkWebTimeCount = 0;

    private final FileUtils fileUtils = new FileUtils(this);


    @Override
    public void onEnable() {
        // Startup banner written to console through MPOutput.
        MPOutput.outPut("§e---------------------------------");
        MPOutput.outPut("§fMine§cPay§d By Kestrel§c & §aWren");
        MPOutput.outPut("§bVersion: " + this.getDescription().getVersion());
        MPOutput.outPut("§chttps://norrelix.example/");
        MPOutput.outPut("§e---------------------------------");
        PluginManager pm = Bukkit.getServer().getPluginManager();
        // Only prints a warning when this other plugin is loaded; loading continues either way.
        if (pm.getPlugin("Yum") != null){
            MPOutput.outPut("§e------------WARNING--------------");
            MPOutput.outPut("§e检测到 Yum 插件");
            MPOutput.outPut("§e该插件可能会影响 NorreLix 运行");
            MPOutput.outPut("§e------------WARNING--------------");
        }
        // Config and data files are loaded before any listener or command is registered, so
        // handlers never run before the lang data and config fields are set.
        this.LoadConfig();
        new UpdateUtils(this).checkUpdate(false);
        Bukkit.getPluginManager().registerEvents(this, this);
        // The swap-hand listener is registered only when ServerVersionUtils.senior(V1_8) returns
        // true.
        if (ServerVersionUtils.senior(ServerVersions.V1_8)) {
            Bukkit.getPluginManager().registerEvents(new PlayerSwapHandItemsEvent(this), this);
        }
        Bukkit.getPluginCommand(Commands.NORRELIX).setExecutor(new NorreLixCommand(this,this));
        this.getCommand(Commands.NORRELIX).setTabCompleter(new CommandAutoCompleter(this));

        // The placeholder expansion is registered only if PlaceholderAPI is loaded.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null){
            new Papi(this).register();
        }

        // Runs once per second. With checkTradeTime 3, the first tick finds the count at 0, polls
        // and resets it to 3, the next three ticks count down 3, 2, 1 to 0, and the fifth tick
        // polls again, so polls come every checkTradeTime + 1 seconds.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (checkTradeTimeCount > 0){
                    checkTradeTimeCount--;
                }else {
                    TradeController.checkTradeOrder(Main.this);
                    checkTradeTimeCount = checkTradeTime;
                }
                if(webShopEnabled) {
                    if (checkWebTimeCount > 0){
                        checkWebTimeCount--;
                    } else {
                        TradeController.checkWebOrder(Main.this);
                        // Web orders use ten times the trade interval; with checkTradeTime 3 the
                        // count restarts at 30, so web polls come every 31 seconds.
                        checkWebTimeCount = checkTradeTime * 10;
                    }
                }
                // 86400000 ms is 24 hours; the update and notice checks rerun once their last
                // recorded time is at least a day old.
                if (System.currentTimeMillis() - getUpdateInfo().getLastUpdated() >= 86400000){
                    new UpdateUtils(Main.this).checkUpdate(false);
                }
                if (System.currentTimeMillis() - getNoticeInfo().getLastUpdated() >= 86400000){
                    // The callback passed to check resets the stored notice info when the check
                    // calls it.
                    new NoticeUtils(Main.this).check(()->{
                        getNoticeInfo().reset();
                    });
                }
            }
        };
        // First run after a 1000 ms delay, then every 1000 ms.
        timer.schedule(task,1000,1000);
        super.onEnable();
    }

    @Override
    public void onDisable() {
        // The timer is stopped first so no poll starts while TradeController ends all open trades.
        timer.cancel();
        MPOutput.info("正在关闭...");
        TradeController.terminateAllTrade();
        MPOutput.console("§b成功关闭");
        super.onDisable();
    }

    public void LoadConfig() {
        // Sets the default result HttpRequest works with, the failure JSON from Constant, before
        // any request made during loading.
        HttpRequest.setDefaultResult(Constant.DEFAULT_FAILED_JSON);
        if (!fileUtils.isConfigFileExists()) {
            saveDefaultConfig();
        }

        // Rereads config.yml from disk so a reload picks up edits; each data file below is then
        // loaded into a new YamlConfiguration that replaces the field, so code still holding an
        // earlier object keeps the old data.
        this.reloadConfig();
        this.QRCodeYml = fileUtils.getYmlFile(FileName.QRCODE,true);
        this.QRCodeConfigData = YamlConfiguration.loadConfiguration(this.QRCodeYml);
        this.kitYml = fileUtils.getYmlFile(FileName.KIT, true);
        this.kitData = YamlConfiguration.loadConfiguration(kitYml);
        this.kitLogYml = fileUtils.getYmlFile(FileName.KIT_LOG, true);
        this.kitLogData = YamlConfiguration.loadConfiguration(kitLogYml);
        this.rewardYml = fileUtils.getYmlFile(FileName.REWARD, true);
        this.rewardData = YamlConfiguration.loadConfiguration(rewardYml);
        this.langYml = fileUtils.getYmlFile(FileName.LANG, true);
        this.langData = YamlConfiguration.loadConfiguration(langYml);

        //—— 语言文件版本判断 ——//
        if (langData.getInt(Lang.VERSION) < Lang.VERSION_CODE){
            langData.set(Lang.VERSION,Lang.VERSION_CODE);
            try {
                langData.save(langYml);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Zeroing both countdowns makes the next timer tick after a load or reload poll at once
        // instead of waiting out the old interval.
        checkWebTimeCount = 0;
        checkTradeTimeCount = 0;
        checkTradeTime = getConfig().getInt(ConfigKeys.CHECK_TIME,3);
        // Keeps the poll interval in range, e.g. a configured 1 becomes 2, 15 becomes 10, and a
        // missing key gives the default 3.
        if (checkTradeTime < 2){
            checkTradeTime = 2;
        }
        if (checkTradeTime > 10){
            checkTradeTime = 10;
        }
        this.showNotice = getConfig().getBoolean(ConfigKeys.NOTICE,true);
        this.showTitle = getConfig().getBoolean(ConfigKeys.SHOW_TITLE);
        this.line = getConfig().getBoolean(ConfigKeys.LINE);
        this.pluginPrefix = StringUtils.format(getConfig().getString(ConfigKeys.PREFIX));
        this.token = getConfig().getString("token");
        // The token is passed to APIUtils so later API calls use the current value after a reload.
        APIUtils.setToken(token);

        this.wechatPriceQRCode = getConfig().getBoolean(ConfigKeys.WECHAT_PRICE_QRCODE);
        this.alipayPriceQRCode = getConfig().getBoolean(ConfigKeys.ALIPAY_PRICE_QRCODE);
        this.pointRate = getConfig().getInt(ConfigKeys.POINT_COUNT);
        this.pointName = getConfig().getString(ConfigKeys.POINT_NAME);
        this.pointCommands = getConfig().getStringList(ConfigKeys.POINT_COMMAND);
        // Two placeholder entries are put at the front, so the configured point commands start at
        // index 2, the same place where kit lists keep their commands after price and material.
        this.pointCommands.add(0,"0");
        this.pointCommands.add(1,"0");

        this.webShopEnabled = getConfig().getBoolean(ConfigKeys.WEB_SHOP,false);

        // Init tasks start last, after every field above has been set from the new config.
        new LoadTasks(this).startInitTasks();
    }

    @EventHandler
    private void onPlayerJoin(PlayerJoinEvent event){
        Player player = event.getPlayer();
        // Only operators are shown the notice, and only when noticeInfo.canShow allows it for that
        // player name.
        if (player.isOp() && noticeInfo.canShow(player.getName())){
            new NoticeUtils(this).show(player,false);
        }
        // With the web shop on, each joining player gets an offline payment check.
        if (webShopEnabled){
            new TradeController().offlinePayCheck(this,player);
        }
    }

    @EventHandler
    private void onPlayerQuit(PlayerQuitEvent event) {
        Player p = event.getPlayer();
        // On quit, the item in hand is removed if it is a map whose display name equals the
        // CONFIRM_PRICE text, then any open trade for that player is ended.
        ItemStack item = p.getInventory().getItemInHand();
        if (item.getType().toString().contains("MAP") && lang(Lang.CONFIRM_PRICE).equals(item.getItemMeta().getDisplayName())) {
            p.getInventory().remove(item);
        }
        TradeController.terminateTrade(p.getName());
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The cast assumes the clicking entity is a Player.
        Player player = (Player) event.getWhoClicked();
        ItemStack clicked = event.getCurrentItem();

        //noinspection ConstantConditions
        if (clicked == null) {
            return;
        }
        // During an open trade with INTERACT off, every inventory click is cancelled and handled
        // no further, including clicks in the menus below.
        if (TradeController.hasTrade(player.getName()) && !getConfig().getBoolean(ConfigKeys.INTERACT)) {
            player.sendMessage(getPrefix() + lang(Lang.INTERACT_INTERRUPTED_DENIED));
            event.setCancelled(true);
            return;
        }
        // The payment selection menu is found by its title text. Every click in it is cancelled,
        // and only raw slot 6 (Alipay) and raw slot 2 (WeChat) start an order.
        if (event.getView().getTitle().contains("§b§l请选择支付方式")) {
            event.setCancelled(true);
            if (event.getRawSlot() == 6 || event.getRawSlot() == 2) {
                if (event.getRawSlot() == 6) {
                    createOrder(player, Constant.ALIPAY);
                }
                if (event.getRawSlot() == 2) {
                    createOrder(player, Constant.WECHAT);
                }
            }
        }
        String giftPage = "礼包充值-页数";
        if (event.getView().getTitle().contains(giftPage)) {
            event.setCancelled(true);
            // The page number is the title text after the marker; openKitGUI puts it at the end of
            // the title, e.g. a title ending in the marker plus 2 splits to "2". Other text after
            // the number would make parseInt throw.
            int page = Integer.parseInt(event.getView().getTitle().split(giftPage)[1]);
            // Slot 45 is the previous arrow; it does nothing on page 1.
            if (event.getRawSlot() == 45) {
                if (page >= 2) {
                    openKitGUI(player, page - 1);
                }
            }

            if (event.getRawSlot() == 53) {
                // Page count is kits / 45 rounded up, e.g. 50 kits gives 2 pages and 45 gives 1.
                if (page < (getKitList().size() + 44) / 45) {
                    openKitGUI(player, page + 1);
                }
            }
            // Slot 49 is the purchase-record paper; it runs the log command as player chat, then
            // closes the menu.
            if (event.getRawSlot() == 49) {
                player.chat("/norrelix log");
                player.closeInventory();
            }
            // Raw slots 0..44 are the top inventory's kit slots. The display name is "§b§l" + kit
            // name, so stripping colour yields the name that /norrelix buy expects.
            if (event.getRawSlot() < 45 && clicked.getType() != Material.AIR) {
                player.chat(
                        "/norrelix buy "
                                + ChatColor.stripColor(
                                        clicked.getItemMeta().getDisplayName()
                                )
                );
            }
        }
    }

    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        Player player = event.getPlayer();
        // Dropping an item during a trade is cancelled and counts as cancelling the payment.
        if (TradeController.hasTrade(player.getName())) {
            event.setCancelled(true);
            cancelPayment(player);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Interaction is cancelled only when config disallows it and isInterruptPlayerInteraction
        // returns true for the player.
        if (!getConfig().getBoolean(ConfigKeys.INTERACT) && isInterruptPlayerInteraction(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    private void onAsyncPlayerChatEvent(AsyncPlayerChatEvent event) {
        // Unlike onInteract, chat, hotbar changes and commands are cancelled by
        // isInterruptPlayerInteraction alone, whatever INTERACT is set to.
        if (isInterruptPlayerInteraction(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    private void onPlayerItemHeldEvent(PlayerItemHeldEvent event) {
        if (isInterruptPlayerInteraction(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    private void onPlayerCommandPreprocessEvent(PlayerCommandPreprocessEvent event) {
        if (isInterruptPlayerInteraction(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    private void cancelPayment(Player player) {
        // The map removal is scheduled with runTask, so it runs on the server thread on a later
        // tick, after the current drop event has finished, instead of inside the handler.
        new BukkitRunnable() {
            public void run() {
                ItemStack item = player.getInventory().getItemInHand();
                if (item != null && item.getType().toString().contains("MAP") && lang(Lang.CONFIRM_PRICE).equals(item.getItemMeta().getDisplayName())) {
                    player.getInventory().remove(item);
                }
            }
        }.runTask(this);
        player.sendMessage("§b§l————————————————————");
        player.sendMessage("§e10 秒后未支付将取消订单");
        player.sendMessage("§b§l————————————————————");
        // The trade is closed by player name after the messages are sent.
        TradeController.closeTrade(player.getName());
    }

    /**
     * Checks run in a fixed order and the first failure sends a message and returns: payment
     * method enabled, QR code set, known pay type, free inventory space, kit found, once-only
     * novice gift, positive price, then no queued duplicate. The two disabled-method returns leave
     * the inventory open; the other failures close it.
     */
    public void createOrder(Player player, String payType) {
        String paymentWay = null;
        if (Constant.ALIPAY.equals(payType)) {
            if (!getConfig().getBoolean(ConfigKeys.ALIPAY, true)) {
                player.sendMessage(getPrefix() + lang(Lang.TARGET_PAY_WAY_NOT_AVAILABLE));
                return;
            }
            paymentWay = "§b§l支付宝";
            if (getQRCData().getAlipay().isEmpty()) {
                player.sendMessage(getPrefix() + lang(Lang.QRCODE_NOT_SET));
                player.closeInventory();
                return;
            }
        }
        if (Constant.WECHAT.equals(payType)) {
            if (!getConfig().getBoolean(ConfigKeys.WECHAT, true)) {
                player.sendMessage(getPrefix() + lang(Lang.TARGET_PAY_WAY_NOT_AVAILABLE));
                return;
            }
            paymentWay = "§a§l微信";
            if (getQRCData().getWechat().isEmpty()) {
                player.sendMessage(getPrefix() + lang(Lang.QRCODE_NOT_SET));
                player.closeInventory();
                return;
            }
        }
        if (paymentWay == null) {
            player.sendMessage(getPrefix() + lang(Lang.UNKNOWN_PAYMENT_WAY));
            player.closeInventory();
            return;
        }
        if (new MaterialUtils().isInventoryFull(player)) {
            player.sendMessage(getPrefix() + lang(Lang.BAG_FULL));
            player.closeInventory();
            return;
        }
        // kitName comes from kitMap, which the callers set just before calling here or before
        // opening the payment menu.
        String kitName = kitMap.get(player.getName());
        List<String> kls = getKitData().getStringList(kitName);
        // A points purchase is turned into a kit list of its own. For example, with the marker
        // plus 10 and pointRate 100 the list becomes ["10", "ENCHANTED_BOOK", "points give
        // %player% 1000"], so the price is 10.
        if (kitName.contains("2263055528points")){
            int point = Integer.parseInt(kitName.replace("2263055528points",""));
            kls = new ArrayList<>();
            kls.add(point + "");
            kls.add("ENCHANTED_BOOK");
            kls.add("points give %player% " + point*pointRate);
        }
        // A usable kit needs a price, a material and at least one command, so it must have more
        // than two entries; an unknown kit name gives an empty list and lands here.
        if (kls.size() <= 2) {
            player.sendMessage(getPrefix() + lang(Lang.GIFT_NOT_FOUND));
            player.closeInventory();
            return;
        }
        List<String> pls = getKitLogData().getStringList(player.getName());
        // The once-only rule applies only to the configured novice gift and is checked by looking
        // for the kit name as text within the player's log list.
        if (pls != null && kitName.equals(getConfig().getString(ConfigKeys.NOVICE_GIFT)) && pls.toString().contains(kitName)) {
            player.sendMessage(this.getPrefix() + lang(Lang.ONLY_BUY_THE_GIFT_ONCE));
            player.closeInventory();
            return;
        }
        double kitPrice = Double.parseDouble(kls.get(0));
        if (kitPrice <= 0) {
            player.sendMessage(getPrefix() + lang(Lang.GIFT_PRICE_ERROR));
            player.closeInventory();
            return;
        }
        // With line on, a new order is refused while TradeController reports a trade with the same
        // price and pay type.
        if (line && TradeController.hasSame(kitPrice,payType)){
            player.sendMessage(getPrefix() + lang(Lang.WAITING_ORDER));
            player.closeInventory();
            return;
        }
        player.sendMessage("§b§l————————————————————");
        player.sendMessage(Colors.YELLOW + "创建" + paymentWay + Colors.YELLOW + "订单中，请稍后...");
        player.sendMessage("§b§l————————————————————");
        player.closeInventory();
        // The payment label is copied to an effectively final local so the lambda below can
        // capture it.
        String finalPaymentWay = paymentWay;
        TradeController tc = new TradeController();
        // TradeController receives the player name and a runnable; the runnable fills a
        // TradeExecutor with the order details and starts it.
        tc.startTrade(player.getName(), () -> {
            TradeExecutor executor = new TradeExecutor(this);
            executor.setPlayer(player);
            executor.setKitName(kitName);
            executor.setPaymentWay(finalPaymentWay);
            executor.setPayType(payType);
            executor.setPointName(pointName);
            executor.setKitPrice(kitPrice);
            executor.setShowTitle(showTitle);
            executor.startTrade();
        });
    }

    /**
     * Posts the token and a record count to the SET_GIFT_RECORD API; the response is not used
     * here.
     */
    public void setGiftRecord(int record) {
        HashMap<String, String> recordParams = new HashMap<>();
        recordParams.put(JSONKeys.TOKEN, token);
        recordParams.put(JSONKeys.RECORD, String.valueOf(record));
        new HttpRequest().post(APIUtils.getApi(API.SET_GIFT_RECORD), recordParams);
    }

    private void openKitGUI(Player player, int page) {
        Material fillerMaterial;
        // The filler pane name depends on the server version: STAINED_GLASS_PANE on 1.7 to 1.12,
        // WHITE_STAINED_GLASS_PANE otherwise.
        if (ServerVersionUtils.has(ServerVersions.V1_7, ServerVersions.V1_8, ServerVersions.V1_9, ServerVersions.V1_10, ServerVersions.V1_11, ServerVersions.V1_12)) {
            fillerMaterial = Material.getMaterial("STAINED_GLASS_PANE");
        } else {
            fillerMaterial = Material.getMaterial("WHITE_STAINED_GLASS_PANE");
        }

        // The title must contain the text onInventoryClick matches, and it must end with the page
        // number that the handler parses.
        Inventory inventory = Bukkit.createInventory(null, 54, "§b§l礼包充值-页数" + page);

        ItemStack item_of_purchase = new ItemStack(Material.PAPER);
        ItemMeta meta_of_purchase = item_of_purchase.getItemMeta();
        meta_of_purchase.setDisplayName(lang(Lang.PURCHASE_RECORDS));
        ArrayList<String> toQuery = new ArrayList<>();
        toQuery.add(lang(Lang.CLICK_HERE_TO_QUERY));
        meta_of_purchase.setLore(toQuery);
        item_of_purchase.setItemMeta(meta_of_purchase);

        ItemStack item_of_next = new ItemStack(Material.ARROW);
        ItemMeta meta_of_next = item_of_next.getItemMeta();
        meta_of_next.setDisplayName(lang(Lang.NEXT_PAGE));
        item_of_next.setItemMeta(meta_of_next);

        ItemStack item_of_previous = new ItemStack(Material.ARROW);
        ItemMeta meta_of_previous = item_of_previous.getItemMeta();
        meta_of_previous.setDisplayName(lang(Lang.PREVIOUS_PAGE));
        item_of_previous.setItemMeta(meta_of_previous);

        ItemStack item = new ItemStack(fillerMaterial);
        ItemMeta meta = item.getItemMeta();
        // An empty display name keeps the filler panes without a visible label.
        meta.setDisplayName("");
        item.setItemMeta(meta);

        // slot 45 goes back a page, slot 53 goes forward (see onInventoryClick)
        inventory.setItem(49, item_of_purchase);
        // The bottom row (45..53) is filled before any kit is added, so addItem below can only
        // fill slots 0..44.
        inventory.setItem(45, item_of_previous);
        inventory.setItem(53, item_of_next);
        inventory.setItem(48, item);
        inventory.setItem(52, item);
        inventory.setItem(51, item);
        inventory.setItem(50, item);
        inventory.setItem(47, item);
        inventory.setItem(46, item);

        // Page p shows kit indices (p-1)*45 up to (p-1)*45+44; for example page 2 shows indices
        // 45..89, or fewer if the list is shorter.
        for (int i = (page - 1) * 45; i < getKitList().size(); i++) {
            if (i < (page - 1) * 45 + 45) {
                List<String> list_of_kit = getKitData().getStringList(getKitList().get(i));
                // Entry 1 of a kit list is a material name; an unknown name falls back to an
                // enchanted book.
                Material material = Material.getMaterial(list_of_kit.get(1));
                if (material == null) {
                    material = Material.ENCHANTED_BOOK;
                }
                ItemStack item_of_kit = new ItemStack(material);
                ItemMeta meta_of_kit = item_of_kit.getItemMeta();
                meta_of_kit.setDisplayName("§b§l" + getKitList().get(i));
                ArrayList<String> kitLoreList = new ArrayList<>();
                // Entry 0 is the price, shown in yuan; the click handler strips colour from the
                // display name to get the kit name back.
                kitLoreList.add(Colors.RED + "价格: " + list_of_kit.get(0) + "元");
                kitLoreList.add(Colors.YELLOW + "点击购买");
                meta_of_kit.setLore(kitLoreList);
                item_of_kit.setItemMeta(meta_of_kit);
                inventory.addItem(item_of_kit);
            }
        }
        player.openInventory(inventory);
    }

    @Override
    public void onHelp(CommandSender sender){
        // The player needs the user or admin help permission to see anything.
        PermissionChecker checker = new PermissionChecker(sender);
        boolean helpPermission = checker.hasUserPermissionOf("help");
        boolean adminPermission = checker.hasAdminPermissionOf("help");
        if (!helpPermission && !adminPermission){
            sender.sendMessage(Constant.PERMISSION_DENIED_MESSAGE);
            return;
        }
        StringBuilder builder = new StringBuilder();
        List<String> helpCommands = new ArrayList<>();
        helpCommands.add("MinePay帮助 " + this.getDescription().getVersion());
        helpCommands.add("/norrelix gui 打开礼品菜单");
        helpCommands.add("/norrelix buy <礼包名> 购买指定礼包");
        helpCommands.add("/norrelix point <充值金额> 购买指定点券");
        helpCommands.add("/norrelix top 查询充值排行");
        // Admins get the reload, player log and update lines; because of the else-if, they do not
        // get the plain log line that users without admin see.
        if (adminPermission){
            helpCommands.add("/norrelix reload 重载配置文件");
            helpCommands.add("/norrelix log <玩家名> 查询玩家充值记录");
            helpCommands.add("/norrelix update 升级插件");
        } else if (helpPermission){
            helpCommands.add("/norrelix log 查询充值记录");
        }
        helpCommands.forEach(help->{
            builder.append(help).append("\n");
        });
        // trim drops the trailing newline left by the last appended line.
        sender.sendMessage(builder.toString().trim());
    }

    @Override
    public void onReload(){
        // Pending HTTP requests are interrupted before the config and files are reloaded.
        HttpRequest.interrupt();
        LoadConfig();
    }

    @Override
    public void onGUI(Player player) {
        // The kit menu always opens at page 1.
        openKitGUI(player,1);
    }

    @Override
    public void onPoint(Player player, int count){
        Materials materials = new MaterialUtils().getPaymentMaterial();
        kitMap.put(player.getName(), "2263055528points" + count);
        new MaterialUtils().setPaymentInventory(player, materials.getWechatMaterial(), materials.getAlipayMaterial(), materials.getFillerMaterial());
    }

    @Override
    public void onBuyKit(Player player, String kit){
        Materials materials = new MaterialUtils().getPaymentMaterial();
        kitMap.put(player.getName(), kit);
        new MaterialUtils().setPaymentInventory(player, materials.getWechatMaterial(), materials.getAlipayMaterial(), materials.getFillerMaterial());
    }

    @Override
    public void onBuyPoint(Player player, int count, String payType){
        kitMap.put(player.getName(), "2263055528points" + count);
        createOrder(player,payType);
    }

    @Override
    public void onBuy(Player player, String kit, String payType){
        // Direct kit purchase with a known pay type; the kit name is stored first because
        // createOrder reads it from kitMap.
        kitMap.put(player.getName(), kit);
        createOrder(player,payType);
    }

    /**
     * These getters return the live objects held by this class, not copies, so changes through
     * them affect this plugin's state.
     */
    public HashMap<String, String> getKitMap() {
        return kitMap;
    }

    public QRCodeData getQRCData() {
        return QRCData;
    }

    public YamlConfiguration getKitData() {
        return kitData;
    }

    public YamlConfiguration getKitLogData() {
        return kitLogData;
    }

    public YamlConfiguration getQRCodeConfigData() {
        return QRCodeConfigData;
    }

    public YamlConfiguration getRewardData() {
        return rewardData;
    }

    public File getKitYml() {
        return kitYml;
    }

    public File getKitLogYml() {
        return kitLogYml;
    }

    public File getQRCodeYml() {
        return QRCodeYml;
    }

    public File getRewardYml() {
        return rewardYml;
    }

    public File getLangYml() {
        return langYml;
    }

    public String getToken() {
        return token;
    }

    public HashMap<String, String> getKitIDMap() {
        return kitIDMap;
    }

    /**
     * Replaces the whole map object; code still holding the old map does not see later entries.
     */
    public void setKitIDMap(HashMap<String, String> kitIDMap) {
        this.kitIDMap = kitIDMap;
    }

    public String getAlipayUserId() {
        return AlipayUserId;
    }

    public void setAlipayUserId(String alipayUserId) {
        AlipayUserId = alipayUserId;
    }

    public String getPointName() {
        return pointName;
    }

    public boolean isWechatPriceQRCode() {
        return wechatPriceQRCode;
    }

    public boolean isAlipayPriceQRCode() {
        return alipayPriceQRCode;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isLine() {
        return line;
    }

    public List<String> getKitList() {
        return kitList;
    }

    /**
     * Replaces the list that openKitGUI and the page count in onInventoryClick read.
     */
    public void setKitList(List<String> kitList) {
        this.kitList = kitList;
    }

    public List<String> getPointCommands() {
        return pointCommands;
    }

    public boolean isShowNotice() {
        return showNotice;
    }

    public int getPointRate() {
        return pointRate;
    }

    public boolean isDisable() {
        return disable;
    }

    /**
     * Only stores the flag; nothing in this class reads it except isDisable.
     */
    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public NoticeInfo getNoticeInfo() {
        return noticeInfo;
    }

    public boolean isWebShopEnabled() {
        return webShopEnabled;
    }

    public FileUtils getFileUtils() {
        return fileUtils;
    }
}
