/*
 * Tests the parsing of gear, pitch, main translation, length and percent fields. groups prints
 * each gear as group:gear, and frac prints a Q as numerator/denominator, so one string covers many
 * parsed values.
 */
package calmetra.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

public class RequestTest {

	public static String groups(List<Gear> gears) {
		String s = "";
		for (Gear g : gears) {
			s += g.getGroup() + ":" + g + " ";
		}
		return s.trim();
	}

	static String frac(Q q) {
		return q.getN() + "/" + q.getD() + " ";
	}

	@Test
	public void eachBracketIsItsOwnGroupAndOnlyItsOwnMarkMarksAll() {
		// Brackets get groups 1, 2, 3 in order and loose gears get 0. A "!" after a bracket marks
		// all its gears, one after a gear marks only that gear, and 60-63 expands to 60, 61, 62,
		// 63.
		assertEquals("1:20 1:25 2:30 2:35 3:45! 3:50! 0:40! 0:60 0:61 0:62 0:63",
				groups(Request.parseGears("(20 25) (30 35)  40! (45 50)! 60-63")));
		assertEquals("1:20 1:25! 1:30 0:40", groups(Request.parseGears("(20 25! 30) 40")));
	}

	@Test
	public void commentLinesComeOutEmpty() {
		// "#" cuts a line off to its end, so comment-only lines add nothing. The bare "5" below
		// yields no pitch.
		assertEquals("0:20 0:30 0:127", groups(Request.parseGears("20 # Satz A\n#\n30 #\n# 40\n127")));
		assertEquals("[1.0 mm, 1/16 Zoll]", Request.parsePitches("1 mm\n#\n1/16\" # fein\n5").toString());
	}

	@Test
	public void parsersTakeUnitsFractionsAndDecimalCommas() {
		// 1/4 in is 6.35 mm = 127/20, 1,5 mm is 3/2, and 2,5 % is 1/40.
		assertEquals("127/20 3/2 1/40 ",
				frac(new QUnit("1/4 in")) + frac(new QUnit("1,5 mm")) + frac(new QPercent("2,5 %")));
		assertEquals("[1/2, 1.5, 3.0]", Request.parseMainTranslation("1 / 2; 1,5 3").toString());
		assertEquals("[1.0, 2.0]", Request.parseMainTranslation("1, 2").toString());
		assertEquals("[1.5 mm, 1/16 Zoll]", Request.parsePitches("3\n1.5 mm 4 1 / 16 in").toString());
	}

	@Test
	public void parsersRejectBadOrEmptyFields() {
		// A number without a unit, an empty field, a unit without a number, a non-numeric fraction
		// and a double fraction must each throw NumberFormatException.
		for (String bad : new String[] { "6", "", "mm", "1/x mm", "1/2/3 in" }) {
			try {
				new QUnit(bad);
				fail(bad);
			} catch (NumberFormatException e) {
				// expected
			}
		}
		for (String bad : new String[] { "x %", "" }) {
			try {
				new QPercent(bad);
				fail(bad);
			} catch (NumberFormatException e) {
				// expected
			}
		}
	}
}
