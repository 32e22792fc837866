package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.material.MaterialData;

/**
 * Stand-in for a stack of items (not the real Bukkit API): type id, amount, data value and
 * enchantments.
 */
public class ItemStack {

    private final int typeId;
    private final int amount;
    private final MaterialData data;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<Enchantment, Integer>();

    /**
     * @param damage not kept by this stand-in
     */
    public ItemStack(int type, int amount, short damage, Byte data) {
        this.typeId = type;
        this.amount = amount;
        this.data = new MaterialData(data == null ? 0 : data);
    }

    /**
     * Null for an id that {@link Material} does not know.
     */
    public Material getType() {
        return Material.getMaterial(typeId);
    }

    public int getTypeId() {
        return typeId;
    }

    public int getAmount() {
        return amount;
    }

    public MaterialData getData() {
        return data;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return new LinkedHashMap<Enchantment, Integer>(enchantments);
    }

    public void addEnchantments(Map<Enchantment, Integer> enchantments) {
        this.enchantments.putAll(enchantments);
    }

    @Override
    public String toString() {
        return amount + " x " + getType() + " (id " + typeId + ", data " + data.getData() + ")"
                + (enchantments.isEmpty() ? "" : " " + enchantments);
    }
}
