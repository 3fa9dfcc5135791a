/*
 * Stand-in for Bukkit's Material: the materials that the shipped config, the README and the tests
 * name, with their legacy numeric ids.
 */
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), DIRT(3), HOPPER(154), DROPPER(158),
    DIAMOND_PICKAXE(278), SIGN(323), BLAZE_ROD(369);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static Material getMaterial(String name) {
        for (Material m : values()) {
            if (m.name().equals(name)) {
                return m;
            }
        }
        return null;
    }

    public static Material getMaterial(int id) {
        for (Material m : values()) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }
}
