/*
 * Turns empty-handed left clicks on closed, registered doors into knocks, and grants a reward on a
 * player's third knock in a row. hitTest runs at MONITOR priority and moves the click to the
 * door's lower block. It then looks that block up in the SQLite registered_doors table through
 * Helpers.dbUrl. When the player stands on the side stored for the door, the knock is counted in a
 * static list shared by every listener instance, with one entry per door, world and player. An
 * entry lapses 2.5 seconds after its latest knock, and the third knock builds a Reward and drops
 * the entry.
 */
package io.github.pririvik.trickortreat;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.material.Door;

public final class ClickListener implements Listener {
    
    /**
     * Door materials checked against the clicked block and against its neighbours above and below.
     * A material missing here can't be knocked on and isn't recognised as the other half of a
     * door.
     */
    Material[] validTypes = {Material.ACACIA_DOOR, Material.BIRCH_DOOR,
        Material.DARK_OAK_DOOR, Material.IRON_DOOR,Material.IRON_DOOR_BLOCK,
        Material.JUNGLE_DOOR, Material.SPRUCE_DOOR, Material.WOOD_DOOR, 
        Material.WOODEN_DOOR};
    
    /**
     * Opened at the start of each lookup in hitTest and closed in its finally block, so no
     * connection is held between events.
     */
    Connection conn;
    
    ResultSet rs = null;
    
    /**
     * Static, so knock counts survive across events. Entries leave only by expiring in the scan
     * below or by earning a reward.
     */
    static List<DoorClickEvent> interactions = new ArrayList<>();
    
    Date now = new Date();
    
    /**
     * MONITOR runs after the other priorities, so isCancelled reflects what the other handlers
     * decided.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void hitTest(PlayerInteractEvent event){
        // The action test comes before getClickedBlock, so the block is only read for block
        // clicks.
        if (!event.isCancelled() && 
                event.getAction().equals(Action.LEFT_CLICK_BLOCK) &&
                Arrays.asList(validTypes).contains(event.getClickedBlock().getType())) {        
            Block target = event.getClickedBlock();
            Location targLoc = target.getLocation();
            Door targDoor = (Door) target.getState().getData();
            // Registered rows store the lower block of each leaf. If the block above is a door,
            // the lower half was hit and targLoc stays. Otherwise targLoc moves down one block, so
            // clicking the top half at y=65 queries y=64, and targDoor is read from the lower half,
            // the only one that holds the facing and open state.
            if (!Arrays.asList(validTypes).contains(targLoc.getBlock().
                    getRelative(0, 1, 0).getType())) {
                // A door block with no door block above or below it can't be tied to a lower half,
                // so the click is dropped with a message to the player.
                if (!Arrays.asList(validTypes).contains(targLoc.getBlock().
                        getRelative(0, -1, 0).getType())) {
                    event.getPlayer().sendMessage(
                            "Something went very wrong while " + 
                                    event.getPlayer() + 
                                    " was knocking on doors.");            
                                    return;
                }
                // add changes targLoc in place, so the query bindings, the side check and the
                // entry matching all use the lower block.
                targLoc.add(0, -1, 0);
                targDoor = (Door) targLoc.getBlock().getState().getData();
            }
            // Only a click with an empty hand counts as a knock; clicks while holding an item are
            // ignored.
            if (event.getItem() == null) {
                
                // reward and winna carry the winning entry out of the try, so the Reward is
                // created after the connection has been closed.
                boolean reward = false;
                int winna = -1;
                
                try {
                    conn = DriverManager.getConnection(Helpers.dbUrl);

                    // Either leaf of a registered double door matches, each by its lower block and
                    // the world. Parameters 1 to 4 and 5 to 8 bind the same location twice.
                    String sql = "SELECT * FROM registered_doors " + 
                            "WHERE (door1x = ?" + 
                            " AND door1y1 = ?" + 
                            " AND door1z = ?" + 
                            " AND door_world = ?" + 
                            ") OR (door2x = ?" +
                            " AND door2y1 = ?" + 
                            " AND door2z = ?" + 
                            " AND door_world = ?" + 
                            ");";
                    PreparedStatement stmt = conn.prepareStatement(sql);
                    stmt.setInt(1, targLoc.getBlockX());
                    stmt.setInt(2, targLoc.getBlockY());
                    stmt.setInt(3, targLoc.getBlockZ());
                    stmt.setString(4, targLoc.getWorld().getName());
                    stmt.setInt(5, targLoc.getBlockX());
                    stmt.setInt(6, targLoc.getBlockY());
                    stmt.setInt(7, targLoc.getBlockZ());
                    stmt.setString(8, targLoc.getWorld().getName());
                    rs = stmt.executeQuery();

                    // Only the first matching row is used; with no row the door isn't registered
                    // and nothing happens.
                    if (rs.next()) {
                        int id = rs.getInt("door_id");
                        String direction = rs.getString("door_direction");
                        // The knock counts only from the registered side and only while the door
                        // is closed. Example: a door facing EAST at x=100 with the player at x=98
                        // gives diff 2, so WEST, and the knock counts only if the row stored WEST.
                        if (Helpers.getDoorDirection(targDoor.getFacing(), 
                                targLoc, 
                                event.getPlayer().getLocation()).equals(
                                direction) && !targDoor.isOpen()) {
                            Date now = new Date();
                            boolean found = false;
                            // a knock older than 2.5 seconds is forgotten; the third knock in a row earns the reward
                            for (int i=0; i < interactions.size(); i++) {
                                // Removing at i shifts the later entries left, so i is stepped
                                // back to check the entry that moved into slot i.
                                if (now.getTime() - interactions.get(i).time > 2500) {
                                    interactions.remove(i);
                                    i--;
                                }
                                else if (interactions.get(i).x1 == targLoc.getBlockX() &&
                                        interactions.get(i).y1 == targLoc.getBlockY() &&
                                        interactions.get(i).z1 == targLoc.getBlockZ() &&
                                        interactions.get(i).world.equals(targLoc.getWorld().getName()) &&
                                        interactions.get(i).player.equals(event.getPlayer().getName()) ||
                                        interactions.get(i).x2 == targLoc.getBlockX() &&
                                        interactions.get(i).y2 == targLoc.getBlockY() &&
                                        interactions.get(i).z2 == targLoc.getBlockZ() &&
                                        interactions.get(i).world.equals(targLoc.getWorld().getName()) &&
                                        interactions.get(i).player.equals(event.getPlayer().getName())) {
                                    found = true;
                                    // incClick refreshes the entry's time and returns the new
                                    // count. A new entry starts at 1, so the second and third
                                    // knocks return 2 and 3.
                                    if (interactions.get(i).incClick() == 3) {
                                        reward = true;
                                        winna = i;
                                    }
                                }
                            }
                            // The first knock adds an entry with a count of 1, taking both leaves'
                            // coordinates from the row rather than from the click. A single door
                            // gets 0 for x2, y2 and z2.
                            if (!found) {
                                if (rs.getBoolean("double")) {
                                    interactions.add(new DoorClickEvent(rs.getInt("door1x"),
                                                                    rs.getInt("door1y1"),
                                                                    rs.getInt("door1z"),
                                                                    rs.getBoolean("double"),
                                                                    rs.getInt("door2x"),
                                                                    rs.getInt("door2y1"),
                                                                    rs.getInt("door2z"),
                                                                    now.getTime(),
                                                                    event.getPlayer().getName(),
                                                                    Helpers.getDoorDirection(targDoor.getFacing(), targLoc, event.getPlayer().getLocation()),
                                                                    targLoc.getWorld().getName(),
                                                                    id));
                                }
                                else {
                                    interactions.add(new DoorClickEvent(rs.getInt("door1x"),
                                                                    rs.getInt("door1y1"),
                                                                    rs.getInt("door1z"),
                                                                    rs.getBoolean("double"),
                                                                    0,
                                                                    0,
                                                                    0,
                                                                    now.getTime(),
                                                                    event.getPlayer().getName(),
                                                                    Helpers.getDoorDirection(targDoor.getFacing(), targLoc, event.getPlayer().getLocation()),
                                                                    targLoc.getWorld().getName(),
                                                                    id));
                                }                                    
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while connecting, querying or reading columns ends the event
                    // with this message, and the finally block still closes the connection.
                    event.getPlayer().sendMessage("There was an issue checking for this door in the database."); 
                    return;
                } finally {
                    try {
                        if (conn != null) {
                            conn.close();
                        }
                    } catch (SQLException ex) {
                        Helpers.log.info(ex.getMessage());
                    }
                }
                // winna still points at the winning entry, because the scan only removes entries
                // at later positions after setting it. The entry is removed once the Reward is
                // built, so the player's next knock starts a fresh count.
                if (reward && winna != -1) {
                    new Reward(event.getPlayer(), interactions.get(winna));
                    interactions.remove(winna);
                    winna = -1;
                    reward = false;
                }                
            } 
        }
    }
}
