/*
 * Holds three Bukkit Material values, labelled wechat, alipay and filler, each with a plain getter
 * and setter. Nothing is validated or defaulted, so each field stays null until its setter runs.
 */
package top.norrelix.bean;

import org.bukkit.Material;

public class Materials {
    private Material wechatMaterial;
    private Material alipayMaterial;
    private Material fillerMaterial;

    public Material getWechatMaterial() {
        return wechatMaterial;
    }

    public void setWechatMaterial(Material wechatMaterial) {
        this.wechatMaterial = wechatMaterial;
    }

    public Material getAlipayMaterial() {
        return alipayMaterial;
    }

    public void setAlipayMaterial(Material alipayMaterial) {
        this.alipayMaterial = alipayMaterial;
    }

    public Material getFillerMaterial() {
        return fillerMaterial;
    }

    public void setFillerMaterial(Material fillerMaterial) {
        this.fillerMaterial = fillerMaterial;
    }
}
