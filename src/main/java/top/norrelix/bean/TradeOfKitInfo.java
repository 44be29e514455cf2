/*
 * Immutable pair of a kit name and a pay-way string, fixed at construction and exposed through two
 * getters.
 */
package top.norrelix.bean;

public class TradeOfKitInfo {
    private final String kitName;
    private final String payWay;

    public TradeOfKitInfo(String kitName, String payWay) {
        this.kitName = kitName;
        this.payWay = payWay;
    }

    public String getKitName() {
        return kitName;
    }

    public String getPayWay() {
        return payWay;
    }
}
