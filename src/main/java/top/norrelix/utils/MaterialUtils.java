/*
 * Supplies the items of the nine-slot payment-choice menu and opens it. getPaymentMaterial picks
 * an emerald, a diamond and a glass-pane filler whose name fits the running version.
 * setPaymentInventory fills every slot with the unnamed filler, then places the two payment items.
 */
package top.norrelix.utils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import top.norrelix.bean.Materials;
import top.norrelix.constant.ServerVersions;

/**
 * Items of the payment menu.
 */
public class MaterialUtils {

    public Materials getPaymentMaterial() {
        Materials materials = new Materials();
        materials.setWechatMaterial(Material.EMERALD);
        materials.setAlipayMaterial(Material.DIAMOND);
        // Same pane as the kit menu: one material name up to 1.12, one per colour after it.
        if (ServerVersionUtils.has(ServerVersions.V1_7, ServerVersions.V1_8, ServerVersions.V1_9, ServerVersions.V1_10, ServerVersions.V1_11, ServerVersions.V1_12)) {
            // Material.getMaterial returns null for a name the server's Material enum lacks, so
            // the version check picks the name that exists on that server.
            materials.setFillerMaterial(Material.getMaterial("STAINED_GLASS_PANE"));
        } else {
            materials.setFillerMaterial(Material.getMaterial("WHITE_STAINED_GLASS_PANE"));
        }
        return materials;
    }

    /**
     * Opens the menu that Main.onInventoryClick reads: WeChat at slot 2, Alipay at slot 6.
     */
    public void setPaymentInventory(Player player, Material wechat, Material alipay, Material filler) {
        // Nine slots make a single row.
        Inventory inventory = Bukkit.createInventory(null, 9, "§b§l请选择支付方式");
        for (int i = 0; i < inventory.getSize(); i++) {
            // Filling every slot first lets slots 2 and 6 overwrite the filler afterwards.
            inventory.setItem(i, item(filler, ""));
        }
        inventory.setItem(2, item(wechat, "§a§l微信支付"));
        inventory.setItem(6, item(alipay, "§b§l支付宝支付"));
        player.openInventory(inventory);
    }

    public boolean isInventoryFull(Player player) {
        // firstEmpty gives -1 only when no storage slot is free.
        return player.getInventory().firstEmpty() == -1;
    }

    private ItemStack item(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }
}
