/*
 * Read-only styled text pane that renders a calculation Result as a formatted report. setText
 * clears the document and appends, in call order, the lead spindle pitch, the main spindle
 * translations and then one block per part result with its gear combinations. Every write goes
 * through insert, which appends at the document end, so the order of the calls is the order of the
 * text. A release of the third mouse button opens the shared copy menu.
 */
package calmetra.view;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import calmetra.model.GearCombination;
import calmetra.model.GearPair;
import calmetra.model.PartResult;
import calmetra.model.Q;
import calmetra.model.Result;

public class OutputPanel extends JTextPane {
	private static final long serialVersionUID = -186213653764307815L;
	
	/**
	 * Document of this pane, cast once in the constructor; all report text is written into it
	 * directly rather than through JTextPane.setText(String).
	 */
	StyledDocument doc;
    
 	Style def;
    Style bold;
 	Style tabStyles[] = new Style[2];
 
    public OutputPanel() {
    	super(new DefaultStyledDocument());
    	doc = (StyledDocument) getDocument();
    	def = doc.addStyle("default", null);
        bold = doc.addStyle("Bold", null);
        
        // Paragraph style for combination lines, with one left tab stop at 60 points and Arial;
        // printCombinations applies it paragraph by paragraph.
        tabStyles[0] = doc.addStyle("tab0", null);
        
        StyleConstants.setBold(bold, true);
        
        StyleConstants.setTabSet(tabStyles[0], getTab(60));
        StyleConstants.setFontFamily(tabStyles[0], "Arial");
        
        addMouseListener(new MouseAdapter() {
    		public void mouseReleased(MouseEvent evt) {
    			if (evt.getButton() == MouseEvent.BUTTON3)
    				ViewUtils.showMenu(evt);
    		}
    	});
        
        setEditable(false);
        setBorder(null);
        setBackground(Color.white);
    }
    
    private TabSet getTab(float position) {
    	return new TabSet(new TabStop[] { new TabStop(position, TabStop.ALIGN_LEFT, TabStop.LEAD_NONE) });
    }
    
    /**
     * Overloads JTextPane.setText(String) and replaces the whole content, so a second call shows
     * only the second result. The separator is empty before the first translation and ", " after
     * it, e.g. 1/2 and 3/4 print as "1/2, 3/4".
     */
    public void setText(Result result) {
    	try {
    		doc.remove(0, doc.getLength());
    	} catch (BadLocationException e) {
    		e.printStackTrace();
    	}
    	
    	insert("Leitspindelsteigung: ", bold);
    	insert(result.leadingSpindlePitch.toString(), def);
    	newLine();
    	insert("Übersetzung(en) Haupt- zu Treiberspindel: ", bold);
    	
    	String separator = "";
    	for (Q translation: result.mainSpindleTranslations) {
    		insert(separator+translation, def);
    		separator = ", ";
    	}
    	
    	newLine();
    	newLine();
    	
		for (PartResult partResult: result.partResults) {
			printPartResult(result, partResult);
		}
    }
    
    private void printPartResult(Result result, PartResult partResult) {
		insert(partResult.getPitch().toString() + ":", bold);
		
		printCombinations(result, partResult.getCombinations(), partResult.getPitch());
		
		// Each combination already ends its own line, so this extra line leaves a blank line
		// between part blocks, except when resultCount is 1.
		if (result.resultCount != 1) {
			newLine();
		}
    }

	private void printCombinations(Result result, List<GearCombination> combinations, Q pitch) {
		for (GearCombination combination: combinations) {
			tab();
        	// pos is taken after the tab, so it lies in this combination's paragraph; for the
        	// first combination that paragraph also holds the bold pitch label, and the tab stop
        	// at 60 points lines it up with the combinations on the following lines.
        	int pos = doc.getLength();
		
			// The pre-translation is printed only when more than one main spindle translation was
			// given.
			if (result.mainSpindleTranslations.size() > 1) {
				insert("Vor-Übersetzung: "+combination.getPreTranslation()+": ", bold);
			}
			
			for (GearPair pair: combination.getPairs()) {
				insert("("+pair.toString()+") ", def		);
			}
			
			if (combination.getDifference() != 0) {
				// Deviation as a percentage of the pitch, e.g. difference 0.01 and pitch 1.5 give
				// 0.01/1.5*100 ≈ 0.667, printed as 0.67 by the two-decimal pattern, while the
				// difference itself gets eight decimals; both formats use the default locale's
				// separators.
				float distancePercent = combination.getDifference()/pitch.getFloat()*100;
				
				NumberFormat nf = DecimalFormat.getInstance();
				NumberFormat nf2 = DecimalFormat.getInstance();
				if (nf instanceof DecimalFormat) {
					((DecimalFormat)nf).applyPattern("0.00000000");
				}
				if (nf2 instanceof DecimalFormat) {
					((DecimalFormat)nf2).applyPattern("0.00");
				}
				insert(" Abw: "+nf.format(combination.getDifference())+" mm ("+nf2.format(distancePercent)+"%)", def);
			}
	        // Sets the logical style of the whole paragraph that contains pos.
	        doc.setLogicalStyle(pos, tabStyles[0]);
			newLine();
        }        
	}
	
	private void newLine() {
		insert(System.getProperty("line.separator"), def);
	}
	
	private void tab() {
		insert("\t", def);
	}
	
	/**
	 * Appends at the current end with the given style; a BadLocationException is ignored.
	 */
	private void insert(String str, Style style) {
		try {
			doc.insertString(doc.getLength(), str, style);
		} catch (BadLocationException e) {}
	}
}
