/* Stand-in for Bukkit's ChatColor: colour codes are '§' and one of 0-9, a-f, k-o or r. */
package org.bukkit;

public final class ChatColor {
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

    private ChatColor() {
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = '\u00a7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /** Used by the stand-in server, which prints text without colours. */
    public static String stripColor(String text) {
        return text.replaceAll("\u00a7[0-9a-fk-or]", "");
    }
}
