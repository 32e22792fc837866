package org.bukkit;

/**
 * Stand-in for the game server's item types (not the real Bukkit API): a few items by their
 * numeric ids.
 */
public enum Material {
    AIR(0), STONE(1), DIRT(3), COBBLESTONE(4), WOOL(35), APPLE(260), DIAMOND(264), IRON_INGOT(265),
    GOLD_INGOT(266), DIAMOND_SWORD(276), EMERALD(388);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    /**
     * Null for an id this stand-in does not know.
     */
    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
