/*
 * Holds static state and utilities shared across the plugin. loadConfig has to run first, since it
 * sets the plugin, data folder, logger, database URL, option values and prize list that the other
 * members read. rsToArray refills Trickortreat.results from registered_doors. getDoorDirection
 * turns a door's facing and two locations into the side the player stands on, and printToLog
 * appends lines to prizelog.txt in the data folder.
 */
package io.github.pririvik.trickortreat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

public class Helpers {
    
    Connection conn;
    
    static File pluginDirectory;
    /**
     * SQLite URL built in loadConfig; the commands and the click listener open their connections
     * with it.
     */
    static String dbUrl;
    static Logger log;
    static JavaPlugin plugin;
    /**
     * Filled in loadConfig with one TrickTreat per key under rewards.
     */
    static List<TrickTreat> prizes = new ArrayList<>();
    /**
     * Read from options.maxPerDay, with 1 set only when that read throws.
     */
    static int maxPerDay;
    /**
     * Read from options.log, with true set only when that read throws.
     */
    static boolean logResults;
    
    /**
     * Reloads the cached door list from registered_doors. It returns false after messaging the
     * sender if the lookup or a row read fails.
     */
    public static boolean rsToArray (CommandSender sender) {
        
        Connection conn = null;        
        ResultSet rss = null;
        // The cache is emptied before connecting, so a failed lookup leaves it empty rather than
        // stale. Rows read before a mid-loop failure stay in it.
        Trickortreat.results.clear();
        
        try {
            // The inner try gives connection and query failures their own message, and its early
            // return still passes through the outer finally, which closes the connection.
            try {
                conn = DriverManager.getConnection(dbUrl);
                Statement stmt = conn.createStatement();
                String sql = "SELECT * FROM registered_doors;";
                rss = stmt.executeQuery(sql);
            } catch (Exception e) {
                sender.sendMessage("Door lookup failed.");
                return false;
            }
            while (rss.next()) {
                Trickortreat.results.add(new DBDoorRow(rss.getInt("door_id"), 
                        rss.getInt("door1x"), rss.getInt("door1y1"), 
                        rss.getInt("door1y2"), rss.getInt("door1z"),
                        rss.getInt("door2x"), rss.getInt("door2y1"), 
                        rss.getInt("door2y2"), rss.getInt("door2z"),
                        rss.getString("door_world"), 
                        rss.getString("door_direction"),
                        rss.getBoolean("double")));
            }
        } catch (Exception e) { 
            sender.sendMessage("Error reading lookup results.");
            return false;
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException ex) {
                log.info(ex.getMessage());
            }
        }
        return true;
    }
    
    // Tells which side of the door the player is standing on.
    public static String getDoorDirection(BlockFace direction, Location doorLoc,
            Location playerLoc) {
        int diff = 0;
        // Only the axis of the door's facing is compared: EAST or WEST compares x, and NORTH or
        // SOUTH compares z. With the door at z=10, a player at z=7 gives diff 3, so NORTH, and a
        // player at z=12 gives SOUTH. The same block on that axis, or any other facing, falls
        // through to ERROR.
        switch(direction) {
            case EAST:
            case WEST:
                diff = doorLoc.getBlockX() - playerLoc.getBlockX();
                if (diff > 0) {
                    return "WEST";
                }
                else if (diff < 0) {
                    return "EAST";
                }
                break;
            case NORTH:
            case SOUTH:
                diff = doorLoc.getBlockZ() - playerLoc.getBlockZ();
                if (diff > 0) {
                    return "NORTH";
                }
                else if (diff < 0) {
                    return "SOUTH";
                }
                break;
            default:
                break;
        }
        return "ERROR";
    }
    
    public static void loadConfig(JavaPlugin pluginP) {
        plugin = pluginP;
        pluginDirectory = plugin.getDataFolder();
        log = plugin.getLogger();
        
        // The folder has to exist before the database URL and the config file point into it.
        if (!pluginDirectory.exists())
        {
            pluginDirectory.mkdirs();
        }
        
        // The folder's path is joined into a SQLite URL, so the database file sits in the plugin's
        // data folder.
        dbUrl = "jdbc:sqlite:" + pluginDirectory + "/totdatabse.db";
        File file = new File(pluginDirectory, "config.yml");
        // The default config is written only when none exists, so an edited config.yml is kept.
        if (!file.exists()) {
            log.info("Config.yml not found. Creating.");
            plugin.saveDefaultConfig();
        }
        else {
            log.info("Config.yml found. Loading.");
        }
        try {
            maxPerDay = plugin.getConfig().getInt("options.maxPerDay");
        } catch (Exception e) {
            maxPerDay = 1;
        }
        try {
            logResults = plugin.getConfig().getBoolean("options.log");
        } catch (Exception e) {
            logResults = true;
        }
        // Each direct child of rewards becomes one prize built from its name, where and command
        // strings, in the order getKeys returns them.
        for (String key : plugin.getConfig().getConfigurationSection("rewards").getKeys(false)) {
            ConfigurationSection rewardSection = plugin.getConfig().getConfigurationSection("rewards." + key);
            prizes.add(new TrickTreat(rewardSection.getString("name"), 
                    rewardSection.getString("where"),
                    rewardSection.getString("command")));
        }
        log.info("Config loaded.");
    }
    
    /**
     * Appends the message and a line break to prizelog.txt, plus a blank line when doubleSpace is
     * true. A write failure is only logged.
     */
    public static void printToLog(String message, boolean doubleSpace) {
        File file = new File(pluginDirectory + "/prizelog.txt");
        try {
            // The true flag opens the file in append mode, so earlier entries are kept.
            BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
            bw.append(message);
            bw.newLine();
            if (doubleSpace) {
                bw.newLine();
            }
            bw.close();
        } catch (Exception e) {
            log.info("Error while writing prize log file.");
        }
    }
    
}
