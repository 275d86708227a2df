/*
 * Tests the gear-combination search from end to end. Each test builds a Request from field-like
 * strings through request, runs a new CombinationFinder and compares the combinations of a part
 * result as one string. The text helper writes each combination as its pre-translation, its pairs
 * in brackets and its difference to three decimals, so one expected string fixes order, pairing
 * and deviation together. ExportUtilsTest reuses request and GEARS.
 */
package calmetra.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

import calmetra.model.Gear;
import calmetra.model.GearCombination;
import calmetra.model.GearPair;
import calmetra.model.PartResult;
import calmetra.model.QPercent;
import calmetra.model.QUnit;
import calmetra.model.Request;
import calmetra.model.Result;

public class CombinationFinderTest {

	static final String GEARS = "20 25 30 35 40 45 50 55 60 65 70 75 80 127";
	static final String SMALL = "20 30 40 50 60 70 80";

	/** Builds the request from the field texts as View.calculate does, leading spindle 6 mm. */
	static Request request(String pitches, String trans, String tolerance, int count, int scheren, String gears,
			String firstGear) {
		// The depth goes in as scheren + 1. A tolerance containing "%" becomes a QPercent and
		// anything else a QUnit. An empty firstGear gives null; otherwise the parsed tooth count
		// is passed with 0 and false.
		return new Request(Request.parsePitches(pitches), new QUnit("6 mm"), Request.parseMainTranslation(trans),
				tolerance.contains("%") ? new QPercent(tolerance) : new QUnit(tolerance), count, scheren + 1,
				Request.parseGears(gears), firstGear.isEmpty() ? null
						: new Gear(Integer.parseInt(firstGear), 0, false));
	}

	static List<GearCombination> first(Request r) {
		// Only the first part result is read, so this suits requests with a single pitch.
		return new CombinationFinder().findCombination(r).getPartResults().get(0).getCombinations();
	}

	static String text(List<GearCombination> list) {
		String s = "";
		for (GearCombination g : list) {
			s += g.getPreTranslation() + ":";
			for (GearPair p : g.getPairs()) {
				s += " (" + p + ")";
			}
			// An exact match prints no difference, only "; ".
			s += g.getDifference() == 0 ? "; " : String.format(" %.3f; ", g.getDifference());
		}
		return s;
	}

	@Test
	public void findsExactCombinationsForEachPitch() {
		// Two pitches give two part results in input order, and count 3 caps each list at three.
		Result r = new CombinationFinder().findCombination(request("1 mm, 1,5mm", "1", "0 mm", 3, 1, GEARS, ""));
		assertEquals(2, r.getPartResults().size());
		assertEquals("1.0: (20 / 80) (30 / 45); 1.0: (20 / 80) (40 / 60); 1.0: (20 / 80) (50 / 75); ",
				text(r.getPartResults().get(0).getCombinations()));
		assertEquals("1.0: (20 / 80); 1.0: (20 / 70) (35 / 40); 1.0: (25 / 80) (40 / 50); ",
				text(r.getPartResults().get(1).getCombinations()));
	}

	@Test
	public void toleranceInMmOrPercentOfThePitchNearestFirst() {
		// Each of these deviates by about -0.014 mm, for example 6 * 20/80 * 60/70 = 1.2857, which
		// lies inside both 0.05 mm and 3 % of 1.3 mm.
		String near = "1.0: (20 / 80) (60 / 70) -0.014; 1.0: (20 / 70) (30 / 40) -0.014; 1.0: (30 / 80) (40 / 70) -0.014; ";
		// 6 * 20/60 * 50/80 = 1.25 lies on the bound of 0.05 mm, outside 3 % of 1.3 mm
		assertEquals(near + "1.0: (20 / 60) (50 / 80) -0.050; ", text(first(request("1.3 mm", "1", "0.05 mm", 0, 1, SMALL, ""))));
		assertEquals(near, text(first(request("1.3 mm", "1", "3 %", 0, 1, SMALL, ""))));
		// the exact pair 40/40 sits in the middle of the pairs, where the search for the window starts
		assertEquals("1.0: (40 / 40); 1.0: (50 / 60) -1.000; 1.0: (40 / 50) -1.200; 1.0: (60 / 50) 1.200; "
				+ "1.0: (30 / 40) -1.500; 1.0: (50 / 40) 1.500; ",
				text(first(request("6 mm", "1", "1.5 mm", 0, 0, "20 30 40 40 50 60", ""))));
	}

	@Test
	public void resultCountFixedDriverAndMainTranslationsLimitTheSearch() {
		// Count 2 keeps the first two of the near results from the tolerance test.
		assertEquals("1.0: (20 / 80) (60 / 70) -0.014; 1.0: (20 / 70) (30 / 40) -0.014; ",
				text(first(request("1.3 mm", "1", "0.05 mm", 2, 1, SMALL, ""))));
		// Fixing the first gear to 40 leaves one result: 6 * 40/80 * 30/70 = 1.2857.
		assertEquals("1.0: (40 / 80) (30 / 70) -0.014; ", text(first(request("1.3 mm", "1", "0.05 mm", 0, 1, SMALL, "40"))));
		// With pre-translation 1/2, 6 * 1/2 * 20/60 = 1 exactly, and 6 * 1/2 * 20/80 * 40/30 = 1
		// as well. The 1/2 results come before the 1.0 one.
		assertEquals("1/2: (20 / 60); 1/2: (20 / 80) (40 / 30); 1.0: (20 / 80) (40 / 60); ",
				text(first(request("1 mm", "1/2 1", "0 mm", 0, 1, SMALL, ""))));
		// tolerance results of both translations are ordered by their deviation from the pitch
		assertEquals("1/2: (20 / 80) (70 / 40) 0.013; 1/2: (30 / 80) (70 / 60) 0.013; 1/2: (30 / 70) -0.014; "
				+ "1/2: (20 / 70) (60 / 40) -0.014; 1/2: (40 / 80) (60 / 70) -0.014; 1.0: (20 / 80) (60 / 70) -0.014; ",
				text(first(request("1.3 mm", "1/2 1", "0.05 mm", 6, 1, SMALL, ""))));
	}

	@Test
	public void gearsOfSeparateGroupsAreNeverPaired() {
		// With a tolerance of 2 % of 3 mm and count 0, twenty combinations are expected. The loop
		// checks that both gears of every pair share a group.
		List<GearCombination> list = first(request("3 mm", "1", "2 %", 0, 1, "(20 25 30 35 40) (45 50 55 60 65 70 75 80)", ""));
		assertEquals(20, list.size());
		for (GearCombination g : list) {
			for (GearPair p : g.getPairs()) {
				assertEquals(p.toString(), p.getFirst().getGroup(), p.getSecond().getGroup());
			}
		}
	}

	@Test(timeout = 20000)
	public void noGearPairToTryEndsWithEmptyPartResults() {
		for (String pitches : new String[] { "1.5 mm", "1.5 mm, 2 mm" }) {
			// Each pitch list runs once with no gears at all and once with two groups, the second
			// marked with !, and the first gear fixed to 40. The timeout guards against a search
			// that never ends.
			for (String[] gears : new String[][] { { "", "" }, { "(20 25 30 35 40 45 50) (55 60 65 70 75 80)!", "40" } }) {
				Result r = new CombinationFinder().findCombination(request(pitches, "1", "0.01 mm", 4, 1, gears[0], gears[1]));
				// Splitting at commas counts the pitches, 1 or 2, so each pitch must still get its
				// own empty part result.
				assertEquals(pitches.split(",").length, r.getPartResults().size());
				for (PartResult p : r.getPartResults()) {
					assertEquals(0, p.getCombinations().size());
				}
			}
		}
	}

	@Test(timeout = 20000)
	public void stopEndsBothSearchPathsWithNull() throws Exception {
		// A three-pitch request and a one-pitch request are each stopped in turn.
		for (String pitches : new String[] { "1 mm, 1,5 mm, 2 mm", "1 mm" }) {
			final CombinationFinder cf = new CombinationFinder();
			// The stopper calls stop after 500 ms while findCombination still runs on the test
			// thread. The wide request (gears 20 to 127, 10 %, depth 5) is expected to still be
			// searching by then.
			Thread stopper = new Thread(() -> {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					return;
				}
				cf.stop();
			});
			stopper.start();
			assertNull(pitches, cf.findCombination(request(pitches, "1/2 1", "10 %", 0, 4, "20-127", "")));
			// Joining makes sure the stopper has finished before the next pitch list starts.
			stopper.join();
		}
	}
}
