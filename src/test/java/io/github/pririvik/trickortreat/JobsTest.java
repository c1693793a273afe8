/*
 * Each test starts the plug-in through PluginRun on a new folder, types lines as a server console
 * would receive them, and checks both the printed replies and the rows left in the plug-in's
 * SQLite file. Lines beginning with "/" run as the player Steve and other commands as the console,
 * while setblock, tp, look, click, block and tab lines are handled by the server itself to shape
 * the world, move Steve and report. The tests share no state: the TemporaryFolder rule gives each
 * one an empty data folder, so each starts with no doors.
 */
package io.github.pririvik.trickortreat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One test a job, typed at the stand-in server's console. */
public class JobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void enablingCopiesConfigMakesTablesAndRegistersCommands() throws Exception {
        // With no config given, the plug-in must write its own config.yml, which the next
        // assertion reads.
        PluginRun run = new PluginRun(folder, null);
        assertTrue(new String(Files.readAllBytes(new File(run.data, "config.yml").toPath()), "UTF-8")
                .contains("rewards:"));
        // ORDER BY name returns the two table names in a fixed, alphabetical order.
        assertEquals(Arrays.asList("interactions", "registered_doors"),
                run.rows("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name"));
        for (String command : new String[] {"regdoor", "regdoubdoor", "listdoors", "deldoor", "deldoorall"}) {
            // Each command is typed with no arguments and only the sender prefix is checked,
            // because the replies differ from command to command.
            String answer = run.type("/" + command);
            // The server prints "Steve ran /" for a command no plug-in registered, and
            // "Cannot run" when one has no executor.
            assertTrue(command + ": " + answer, answer.startsWith("[Steve] "));
        }
    }

    @Test
    public void regdoorStoresTheLowerHalfOnce() throws Exception {
        PluginRun run = new PluginRun(folder, null);
        // The door's upper half sits at 10 65 5, and Steve at x 12.5 stands on its east side.
        run.door(10, 64, 5, "EAST");
        run.type("tp 12.5 64 5.5");
        // Registering through the upper half stores the lower half's y in door1y1 and the upper
        // half's in door1y2, as the row below shows, so naming the lower half next finds the same
        // door.
        assertTrue(run.type("/regdoor 10 65 5").contains("Door successfully added"));
        assertTrue(run.type("/regdoor 10 64 5").contains("already a registered door"));
        assertEquals(Collections.singletonList("10|64|65|5|world|EAST|0"), run.rows("SELECT door1x, door1y1,"
                + " door1y2, door1z, door_world, door_direction, double FROM registered_doors"));
    }

    @Test
    public void regdoubdoorStoresBothLeavesInOneRow() throws Exception {
        PluginRun run = new PluginRun(folder, null);
        // This door's lower half is at y 65, one block above the second door, so the first
        // registration attempt must be rejected.
        run.door(20, 64, 5, "NORTH");
        run.door(21, 64, 5, "NORTH");
        run.door(22, 65, 5, "NORTH");
        run.type("tp 20.5 64 3.5");
        assertTrue(run.type("/regdoubdoor 21 64 5 22 65 5").contains("must be on the same level"));
        // The first door is named by its upper half, yet y 64 is stored for both leaves, and with
        // Steve at z 3.5, north of z 5, the direction is NORTH.
        assertTrue(run.type("/regdoubdoor 20 65 5 21 64 5").contains("Doors successfully added"));
        assertEquals(Collections.singletonList("20|64|21|64|NORTH|1"), run.rows("SELECT door1x, door1y1,"
                + " door2x, door2y1, door_direction, double FROM registered_doors"));
    }

    @Test
    public void listdoorsShowsTenDoorsAPage() throws Exception {
        PluginRun run = new PluginRun(folder, null);
        for (int x = 30; x <= 40; x++) {
            run.door(x, 64, 9, "WEST");
            run.type("/regdoor " + x + " 64 9");
        }
        String first = run.type("/listdoors");
        // Ten door lines plus the "Displaying" and "Use /listdoors" lines make 12, while the last
        // page below has no hint line.
        assertEquals(12, first.split("\n").length);
        assertTrue(first, first.startsWith("[Steve] 1: 30, 64, 9 in world\n")
                && first.endsWith("[Steve] 10: 39, 64, 9 in world\n"
                + "[Steve] Displaying results 1 - 10 of 11 results.\n"
                + "[Steve] Use /listdoors [page_number] to view additional doors.\n"));
        assertEquals("[Steve] 11: 40, 64, 9 in world\n[Steve] Displaying results 11 - 11 of 11 results.\n",
                run.type("/listdoors 2"));
    }

    @Test
    public void deldoorRemovesOneDoorAndDeldoorallTheRest() throws Exception {
        PluginRun run = new PluginRun(folder, null);
        run.door(10, 64, 5, "EAST");
        run.door(12, 64, 5, "EAST");
        run.type("/regdoor 10 64 5", "/regdoor 12 64 5");
        // Interaction rows hold player, door id, uses and date, so each door has one use today,
        // and deleting door 1 must remove its row as well.
        run.sql("INSERT INTO interactions VALUES ('Steve', 1, 1, '" + PluginRun.TODAY + "'),"
                + " ('Steve', 2, 1, '" + PluginRun.TODAY + "')");
        // Typed without "/", this runs from the console.
        assertTrue(run.type("deldoor 1").contains("Deletion successful"));
        assertEquals(Collections.singletonList("2"), run.rows("SELECT door_id FROM registered_doors"));
        assertEquals(Collections.singletonList("2"), run.rows("SELECT door_id FROM interactions"));
        assertTrue(run.type("deldoorall").contains("Database cleared."));
        assertEquals(Collections.singletonList("0|0"), run.rows("SELECT (SELECT COUNT(*) FROM"
                + " registered_doors), (SELECT COUNT(*) FROM interactions)"));
    }

    @Test
    public void tabCompletesEachCommand() throws Exception {
        PluginRun run = new PluginRun(folder, null);
        for (int x = 30; x <= 40; x++) {
            run.door(x, 64, 9, "WEST");
            run.type("/regdoor " + x + " 64 9");
        }
        // listdoors fills the results that the listdoors completer counts pages from, and look
        // sets the block that the regdoor completers read.
        run.type("listdoors", "look 30 65 9");
        // Page suggestions stop at 2 because page 3 would start at result 21 of 11. regdoor with
        // four arguments is past its three and gets none. regdoubdoor's fifth argument wraps to y,
        // because (5 - 1) % 3 = 1, which gives 65.
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11]\n[1, 2]\n[30]\n[65]\n[9]\n[]\n[65]\n[]\n",
                run.type("tab /deldoor ", "tab /listdoors ", "tab /regdoor ", "tab /regdoor 30 ",
                        "tab /regdoor 30 65 ", "tab /regdoor 30 65 9 ", "tab /regdoubdoor 1 2 3 4 ",
                        "tab /deldoorall "));
    }

    @Test
    public void threeKnocksOpenTheDoorAndGiveAPrize() throws Exception {
        // The one reward is placed at the door and runs a console command with the prize position
        // filled in.
        PluginRun run = new PluginRun(folder, "options:\n  maxPerDay: 3\n  log: true\nrewards:\n"
                + "  note:\n    name: Note\n    where: door\n    command: tell <<player_name>> <<x>> <<y>> <<z>>\n");
        run.door(10, 64, 5, "EAST");
        // The two stone blocks stand on the door's west side, away from Steve.
        run.type("setblock 9 64 5 STONE", "setblock 9 65 5 STONE", "tp 12.5 64 5.5", "/regdoor 10 64 5");
        // The second knock hits the upper half and still counts toward the three.
        String out = run.type("click 10 64 5", "click 10 65 5", "click 10 64 5",
                "block 10 64 5", "block 9 64 5", "block 9 65 5");
        assertTrue(out, out.endsWith("block 10 64 5: WOODEN_DOOR facing EAST, open\n"
                + "block 9 64 5: AIR\nblock 9 65 5: AIR\n"));
        // The prize position 9.5 64.5 5.5 is the centre of the block west of the door, on the far
        // side from Steve, raised half a block.
        assertTrue(out, out.contains("CONSOLE ran /tell Steve 9.5 64.5 5.5\n"));
        assertEquals(Collections.singletonList("Steve|1|1|" + PluginRun.TODAY),
                run.rows("SELECT * FROM interactions"));
        String log = new String(Files.readAllBytes(new File(run.data, "prizelog.txt").toPath()), "UTF-8");
        assertTrue(log, log.contains(" @ 10, 64, 5:\nSteve won the \""));
    }
}
