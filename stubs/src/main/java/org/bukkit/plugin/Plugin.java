// Stand-in for the Bukkit API: only the members that TogglePlugins calls.
package org.bukkit.plugin;

public interface Plugin {
    boolean isEnabled();
}
