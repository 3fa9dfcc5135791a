/*
 * Covers the chest views that /nl view and /nl info open, the /nl count command and the blaze-rod
 * tool. Run prints each chest as an open line, then one line per slot item with its lore, and
 * prints slot clicks and their cancellation, so the tests compare that text. TWO_IN_SPAWN gives a
 * region with two counted hoppers, for tests that need counts in an area.
 */
package niko.limits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

/** The chest views, /nl count and the blaze-rod tool. */
public class ViewsTest {
	/**
	 * alice places two hoppers in spawn and stands at 5 64 5, inside the region, so info finds it.
	 */
	private static final String[] TWO_IN_SPAWN = {"region spawn 0 60 0 20 80 20", "join alice nilimits.info nilimits.reset",
			"hold alice HOPPER", "place alice 1 64 1", "place alice 2 64 1", "goto alice 5 64 5"};

	@Test
	public void viewShowsEachLimit() throws Exception {
		// carol's override for HOPPER:-1 turns her shown limit into no limit. The console is
		// refused both view and info.
		String out = new Run().run("join alice nilimits.view", "join carol nilimits.view nilimits.override.HOPPER:-1",
				"as alice nl view", "as carol nl view", "nl view", "nl info", "join dan nilimits.view", "as dan nl view x");
		// Slot 0 shows the shipped HOPPER limit: data -1, all worlds, limit 2.
		assertTrue(out.startsWith("[alice] opens Limited blocks\n[alice]   slot 0: HOPPER:0 HOPPER\n[alice]     Blocks: HOPPER\n"
				+ "[alice]     Data: -1\n[alice]     Worlds: all\n[alice]     Limit: 2\n"));
		assertTrue(out.contains("[carol]     Limit: no limit\n"));
		// The output ends with the console's two refusals, so dan's view with the page x prints
		// nothing.
		assertTrue(out.endsWith("\n[niLimits] You do not have permission for that.\n[niLimits] You do not have permission for that.\n"));
	}

	@Test
	public void pageTwoHoldsTheLimitsPastTheFirstChestAndAnInfoPagePastTheLastOpens() throws Exception {
		StringBuilder limits = new StringBuilder("      vip: 4\n");
		// Adds 55 limits, L2 to L56, each for STONE with a data value of i.
		for (int i = 2; i <= 56; i++) {
			limits.append("  L").append(i).append(":\n    NAMES: [STONE]\n    DATA: [").append(i).append("]\n    WORLDS: [all]\n    LIMITS: {default: 1}\n");
		}
		Run run = new Run().edit("config.yml", "      vip: 4\n", limits.toString());
		String out = run.run("join alice nilimits.view", "as alice nl view 1");
		// With HOPPER in slot 0 and L2 to L54 in slots 1 to 53, the first chest holds 54 limits.
		// Page 1 is the second page and starts at L55.
		assertTrue(out.contains("[alice]   slot 0: STONE:55 L55\n"));
		assertTrue(out.contains("[alice]   slot 1: STONE:56 L56\n"));
		// The second page has only two items, so nothing is placed in slot 2 or later.
		assertFalse(out.contains("slot 2:"));
		run.run(TWO_IN_SPAWN);
		// There is only one info page for this area, yet asking for page 2 still opens the info
		// chest.
		assertTrue(run.run("as alice nl info 2").startsWith("[alice] opens Limits here\n"));
	}

	@Test
	public void infoShowsTheCountsOfTheAreaWhereThePlayerStands() throws Exception {
		Run run = new Run();
		run.run(TWO_IN_SPAWN);
		// bob first stands at 6 64 6, inside spawn, then at 50 64 50, outside every area.
		String out = run.run("join bob nilimits.info", "goto bob 6 64 6", "as alice nl info", "as bob nl info", "goto bob 50 64 50", "as bob nl info");
		// Slot 53, the last slot, holds a sign that describes the area; clicking it asks for a
		// recount.
		assertTrue(out.contains("[alice] opens Limits here\n[alice]   slot 0: HOPPER:0 HOPPER\n[alice]     Blocks: HOPPER\n"
				+ "[alice]     Data: -1\n[alice]     Here: 2 of 2\n[alice]   slot 53: SIGN:0 This area\n[alice]     Name: spawn\n"
				+ "[alice]     World: world\n[alice]     Kind: region\n[alice]     Click to recount this area.\n"));
		// bob's second info opens no chest and gets only the reply that no area is here.
		assertTrue(out.endsWith("[bob]     Kind: region\n[bob] No area with counted blocks is here.\n"));
	}

	@Test
	public void clicksInTheChestsAreCancelledAndTheSignRecountsTheAreaShown() throws Exception {
		Run run = new Run();
		// The island has its centre at 1500 1500 and a radius of 20; the key in the expected line
		// below, 1480-1480, equals the centre less the radius.
		run.run("island 1500 1500 20", "join alice nilimits.info nilimits.reset", "hold alice HOPPER", "goto alice 1500 64 1500",
				"place alice 1501 64 1500", "place alice 1502 64 1500");
		// The break leaves a count of 1, while three hoppers stand after the two set lines.
		String out = run.run("break alice 1502 64 1500", "set 1505 64 1505 HOPPER", "set 1506 64 1505 HOPPER", "as alice nl info", "slot alice 0",
				"slot alice 53", "wait 42", "join bob nilimits.view", "as bob nl view", "slot bob 0");
		assertTrue(out.contains("Here: 1 of 2\n"));
		// Both clicks are cancelled. The sign click closes the chest, and after 42 ticks the
		// recount reports the 3 hoppers of the island.
		assertTrue(out.contains("(slot click cancelled)\n[alice] closes Limits here\n(slot click cancelled)\n"
				+ "[alice] [niLimits] world/ASKYBLOCKISLAND1480-1480: HOPPER (-1) 3\n"));
		// A click in the view chest is cancelled too.
		assertTrue(out.endsWith("Limit: 2\n(slot click cancelled)\n"));
	}

	@Test
	public void countAddsTheBlockInHand() throws Exception {
		Run run = new Run();
		// An empty hand is refused. STONE:3 becomes a limit named STONE3 with data 3 and the
		// default limit of 100.
		String out = run.run("join alice nilimits.add nilimits.view", "as alice nl count", "hold alice STONE:3", "as alice nl count", "as alice nl view");
		assertTrue(out.startsWith("[alice] [niLimits] Hold a block to count it, not AIR.\n[alice] [niLimits] STONE is now counted.\n"));
		assertTrue(out.contains("[alice]   slot 1: STONE:3 STONE3\n[alice]     Blocks: STONE\n[alice]     Data: 3\n[alice]     Worlds: all\n[alice]     Limit: 100\n"));
		YamlConfiguration config = YamlConfiguration.loadConfiguration(run.file("config.yml"));
		// The block is also added to the Tocount list, so the change is saved in config.yml.
		assertEquals("[HOPPER, STONE]", config.getStringList("Tocount").toString());
		assertEquals(100, config.getInt("Limits.STONE3.LIMITS.default"));
	}

	@Test
	public void blazeRodRightClickTellsTheCountOfEachAreaOfTheBlock() throws Exception {
		Run run = new Run();
		run.run("claim 0 0 0 20 255 20");
		run.run(TWO_IN_SPAWN);
		// The claim covers the same ground as spawn. The rod on the hopper lists both areas, while
		// the rod on stone and a click with stone in hand print nothing.
		String out = run.run("set 4 64 4 STONE", "join bob nilimits.info", "hold bob BLAZE_ROD", "click bob right 1 64 1", "click bob right 4 64 4",
				"hold bob STONE", "click bob right 1 64 1");
		assertEquals("[bob] region spawn: HOPPER:0 - 2 of 2\n[bob] plot GRIEFPREVENTCLAIM0-0-0: HOPPER:0 - 2 of 2\n", out);
	}

	@Test
	public void blazeRodLeftClickTakesOneOffAndTheBlockStays() throws Exception {
		Run run = new Run();
		run.run(TWO_IN_SPAWN);
		String out = run.run("hold alice BLAZE_ROD", "click alice left 1 64 1");
		// The left click counts one hopper off and is cancelled, so the block is not broken.
		assertEquals("[alice] [niLimits] Removed HOPPER:0: 1 left in this region.\n(click cancelled)\n", out);
		assertEquals(Material.HOPPER, run.block(1, 64, 1));
		assertEquals(1, run.stored("spawn"));
	}
}
