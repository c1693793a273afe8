// Stand-in of the Bukkit API: only the members this project calls.
package org.bukkit.command;

public interface CommandExecutor {
    /** Returning false makes the server send the command's usage to the sender. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
