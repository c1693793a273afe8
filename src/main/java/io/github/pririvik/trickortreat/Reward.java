package io.github.pririvik.trickortreat;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.material.MaterialData;
import org.bukkit.material.Openable;

/**
 * A whole door use runs inside this constructor. It enforces the daily per-player limit for the
 * door, clears the blocks in front, opens the door or doors and runs a random prize command from
 * the console. A database failure sends a message and returns before any door is touched.
 */
public class Reward {
	Connection conn;
	List<DBInteractRow> iFound = new ArrayList<DBInteractRow>();
	public Reward(Player player, DoorClickEvent event) {
		//Check to see how many times the player has used this door today.
		Date now = new Date();
		// Dates are kept as yyyy.MM.dd text and compared as strings. Any row whose string differs
		// from today's counts as an earlier day.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		boolean found = false;
		try {
			conn = DriverManager.getConnection(Helpers.dbUrl);
			String sql;
			//Collect all entries that relate to this player and door combo.
			sql = "SELECT * FROM interactions WHERE door_id=" + event.id +
			" AND player_name=?;";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, player.getName());
			ResultSet rss = stmt.executeQuery();
			while (rss.next()) {
				iFound.add(new DBInteractRow(rss.getString("player_name"),
						rss.getInt("door_id"),
						rss.getString("last_interact"),
						rss.getInt("how_many")));
			}
			
		} catch (Exception e) {
			player.sendMessage("Error checking for previous interactions.");
			return;
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				Helpers.log.info(e.getMessage());
			}
		}
			//Loop through any entries found for this player/door combo and update if appropriate.
			for (DBInteractRow i : iFound) {
				// An old row is deleted without setting found, so a fresh row with a count of 1 is
				// inserted after the loop.
				if (!dateFormat.format(now).equals(i.lastI)) {
					//They have interacted with the door before, but not today.
					//Remove the old entry from that day.
					try {
						conn = DriverManager.getConnection(Helpers.dbUrl);
						String sql;
						sql = "DELETE FROM interactions WHERE door_id="+i.dID+
								" AND player_name=?"+
								" AND last_interact=?;";
						PreparedStatement stmt = conn.prepareStatement(sql);
						stmt.setString(1, i.pName);
						stmt.setString(2, i.lastI);
						stmt.executeUpdate();
					} catch (Exception e) {
						player.sendMessage("An error occurred while deleting old records.");
						Helpers.log.info(e.getMessage());
						return;
					} finally {
						try {
							if (conn != null) {
								conn.close();
							}
						} catch (SQLException e) {
							Helpers.log.info(e.getMessage());
						}
					}
				} else if (i.numTimes >= Helpers.maxPerDay) {
					//This player has already used the door enough times today; don't let them proceed!
					player.sendMessage("You've already used this door the maximum number of times today.");
					player.sendMessage("Try again tomorrow.");
					// Returning here leaves the count unchanged and the door untouched, since door
					// actions only happen after the loop.
					return;
				} else {
					//This player has already used the door today but is still under the limit.
					found = true;
					try {
						conn = DriverManager.getConnection(Helpers.dbUrl);
						// The count rises by one, so how_many 2 becomes 3. With maxPerDay 3, the
						// next use that day is refused because 3 >= 3.
						String sql = "UPDATE interactions SET how_many="+(i.numTimes+1)+" WHERE player_name=? AND door_id="+i.dID+";";
						PreparedStatement stmt = conn.prepareStatement(sql);
						stmt.setString(1, i.pName);
						stmt.executeUpdate();
					} catch (SQLException e) {
						player.sendMessage("An error occurred while updating the database.");
						Helpers.log.info(e.getMessage());
						return;
					} finally {
						try {
							if (conn != null) {
								conn.close();
							}
						} catch (SQLException e) {
							Helpers.log.info(e.getMessage());
						}
					}
				}
			}
			if (!found) {
			//If we haven't seen the player in this day before, we can just create a new record.
			try {
				conn = DriverManager.getConnection(Helpers.dbUrl);
				// The values are positional and must follow the table's column order: player name,
				// door id, a count of 1, then today's date string.
				String sql = "INSERT INTO interactions VALUES(?,"+event.id+",1,?);";
				PreparedStatement stmt = conn.prepareStatement(sql);
				stmt.setString(1, player.getName());
				stmt.setString(2, dateFormat.format(now));
				stmt.execute();
			} catch (SQLException e) {
				player.sendMessage("There was an error entering this interaction into the database.");
				Helpers.log.info(e.getMessage());
				return;
			} finally {
				try {
					if (conn != null) {
						conn.close();
					}
				} catch (SQLException e) {
					Helpers.log.info(e.getMessage());
				}
			}
		}
		
		//If we've made it this far, then the player is OK to proceed. Let's announce it, and open their door!
		System.out.println(event.dub);
		Location doorLocation = new Location(player.getWorld(), event.x1, event.y1, event.z1);
		Location doorLocation2 = null;
		Location clearLoc2 = null; //Clearing location for the second door in a double door.
		BlockState state2 = null;
		Openable openable2 = null;


		//Make sure the door is closed.
		BlockState state = doorLocation.getBlock().getState();
		// setOpen changes only this copy of the data, so setData and update are needed to write it
		// back to the block.
		Openable openable = (Openable) state.getData();
		openable.setOpen(false);
		state.setData((MaterialData) openable);
		// Closing first means the door visibly opens after the delay, even if it was left open.
		state.update();
		if (event.dub == true) {
			doorLocation2 = new Location(player.getWorld(), event.x2, event.y2, event.z2);
			state2 = doorLocation2.getBlock().getState();
			openable2 = (Openable) state2.getData();
			openable2.setOpen(false);
			state2.setData((MaterialData) openable2);
			state2.update();
			//Add the visual effects coming out of the door.
			player.spawnParticle(Particle.FLAME, doorLocation2.getBlockX() + 0.5, doorLocation2.getBlockY() + 1.5,
					doorLocation2.getBlockZ() + 0.5, 40, 0.5, 0.5, 0.5, 0.001);
			//Start from the second door's block; it is moved to the block in front of the door below.
			clearLoc2 = new Location(doorLocation2.getWorld(),
					doorLocation2.getBlockX(), doorLocation2.getBlockY(),
					doorLocation2.getBlockZ());
		}
		
		//Add the visual effects to the first door.
		player.spawnParticle(Particle.FLAME, doorLocation.getBlockX() + 0.5, doorLocation.getBlockY() + 1.5,
				doorLocation.getBlockZ() + 0.5, 40, 0.5, 0.5, 0.5, 0.001);

		
		//Declare the location in front of the door that gets cleared, first in terms of doors.
		Location clearLoc = new Location(player.getWorld(), doorLocation.getBlockX(),
				doorLocation.getBlockY(), doorLocation.getBlockZ());
		// The clearing spot is one block on the side opposite the stored direction. EAST gives
		// x-1, WEST x+1, NORTH z+1 and SOUTH z-1. Any other string leaves it on the door's own
		// blocks.
		switch (event.direction) {
			case "EAST":
				clearLoc.add(-1, 0, 0);
				if (clearLoc2 != null) {
					clearLoc2.add(-1, 0, 0);
				}
				break;
			case "WEST":
				clearLoc.add(1, 0, 0);
				if (clearLoc2 != null) {
					clearLoc2.add(1, 0, 0);
				}
				break;
			case "NORTH":
				clearLoc.add(0, 0, 1);
				if (clearLoc2 != null) {
					clearLoc2.add(0, 0, 1);
				}
				break;
			case "SOUTH":
				clearLoc.add(0, 0, -1);
				if (clearLoc2 != null) {
					clearLoc2.add(0, 0, -1);
				}
				break;
		}
		clearLoc.getBlock().setType(Material.AIR);
		// add moves clearLoc itself, so after this it points at the upper block. For a door at
		// y=64, clearLoc ends at y=65 and the prize Y becomes 64.5.
		clearLoc.add(0,  1, 0).getBlock().setType(Material.AIR);
		if (clearLoc2 != null) {
			clearLoc2.getBlock().setType(Material.AIR);
			clearLoc2.add(0,  1, 0).getBlock().setType(Material.AIR);
		}
		//Add a delay so they don't just walk through the door, but actually have to wait.
		now = new Date();
		// The clock is polled until two seconds have passed inside this call, and only then do the
		// doors open.
		double seconds = 2.0;
		double delay = now.getTime()+(seconds*1000);
		while (now.getTime() < delay) {
			now = new Date();
		}
		
		//Now that a delay has passed, open the door(s).
		openable.setOpen(true);
		state.setData((MaterialData) openable);
		state.update();
		if (openable2 != null) {
			openable2.setOpen(true);
			state2.setData((MaterialData) openable2);
			state2.update();
		}
		player.getWorld().playSound(player.getLocation(), Sound.ENTITY_LIGHTNING_THUNDER, 1, 1);
		
		//Pick a random prize.
		int rand = (int) (Math.floor(Math.random() * Helpers.prizes.size()));
		String command = Helpers.prizes.get(rand).command;
		String where = Helpers.prizes.get(rand).where;
		double posX, posY, posZ;
		// "player" uses the player's whole-block coordinates. Any other value places the prize in
		// front of the door.
		if (where.equals("player")) {
			//Make the surprise appear inside the player.
			posX = player.getLocation().getBlockX();
			posY = player.getLocation().getBlockY();
			posZ = player.getLocation().getBlockZ();
		} else {
			//If we have a second door, find the midpoint between the two.
			if (clearLoc2 != null) {
					posY = clearLoc.getBlockY() - 0.5;
					// The shared edge lies at the larger coordinate on the axis where the two
					// clearing blocks differ. The block centre (+0.5) is used on the axis they
					// share. Clearing blocks at x=10 and x=11 with z=5 give posX=11 and posZ=5.5.
					posX = Integer.max(clearLoc.getBlockX(), clearLoc2.getBlockX());
					posZ = Integer.max(clearLoc.getBlockZ(), clearLoc2.getBlockZ());
					if (clearLoc.getBlockX() == clearLoc2.getBlockX()) {
						posX += 0.5;
					}
					if (clearLoc.getBlockZ() == clearLoc2.getBlockZ()) {
						posZ += 0.5;
					}
			} else {
				posX = clearLoc.getBlockX() + 0.5;
				posY = clearLoc.getBlockY() - 0.5;
				posZ = clearLoc.getBlockZ() + 0.5;
			}
		}

		// replaceAll takes a regex, and these placeholders contain no special characters. Values
		// print as doubles, for example 11.0 or 64.5.
		command = command.replaceAll("<<x>>", ""+posX);
		command = command.replaceAll("<<y>>", ""+posY);
		command = command.replaceAll("<<z>>", ""+posZ);
		command = command.replaceAll("<<player_name>>", ""+player.getName());
		// The command runs as the console, so prizes do not depend on the player's permissions.
		Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), command);
		Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "say " + player.getName() + " won \"" + Helpers.prizes.get(rand).name + "\"");
		
		if (Helpers.logResults) {
			//Write the time and location the door was opened.
			//Write the name of the prize that the player won.
			dateFormat = new SimpleDateFormat("EEE, MMM d, yyyy '-' h:mm:ss");
			// now holds the time when the delay loop ended.
			String message = dateFormat.format(now) + " @ " + event.x1 + ", " + event.y1 + ", " + event.z1;
			if (event.dub) {
				message += " / "+ event.x2 + ", " + event.y2 + ", " + event.z2;
			}
			message += ":";
			Helpers.printToLog(message, false);
			message = player.getName() + " won the \"" + Helpers.prizes.get(rand).name + "\" prize.";
			Helpers.printToLog(message, true);
		}
	}
}
