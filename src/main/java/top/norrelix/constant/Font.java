/*
 * Minecraft formatting code for bold text, used alongside the Colors codes.
 */
package top.norrelix.constant;

public interface Font {
    String BOLD = "§l";
}
