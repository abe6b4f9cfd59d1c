/*
 * Drives the TogglePlugins enable and disable commands end to end through the server class, from
 * the console and from a player named Steve. Replies are read from System.out, which start
 * redirects into a buffer and restore puts back. The plug-in's Enabled!/Disabled! log lines are
 * gathered from the Minecraft logger into LOG. LOG is static and its handler is added once per
 * class, so start clears it before building each server. Tests compare exact reply strings, §
 * color codes included, and the loaded plug-in's isEnabled.
 */
package me.Daldeza.TogglePlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

// Each test starts the stand-in server on a plugins folder that holds the built jar.
public class TogglePluginsTest {
    private static final Logger MINECRAFT = Logger.getLogger("Minecraft");
    private static final List<String> LOG = new ArrayList<>();
    /**
     * Prefix of every player reply: the server prints the player's name in brackets, then the
     * plug-in's tag follows, where §8 is dark gray and §6 gold per ChatColor; for example "[Steve]
     * §8[§6TogglePlugins§8] §cToo many arguments!".
     */
    private static final String STEVE = "[Steve] §8[§6TogglePlugins§8] ";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit creates a new instance for each test, so this captures the real stream before start
     * replaces it.
     */
    private final PrintStream stdout = System.out;
    /**
     * Console and player replies both print through System.out, so this buffer holds every reply.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private File plugins;
    private StandInServer server;
    private Plugin plugin;

    @BeforeClass
    public static void listen() {
        // Never removed, so the handler keeps collecting across tests; each test relies on start
        // clearing LOG.
        MINECRAFT.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                LOG.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    @Before
    public void start() throws Exception {
        plugins = folder.newFolder("plugins");
        // Needs the jar already built at target/TogglePlugins.jar; if it is missing, Files.copy
        // throws and every test fails during setup.
        Files.copy(new File("target/TogglePlugins.jar").toPath(), new File(plugins, "TogglePlugins.jar").toPath());
        // Cleared before the server is built, so the Enabled! line logged while the constructor
        // enables the plug-in becomes the first entry.
        LOG.clear();
        // Autoflush sends each println to the buffer at once, and UTF-8 keeps the § codes intact
        // when run decodes them.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = new StandInServer(plugins);
        plugin = server.getPlugin("TogglePlugins");
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    private String run(String line) {
        // The reset keeps only this line's output, and trim drops println's trailing line
        // separator; for example run("enable") gives "/enable <plugin>".
        out.reset();
        server.dispatch(line);
        return out.toString(StandardCharsets.UTF_8).trim();
    }

    //--------------------------------------------------------
    //Start and stop
    //--------------------------------------------------------
    @Test
    public void startEnablesAndStopDisables() {
        assertTrue(plugin.isEnabled());
        assertEquals(List.of("[TogglePlugins] Enabled!"), LOG);
        // stop disables every plug-in and returns false to report that the server has stopped.
        assertFalse(server.dispatch("stop"));
        assertFalse(plugin.isEnabled());
        assertEquals(List.of("[TogglePlugins] Enabled!", "[TogglePlugins] Disabled!"), LOG);
    }

    @Test
    public void endOfInputStops() throws Exception {
        // start already built one server whose Enabled! line is in LOG; main builds a second
        // server on the same folder.
        LOG.clear();
        // Empty input makes readLine return null at once, which main turns into stop, so the new
        // server enables and then disables the plug-in.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        StandInServer.main(new String[] {plugins.getPath()});
        assertEquals(List.of("[TogglePlugins] Enabled!", "[TogglePlugins] Disabled!"), LOG);
    }

    //--------------------------------------------------------
    //Console
    //--------------------------------------------------------
    @Test
    public void consoleEnables() {
        // start leaves the plug-in enabled, so it is disabled first; this reply is not checked.
        server.dispatch("disable TogglePlugins");
        assertEquals("[TogglePlugins] Plugin TogglePlugins enabled!", run("enable TogglePlugins"));
        assertTrue(plugin.isEnabled());
        assertEquals("[TogglePlugins] Enabled!", LOG.get(LOG.size() - 1));
        assertEquals("[TogglePlugins] This plugin is already enabled!", run("enable TogglePlugins"));
        assertEquals("[TogglePlugins] Plugin not found Nope", run("enable Nope"));
        assertEquals("[TogglePlugins] Too many arguments!", run("enable TogglePlugins Nope"));
        // With no argument, onCommand returned false, so the server printed plugin.yml's usage,
        // without the plug-in's prefix.
        assertEquals("/enable <plugin>", run("enable"));
    }

    @Test
    public void consoleDisables() {
        assertEquals("[TogglePlugins] Plugin TogglePlugins disabled!", run("disable TogglePlugins"));
        assertFalse(plugin.isEnabled());
        assertEquals("[TogglePlugins] Disabled!", LOG.get(LOG.size() - 1));
        assertEquals("[TogglePlugins] This plugin is already disabled!", run("disable TogglePlugins"));
        assertEquals("[TogglePlugins] Plugin not found Nope", run("disable Nope"));
        assertEquals("[TogglePlugins] Too many arguments!", run("disable TogglePlugins Nope"));
        assertEquals("/disable <plugin>", run("disable"));
    }

    //--------------------------------------------------------
    //Players
    //--------------------------------------------------------
    @Test
    public void playerEnables() {
        server.dispatch("disable TogglePlugins");
        assertEquals(STEVE + "§cYou do not have permission to perform this command!", run("<Steve> /enable TogglePlugins"));
        assertFalse(plugin.isEnabled());
        // The server handles op itself and prints nothing; afterwards Steve passes every
        // permission check.
        server.dispatch("op Steve");
        assertEquals(STEVE + "§7Plugin §fTogglePlugins§7 enabled!", run("<Steve> /enable TogglePlugins"));
        assertTrue(plugin.isEnabled());
        assertEquals(STEVE + "§cThis plugin is already enabled!", run("<Steve> /enable TogglePlugins"));
        assertEquals(STEVE + "§cPlugin not found §fNope", run("<Steve> /enable Nope"));
        assertEquals(STEVE + "§cToo many arguments!", run("<Steve> /enable TogglePlugins Nope"));
        // The output is exactly one colored line from the plug-in, so onCommand returned true here
        // and the server added no plugin.yml usage.
        assertEquals(STEVE + "§cUsage: §f/enable <plugin>", run("<Steve> /enable"));
    }

    @Test
    public void playerDisables() {
        // Without op, the command is refused and the plug-in stays enabled.
        assertEquals(STEVE + "§cYou do not have permission to perform this command!", run("<Steve> /disable TogglePlugins"));
        assertTrue(plugin.isEnabled());
        server.dispatch("op Steve");
        assertEquals(STEVE + "§7Plugin §fTogglePlugins§7 disabled!", run("<Steve> /disable TogglePlugins"));
        assertFalse(plugin.isEnabled());
        assertEquals(STEVE + "§cThis plugin is already disabled!", run("<Steve> /disable TogglePlugins"));
        assertEquals(STEVE + "§cPlugin not found §fNope", run("<Steve> /disable Nope"));
        assertEquals(STEVE + "§cToo many arguments!", run("<Steve> /disable TogglePlugins Nope"));
        assertEquals(STEVE + "§cUsage: §f/disable <plugin>", run("<Steve> /disable"));
    }
}
