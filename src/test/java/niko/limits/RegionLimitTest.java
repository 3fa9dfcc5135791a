/*
 * Checks the shipped hopper limit in a WorldGuard region named spawn: refusal past the limit, the
 * override permissions, a larger limit for a Vault group, a break followed by a recount, and
 * counts kept across a restart. Each test builds the region and players through the console, then
 * checks the chat lines, the blocks left in the world and the count data.yml holds for spawn.
 */
package niko.limits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.Material;
import org.junit.Test;

/** The shipped limit of 2 hoppers (4 for group vip) in the WorldGuard region spawn. */
public class RegionLimitTest {
	/**
	 * A region named spawn between the corners 0 60 0 and 20 80 20.
	 */
	private static final String SPAWN = "region spawn 0 60 0 20 80 20";

	@Test
	public void placementsAreCountedAndRefusedPastTheLimit() throws Exception {
		Run run = new Run();
		// STONE is not counted and gives no message. The hopper at 50 64 50 lies outside the
		// region, so it is placed without a message.
		String out = run.run(SPAWN, "join alice", "hold alice HOPPER", "place alice 1 64 1", "place alice 2 64 1", "place alice 3 64 1",
				"hold alice STONE", "place alice 4 64 1", "hold alice HOPPER", "place alice 50 64 50");
		assertEquals("[alice] [niLimits] Placed HOPPER:0: 1 of 2 in this region.\n"
				+ "[alice] [niLimits] Placed HOPPER:0: 2 of 2 in this region.\n"
				+ "[alice] [niLimits] This region already holds 2 of HOPPER:0, its limit.\n"
				+ "(place cancelled)\n", out);
		// The cancelled place leaves air where the third hopper would have gone.
		assertEquals(Material.AIR, run.block(3, 64, 1));
		assertEquals(Material.STONE, run.block(4, 64, 1));
		assertEquals(Material.HOPPER, run.block(50, 64, 50));
		assertEquals(2, run.stored("spawn"));
	}

	@Test
	public void eitherOverridePermissionPassesTheLimit() throws Exception {
		// Three ways past the limit: the override for HOPPER:0 itself, the permission "*", and the
		// override wildcard.
		String out = new Run().run(SPAWN, "join carol nilimits.override.HOPPER:0", "join dave *", "join erin nilimits.override.*",
				"hold carol HOPPER", "hold dave HOPPER", "hold erin HOPPER",
				"place carol 1 64 1", "place carol 2 64 1", "place carol 3 64 1", "place dave 4 64 1", "place erin 5 64 1");
		// The numbers run on across players (3, 4, 5), so the count belongs to the region and not
		// to a player.
		assertTrue(out.contains("[carol] [niLimits] Placed HOPPER:0: 3 of 2 in this region."));
		assertTrue(out.contains("[dave] [niLimits] Placed HOPPER:0: 4 of 2 in this region."));
		assertTrue(out.contains("[erin] [niLimits] Placed HOPPER:0: 5 of 2 in this region."));
	}

	@Test
	public void theVaultGroupHasItsOwnLimit() throws Exception {
		// Putting bob into the group vip gives him the limit of 4; the fifth hopper is refused.
		String out = new Run().run(SPAWN, "join bob", "group bob vip", "hold bob HOPPER",
				"place bob 1 64 1", "place bob 2 64 1", "place bob 3 64 1", "place bob 4 64 1", "place bob 5 64 1");
		assertTrue(out.contains("Placed HOPPER:0: 4 of 4 in this region."));
		assertTrue(out.endsWith("This region already holds 4 of HOPPER:0, its limit.\n(place cancelled)\n"));
	}

	@Test
	public void aBreakFreesAPlaceAndTheRecountSetsTheRealCount() throws Exception {
		Run run = new Run();
		// Two placed, one broken (count 1), one placed again (count 2), and set adds a third
		// hopper that is not counted.
		String out = run.run(SPAWN, "join alice", "hold alice HOPPER", "place alice 1 64 1", "place alice 2 64 1",
				"break alice 2 64 1", "place alice 3 64 1", "set 5 64 5 HOPPER", "wait 40");
		assertTrue(out.contains("[alice] [niLimits] Removed HOPPER:0: 1 left in this region.\n[alice] [niLimits] Placed HOPPER:0: 2 of 2"));
		// After 40 ticks the recount has not run yet.
		assertEquals(2, run.stored("spawn"));
		run.run("wait 2");
		// Two ticks later the recount has stored the 3 hoppers that stand in the region.
		assertEquals(3, run.stored("spawn"));
	}

	@Test
	public void theCountsAndTheLimitHoldAfterARestart() throws Exception {
		Run run = new Run();
		// The stop line ends the server; the next run starts a new one on the same folder, which
		// reads data.yml back.
		run.run(SPAWN, "join alice", "hold alice HOPPER", "place alice 1 64 1", "place alice 2 64 1", "stop");
		// The region is declared again because the new server does not keep it, while the count of
		// 2 comes from data.yml.
		String out = run.run(SPAWN, "join alice", "hold alice HOPPER", "place alice 3 64 1");
		assertTrue(out.contains("This region already holds 2 of HOPPER:0, its limit."));
		assertFalse(out.contains("Placed"));
	}
}
