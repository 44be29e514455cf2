package top.norrelix.interfaces;

/**
 * Run once the player's previous trade is out of the way.
 */
public interface OnTradeChecked {
    void done();
}
