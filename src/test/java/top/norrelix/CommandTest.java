/*
 * Checks NorreLix commands end to end by feeding lines to the server. A bare line runs as a
 * console command, "name: text" runs as that player's chat or command, and join, quit, click, tab
 * and papi act for a player. One server is shared by every test. setUp starts it with fifty
 * generated kits, an API notice and one kit record for alice. So each test uses its own player
 * names and switches debug or dev mode back off before it ends.
 */
package top.norrelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static top.norrelix.TestServer.await;
import static top.norrelix.TestServer.printed;
import static top.norrelix.TestServer.run;

import java.io.File;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import top.norrelix.utils.APIUtils;

public class CommandTest {

    @BeforeClass
    public static void setUp() throws Exception {
        // Generates kit1 to kit50, each priced at its own number. Fifty kits need two menu pages:
        // kit45 is in slot 44 on page 1 and kit50 is in slot 4 on page 2, so a page holds 45.
        StringBuilder kits = new StringBuilder();
        for (int i = 1; i <= 50; i++) {
            kits.append("kit").append(i).append(": ['").append(i).append("', 'GOLDEN_APPLE', 'give %player% golden_apple 1']\n");
        }
        // The notice is checked on the console at start and for ops on join. alice's one kit
        // record is used by logListsOwnAndOthersRecords.
        TestServer.start(Map.of("notice", "今晚维护"),
                Map.of("kit.yml", kits.toString(), "kitlog.yml", "alice: ['2026-12-01 10:00:00 >>> kit3']\n"));
    }

    @AfterClass
    public static void tearDown() {
        TestServer.stop();
    }

    @Test
    public void startWritesDataFilesAndSyncsKits() {
        for (String name : new String[]{"config.yml", "kit.yml", "kitlog.yml", "qrcode.yml", "reward.yml", "lang.yml"}) {
            assertTrue(name, new File(TestServer.plugin.getDataFolder(), name).exists());
        }
        assertTrue(TestServer.server.output.stream().anyMatch(line -> line.contains("Version: 1.0.0")));
        assertTrue(TestServer.server.output.stream().anyMatch(line -> line.contains("已完成同步 50 个礼包")));
        assertTrue(TestServer.server.output.stream().anyMatch(line -> line.contains("[CONSOLE]") && line.contains("今晚维护")));
    }

    @Test
    public void helpIsSplitByPermission() {
        run("norrelix help");
        assertTrue(printed("/norrelix reload"));
        run("join hank");
        run("hank: /norrelix help");
        // Waiting for a line that only the player help contains makes sure the whole help has been
        // printed before checking that reload is absent.
        await("[hank] /norrelix log 查询充值记录");
        assertFalse(printed("/norrelix reload"));
        run("hank: /norrelix");
        await("[hank] /norrelix gui");
    }

    @Test
    public void reloadSyncsAgainAndIsAdminOnly() {
        run("norrelix reload");
        await("重载完成");
        await("已完成同步 50 个礼包");
        run("join ivan");
        run("ivan: /norrelix reload");
        await("[ivan] 你没有权限这么做");
    }

    @Test
    public void debugAndDevToggleOnlyOnTheConsole() {
        run("norrelix debug");
        await("调试模式开启");
        // With debug on, a reload prints extra lines such as SyncPluginData.
        run("norrelix reload");
        await("SyncPluginData");
        run("norrelix debug");
        await("调试模式关闭");
        run("join judy op");
        run("judy: /norrelix dev");
        await("[judy] 该指令只能在控制台输入");
        assertFalse(APIUtils.isDevMode());
        run("norrelix gui");
        await("该指令不能在控制台输入");
    }

    @Test
    public void devModeFailsOverToTheDefaultResult() {
        run("norrelix dev");
        await("开发模式开启");
        run("norrelix reload");
        await("连接失败，通信故障");
        // Dev mode is switched off again because the server is shared, and later reloads and
        // orders would otherwise go to the unreachable development address.
        run("norrelix dev");
        await("开发模式关闭");
    }

    @Test
    public void noticeShownToOpsOnceAndOnDemand() {
        run("join bob op");
        await("[bob] [NorreLix] 公告: 今晚维护");
        run("quit bob");
        // Rejoining does not repeat the notice for an op who has seen it. The notice subcommand
        // shows it on demand, and a non-op never sees it.
        run("join bob op");
        assertFalse(printed("今晚维护"));
        run("bob: /norrelix notice");
        await("[bob] [NorreLix] 公告: 今晚维护");
        run("join carl");
        assertFalse(printed("今晚维护"));
    }

    @Test
    public void topListsHighestFirst() {
        // Reward data is shared across the class and test order is not fixed. Entries such as
        // dora's are cleared first so the empty-list message can appear.
        for (String key : TestServer.plugin.getRewardData().getKeys(false)) {
            TestServer.plugin.getRewardData().set(key, null);
        }
        run("norrelix top");
        await("暂无充值记录");
        TestServer.plugin.getRewardData().set("amy", 6.0);
        TestServer.plugin.getRewardData().set("ben", 30.0);
        TestServer.plugin.getRewardData().set("cat", 12.5);
        run("norrelix top");
        String first = await("1. ben 30.0");
        // The rank-1 line is found in the full output, and the next two lines must be ranks 2 and
        // 3: 30.0, then 12.5, then 6.0.
        int index = TestServer.server.output.indexOf(first);
        assertEquals("[CONSOLE] 2. cat 12.5 元", TestServer.server.output.get(index + 1));
        assertEquals("[CONSOLE] 3. amy 6.0 元", TestServer.server.output.get(index + 2));
    }

    @Test
    public void placeholderGivesTheTotal() {
        TestServer.plugin.getRewardData().set("dora", 18.5);
        run("join dora");
        run("papi dora 总计 %norrelix_total% 元");
        await("[dora] papi: 总计 18.5 元");
    }

    @Test
    public void logListsOwnAndOthersRecords() {
        run("join alice");
        run("alice: /norrelix log");
        await("[alice] [NorreLix] 找到 1 条购买记录");
        await("[alice] - 2026-12-01 10:00:00 >>> kit3");
        run("join olga op");
        run("olga: /norrelix log alice");
        await("找到1个alice的兑换记录");
        run("olga: /norrelix log nobody");
        await("没有找到该玩家的充值记录");
        run("alice: /norrelix log olga");
        await("[alice] 你没有权限这么做");
    }

    @Test
    public void kitMenuPagesAndBuys() {
        run("join pia");
        run("pia: /norrelix gui");
        await("[pia] opened: 礼包充值-页数1");
        assertTrue(printed("slot 44: GOLDEN_APPLE kit45"));
        // Slot 53 goes to the next page, 45 goes back and 49 lists the player's own records. On
        // the last page, 53 opens nothing.
        run("click pia 53");
        await("opened: 礼包充值-页数2");
        assertTrue(printed("slot 4: GOLDEN_APPLE kit50"));
        run("click pia 53");
        assertFalse(printed("opened"));
        run("click pia 45");
        await("opened: 礼包充值-页数1");
        run("click pia 49");
        await("[pia] [NorreLix] 没有找到你的购买记录");
        run("pia: /norrelix gui");
        // Slot 2 of page 1 holds kit3, so clicking it stores kit3 as pia's chosen kit before the
        // payment menu opens.
        run("click pia 2");
        await("[pia] opened: 请选择支付方式");
        assertEquals("kit3", TestServer.plugin.getKitMap().get("pia"));
    }

    @Test
    public void tabCompletesSubcommandsAndKits() {
        run("join tom");
        // The last word is the one being completed. A plain player is offered buy but not the
        // admin-only reload.
        run("tab tom norrelix _");
        String line = await("[tom] tab:");
        assertTrue(line.contains("buy") && !line.contains("reload"));
        run("tab tom norrelix buy _");
        // After buy, the completions are the plugin's kit list, in order.
        assertTrue(await("[tom] tab:").endsWith("tab: " + String.join(", ", TestServer.plugin.getKitList())));
    }
}
