package niko.limits;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;

import standin.Console;

/**
 * The stand-in server on a new server folder, with the plug-in loaded from target/classes by its
 * plugin.yml, as the README's start loads the plug-in jar. Lines run as on the console.
 */
class Run {
	private final File folder;
	private ByteArrayOutputStream out;
	private Server server;
	private Console console;

	Run() throws IOException {
		folder = Files.createTempDirectory("nilimits").toFile();
	}

	/** Starts the server on the folder and returns what the start printed. */
	String start() throws Exception {
		out = new ByteArrayOutputStream();
		server = new Server(folder, new PrintStream(out, true, "UTF-8"), new File("target/classes"));
		server.start();
		console = new Console(server);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Runs the lines, starting the server first if it is not running, and returns what they printed. */
	String run(String... lines) throws Exception {
		if (server == null) {
			start();
		}
		int from = out.size();
		for (String line : lines) {
			if (!console.run(line)) {
				server.stop();
				server = null;
			}
		}
		byte[] printed = out.toByteArray();
		return new String(Arrays.copyOfRange(printed, from, printed.length), StandardCharsets.UTF_8);
	}

	File file(String name) {
		return new File(folder, "plugins/niLimits/" + name);
	}

	/** Replaces text in a file of the data folder; config.yml is first copied from the jar's. */
	Run edit(String name, String text, String replacement) throws IOException {
		Path path = file(name).toPath();
		if (!Files.exists(path)) {
			Files.createDirectories(path.getParent());
			Files.copy(new File("target/classes", name).toPath(), path);
		}
		String content = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
		assertTrue(name + " holds " + text, content.contains(text));
		Files.write(path, content.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/** The count that data.yml holds for an area of the world "world". */
	int stored(String area) {
		return YamlConfiguration.loadConfiguration(file("data.yml")).getInt("world." + area + ".HOPPER-1");
	}

	Material block(int x, int y, int z) {
		return server.getWorld("world").getBlockAt(x, y, z).getType();
	}
}
