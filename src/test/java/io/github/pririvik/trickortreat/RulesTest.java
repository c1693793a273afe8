/*
 * Each test checks one condition the plug-in's behaviour depends on, at the point where it would
 * fail: the side a player stands on, the daily use limit, what counts as a knock, double doors,
 * and argument checking. Every test but the first goes through PluginRun, and runWithDoor builds
 * the shared start of a registered east-facing door with Steve east of it.
 */
package io.github.pririvik.trickortreat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the jobs rest on, each where it can break. */
public class RulesTest {

    /**
     * Three knocks on the lower half, then a report of that block, whose line ends in ", open" or
     * ", closed".
     */
    private static final String[] KNOCKS = {"click 10 64 5", "click 10 64 5", "click 10 64 5", "block 10 64 5"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A registered door at 10 64 5 facing east, with Steve on its east side. */
    private PluginRun runWithDoor() throws Exception {
        PluginRun run = new PluginRun(folder, null);
        run.door(10, 64, 5, "EAST");
        run.type("tp 12.5 64 5.5", "/regdoor 10 64 5");
        return run;
    }

    @Test
    public void doorDirectionIsTheSideThePlayerStandsOn() {
        // No world is needed, since only coordinates are compared.
        Location door = new Location(null, 10, 64, 5);
        // The result names the player's side of the door, whatever its facing: x 8 is west of x
        // 10.
        assertEquals("WEST", Helpers.getDoorDirection(BlockFace.EAST, door, new Location(null, 8, 64, 5)));
        assertEquals("EAST", Helpers.getDoorDirection(BlockFace.WEST, door, new Location(null, 12, 64, 5)));
        assertEquals("NORTH", Helpers.getDoorDirection(BlockFace.SOUTH, door, new Location(null, 10, 64, 3)));
        assertEquals("SOUTH", Helpers.getDoorDirection(BlockFace.NORTH, door, new Location(null, 10, 64, 7)));
        // Standing in line with the door's wall tells no side.
        assertEquals("ERROR", Helpers.getDoorDirection(BlockFace.EAST, door, new Location(null, 10.5, 64, 7)));
        // For a north- or south-facing door the side comes from z, as the two lines above show, so
        // a player at the door's own z gets ERROR even when two blocks away.
        assertEquals("ERROR", Helpers.getDoorDirection(BlockFace.NORTH, door, new Location(null, 12, 64, 5)));
    }

    @Test
    public void dailyLimitCountsUsesAndRestartsOnAnotherDay() throws Exception {
        PluginRun run = runWithDoor();
        // Door 1 already has two uses today, so one more knock is allowed and brings the count to
        // 3.
        run.sql("INSERT INTO interactions VALUES ('Steve', 1, 2, '" + PluginRun.TODAY + "')");
        assertTrue(run.type(KNOCKS).endsWith(", open\n"));
        assertEquals(Collections.singletonList("3"), run.rows("SELECT how_many FROM interactions"));
        // Placing the door again closes it for the next round of knocks.
        run.door(10, 64, 5, "EAST");
        // At 3 uses the knocks are refused with a message and the door stays shut.
        String refused = run.type(KNOCKS);
        assertTrue(refused, refused.startsWith("[Steve] You've already used this door the maximum number")
                && refused.endsWith(", closed\n"));
        // An earlier date makes the stored row count as another day, so the next knock resets uses
        // to 1 and the date to today.
        run.sql("UPDATE interactions SET last_interact = '2000.01.01'");
        assertTrue(run.type(KNOCKS).endsWith(", open\n"));
        assertEquals(Collections.singletonList("Steve|1|1|" + PluginRun.TODAY),
                run.rows("SELECT * FROM interactions"));
    }

    @Test
    public void knocksCountOnlyEmptyHandedFromTheSideOnAClosedDoorInTime() throws Exception {
        PluginRun run = runWithDoor();
        assertTrue(run.type(KNOCKS).endsWith(", open\n"));
        // Knocking an open door prints nothing but the block line: no message, prize command,
        // sound or particle.
        assertEquals("block 10 64 5: WOODEN_DOOR facing EAST, open\n", run.type(KNOCKS));
        run.door(10, 64, 5, "EAST");
        // x 7.5 is the west side, opposite the side the door was registered from, so these knocks
        // do not count.
        run.type("tp 7.5 64 5.5");
        assertTrue(run.type(KNOCKS).endsWith(", closed\n"));
        run.type("tp 12.5 64 5.5");
        // Holding an item, here a door, keeps the clicks from counting.
        assertTrue(run.type("click 10 64 5 WOOD_DOOR", "click 10 64 5 WOOD_DOOR", "click 10 64 5 WOOD_DOOR",
                "block 10 64 5").endsWith(", closed\n"));
        run.type("click 10 64 5", "click 10 64 5");
        // A 2.6 second gap before the third knock makes the first two lapse.
        Thread.sleep(2600);
        assertTrue(run.type("click 10 64 5", "block 10 64 5").endsWith(", closed\n"));
    }

    @Test
    public void doubleDoorOpensBothLeavesWithThePrizeBetweenThem() throws Exception {
        PluginRun run = new PluginRun(folder, "options:\n  maxPerDay: 1\n  log: false\nrewards:\n"
                + "  ghost:\n    name: Ghost\n    where: door\n    command: /summon bat <<x>> <<y>> <<z>>\n");
        run.door(20, 64, 5, "NORTH");
        run.door(21, 64, 5, "NORTH");
        run.type("tp 20.5 64 3.5", "/regdoubdoor 20 64 5 21 64 5");
        // Three knocks on one leaf open both leaves.
        String out = run.type("click 21 64 5", "click 21 64 5", "click 21 64 5", "block 20 64 5", "block 21 64 5");
        // x 21.0 is the seam between the leaves at 20 and 21, and z 6.5 is the middle of the block
        // south of the doors, away from Steve.
        assertTrue(out, out.contains("CONSOLE ran /summon bat 21.0 64.5 6.5\n") && out.endsWith(
                "block 20 64 5: WOODEN_DOOR facing NORTH, open\nblock 21 64 5: WOODEN_DOOR facing NORTH, open\n"));
        // log: false in the config leaves no prize log file.
        assertFalse(new File(run.data, "prizelog.txt").exists());
    }

    @Test
    public void argumentErrorsShowTheUsage() throws Exception {
        PluginRun run = runWithDoor();
        assertEquals("[Steve] This command requires three coordinate arguments.\n[Steve] /regdoor <x> <y> <z>\n",
                run.type("/regdoor 10 64"));
        assertEquals("[Steve] Wrong type of arguments provided.\n[Steve] /regdoor <x> <y> <z>\n",
                run.type("/regdoor 10 a 5"));
        // From the console the plug-in sends back only the usage line.
        assertEquals("[Console] /regdoor <x> <y> <z>\n", run.type("regdoor 10 64 5"));
        assertEquals("[Steve] Wrong number of arguments.\n[Steve] /deldoor <id>\n", run.type("/deldoor 1 2"));
        assertEquals("[Steve] Wrong type of argument.\n[Steve] /deldoor <id>\n", run.type("/deldoor a"));
        assertEquals("[Steve] Wrong number of arguments.\n[Steve] /listdoors [page]\n", run.type("/listdoors 1 2"));
        assertEquals("[Steve] Invalid input.\n[Steve] /listdoors [page]\n", run.type("/listdoors a"));
        // This fills the results with the one registered door, so page 2 is past the end.
        run.type("/listdoors");
        assertEquals("[Steve] There are not that many results.\n[Steve] /listdoors [page]\n",
                run.type("/listdoors 2"));
        // No door 2 exists.
        assertTrue(run.type("/deldoor 2").contains("Deletion failed."));
        run.type("/deldoorall");
        // The second deldoorall finds nothing left to delete and reports failure.
        assertTrue(run.type("/deldoorall").contains("Deletion failed."));
    }
}
