// Stand-in for the Bukkit API: only the members that TogglePlugins calls.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
