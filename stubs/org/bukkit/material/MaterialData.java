package org.bukkit.material;

/**
 * Stand-in for an item's data value (not the real Bukkit API), e.g. the colour of wool.
 */
public class MaterialData {

    private final byte data;

    public MaterialData(byte data) {
        this.data = data;
    }

    public byte getData() {
        return data;
    }
}
