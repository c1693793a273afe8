// Stand-in of the Bukkit API: a command declared in a plug-in's plugin.yml.
package org.bukkit.command;

import java.util.Collections;
import java.util.List;

public final class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String usage) {
        super(usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Skips the enabled-plug-in and permission checks Bukkit makes first, and lets executor
        // exceptions through where Bukkit wraps them in CommandException.
        if (!executor.onCommand(sender, this, label, args) && getUsage() != null) {
            for (String line : getUsage().replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return true;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // With no completer, Bukkit falls back to online player names, not an empty list.
        return completer == null ? Collections.<String>emptyList()
                : completer.onTabComplete(sender, this, alias, args);
    }
}
