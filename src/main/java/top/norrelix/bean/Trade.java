package top.norrelix.bean;

/**
 * One pending payment. The price is held in hundredths, the time is the expiry in ms.
 */
public class Trade {
    private String player;
    private String kit;
    private String type;
    private int price;
    private String order;
    private long time;
    private boolean waiting;

    /**
     * A trade without an order number is the placeholder stored while the order is created.
     */
    public boolean isEmpty() {
        return order == null;
    }

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public String getKit() {
        return kit;
    }

    public void setKit(String kit) {
        this.kit = kit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }
}
