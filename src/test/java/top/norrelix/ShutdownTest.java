/*
 * Starts its own server with no extra data files and opens two orders: a kit paid by WeChat and
 * points paid by Alipay. Then it stops the server. Both orders must already be cancelled at the
 * API when stop returns, with no waiting, and the shutdown message must be printed.
 */
package top.norrelix;

import static org.junit.Assert.assertTrue;
import static top.norrelix.TestServer.await;
import static top.norrelix.TestServer.run;

import java.util.Map;

import org.junit.Test;

import top.norrelix.entites.TradeController;

public class ShutdownTest {

    @Test
    public void shutDownCancelsAllOpenOrders() throws Exception {
        TestServer.start(Map.of(), Map.of());
        run("join amy");
        run("join bob");
        run("amy: /norrelix buy VIP wechat");
        await("[amy] 丢弃地图可取消订单");
        run("bob: /norrelix point 5 alipay");
        await("[bob] 丢弃地图可取消订单");
        String amy = TradeController.getTradeList().get("amy").getOrder();
        String bob = TradeController.getTradeList().get("bob").getOrder();
        TestServer.stop();
        assertTrue(TestServer.api.cancelled.contains(amy) && TestServer.api.cancelled.contains(bob));
        assertTrue(TestServer.server.output.stream().anyMatch(line -> line.contains("成功关闭")));
    }
}
