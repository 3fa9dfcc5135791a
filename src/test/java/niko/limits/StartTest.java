/*
 * Covers the plugin's start and console commands: the files and hook messages of a first start,
 * PluginEnabled set to false, help limited by permission, the Russian language file, reload
 * picking up a new limit and a changed caption, the replies to mistakes, and saving on stop. Each
 * test edits files in the data folder through Run and checks what the server printed.
 */
package niko.limits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

/** Enable, disable, help, reload, mistakes and stop. */
public class StartTest {

	@Test
	public void firstStartWritesItsFilesAndLogsTheBannerAndEachHook() throws Exception {
		Run run = new Run();
		// The log holds the banner with the version from plugin.yml and a line for each of the six
		// hooks.
		String log = run.start();
		assertTrue(log.contains("#   Loaded version 1.0 #"));
		for (String hook : new String[] {"PlotSquared", "PlotMe", "ASkyBlock", "AcidIsland", "GriefPrevention", "WorldEdit"}) {
			assertTrue(hook, log.contains("Found " + hook + "! Setting up hook.."));
		}
		// All three files must exist after the first start, with no edit done beforehand.
		for (String name : new String[] {"config.yml", "lang/en.yml", "data.yml"}) {
			assertTrue(name, run.file(name).isFile());
		}
	}

	@Test
	public void aDisabledPluginDisablesItselfAndHasNoCommand() throws Exception {
		// With the plugin disabled the nl command is not registered, so the server answers with
		// its own unknown-command line.
		String out = new Run().edit("config.yml", "PluginEnabled: true", "PluginEnabled: false").run("nl");
		assertEquals("Unknown command. Type \"/help\" for help.\n", out);
	}

	@Test
	public void helpListsOnlyTheCommandsThatTheSenderMayUse() throws Exception {
		// bob holds only nilimits.view and sees only view in his help; the console's help also
		// lists reload.
		String out = new Run().run("join bob nilimits.view", "as bob nl", "nl help");
		assertTrue(out.contains("[bob]   /nl view - show list of the counted items."));
		assertFalse(out.contains("[bob]   /nl reload"));
		// The leading newline keeps this match to the console's line, which has no player prefix.
		assertTrue(out.contains("\n  /nl reload - reloads plugin config and language."));
	}

	@Test
	public void withLangRuTheHelpAndTheCaptionsAreRussian() throws Exception {
		// Both the help text and the error caption come from the Russian language file.
		String out = new Run().edit("config.yml", "lang: en", "lang: ru").run("nl help", "nl foo");
		assertTrue(out.contains("  /nl reload - перезагружает плагин."));
		assertTrue(out.contains("Неизвестная команда /nl foo."));
	}

	@Test
	public void reloadTakesANewLimitAndAChangedCaption() throws Exception {
		Run run = new Run();
		run.run("join alice nilimits.view");
		// The server is already running, so these edits change files on disk that only the reload
		// reads; the new DROPPER limit lands in slot 1, after HOPPER.
		run.edit("config.yml", "      vip: 4\n", "      vip: 4\n  DROPPER:\n    NAMES: [DROPPER]\n    DATA: [-1]\n    WORLDS: [all]\n    LIMITS: {default: 5}\n");
		run.edit("lang/en.yml", "The config and the language file are reloaded.", "Reloaded!");
		// The reload reply shows the caption changed on disk, so the language file is read again
		// as well.
		String out = run.run("nl reload", "as alice nl view");
		assertTrue(out.contains("\nReloaded!\n"));
		assertTrue(out.contains("[alice]   slot 1: DROPPER:0 DROPPER\n"));
		assertTrue(out.contains("Limit: 5"));
	}

	@Test
	public void mistakesAreAnswered() throws Exception {
		String out = new Run().run("nl foo", "nl foo bar baz", "join bob", "as bob nl reload");
		// A single unknown word gets the hint to see help; three words get only the first
		// sentence.
		assertTrue(out.contains("Unknown command /nl foo. See /nl help."));
		assertTrue(out.contains("Unknown command /nl foo bar baz."));
		assertTrue(out.contains("[bob] [niLimits] You do not have permission for that."));
		// Without permission, bob's reload does nothing.
		assertFalse(out.contains("reloaded"));
	}

	@Test
	public void stopSavesTheCountsAndTheLanguageFile() throws Exception {
		Run run = new Run();
		run.run("region spawn 0 60 0 20 80 20", "join alice", "hold alice HOPPER", "place alice 1 64 1");
		// Both files are deleted while the server runs, so only what stop writes can pass the
		// checks.
		Files.delete(run.file("data.yml").toPath());
		Files.delete(run.file("lang/en.yml").toPath());
		run.run("stop");
		// The in-memory count of 1 is written to data.yml, and the English language file is
		// written again.
		assertEquals(1, run.stored("spawn"));
		assertTrue(new String(Files.readAllBytes(run.file("lang/en.yml").toPath()), "UTF-8").contains("LanguageName: English"));
	}
}
