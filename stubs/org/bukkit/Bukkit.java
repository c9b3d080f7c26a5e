package org.bukkit;

/**
 * Stand-in for the Bukkit API's entry point, which no registry serves: holds the running Server.
 */
public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }
}
