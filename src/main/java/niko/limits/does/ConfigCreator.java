/*
 * Copies the config.yml bundled in the plugin jar into the plugin data folder, creating the folder
 * first. FileOutputStream replaces any existing file there. A missing resource or an IOException
 * only logs a warning, and the two streams are closed separately in finally.
 */
package niko.limits.does;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import niko.limits.Limits;

public class ConfigCreator {
	private Limits plugin = null;
	private Class<?> resourceClass = ConfigCreator.class;
	
	public ConfigCreator(Limits plugin) {
		this.plugin = plugin;
	}
	
	public void createConfig() {
		// Method used to create config.yml
		InputStream in = null;
		OutputStream out = null;
		try {
			in = resourceClass.getResourceAsStream("/config.yml");
			if (in != null) {
				plugin.getDataFolder().mkdirs();
				out = new FileOutputStream(new File(plugin.getDataFolder(),
						"config.yml"));
				byte[] buffer = new byte[1024];
				int length = in.read(buffer);
				// read returns -1 at end of stream, so the loop stops on any length not above
				// zero; each pass writes only the bytes just read.
				while (length > 0) {
					out.write(buffer, 0, length);
					length = in.read(buffer);
				}
			} else {
				plugin.plogger.warning("niLimits FAILED TO CREATE PLUGIN CONFIG!" +
						" [No source config in the plugin jar]");
			}
		} catch (IOException ex) {
			plugin.plogger.warning("niLimits FAILED TO CREATE PLUGIN CONFIG!"
					+ " [IOException]");
		} finally {
			// Each close has its own try, so a failure closing the input still lets the output be
			// closed.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				plugin.plogger.warning("niLimits FAILED TO CREATE PLUGIN CONFIG!"
						+ " [IOException]");
			}

			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				plugin.plogger.warning("niLimits FAILED TO CREATE PLUGIN CONFIG!"
						+ " [IOException]");
			}
		}
	}
}
