/*
 * Checks the CSV and PDF export of search results. Setting the default locale once before all
 * tests fixes number formatting for the expected strings. find wraps CombinationFinderTest.request
 * with depth 1 and no fixed first gear.
 */
package calmetra.controller;

import static calmetra.controller.CombinationFinderTest.GEARS;
import static calmetra.controller.CombinationFinderTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import calmetra.model.Result;

public class ExportUtilsTest {

	static final String HEAD = "Steigung;Steigung(mm);";
	static final String PAIRS = "Treiber 1;Getriebenes 1;Treiber 2;Getriebenes 2";

	@BeforeClass
	public static void locale() {
		// Formatting that uses the default locale then gives the same text on any machine.
		Locale.setDefault(Locale.ROOT);
	}

	static Result find(String pitches, String trans, String tolerance, int count, String gears) {
		return new CombinationFinder().findCombination(request(pitches, trans, tolerance, count, 1, gears, ""));
	}

	@Test
	public void csvHasAColumnPairPerDepthAndPercentOfThePitch() {
		Result r = find("1/16in", "1/2, 1", "1 %", 3, "(20 25 30 35 40 45 50)\n(55 60 65 70 75 80)!");
		// Only the first row carries the pitch and its mm value. The %s slots take ";;" when
		// getCsv gets false and the repeated pitch cells when it gets true.
		String rows = "1/16 Zoll;1,5875;1/2;-0.00096154;-0.06;25;40;55;65\n"
				+ "%s1/2;0.00433671;0.27;20;35;65;70\n%s1/2;-0.00508237;-0.32;20;35;60;65";
		String head = HEAD + "Vorübersetzung;Abweichung(mm);Abweichung (%);" + PAIRS + "\n";
		assertEquals(head + String.format(rows, ";;", ";;"), ExportUtils.getCsv(r, false));
		assertEquals(head + String.format(rows, "1/16 Zoll;1,5875;", "1/16 Zoll;1,5875;"), ExportUtils.getCsv(r, true));

		r = find("1 mm, 1,5mm", "1", "0 mm", 1, GEARS);
		// With only translation 1 and only exact results, the pre-translation column disappears
		// and both deviation cells stay empty. The 1.5 mm row has a single pair, so it ends after
		// two gear cells.
		assertEquals(HEAD + "Abweichung(mm);Abweichung (%);" + PAIRS + "\n1.0 mm;1,0;;;20;80;30;45\n1.5 mm;1,5;;;20;80",
				ExportUtils.getCsv(r, false));
	}

	@Test
	public void pdfHoldsTheResultTable() throws Exception {
		File f = File.createTempFile("calmetra", ".pdf");
		f.deleteOnExit();
		// exportPdf reports success as true, and the same temp path is then read back.
		assertTrue(ExportUtils.exportPdf(f.getPath(), find("1 mm, 1/16in", "1/2, 1", "1 %", 3, GEARS)));
		PdfReader reader = new PdfReader(f.getPath());
		// Only the text of page 1 is extracted and searched.
		String text = PdfTextExtractor.getTextFromPage(reader, 1);
		reader.close();
		assertTrue(text, text.contains("Leitspindelsteigung: 6.0 mm"));
		assertTrue(text, text.contains("1/2 (20 / 80) (40 / 30)"));
		assertTrue(text, text.contains("1/2 (25 / 65) (55 / 40)  Abw: -0.00096154 mm (-0.06%)"));
	}
}
