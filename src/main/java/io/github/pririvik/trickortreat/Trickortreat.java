/*
 * Sets up the plugin when the server enables it: loads the config, registers a click listener, and
 * attaches an executor and tab completer to each of the five door commands. It then opens a SQLite
 * connection at Helpers.dbUrl and creates the registered_doors and interactions tables if they do
 * not exist yet. SQL errors are logged and swallowed, so enabling finishes even if the tables were
 * not created.
 */
package io.github.pririvik.trickortreat;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public final class Trickortreat extends JavaPlugin {

    /**
     * Static, so a single list is shared at class level rather than held per plugin instance.
     */
    static List<DBDoorRow> results = new ArrayList<>();

    @Override
    public void onEnable() {
        Helpers.loadConfig(this);
        getServer().getPluginManager().registerEvents(new ClickListener(), this);
        // Bukkit returns null from getCommand for any name not declared in plugin.yml, so each of
        // these names must be declared there or enabling fails with a NullPointerException.
        getCommand("regdoor").setTabCompleter(new RegdoorTabCompleter());
        getCommand("regdoor").setExecutor(new RegdoorExecutor());
        getCommand("regdoubdoor").setTabCompleter(new RegdoubdoorTabCompleter());
        getCommand("regdoubdoor").setExecutor(new RegdoubdoorExecutor());
        getCommand("listdoors").setTabCompleter(new ListdoorsTabCompleter());
        getCommand("listdoors").setExecutor(new ListdoorsExecutor());
        getCommand("deldoor").setTabCompleter(new DeldoorTabCompleter());
        getCommand("deldoor").setExecutor(new DeldoorExecutor());
        getCommand("deldoorall").setTabCompleter(new DeldoorallTabCompleter());
        getCommand("deldoorall").setExecutor(new DeldoorallExecutor());

        Connection conn = null;

        try {
            conn = DriverManager.getConnection(Helpers.dbUrl);
            Helpers.log.info("Connection to SQLite has been established.");
            // The door2 columns are the only coordinate columns allowed to be NULL, so a row can
            // leave the second door empty.
            String sql = "CREATE TABLE IF NOT EXISTS registered_doors (" +
                    "'door_id' INTEGER PRIMARY KEY," +
                    "'door1x' int(11) NOT NULL," +
                    "'door1y1' int(11) NOT NULL," +
                    "'door1y2' int(11) NOT NULL," +
                    "'door1z' int(11) NOT NULL," +
                    "'door2x' int(11)," +
                    "'door2y1' int(11)," +
                    "'door2y2' int(11)," +
                    "'door2z' int(11)," +
                    "'door_world' varchar(32) NOT NULL," +
                    "'door_direction' varchar(32) NOT NULL," +
                    "'double' BOOL NOT NULL" + ");";
            Statement stmt = conn.createStatement();

            stmt.executeUpdate(sql);
            // This table has no primary key or unique constraint, so the schema allows repeated
            // player and door pairs.
            sql = "CREATE TABLE IF NOT EXISTS interactions (" +
                    "'player_name' varchar(32) NOT NULL," +
                    "'door_id' int(11) NOT NULL," +
                    "'how_many' int(11) NOT NULL," +
                    "'last_interact' string(11) NOT NULL" + ");";
            stmt.executeUpdate(sql);

        } catch (SQLException e) {
            Helpers.log.info(e.getMessage());
        } finally {
            // Closing in finally releases the connection whether table creation succeeded or
            // threw.
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException ex) {
                Helpers.log.info(ex.getMessage());
            }
        }
    }

    @Override
    public void onDisable() {
    }
}
