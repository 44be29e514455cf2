/*
 * Names of the plugin's YAML files for configuration, QR codes, kits, kit log, rewards and
 * language.
 */
package top.norrelix.constant;

public interface FileName {
    String CONFIG = "config.yml";
    String QRCODE = "qrcode.yml";
    String KIT = "kit.yml";
    String KIT_LOG = "kitlog.yml";
    String REWARD = "reward.yml";
    String LANG = "lang.yml";
}
