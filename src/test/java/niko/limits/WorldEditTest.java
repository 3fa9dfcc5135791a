/*
 * Checks the counting of WorldEdit edits that a player makes in the region spawn: fills that reach
 * the limit, replacing counted blocks, TryCancel putting a refused block back, and the shipped
 * setting that records nothing. Each edit line fills a box of blocks between two corners, and the
 * counts are read from data.yml.
 */
package niko.limits;

import static org.junit.Assert.assertEquals;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

/** WorldEdit edits as a player in the region spawn, with the shipped limit of 2 hoppers. */
public class WorldEditTest {
	private static final String SPAWN = "region spawn 0 60 0 20 80 20";

	private static Run recording() throws Exception {
		// RecordAtAll turns on the counting of edits; asShippedEditsAreNotCounted shows that with
		// false nothing is counted.
		return new Run().edit("config.yml", "RecordAtAll: false", "RecordAtAll: true");
	}

	@Test
	public void aFillIsCountedAndRefusedPastTheLimit() throws Exception {
		Run run = recording();
		// The three hoppers from 1 64 1 to 3 64 1 are counted one by one. The messages name data
		// -1 here, where a placement by hand names 0.
		String out = run.run(SPAWN, "join alice", "we alice 1 64 1 3 64 1 HOPPER");
		assertEquals("[alice] [niLimits] Placed HOPPER:-1: 1 of 2 in this region.\n"
				+ "[alice] [niLimits] Placed HOPPER:-1: 2 of 2 in this region.\n"
				+ "[alice] [niLimits] This region already holds 2 of HOPPER:-1, its limit.\n", out);
		assertEquals(2, run.stored("spawn"));
		// Without TryCancel the refused third hopper is still set in the world; it is only left
		// out of the count.
		assertEquals(Material.HOPPER, run.block(3, 64, 1));
	}

	@Test
	public void replacingCountedBlocksCountsThemDownAndQueuesTheRegion() throws Exception {
		Run run = recording();
		run.run(SPAWN, "join alice", "we alice 1 64 1 2 64 1 HOPPER");
		// Replacing each hopper with stone counts it down. The hopper from set is not counted
		// until the region is recounted.
		String out = run.run("we alice 1 64 1 2 64 1 STONE", "set 9 64 9 HOPPER");
		assertEquals("[alice] [niLimits] Removed HOPPER:-1: 1 left in this region.\n"
				+ "[alice] [niLimits] Removed HOPPER:-1: 0 left in this region.\n", out);
		assertEquals(0, run.stored("spawn"));
		run.run("wait 42");
		// After 42 ticks the queued recount finds the one hopper at 9 64 9.
		assertEquals(1, run.stored("spawn"));
	}

	@Test
	public void withTryCancelARefusedBlockIsPutBackOneTickLaterAndStaysCounted() throws Exception {
		// DROPPER is added to Tocount and given a limit of 5, so the dropper placed by hand is
		// counted too.
		Run run = recording().edit("config.yml", "TryCancel: false", "TryCancel: true").edit("config.yml", "Tocount:\n- HOPPER\n", "Tocount:\n- HOPPER\n- DROPPER\n")
				.edit("config.yml", "      vip: 4\n", "      vip: 4\n  DROPPER:\n    NAMES: [DROPPER]\n    DATA: [-1]\n    WORLDS: [all]\n    LIMITS: {default: 5}\n");
		run.run(SPAWN, "join alice", "hold alice DROPPER", "place alice 3 64 1", "we alice 1 64 1 3 64 1 HOPPER");
		// Right after the fill the refused third hopper stands over the dropper.
		assertEquals(Material.HOPPER, run.block(3, 64, 1));
		run.run("wait 1");
		// One tick later TryCancel has put the dropper back, while the accepted hopper at 2 64 1
		// stays.
		assertEquals(Material.DROPPER, run.block(3, 64, 1));
		assertEquals(Material.HOPPER, run.block(2, 64, 1));
		// The dropper count stays 1 even though the edit replaced the dropper for a tick.
		assertEquals(1, YamlConfiguration.loadConfiguration(run.file("data.yml")).getInt("world.spawn.DROPPER-1"));
	}

	@Test
	public void asShippedEditsAreNotCounted() throws Exception {
		Run run = new Run();
		String out = run.run(SPAWN, "join alice", "we alice 1 64 1 3 64 1 HOPPER");
		assertEquals("", out);
		assertEquals(Material.HOPPER, run.block(3, 64, 1));
		assertEquals(0, run.stored("spawn"));
	}
}
