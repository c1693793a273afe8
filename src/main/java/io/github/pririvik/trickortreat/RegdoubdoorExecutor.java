package io.github.pririvik.trickortreat;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.material.Door;

/**
 * Registers a double door from two door coordinates. Each is moved to its lower half and checked
 * to be level, adjacent and on the same axis, then both are stored together in one row with double
 * = 1.
 */
public class RegdoubdoorExecutor implements CommandExecutor {
	//Declare an array of valid door types to look for.
	Material[] validTypes = {Material.ACACIA_DOOR,
			Material.BIRCH_DOOR,
			Material.DARK_OAK_DOOR,
			Material.IRON_DOOR,
			Material.IRON_DOOR_BLOCK,
			Material.JUNGLE_DOOR,
			Material.SPRUCE_DOOR,
			Material.WOOD_DOOR,
			Material.WOODEN_DOOR};
	Connection conn;
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			double door1X, door1Y, door1Z, door2X, door2Y, door2Z;
			
			// The arguments are the first door's x, y, z followed by the second door's x, y, z.
			if (args.length != 6) {
				sender.sendMessage("This command requires six coordinate arguments.");
				return false;
			}
			
			try {
				door1X = Double.parseDouble(args[0]);
				door1Y = Double.parseDouble(args[1]);
				door1Z = Double.parseDouble(args[2]);
				door2X = Double.parseDouble(args[3]);
				door2Y = Double.parseDouble(args[4]);
				door2Z = Double.parseDouble(args[5]);
			} catch (Exception e) {
				sender.sendMessage("Wrong type of arguments provided.");
				return false;
			}

			// Both doors are looked up in the player's current world.
			Location doorProspect1 = new Location(player.getWorld(), door1X, door1Y, door1Z);
			Location doorProspect2 = new Location(player.getWorld(), door2X, door2Y, door2Z);
			
			if (Arrays.asList(validTypes).contains(doorProspect1.getBlock().getType()) && Arrays.asList(validTypes).contains(doorProspect2.getBlock().getType())) {
				//Both locations are valid.
				if (Arrays.asList(validTypes).contains(doorProspect1.getBlock().getRelative(0, 1, 0).getType())) {
					//Do nothing else. doorProspect1 location refers to the lower half.
				} else if (Arrays.asList(validTypes).contains(doorProspect1.getBlock().getRelative(0, -1, 0).getType())) {
					//Change the referred block so we can treat it like a lower-half door.
					doorProspect1.add(0, -1, 0);
				} else {
					//Neither the block above nor the one below is a door block.
					sender.sendMessage("This door couldn't be added, because something went very, very wrong. Please contact the plugin creator.");
					return false;
				}
				
				// Same rule as for the first door: a door block above marks the lower half,
				// otherwise the location steps down one block. Location.add changes the location
				// in place, so later getBlockY calls see the lowered value.
				if (Arrays.asList(validTypes).contains(doorProspect2.getBlock().getRelative(0, 1, 0).getType())) {
					//Do nothing else. doorProspect2 location refers to the lower half.
				} else if (Arrays.asList(validTypes).contains(doorProspect2.getBlock().getRelative(0, -1, 0).getType())) {
					//Change the referred block so we can treat it like a lower-half door.
					doorProspect2.add(0, -1, 0);
				} else {
					//Neither the block above nor the one below is a door block.
					sender.sendMessage("This door couldn't be added, because something went very, very wrong. Please contact the plugin creator.");
					return false;
				}
				
				//We've verified we have good locations. Do the checks to
				//ensure they'll work together and add them to the database.
				
				//Check if each of the doors is on the same Y level.
				if (doorProspect1.getBlockY() != doorProspect2.getBlockY()) {
					// The Y levels are compared after both doors are moved to their lower halves.
					// An upper half typed for one door and a lower half for the other still passes
					// when the doors stand level.
					sender.sendMessage("Double doors must be on the same level to be registered.");
					return true;
				}
				//Check if each of the doors is next to each other.
				if (doorProspect1.distance(doorProspect2) > 1 || (doorProspect1.getBlockX() == doorProspect2.getBlockX()
						&& doorProspect1.getBlockZ() == doorProspect2.getBlockZ())) {
					// Distance is measured on the typed coordinates, after the Y shift. Whole
					// numbers 10 and 11 give 1 and pass, while 10 and 11.5 give 1.5 and fail.
					// The same door typed twice is in the same block, so it fails too.
					sender.sendMessage("Double doors must be next to each other, on the same level, to be registered");
					return true;
				}
				//Check that both doors face along the same axis.
				Door door1 = (Door) doorProspect1.getBlock().getState().getData();
				Door door2 = (Door) doorProspect2.getBlock().getState().getData();
				// Only the axis is compared: EAST with WEST, or NORTH with SOUTH, passes. Facings
				// other than these four are not checked.
				if (door1.getFacing().equals(BlockFace.EAST) || door1.getFacing().equals(BlockFace.WEST)) {
					if (door2.getFacing().equals(BlockFace.NORTH) || door2.getFacing().equals(BlockFace.SOUTH)) {
						sender.sendMessage("Double doors must face the same direction to be registered.");
						return true;
					}
				} else if ((door1.getFacing().equals(BlockFace.NORTH) || door1.getFacing().equals(BlockFace.SOUTH))) {
					if (door2.getFacing().equals(BlockFace.EAST) || door2.getFacing().equals(BlockFace.WEST)) {
						sender.sendMessage("Double doors must face the same direction to be registered.");
						return true;
					}
				}
				
				//Now we can create the entries in the database.
				try {
					conn = DriverManager.getConnection(Helpers.dbUrl);
					String sql;
					
					//Look first for any existing doors at these location.
					sql = "SELECT ROWID FROM registered_doors WHERE door_world = ? AND (((door1x = " + doorProspect1.getBlockX()
							+ " AND door1y1 = " + doorProspect1.getBlockY()
							+ " AND door1y2 = " + (doorProspect1.getBlockY() + 1)
							+ " AND door1z = " + doorProspect1.getBlockZ()
							+ ") OR (door2x = " + doorProspect1.getBlockX()
							+ " AND door2y1 = " + doorProspect1.getBlockY()
							+ " AND door2y2 = " + (doorProspect1.getBlockY() + 1)
							+ " AND door2z = " + doorProspect1.getBlockZ()
							+ ")) OR ((door1x = " + doorProspect2.getBlockX()
							+ " AND door1y1 = " + doorProspect2.getBlockY()
							+ " AND door1y2 = " + (doorProspect2.getBlockY() + 1)
							+ " AND door1z = " + doorProspect2.getBlockZ()
							+ ") OR (door2x = " + doorProspect2.getBlockX()
							+ " AND door2y1 = " + doorProspect2.getBlockY()
							+ " AND door2y2 = " + (doorProspect2.getBlockY() + 1)
							+ " AND door2z = " + doorProspect2.getBlockZ()
							+ ")));";
					// Each door is looked for in both the first and the second slot of every
					// stored row in this world.
					PreparedStatement query = conn.prepareStatement(sql);
					query.setString(1, doorProspect1.getWorld().getName());
					ResultSet rs = query.executeQuery();
					// loop through the result set
					while (rs.next()) {
						//If we have a door at this space, we should error out.
						sender.sendMessage("There's already a registered door at one of these locations!");
						return true;
					}
					
					//We can now add the doors to the database: the coordinates
					//of both doors, the world and the direction.
					BlockFace direction = door1.getFacing();
					// The direction is worked out from the first door only and stored for the
					// whole pair.
					String doorDir = Helpers.getDoorDirection(direction, doorProspect1, player.getLocation());
					//If the direction is an error, then we couldn't determine the player's
					//orientation relative to the door. This shouldn't happen,
					//but we should inform the player if it does.
					if (doorDir.equals("ERROR")) {
						sender.sendMessage("Adding this door failed because the plugin couldn't determine which side you were standing on.");
						return true;
					}
					// No column list is given, so the values must follow the table's column order.
					// That order is: id, first door x/y1/y2/z, second door x/y1/y2/z, world,
					// direction, and double = 1.
					sql = "INSERT INTO registered_doors VALUES"
							+ " (null," + doorProspect1.getBlockX()
							+ "," + doorProspect1.getBlockY()
							+ "," + (doorProspect1.getBlockY() + 1)
							+ "," + doorProspect1.getBlockZ()
							+ "," + doorProspect2.getBlockX()
							+ "," + doorProspect2.getBlockY()
							+ "," + (doorProspect2.getBlockY() + 1)
							+ "," + doorProspect2.getBlockZ()
							+ ",?,?," + 1
							+ ");";
					PreparedStatement insert = conn.prepareStatement(sql);
					insert.setString(1, doorProspect1.getWorld().getName());
					insert.setString(2, doorDir);
					insert.executeUpdate();
					sender.sendMessage("Doors successfully added to database!");
				} catch (Exception e) {
					sender.sendMessage("These doors could not be added because of a problem connecting to the database.");
					sender.sendMessage(e.getMessage());
					return true;
				} finally {
					// This closes the connection on every exit, including the early returns above.
					try {
						if (conn != null) {
							conn.close();
						}
					} catch (SQLException ex) {
						Helpers.log.info(ex.getMessage());
					}
				}
				
				return true;
			} else {
				sender.sendMessage("This is not a valid door!");
				return false;
			}
		}
		return false;
	}
	

}
