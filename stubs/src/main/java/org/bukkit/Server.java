// Stand-in for the Bukkit API: only the members that TogglePlugins calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();
}
