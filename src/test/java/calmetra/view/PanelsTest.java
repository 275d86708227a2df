/*
 * Tests the panels against files in the working directory. After each test, config.csv and wr.csv
 * are deleted so one test's files do not feed the next.
 */
package calmetra.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.HeadlessException;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

import calmetra.controller.IOUtils;
import calmetra.model.Request;

/** Runs in the working directory that the build sets for the tests, where the panels look for their files. */
public class PanelsTest {

	@After
	public void clean() {
		new File("config.csv").delete();
		new File("wr.csv").delete();
	}

	@Test
	public void helpTextAndIconLoadFromTheResources() throws Exception {
		// Both resources are read through the classpath, not from the working directory.
		assertTrue(IOUtils.getStringFromInternFile("/calmetra/ressource/help.txt").contains("Scherenzahl"));
		assertNotNull(ImageIO.read(View.class.getResource("/calmetra/ressource/logo.png")));
	}

	@Test
	public void configFileFillsTheSevenFieldsAndIsWrittenBackInOrder() throws Exception {
		// The lines are read in order: main translation, leading spindle pitch, count, tolerance,
		// depth, an empty first gear, then the remaining lines as pitches.
		String config = "1/2 1\n6 mm\n3\n1 %\n1\n\n1 mm,\n1/16in\n";
		IOUtils.writeFile(config, "config.csv");
		ControlPanel panel = new ControlPanel();
		assertEquals("1/2 1|6 mm|3|1 %|1||1 mm,\n1/16in\n",
				String.join("|", panel.getMainSpindleTranslation(), panel.getLeadingSpindlePitch(),
						panel.getMaxCount(), panel.getTolerance(), panel.getDepth(), panel.getFirstGear(),
						panel.getPitches()));
		// Deleting the file first means the later read can only succeed if saveConfig wrote it
		// again.
		new File("config.csv").delete();
		try {
			// The file is expected to be written before the message appears, so a headless run
			// still checks its content.
			panel.saveConfig();
		} catch (HeadlessException e) {
			// the success message needs a screen
		}
		// Where /proc/self/fd exists, comparing entry counts before and after reading shows
		// whether a descriptor was left open. Elsewhere both counts are 0.
		File fds = new File("/proc/self/fd");
		int open = fds.isDirectory() ? fds.list().length : 0;
		assertEquals(config, IOUtils.getStringFromFile("config.csv"));
		assertEquals("the file is closed after reading", open, fds.isDirectory() ? fds.list().length : 0);
	}

	@Test
	public void gearFileIsLoadedAtStartForTheParser() throws Exception {
		// Constructing GearPanel reads wr.csv, and its text must parse into the same groups as
		// typed input.
		IOUtils.writeFile("(20 25)!\n# Satz\n30-32\n", "wr.csv");
		assertEquals("1:20! 1:25! 0:30 0:31 0:32",
				calmetra.model.RequestTest.groups(Request.parseGears(new GearPanel().getGears())));
	}
}
