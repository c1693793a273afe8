package io.github.pririvik.trickortreat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * For the first argument only, this suggests the page numbers of the last lookup, ten doors a
 * page as ListdoorsExecutor shows them.
 */
public class ListdoorsTabCompleter implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, 
            String alias, String[] args) {
        if (args.length == 1) {
            List<String> res = new ArrayList<>();
            for (int page = 1; (page - 1) * 10 < Trickortreat.results.size(); page++) {
                res.add(page + "");
            }
            return res;
        } else {
            return Collections.emptyList();
        }
    }

}
