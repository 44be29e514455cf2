package top.norrelix.data;

/**
 * QR code texts synced from the server; empty until set.
 */
public class QRCodeData {
    private volatile String wechat = "";
    private volatile String alipay = "";

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }
}
