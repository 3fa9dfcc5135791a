/*
 * Runs one hopper scenario in each kind of area the console can build (ASkyBlock and AcidIsland
 * islands, PlotSquared and PlotMe plots, a GriefPrevention claim) and checks the chat lines, which
 * name the kind, and the count that data.yml keeps under the area's key. The helper places three
 * hoppers against the limit of 2, breaks one and sets one with no event, then waits for the
 * background recount. The last test switches the ASkyBlock hook off in config.yml and checks that
 * island placements are neither reported nor counted.
 */
package niko.limits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Islands, plots and claims, each at a place with no WorldGuard region. */
public class AreaKindsTest {

	/**
	 * Three hoppers, the third refused; one broken, one set in by no event; the count after the
	 * background recount, or with no recount.
	 */
	private void limits(String area, String name, String kind, int recounted) throws Exception {
		// Two placements pass and the third is cancelled. The break brings the count to 1, and the
		// hopper put in by set is never seen by the listeners.
		Run run = new Run();
		String out = run.run(area, "join alice", "hold alice HOPPER", "place alice 1 64 1", "place alice 2 64 1", "place alice 3 64 1",
				"break alice 2 64 1", "set 5 64 5 HOPPER");
		assertEquals("[alice] [niLimits] Placed HOPPER:0: 1 of 2 in this " + kind + ".\n"
				+ "[alice] [niLimits] Placed HOPPER:0: 2 of 2 in this " + kind + ".\n"
				+ "[alice] [niLimits] This " + kind + " already holds 2 of HOPPER:0, its limit.\n"
				+ "(place cancelled)\n"
				+ "[alice] [niLimits] Removed HOPPER:0: 1 left in this " + kind + ".\n", out);
		// The count is 2 placed minus 1 broken; the hoppers standing at 1 64 1 and 5 64 5 are not
		// counted yet.
		assertEquals(1, run.stored(name));
		run.run("wait 42");
		// After 42 ticks a recount of the area finds both hoppers and stores 2; callers pass 1
		// where the count is expected to stay as it was.
		assertEquals(recounted, run.stored(name));
	}

	@Test
	public void askyblockIsland() throws Exception {
		limits("island 0 0 10", "ASKYBLOCKISLAND-10--10", "island", 2);
	}

	@Test
	public void acidIsland() throws Exception {
		limits("acid 0 0 10", "ACIDISLAND-10--10", "island", 2);
	}

	@Test
	public void plotSquaredPlot() throws Exception {
		limits("plot 3 -2 0 0 31 31", "PLOTSQUAREDPLOT3--2", "plot", 2);
	}

	@Test
	public void plotMePlotIsNotRecounted() throws Exception {
		// The PlotMe plot still holds 1 after the wait, so no recount counts the hopper that set
		// added.
		limits("plotme 7;8 0 0 31 31", "PLOTMEPLOT7;8", "plot", 1);
	}

	@Test
	public void griefPreventionClaim() throws Exception {
		limits("claim 0 0 0 31 255 31", "GRIEFPREVENTCLAIM0-0-0", "plot", 2);
	}

	@Test
	public void aHookSwitchedOffCountsNothing() throws Exception {
		// config.yml is copied from target/classes before the first start, so the hook is off from
		// the start.
		Run run = new Run().edit("config.yml", "ASkyBlock: true", "ASkyBlock: false");
		// start() is called directly here; the run that follows reuses the running server.
		assertFalse(run.start().contains("Found ASkyBlock!"));
		String out = run.run("island 0 0 10", "join alice", "hold alice HOPPER", "place alice 1 64 1", "place alice 2 64 1", "place alice 3 64 1");
		// No message at all means the island is not recognised as an area, not merely that the
		// limit is lifted.
		assertEquals("", out);
		assertEquals(0, run.stored("ASKYBLOCKISLAND-10--10"));
	}
}
