package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the game's enchantments (not the real Bukkit API): a few by their numeric ids,
 * each with its highest level.
 */
public class Enchantment {

    private static final Map<Integer, Enchantment> BY_ID = new LinkedHashMap<Integer, Enchantment>();

    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment(0, "PROTECTION_ENVIRONMENTAL", 4);
    public static final Enchantment DAMAGE_ALL = new Enchantment(16, "DAMAGE_ALL", 5);
    public static final Enchantment KNOCKBACK = new Enchantment(19, "KNOCKBACK", 2);
    public static final Enchantment FIRE_ASPECT = new Enchantment(20, "FIRE_ASPECT", 2);
    public static final Enchantment DIG_SPEED = new Enchantment(32, "DIG_SPEED", 5);
    public static final Enchantment DURABILITY = new Enchantment(34, "DURABILITY", 3);

    private final int id;
    private final String name;
    private final int maxLevel;

    private Enchantment(int id, String name, int maxLevel) {
        this.id = id;
        this.name = name;
        this.maxLevel = maxLevel;
        BY_ID.put(id, this);
    }

    /**
     * Null for an id this stand-in does not know.
     */
    public static Enchantment getById(int id) {
        return BY_ID.get(id);
    }

    public int getId() {
        return id;
    }

    public int getStartLevel() {
        return 1;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    @Override
    public String toString() {
        return name;
    }
}
