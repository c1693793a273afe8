/*
 * Handles a no-argument command that deletes every registered_doors row, then every interactions
 * row, and then empties the Trickortreat.results cache so listings and tab completion show no
 * doors. A wrong argument count returns false, so Bukkit shows the usage; other paths message the
 * sender and return true.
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

public class DeldoorallExecutor implements CommandExecutor {
    
    Material[] validTypes = {Material.ACACIA_DOOR, Material.BIRCH_DOOR,
        Material.DARK_OAK_DOOR, Material.IRON_DOOR, Material.JUNGLE_DOOR, 
        Material.SPRUCE_DOOR, Material.WOOD_DOOR, Material.WOODEN_DOOR};
    
    Connection conn;
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, 
            String[] args) {
        if (args.length != 0) {
            sender.sendMessage("This command doesn't take any arguments.");
            return false;
        }
        try {
            conn = DriverManager.getConnection(Helpers.dbUrl);
            Statement stmt = conn.createStatement();
            String sql = "DELETE FROM registered_doors;";
            // When the table is already empty, executeUpdate returns 0 and the method stops here,
            // leaving interactions untouched.
            if (stmt.executeUpdate(sql) < 1) {
                sender.sendMessage("Deletion failed. Are you sure there are "
                        + "doors in the database?");
                return true;
            }
            sender.sendMessage("Database cleared.");                
            sql = "DELETE FROM interactions";
            stmt.executeUpdate(sql);
            // The cache is cleared directly rather than reloaded, since the table is now empty.
            Trickortreat.results.clear();
        } catch (Exception e) {
            // A failure in either delete lands here and skips the cache clear; the finally block
            // still closes the connection.
            sender.sendMessage("Something went wrong while clearing the database.");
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
