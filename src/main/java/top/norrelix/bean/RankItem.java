/*
 * Immutable pair of a player name and a float value, fixed in the constructor and only read
 * afterwards.
 */
package top.norrelix.bean;

public class RankItem {
    private final String playerName;
    private final float value;
    public RankItem(String playerName, float value) {
        this.playerName = playerName;
        this.value = value;
    }

    public String getPlayerName() {
        return playerName;
    }

    public float getValue() {
        return value;
    }
}
