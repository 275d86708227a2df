/*
 * Turns a search Result into two exports: semicolon-separated text with one row per gear
 * combination, and an A4 PDF table with a header and alternately shaded rows. Both walk the part
 * results in order and, within each, its combinations. A pre-translation column appears only when
 * more than one main spindle translation exists. Any nonzero deviation is shown in millimetres and
 * as a percentage of the pitch.
 */
package calmetra.controller;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import calmetra.model.GearCombination;
import calmetra.model.GearPair;
import calmetra.model.PartResult;
import calmetra.model.Q;
import calmetra.model.Result;

public class ExportUtils {

	/**
	 * Two row shades, chosen by the parity of the running row counter in exportPdf.
	 */
	private static Color[] alterColor = { Color.white, Color.LIGHT_GRAY };

	/**
	 * Builds the whole text in memory. With repeat false, the pitch and its decimal value appear
	 * only on the first row of each pitch. The header has one driver/driven column pair per depth
	 * level, and each row adds one pair per gear pair.
	 */
	public static String getCsv(Result r, boolean repeat) {

		String ret = "Steigung;Steigung(mm)";
		if (r.getMainSpindleTranslations().size() > 1) {
			ret += ";Vorübersetzung";
		}
		ret += ";Abweichung(mm)";
		ret += ";Abweichung (%)";
		for (int i = 1; i <= r.getDepth(); i++) {
			ret += ";Treiber " + i + ";Getriebenes " + i;
		}

		for (PartResult pr : r.getPartResults()) {
			Q pitch = pr.getPitch();
			boolean first = true;
			for (GearCombination g : pr.getCombinations()) {
				ret += "\n";
				ret += repeat || first ? pitch : "";
				// The decimal point becomes a comma, so 1.5 is written as 1,5.
				String s = String.valueOf(pitch.getFloat()).replace(".", ",");
				ret += ";" + (repeat || first ? s : "");

				if (r.getMainSpindleTranslations().size() > 1) {
					ret += ";" + g.getPreTranslation();
				}
				// A zero difference is an exact match and leaves both deviation cells empty, which
				// keeps the later columns aligned.
				if (g.getDifference() != 0) {
					// Deviation relative to the wanted pitch, e.g. pitch 1.5 and difference 0.01
					// gives 0.01/1.5*100 ≈ 0.67 %.
					float distancePercent = g.getDifference() / pitch.getFloat() * 100;
					// Uses eight decimals for millimetres and two for percent. The patterns apply
					// only when the default-locale formatter is a DecimalFormat.
					NumberFormat nf = DecimalFormat.getInstance();
					NumberFormat nf2 = DecimalFormat.getInstance();
					if (nf instanceof DecimalFormat) {
						((DecimalFormat) nf).applyPattern("0.00000000");
					}
					if (nf2 instanceof DecimalFormat) {
						((DecimalFormat) nf2).applyPattern("0.00");
					}
					ret += ";" + nf.format(g.getDifference()) + ";"
							+ nf2.format(distancePercent);
				} else {
					ret += ";;";
				}
				for (GearPair gp : g.getPairs()) {
					ret += ";" + gp.getFirst().getSprocketCount();
					ret += ";" + gp.getSecond().getSprocketCount();

				}
				first = false;
			}
		}

		return ret;
	}

	/**
	 * Returns false instead of throwing on an IO or iText failure. The stream is closed by
	 * try-with-resources after document.close has finished the content.
	 */
	public static boolean exportPdf(String file, Result r) {
		
		Document document = new Document(PageSize.A4);
		try (FileOutputStream out = new FileOutputStream(file)) {
			PdfWriter.getInstance(document, out);
			document.open();

			Paragraph headline = new Paragraph("Wechselräder");
			headline.getFont().setSize(30);
			headline.setAlignment(Paragraph.ALIGN_CENTER);
			headline.setSpacingAfter(10);

			document.add(headline);

			float[] colsWith = { 1, 5 };
			PdfPTable table = new PdfPTable(colsWith);
			table.setWidthPercentage(85);

			PdfPCell firstRow = new PdfPCell(new Phrase(
					"Leitspindelsteigung: " + r.getLeadingSpindlePitch()));
			Paragraph mainTranslationP = new Paragraph(
					"Haupt- Treiberspindel-Übersetzung(en): ");

			String s = "";
			for (Q cur : r.getMainSpindleTranslations()) {
				mainTranslationP.add(s + cur);
				s = ", ";
			}

			PdfPCell secondRow = new PdfPCell(mainTranslationP);

			// Both header cells span the two columns and have no border, so they sit above the
			// result rows.
			firstRow.setColspan(2);
			firstRow.setBorderWidth(0);
			firstRow.setPaddingBottom(5);
			secondRow.setColspan(2);
			secondRow.setBorderWidth(0);
			secondRow.setPaddingBottom(15);

			table.addCell(firstRow);
			table.addCell(secondRow);
			// i counts rows for the shading, and firstAtAll marks the very first combination so
			// that no spacer comes before it.
			int i = 1;
			boolean firstAtAll = true;
			for (PartResult pr : r.getPartResults()) {
				Q pitch = pr.getPitch();
				boolean first = true;
				for (GearCombination g : pr.getCombinations()) {
					PdfPCell left = new PdfPCell();
					if (first) {
						Paragraph leftP = new Paragraph(pitch.toString());
						leftP.getFont().setStyle(Font.BOLD);
						leftP.getFont().setSize(12);
						left.addElement(leftP);
						// With several results per pitch, the shading restarts at 1 for each
						// pitch, so every group begins gray. With one result per pitch, the shades
						// simply alternate across pitches.
						if (r.getResultCount() > 1) {
							i = 1;
						}
						left.setBackgroundColor(new BaseColor(alterColor[i % 2].getRGB()));
					}
					Phrase rightP = new Phrase();
					if (r.getMainSpindleTranslations().size() > 1) {
						rightP.add(g.getPreTranslation().toString() + " ");
					}

					for (GearPair gp : g.getPairs()) {
						rightP.add("(" + gp.toString() + ") ");
					}
					if (g.getDifference() != 0) {
						float distancePercent = g.getDifference()
								/ pitch.getFloat() * 100;
						NumberFormat nf = DecimalFormat.getInstance();
						NumberFormat nf2 = DecimalFormat.getInstance();
						if (nf instanceof DecimalFormat) {
							((DecimalFormat) nf).applyPattern("0.00000000");
						}
						if (nf2 instanceof DecimalFormat) {
							((DecimalFormat) nf2).applyPattern("0.00");
						}
						rightP.add(" Abw: " + nf.format(g.getDifference())
								+ " mm (" + nf2.format(distancePercent) + "%)");
					}

					rightP.getFont().setSize(12);

					PdfPCell right = new PdfPCell(rightP);

					left.setBorderWidth(0);
					right.setBorderWidth(0);
					left.setVerticalAlignment(PdfPCell.ALIGN_BOTTOM);
					right.setVerticalAlignment(PdfPCell.ALIGN_BOTTOM);
					left.setPaddingBottom(3);
					left.setPaddingTop(-6);
					right.setPaddingTop(-1);
					right.setPaddingBottom(3);
					right.setBackgroundColor(new BaseColor(alterColor[i % 2].getRGB()));

					// Before each pitch group except the first, a borderless white full-width cell
					// with padding 10 separates the groups, but only when several results per
					// pitch are listed.
					if ((!firstAtAll && first && r.resultCount > 1)) {
						PdfPCell distance = new PdfPCell();
						distance.setPadding(10);
						distance.setColspan(2);
						distance.setBorderWidth(0);
						distance.setBackgroundColor(new BaseColor(alterColor[0].getRGB()));
						table.addCell(distance);
					}
					table.addCell(left);
					table.addCell(right);

					first = false;
					firstAtAll = false;
					// For example, rows with i of 1, 2 and 3 are shaded gray, white and gray.
					i++;
				}
			}

			document.add(table);
			document.close();
			return true;
		} catch (IOException e) {
			return false;
		} catch (DocumentException e) {
			return false;
		}
	
	}
}
