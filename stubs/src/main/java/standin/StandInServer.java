// Stand-in for a Minecraft server: loads the plug-in jars of a folder and takes console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
    private static final Pattern CHAT = Pattern.compile("<(\\S+)> /(.*)");

    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final ConsoleCommandSender console = message -> System.out.println(message);

    private record PluginCommand(JavaPlugin owner, String usage) {
    }

    private class StandInPlayer implements Player {
        private final String name;

        StandInPlayer(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println("[" + name + "] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            // Ignores the permission name and answers by op status alone, unlike Bukkit, where ops
            // lack permissions that default to false.
            return isOp();
        }

        @Override
        public boolean isOp() {
            return ops.contains(name);
        }
    }

    //--------------------------------------------------------
    //Start: load and enable every plug-in jar of the folder
    //--------------------------------------------------------
    @SuppressWarnings("unchecked")
    public StandInServer(File folder) throws Exception {
        folder.mkdirs();
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        Arrays.sort(jars);
        for (File file : jars) {
            Map<String, Object> yml;
            try (JarFile jar = new JarFile(file)) {
                yml = new Yaml().load(jar.getInputStream(jar.getEntry("plugin.yml")));
            }
            ClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
            String name = (String) yml.get("name");
            plugin.init(this, new PluginDescriptionFile(name));
            plugins.put(name, plugin);
            Map<String, Map<String, Object>> listed = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
            listed.forEach((command, entry) -> commands.put(command, new PluginCommand(plugin, (String) entry.get("usage"))));
            enablePlugin(plugin);
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
    }

    //--------------------------------------------------------
    //Console: one line; false once the server has stopped
    //--------------------------------------------------------
    public boolean dispatch(String line) {
        if (line.equals("stop")) {
            // The plug-ins are disabled and false is returned, but nothing else shuts down, unlike
            // a real server's stop.
            plugins.values().forEach(this::disablePlugin);
            return false;
        }
        if (line.startsWith("op ")) {
            ops.add(line.substring(3).trim());
            return true;
        }
        CommandSender sender = console;
        Matcher chat = CHAT.matcher(line);
        if (chat.matches()) {
            sender = new StandInPlayer(chat.group(1));
            line = chat.group(2);
        }
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else if (!command.owner().onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
            // Sends the usage as written; Bukkit first tests the command's plugin.yml permission
            // and replaces <command> in the usage with the label, neither done here.
            sender.sendMessage(command.usage());
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        do {
            line = in.readLine();
        } while (server.dispatch(line == null ? "stop" : line));
    }
}
