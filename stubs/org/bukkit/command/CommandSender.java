package org.bukkit.command;

/**
 * Stand-in for Bukkit's CommandSender: who a command runs as.
 */
public interface CommandSender {
}
