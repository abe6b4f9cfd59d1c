// Stand-in for the Bukkit API: only the members that TogglePlugins calls.
package org.bukkit;

public enum ChatColor {
    DARK_GRAY('8'), GOLD('6'), RED('c'), WHITE('f'), GRAY('7');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
