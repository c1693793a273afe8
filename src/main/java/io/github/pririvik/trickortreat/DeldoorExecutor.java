/*
 * Handles a command that takes one integer door ID. It deletes that row from registered_doors,
 * then that door's interactions rows, and then reloads Trickortreat.results through
 * Helpers.rsToArray so listings and tab completion match the database. Returning false on bad
 * arguments lets Bukkit show the command's usage; every other path sends its own message and
 * returns true.
 */
package io.github.pririvik.trickortreat;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class DeldoorExecutor implements CommandExecutor {
    
    Material[] validTypes = {Material.ACACIA_DOOR, Material.BIRCH_DOOR,
        Material.DARK_OAK_DOOR, Material.IRON_DOOR, Material.JUNGLE_DOOR, 
        Material.SPRUCE_DOOR, Material.WOOD_DOOR, Material.WOODEN_DOOR};
    
    Connection conn = null;
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, 
            String[] args) {
        if (args.length != 1) {
            sender.sendMessage("Wrong number of arguments.");
            return false;
        }
        int doorToDelete;
        try {
            // Parsing to int before the SQL is built means only a number enters the statement
            // text. For example, "12" deletes door_id 12 and "abc" is rejected.
            doorToDelete = Integer.parseInt(args[0]);
        } catch (Exception e) {
            sender.sendMessage("Wrong type of argument.");
            return false;
        }
        try {
            conn = DriverManager.getConnection(Helpers.dbUrl);
            Statement stmt = conn.createStatement();
            String sql = "DELETE FROM registered_doors WHERE door_id = " +
                    doorToDelete + ";";                
            // executeUpdate returns the number of rows deleted; 0 means no door has that ID, and
            // interactions are left untouched.
            if (stmt.executeUpdate(sql) < 1) {
                sender.sendMessage("Deletion failed. Are you sure there's a "
                        + "door with that ID?");
                return true;
            }
            sender.sendMessage("Deletion successful. Reloading lookup results.");                
            
            // Interactions are removed only after the door row itself was deleted.
            sql = "DELETE FROM interactions WHERE door_id = " + doorToDelete + ";";
            stmt.executeUpdate(sql);
            // rsToArray messages the sender on its own failure, and its result isn't checked here.
            Helpers.rsToArray(sender);
        } catch (Exception e) {
            sender.sendMessage("Something went wrong while deleting the door.");
            return true;
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException ex) {
                Helpers.log.info(ex.getMessage());
            }
        }
        return true;
    }
    
}
