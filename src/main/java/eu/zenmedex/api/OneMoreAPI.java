package eu.zenmedex.api;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class for OneMoreAPI.
 * <p>
 * OneMoreAPI allows external applications to communicate with the Bukkit server
 * by allowing a client to issue commands to the server console using a TCP connection.
 */
public class OneMoreAPI extends JavaPlugin {

   public static Logger log = Logger.getLogger("Minecraft");
   private APIServer api;
   private Thread srv;
   public static FileConfiguration config;

   @Override
   public void onEnable() {
      log.info("[OneMoreAPI] Starting API server thread...");
      ConfigManager.setupConfig();
      api = new APIServer();
      this.srv = new Thread(api);
      this.srv.start();
      log.info("[OneMoreAPI] enabled.");
   }

   @Override
   public void onDisable() {
      log.info("[OneMoreAPI] Aborting API server thread...");
      api.stop();
      if (this.srv.isAlive())
         this.srv.stop();
      log.info("[OneMoreAPI] disabled.");
   }

   /**
    * Returns the instance of this plugin.
    *
    * @return the plugin instance.
    */
   public static OneMoreAPI GetInstance() {
      return (OneMoreAPI)Bukkit.getServer().getPluginManager().getPlugin("OneMoreAPI");
   }

   /**
    * Dispatches a command to the server on behalf of the console.
    *
    * @param cmd command including all arguments.
    * @return whether the command was dispatched successfully.
    */
   public static boolean ConsoleExec(String cmd) {
      return GetInstance().getServer().dispatchCommand(GetInstance().getServer().getConsoleSender(), cmd);
   }
}
