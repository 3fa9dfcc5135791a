/*
 * Covers the /nl recount command, the scheduled recount after data.yml is changed, the skipping of
 * an area too large to count, and the delayed checks after an explosion and after clicks with
 * configured breaker items. Each test builds WorldGuard regions and counted placements with the
 * console, adds hoppers or air with set or break that the event counts miss, then waits ticks and
 * reads the stored counts from data.yml.
 */
package niko.limits;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The full recount, explosions and breaker items. */
public class RecountTest {

	@Test
	public void recountGoesThroughEveryKnownRegion() throws Exception {
		Run run = new Run();
		run.run("join admin nilimits.recount", "join alice", "hold alice HOPPER");
		for (int i = 0; i < 10; i++) {
			// Region i spans x from i*100 to i*100+9 (r9: 900 to 909), and gets one counted hopper
			// at x = i*100+1.
			run.run("region r" + i + " " + i * 100 + " 60 0 " + (i * 100 + 9) + " 70 9", "place alice " + (i * 100 + 1) + " 64 1");
		}
		// In r9 the count goes 1, 2, then back to 1. The two set hoppers are missed, so 3 hoppers
		// stand (901, 903, 904) while 1 is stored.
		run.run("place alice 902 64 1", "break alice 902 64 1", "set 903 64 1 HOPPER", "set 904 64 1 HOPPER");
		// The second recount arrives while the first runs and is refused; 480 ticks let all 10
		// areas finish.
		String out = run.run("nl recount", "nl recount", "wait 480");
		// 0.3333 minutes is 20 seconds for 10 areas. Only r9 gets a line, so areas whose stored
		// count was already right are not reported.
		assertEquals("[admin] [niLimits] Recounting 10 areas, about 0.3333333333333333 minutes.\n"
				+ "[admin] [niLimits] A recount is already running.\n"
				+ "[admin] [niLimits] world/r9: HOPPER (-1) 3\n"
				+ "[admin] [niLimits] 10 of 10 areas recounted, about 0.0 minutes left.\n"
				+ "[admin] [niLimits] The recount is complete.\n", out);
		assertEquals(3, run.stored("r9"));
		assertEquals(1, run.stored("r0"));
	}

	@Test
	public void anAreaGoneFromTheDataFileStopsNoLaterRecount() throws Exception {
		Run run = new Run();
		run.run("region spawn 0 60 0 20 80 20", "join alice", "hold alice HOPPER", "place alice 1 64 1", "place alice 2 64 1", "break alice 2 64 1");
		// After data.yml renames spawn to other and the plugin reloads, the yard count goes 2,
		// then 1 after the break, and the set hopper leaves the real count at 2.
		run.edit("data.yml", "spawn", "other").run("nl reload", "wait 41", "region yard 100 60 100 120 80 120", "place alice 101 64 101",
				"place alice 102 64 101", "break alice 102 64 101", "set 103 64 101 HOPPER", "wait 82");
		// The recount of yard still runs and stores 2, so the renamed entry does not stop it.
		assertEquals(2, run.stored("yard"));
	}

	@Test(timeout = 20000)
	public void anAreaTooLargeToCountIsSkipped() throws Exception {
		Run run = new Run();
		// The region is 65537 by 2 by 65537 blocks, over eight billion blocks; the timeout fails
		// the test if the plugin tries to walk them.
		run.run("region wide -32768 0 -32768 32768 1 32768", "join alice", "hold alice HOPPER", "place alice 1 1 1", "place alice 2 1 1",
				"break alice 2 1 1", "set 3 1 1 HOPPER", "wait 82");
		// Still 1 (two placed, one broken), so the set hopper was never recounted into the area.
		assertEquals(1, run.stored("wide"));
	}

	@Test
	public void anExplosionCountsDownTheHoppersThatAreGone250TicksLater() throws Exception {
		Run run = new Run();
		run.run("region spawn 0 60 0 20 80 20", "join alice", "hold alice HOPPER", "place alice 1 64 1", "place alice 2 64 1");
		// The set hopper at 2 64 1 is back before the delayed check, so at the check only the
		// hopper at 1 64 1 is missing; 200 plus 49 ticks is one short of the 250-tick delay.
		String out = run.run("explode 1 64 1 3", "wait 200", "set 2 64 1 HOPPER", "wait 49");
		assertEquals("", out);
		// At tick 249 since the explosion nothing has been counted down yet.
		assertEquals(2, run.stored("spawn"));
		assertEquals("", run.run("wait 1"));
		// At tick 250 the check has run and the count drops from 2 to 1.
		assertEquals(1, run.stored("spawn"));
	}

	@Test
	public void aBreakerItemClickIsCheckedAgain250TicksLater() throws Exception {
		// PICKAXE in AdvancedBreakItems matches DIAMOND_PICKAXE; debug turns on the WARNING lines
		// that the expected output relies on.
		Run run = new Run().edit("config.yml", "AdvancedBreakItems: []", "AdvancedBreakItems: [PICKAXE]")
				.edit("config.yml", "AdvancedBreakCheck: false", "AdvancedBreakCheck: true").edit("config.yml", "debug: false", "debug: true");
		run.run("region spawn 0 60 0 20 80 20", "join alice", "hold alice HOPPER", "place alice 1 64 1", "place alice 2 64 1");
		// The hopper at 1 64 1 is turned to air by set, so no break event counts it down; only the
		// delayed check can.
		String out = run.run("hold alice DIAMOND_PICKAXE", "click alice right 1 64 1", "click alice right 1 64 1", "click alice right 2 64 1", "set 1 64 1 AIR", "wait 250");
		// Each of the three clicks passes the first check. After 250 ticks the air at 1 64 1 is
		// counted down with a message to alice, while 2 64 1 is reported as still a hopper.
		assertEquals("[niLimits] WARNING: [PossibleCountedBlockBreak] Passed.\n"
				+ "[niLimits] WARNING: [PossibleCountedBlockBreak] Passed.\n"
				+ "[niLimits] WARNING: [PossibleCountedBlockBreak] Passed.\n"
				+ "[niLimits] WARNING: [sheduledBlockCheck] Passed.\n"
				+ "[alice] [niLimits] Removed HOPPER:0: 1 left in this region.\n"
				+ "[niLimits] [sheduledBlockCheck] Not AIR, but HOPPER\n"
				+ "[niLimits] WARNING: [sheduledBlockCheck] Not AIR, but HOPPER\n", out);
		// Two placed, one counted down by the delayed check; the hopper at 2 64 1 stays counted.
		assertEquals(1, run.stored("spawn"));
		// STONE is not a breaker item, so the click schedules nothing and removing the block
		// afterwards prints nothing.
		assertEquals("", run.run("hold alice STONE", "click alice right 2 64 1", "set 2 64 1 AIR", "wait 250"));
	}
}
