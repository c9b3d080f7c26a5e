package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Stand-in for the Bukkit server, the host that no registry serves: it loads and enables
 * the plug-in that plugin.yml names and runs console commands; only "say" is known.
 */
public class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender() {};
    private final Player[] players;

    /**
     * Starts a server in the folder, with the named players online, and enables the plug-in.
     *
     * @param folder the server's folder; plug-ins keep their data in its plugins folder.
     * @param names the names of the online players.
     */
    public Server(File folder, String... names) throws Exception {
        Bukkit.server = this;
        players = new Player[names.length];
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            players[i] = () -> name;
        }
        pluginManager.load(this, new File(folder, "plugins"));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player[] getOnlinePlayers() {
        return players;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (!commandLine.startsWith("say "))
            return false;
        Logger.getLogger("Minecraft").info("[Server] " + commandLine.substring(4));
        return true;
    }

    /**
     * Runs a server in the current folder with the players named as arguments, and dispatches
     * each console line until "stop" or the end of the input, then disables the plug-in.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
            if (!server.dispatchCommand(server.console, line))
                Logger.getLogger("Minecraft").info("Unknown command.");
        }
        server.pluginManager.disable();
    }
}
