/*
 * Lets a player or the server console turn other loaded plugins on or off by name through the
 * /enable and /disable commands, and logs this plugin's own start and stop. onCommand branches
 * first on the command's label, then on the sender type, then on the argument count. Each branch
 * looks the name up in the server's PluginManager, checks the plugin's current state, switches it
 * if needed and reports back. Players must hold the matching permission node or be op and get
 * coloured chat replies. The console skips the permission check and gets plain text.
 */
package me.Daldeza.TogglePlugins;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

// README
// -----------------------------------------------
//|  TogglePlugins                                |
//|  ------------------------                     |
//|  Easy to use plugin.                          |
//|  /enable <plugin> enables plugins             |
//|  /disable <plugin> disables plugins           |
//|  permission nodes:                            |
//|  togglePlugins.enable (/enable)               |
//|  togglePlugins.disable (/disable)             |
//|  ---------------------------------------------

public class TogglePlugins extends JavaPlugin{
    /**
     * Writes to the server-wide logger named "Minecraft", not a logger of this plugin's own, so
     * every line is tagged by hand with the plugin name in brackets.
     */
    public Logger log = Logger.getLogger("Minecraft");
    
    //--------------------------------------------------------
    //ToggleDisable
    //--------------------------------------------------------
    @Override
    public void onDisable(){
        // The name comes from the plugin's description, so the log line reads "[<name>] Disabled!"
        // with whatever name the description holds.
        PluginDescriptionFile pdFile = this.getDescription();
        log.info("["+pdFile.getName()+"] "+"Disabled!");
        super.onDisable();
    }
    //--------------------------------------------------------
    //ToggleEnable
    //--------------------------------------------------------
    @Override
    public void onEnable(){
        // Mirrors onDisable, producing "[<name>] Enabled!" when the server starts this plugin.
        PluginDescriptionFile pdFile = this.getDescription();
        log.info("["+pdFile.getName()+"] "+"Enabled!");
        super.onEnable();
    }
    //--------------------------------------------------------
    //ToggleCommands
    //--------------------------------------------------------
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The description is read once per command and used only for the "[name]" prefix on every
        // reply below. The plugin manager is used for the lookups and the enable and disable
        // calls.
        PluginDescriptionFile pdFile = this.getDescription();
        PluginManager pm = getServer().getPluginManager();
        //--------------------------------------------------------
        //Enable
        //--------------------------------------------------------
        if (cmd.getLabel().equalsIgnoreCase("enable")) {
            // Senders that are neither a Player nor a ConsoleCommandSender match neither inner
            // branch and fall through to the final return false.
            if (sender instanceof Player) {
                //--------------------------------------------------------
                //Option 1: No permission
                //--------------------------------------------------------
                Player player = (Player) sender;
                // Either condition lets the player through: an op without the node passes, and so
                // does a non-op holding togglePlugins.enable. Only a player lacking both is
                // refused, before the arguments are even looked at.
                if (!player.hasPermission("togglePlugins.enable") && !player.isOp()) {
                    player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.GOLD + pdFile.getName() + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "You do not have permission to perform this command!");
                    return true;
                }
                //--------------------------------------------------------
                //Option 2: No args
                //--------------------------------------------------------
                if (args.length == 0) {
                    // Players get an explicit usage line and true, unlike the console branch,
                    // which returns false and leaves the usage text to Bukkit.
                    player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.GOLD + pdFile.getName() + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "Usage: " + ChatColor.WHITE + "/enable <plugin>");
                    return true;
                }
                //--------------------------------------------------------
                //Option 3: One arg
                //--------------------------------------------------------
                if (args.length == 1) {
                    // getPlugin returns null when no loaded plugin has this name. A plugin that
                    // was never loaded cannot be enabled from here, only one that is loaded but
                    // disabled.
                    Plugin plugin = pm.getPlugin(args[0]);
                    //Plugin not found
                    if (plugin == null) {
                        player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.GOLD + pdFile.getName() + ChatColor.DARK_GRAY + "] "
                                + ChatColor.RED + "Plugin not found " + ChatColor.WHITE + args[0]);
                        return true;
                    }

                    //Plugin not enabled
                    if (!plugin.isEnabled()) {
                        // The isEnabled check above keeps enablePlugin from being called on a
                        // plugin that is already running. The success message is sent after the
                        // call, whatever the enable did.
                        pm.enablePlugin(plugin);
                        player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.GOLD + pdFile.getName() + ChatColor.DARK_GRAY + "] "
                                + ChatColor.GRAY + "Plugin " + ChatColor.WHITE + args[0] + ChatColor.GRAY + " enabled!");
                        return true;
                    //Plugin already enabled
                    } else {
                        player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.GOLD + pdFile.getName() + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "This plugin is already enabled!");
                        return true;
                    }
                }
                //--------------------------------------------------------
                //Option 4: Too many args
                //--------------------------------------------------------
                if (args.length > 1) {
                    // Reached for two or more arguments, e.g. "/enable Foo Bar" gives args.length
                    // 2, so a name is never built from several words.
                    player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.GOLD + pdFile.getName() + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "Too many arguments!");
                    return true;
                }
            } else if (sender instanceof ConsoleCommandSender) {
                //--------------------------------------------------------
                //Option 5: No args
                //--------------------------------------------------------
                if (args.length == 0) {
                    // Returning false tells Bukkit the command was misused, so the console sees
                    // the command's usage text instead of a message from this code.
                    return false;
                }
                //--------------------------------------------------------
                //Option 6: One arg
                //--------------------------------------------------------
                if (args.length == 1) {
                    // Same lookup as the player branch, but the console is never asked for a
                    // permission.
                    Plugin plugin = pm.getPlugin(args[0]);
                    //Plugin not found
                    if (plugin == null) {
                        // Console replies carry no ChatColor codes, only the bracketed plugin name
                        // as plain text.
                        sender.sendMessage("["+pdFile.getName()+"] "+"Plugin not found " + args[0]);
                        return true;
                    }
                    //Plugin not enabled
                    if (!plugin.isEnabled()) {
                        // As in the player branch, the state is checked first, so enablePlugin
                        // runs only on a plugin that is currently disabled.
                        pm.enablePlugin(plugin);
                        sender.sendMessage("["+pdFile.getName()+"] "+"Plugin " + args[0] + " enabled!");
                        return true;
                    //Plugin already enabled
                    } else {
                        sender.sendMessage("["+pdFile.getName()+"] "+"This plugin is already enabled!");
                        return true;
                    }
                }
                //--------------------------------------------------------
                //Option 7: Too many args
                //--------------------------------------------------------
                if (args.length > 1) {
                    sender.sendMessage("["+pdFile.getName()+"] "+"Too many arguments!");
                    return true;
                }
            }
        //--------------------------------------------------------
        //Disable
        //--------------------------------------------------------
        } else if (cmd.getLabel().equalsIgnoreCase("disable")) {
            // Mirror of the enable branch with the state test inverted. Here the plugin must be
            // running for anything to change.
            if (sender instanceof Player) {
                //--------------------------------------------------------
                //Option 1: No permission
                //--------------------------------------------------------
                Player player = (Player) sender;
                // Uses the separate togglePlugins.disable node, so a player may be allowed to
                // enable plugins but not disable them, or the reverse. Op still passes either way.
                if (!player.hasPermission("togglePlugins.disable") && !player.isOp()) {
                    player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.GOLD + pdFile.getName() + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "You do not have permission to perform this command!");
                    return true;
                }
                //--------------------------------------------------------
                //Option 2: No args
                //--------------------------------------------------------
                if (args.length == 0) {
                    // Player usage message for a missing plugin name, returned as handled.
                    player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.GOLD + pdFile.getName() + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "Usage: " + ChatColor.WHITE + "/disable <plugin>");
                    return true;
                }
                //--------------------------------------------------------
                //Option 3: One arg
                //--------------------------------------------------------
                if (args.length == 1) {
                    // A null result means no loaded plugin carries this name, and the player is
                    // told so with the name echoed back.
                    Plugin plugin = pm.getPlugin(args[0]);
                    //Plugin not found
                    if (plugin == null) {
                        player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.GOLD + pdFile.getName() + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "Plugin not found " + ChatColor.WHITE + args[0]);
                        return true;
                    }
                    //Plugin is enabled
                    if (plugin.isEnabled()) {
                        // disablePlugin is reached only when isEnabled was true. The plugin stays
                        // loaded, which is what lets a later /enable find it again by name.
                        pm.disablePlugin(plugin);
                        player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.GOLD + pdFile.getName() + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY + "Plugin " + ChatColor.WHITE + args[0] + ChatColor.GRAY + " disabled!");
                        return true;
                    //Plugin is already disabled
                    } else {
                        // Disabling an already stopped plugin is reported as an error and changes
                        // nothing.
                        player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.GOLD + pdFile.getName() + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "This plugin is already disabled!");
                        return true;
                    }
                }
                //--------------------------------------------------------
                //Option 4: Too many args
                //--------------------------------------------------------
                if (args.length > 1) {
                    // Any second word makes the command fail with this message, as in the enable
                    // branch.
                    player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.GOLD + pdFile.getName() + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "Too many arguments!");
                    return true;
                }
            } else if (sender instanceof ConsoleCommandSender) {
                //--------------------------------------------------------
                //Option 5: No args
                //--------------------------------------------------------
                if (args.length == 0) {
                    // As with /enable, a bare /disable from the console returns false so Bukkit
                    // prints the usage text.
                    return false;
                }
                //--------------------------------------------------------
                //Option 6: One arg
                //--------------------------------------------------------
                if (args.length == 1) {
                    // Looks up the named plugin for the console, with no permission check.
                    Plugin plugin = pm.getPlugin(args[0]);
                    //Plugin not found
                    if (plugin == null) {
                        sender.sendMessage("["+pdFile.getName()+"] "+"Plugin not found " + args[0]);
                        return true;
                    }
                    //Plugin is enabled
                    if (plugin.isEnabled()) {
                        // Only a running plugin is disabled. The console then gets a plain-text
                        // confirmation naming it.
                        pm.disablePlugin(plugin);
                        sender.sendMessage("["+pdFile.getName()+"] "+"Plugin " + args[0] + " disabled!");
                        return true;
                    //Plugin is already disabled
                    } else {
                        // A plugin that is already disabled is left alone and reported.
                        sender.sendMessage("["+pdFile.getName()+"] "+"This plugin is already disabled!");
                        return true;
                    }
                }
                //--------------------------------------------------------
                //Option 7: Too many args
                //--------------------------------------------------------
                if (args.length > 1) {
                    // Every argument count is covered by the three checks above, so a console
                    // /disable with a known label always returns from one of them and never
                    // reaches the final return false.
                    sender.sendMessage("["+pdFile.getName()+"] "+"Too many arguments!");
                    return true;
                }
            }
        }
        //--------------------------------------------------------
        //Unhandled command or sender
        //--------------------------------------------------------
        return false;
    }
}
