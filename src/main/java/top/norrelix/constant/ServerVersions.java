/*
 * Minecraft server version prefixes as strings, from 1.7 to 1.18, with gaps.
 */
package top.norrelix.constant;

public interface ServerVersions {
    String V1_7 = "1.7";
    String V1_8 = "1.8";
    String V1_9 = "1.9";
    String V1_10 = "1.10";
    String V1_11 = "1.11";
    String V1_12 = "1.12";
    String V1_16 = "1.16";
    String V1_18 = "1.18";
}
