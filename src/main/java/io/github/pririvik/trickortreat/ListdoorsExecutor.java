/*
 * Handles the door-listing command in two modes. With no arguments it reloads Trickortreat.results
 * from the database and prints the first ten rows. With one positive page number it pages through
 * the cached results without touching the database, so a page only shows what the last reload
 * returned. Each line gives the door id, the first leaf's lower block, the second leaf for a
 * double door, and the world.
 */
package io.github.pririvik.trickortreat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ListdoorsExecutor implements CommandExecutor {
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, 
            String[] args) {
        if (args.length != 0) {
            if(args.length == 1) {
                int page = 0;
                try {
                    page = Integer.parseInt(args[0]);
                    // Pages start at 1; zero and negative numbers are rejected the same way as
                    // non-numbers.
                    if (page <= 0) {
                        sender.sendMessage("Invalid input.");
                        return false;
                    }
                } catch (Exception e) {
                    sender.sendMessage("Invalid input.");
                    return false;
                }
                if (Trickortreat.results.size() == 0) {
                    sender.sendMessage("There are no results to view. Run lookup"
                            + " first.");
                    return true;
                }
                // Page p starts at index (p-1)*10. With 25 results, page 3 starts at 20 and shows
                // indices 20 to 24, while page 4 starts at 30 and is refused.
                if ((page - 1) * 10 >= Trickortreat.results.size()) {
                    sender.sendMessage("There are not that many results.");
                    return false;
                }
                for (int i=((page - 1) * 10); 
                        i < (page * 10) && i < Trickortreat.results.size(); i++) {                
                    DBDoorRow row = Trickortreat.results.get(i);
                    String message;
                    message = row.rowID + ": " + row.door1x + ", " + 
                            row.door1y1 + ", " + row.door1z;
                    if (row.doubleDoor) {
                        message += " / " + row.door2x + ", " + row.door2y1 + 
                                ", " + row.door2z;
                    }
                    message += " in " + row.world;
                    sender.sendMessage(message);
                }
                // The last number shown is the smaller of the result count and page*10, so page 3
                // of 25 results prints "21 - 25 of 25".
                sender.sendMessage("Displaying results " + 
                        ((page - 1) * 10 + 1) + " - " + 
                        ((Trickortreat.results.size() < (page * 10)) ? 
                        Trickortreat.results.size() : (page * 10)) + 
                        " of " + Trickortreat.results.size() + " results.");
                if (Trickortreat.results.size() > page * 10) {
                    sender.sendMessage("Use /listdoors [page_number] to view "
                            + "additional doors.");
                }
                return true;
            }
            sender.sendMessage("Wrong number of arguments.");
            return false;
        }
        else if (!Helpers.rsToArray(sender)) {
            return false;
        }
        // The loop runs before the empty check; with no rows it prints nothing, and the check
        // below then reports that no doors were found.
        for (int i=0; i < 10 && i < Trickortreat.results.size(); i++) {
            DBDoorRow row = Trickortreat.results.get(i);
            String message;
            message = row.rowID + ": " + row.door1x + ", " + 
                    row.door1y1 + ", " + row.door1z;
            if (row.doubleDoor) {
                message += " / " + row.door2x + ", " + row.door2y1 + 
                        ", " + row.door2z;
            }
            message += " in " + row.world;
            sender.sendMessage(message);
        }
        if (Trickortreat.results.size() == 0) {
            sender.sendMessage("No registered doors found.");
            return true;
        }
        sender.sendMessage("Displaying results 1 - " + 
                ((Trickortreat.results.size() < 10) ? 
                Trickortreat.results.size() : "10") + 
                " of " + Trickortreat.results.size() + " results.");
        if (Trickortreat.results.size() > 10) {
            sender.sendMessage("Use /listdoors [page_number] to view "
                        + "additional doors.");
        }
        return true;
    }
    
}
