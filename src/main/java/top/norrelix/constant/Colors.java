package top.norrelix.constant;

public interface Colors {

    String RED = "§c";
    String AQUA = "§b";
    String YELLOW = "§e";
    String WHITE = "§f";
    String GREEN = "§a";
    String GOLD = "§6";
    String GREY = "§7";
    String DARK_GREY = "§8";

    String LIGHT_PURPLE = "§d";
    /**
     * Chat prefix shown as [NorreLix]: dark grey brackets, white Mine, red Pay.
     */
    String NORRELIX = DARK_GREY + "[" + WHITE + "Mine" + RED + "Pay" + DARK_GREY + "] ";
}
