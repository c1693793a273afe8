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
 * Registers one door from a single block coordinate. Returning false makes Bukkit print the
 * command's usage text. Returning true means the command was handled, even when it only reported a
 * problem.
 */
public class RegdoorExecutor implements CommandExecutor {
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
	/**
	 * Opened for each registration and closed in the finally block below.
	 */
	Connection conn;
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			//Variable to hold whether we're looking at the upper or lower block of the door.
			boolean lowerHalf = false;
			//Get the player object from the command sender.
			Player player = (Player) sender;
			double doorX, doorY, doorZ;
			
			//Check the number of arguments.
			if (args.length != 3) {
				sender.sendMessage("This command requires three coordinate arguments.");
				return false;
			}
			
			//If we have the right number, check that they're the right types.
			try {
				// Fractional input is accepted, but only the block it falls in is used through
				// getBlockX/Y/Z, which floor: 10.7 becomes 10 and -0.5 becomes -1.
				doorX = Double.parseDouble(args[0]);
				doorY = Double.parseDouble(args[1]);
				doorZ = Double.parseDouble(args[2]);
			} catch(Exception e) {
				sender.sendMessage("Wrong type of arguments provided.");
				return false;
			}
			
			//Create a typed location variable with the coordinates provided.
			//Either half of the door may be given; the other half is worked out below.
			Location doorProspect = new Location(player.getWorld(), doorX, doorY, doorZ);
			
			//See if the block location provided is a valid door type.
			if (Arrays.asList(validTypes).contains(doorProspect.getBlock().getType())) {
				//Look one block above the player's target to see if it is a door.
				if (Arrays.asList(validTypes).contains(doorProspect.getBlock().getRelative(0, 1, 0).getType())) {
					//One block above the player's target is a valid door block.
					//Assume that the player wants to register the door as lower.
					lowerHalf = true;
				} else if (Arrays.asList(validTypes).contains(doorProspect.getBlock().getRelative(0, -1, 0).getType())) {
					//The target block is a door, the one below is too and the one above is not.
					//The player targeted the upper half. Therefore set the
					//variable accordingly.
					lowerHalf = false;
				} else {
					//Neither the block above nor the one below is a door block.
					sender.sendMessage("This door couldn't be added, because something went very, very wrong. Please contact the plugin creator.");
					// The block above is tested first, so in a stack of door blocks the target is
					// taken as a lower half.
					return false;
				}
				
				//We've verified we have a good door now. Need to register it into the database.
				try {
					conn = DriverManager.getConnection(Helpers.dbUrl);
					String sql;
					
					//Look first for an existing door there.
					sql = "SELECT ROWID FROM registered_doors WHERE (door1x = " + doorProspect.getBlockX()
							+ " AND door1y1 = " + (lowerHalf ? doorProspect.getBlockY() : (doorProspect.getBlockY() - 1))
							+ " AND door1y2 = " + (lowerHalf ? (doorProspect.getBlockY() + 1) : doorProspect.getBlockY())
							+ " AND door1z = " + doorProspect.getBlockZ()
							+ " AND door_world = ?) OR"
							+ " (door2x = " + doorProspect.getBlockX()
							+ " AND door2y1 = " + (lowerHalf ? doorProspect.getBlockY() : (doorProspect.getBlockY() - 1))
							+ " AND door2y2 = " + (lowerHalf ? (doorProspect.getBlockY() + 1) : doorProspect.getBlockY())
							+ " AND door2z = " + doorProspect.getBlockZ()
							+ " AND door_world = ?);";
					// Doors are stored as the lower Y and the lower Y + 1, whichever half was
					// typed. Typing the upper half at y=65 looks for y1=64 and y2=65. A match in
					// either the first or the second slot of a row in this world counts as taken.
					PreparedStatement query = conn.prepareStatement(sql);
					query.setString(1, player.getWorld().getName());
					query.setString(2, player.getWorld().getName());
					ResultSet rs = query.executeQuery();
					// loop through the result set
					while (rs.next()) {
						//If we have a door at this space, we should error out.
						sender.sendMessage("There's already a registered door at this location!");
						// Any row at all means the door is already registered, so the first one
						// ends the command.
						return true;
					}

					//We can now add the door to the database: its coordinates,
					//the world and the direction.
					//First retrieve the direction the door points, from the lower half, which holds it.
					Door door = (Door) (lowerHalf ? doorProspect.getBlock() : doorProspect.getBlock().getRelative(0, -1, 0)).getState().getData();
					// The cast relies on the block type having passed the validTypes check above.
					BlockFace direction = door.getFacing();
					// The stored direction depends on which side the player stands, not only on
					// the door's facing. "ERROR" is the failure value checked next.
					String doorDir = Helpers.getDoorDirection(direction, doorProspect, player.getLocation());
					//If the direction is an error, then we couldn't determine the player's
					//orientation relative to the door. This shouldn't happen,
					//but we should inform the player if it does.
					if (doorDir.equals("ERROR")) {
						sender.sendMessage("Adding this door failed because the plugin couldn't determine which side you were standing on.");
						return true;
					}
					// The second-door columns are not listed, and double = 0 marks a single door.
					// A lower half at y=64 stores door1y1=64 and door1y2=65.
					sql = "INSERT INTO registered_doors (door_id, door1x, door1y1, door1y2, door1z, door_world, door_direction, double) VALUES"
							+ " (null," + doorProspect.getBlockX() + "," + (lowerHalf ? (doorProspect.getBlockY() + "," + (doorProspect.getBlockY() + 1)) : ((doorProspect.getBlockY() - 1) + "," + doorProspect.getBlockY()))
							+ "," + doorProspect.getBlockZ() + ",?, ?, 0);";
					PreparedStatement insert = conn.prepareStatement(sql);
					insert.setString(1, doorProspect.getWorld().getName());
					insert.setString(2, doorDir);
					insert.executeUpdate();
					sender.sendMessage("Door successfully added to database!");
				} catch (Exception e) {
					sender.sendMessage("This door could not be added because of a problem connecting to the database.");
					sender.sendMessage(e.getMessage());
					return true;
				} finally {
					// This runs on every exit from the try, including the early returns for a
					// duplicate or an unknown side.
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
				//The player did not target a door block.
				sender.sendMessage("This is not a valid door!");
				return false;
			}
		}
		// Non-player senders are refused, since the coordinates are resolved in the sender's
		// world.
		return false;
	}

}
