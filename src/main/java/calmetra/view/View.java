/*
 * Main window content: a side tab pane with control, gear and export panels, a calculate button, a
 * main tab pane with the result report and help text, and a status bar, arranged in a
 * GridBagLayout and shown in its own frame from the constructor. Pressing the button starts
 * calculate on a new thread, which parses every input field, builds a Request, runs it through the
 * controller and hands the Result to the export panel and the output pane. The volatile
 * isCalculating flag is shared by the event thread and the calculation thread and switches the
 * button between starting a run and asking the controller to stop.
 */
package calmetra.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import calmetra.controller.Controller;
import calmetra.controller.IOUtils;
import calmetra.model.Gear;
import calmetra.model.Q;
import calmetra.model.QPercent;
import calmetra.model.QUnit;
import calmetra.model.Request;
import calmetra.model.Result;

public class View extends JPanel {
	private static final long serialVersionUID = -2659786410829374622L;

	Controller controller;
	
	ControlPanel controlPanel;
	GearPanel gearPanel;
	ExportPanel exportPanel;
	StatusBar statusF = new StatusBar();
	OutputPanel resultF = new OutputPanel();
	JTextArea helpF = new JTextArea();
	JButton calculateButton;
	JTabbedPane sideBar = new JTabbedPane();
	JTabbedPane mainBar = new JTabbedPane();

	/**
	 * Thread of the most recent run; a fresh one is created for every start.
	 */
	Thread calculater;
	volatile boolean isCalculating = false;
	/**
	 * Lets the anonymous Runnable reach this panel, since this inside it would mean the Runnable.
	 */
	View me = this;
	
	public View(Controller ctrl) {
		this.controller = ctrl;
		
		this.setLayout(new GridBagLayout());
		this.setPreferredSize(new Dimension(700, 400));
		
		// Grid: side tabs at column 0 row 0 stretching vertically, the button below at row 1, the
		// main tabs at column 1 spanning rows 0 and 1 and taking all extra space, the status bar
		// across both columns at row 2.
		GridBagConstraints constraints = ViewUtils.getConstraints(0, 0, 1, 1, GridBagConstraints.NORTH);
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weighty = 1;
		constraints.insets = new Insets(3, 3, 3, 3);
		
		controlPanel = new ControlPanel();
		gearPanel = new GearPanel();
		exportPanel = new ExportPanel();
		
		sideBar.add(controlPanel);
		sideBar.add(gearPanel);
		sideBar.add(exportPanel);
		
		// Both tab panes get the same look, gray borders with a black dark shadow and 5-pixel
		// content insets; the values are set after the default install so they replace the
		// look-and-feel ones.
		sideBar.setUI(new BasicTabbedPaneUI() {
			 @Override
			protected void installDefaults() {
				super.installDefaults();
				highlight = Color.gray;
				lightHighlight = Color.gray;
				shadow = Color.gray;
				darkShadow = Color.black;
				focus = Color.gray;
				contentBorderInsets = new Insets(5, 5, 5, 5);
			}
		});
		
		mainBar.setUI(new BasicTabbedPaneUI() {
			 @Override
			protected void installDefaults() {
				super.installDefaults();
				highlight = Color.gray;
				lightHighlight = Color.gray;
				shadow = Color.gray;
				darkShadow = Color.black;
				focus = Color.gray;
				contentBorderInsets = new Insets(5, 5, 5, 5);
			}
		});
		
		this.add(sideBar, constraints);
		
		calculateButton = new JButton("Berechnen");
		calculateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (isCalculating) {
					// While a run is active a click only asks the controller to stop; calculate
					// reports a null result from find as an abort.
					controller.stop();
				} else {
					Runnable run = new Runnable() {
						@Override
						public void run() {
							me.calculate();
						}	
					};
					// Each start creates a new thread. calculate() runs on it, so the event thread
					// stays free to handle the cancel click; the flag is set here before the start,
					// so a quick second click cancels and never starts a second run.
					calculater = new Thread(run);
					isCalculating = true;
					calculater.start();
				}
			}
		});
		
		constraints = ViewUtils.getConstraints(0, 1, 1, 1);
		constraints.insets = new Insets(0, 3, 3, 3);
		this.add(calculateButton, constraints);
		
		constraints = ViewUtils.getConstraints(1, 0, 1, 2);
		constraints.insets = new Insets(3, 0, 3, 3);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		
		helpF.setEditable(false);
		helpF.setBorder(null);
		helpF.setBackground(Color.white);
		helpF.setWrapStyleWord(true);
		helpF.setLineWrap(true);
		
	    JScrollPane scrollPaneRes = new JScrollPane(resultF);
	    scrollPaneRes.setBorder(null);
	    // JTabbedPane.add(Component) takes the component name as the tab title, so these names are
	    // the visible tab labels.
	    scrollPaneRes.setName("Ergebnisse");
	    
	    JScrollPane scrollPaneHelp = new JScrollPane(helpF);
	    scrollPaneHelp.setBorder(null);
	    scrollPaneHelp.setName("Hilfe");
	    
	    mainBar.add(scrollPaneRes);
	    mainBar.add(scrollPaneHelp);
	    
		this.add(mainBar, constraints);
		
		constraints = ViewUtils.getConstraints(0, 2, 2, 1);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		this.add(statusF, constraints);
		
		loadHelp();
		
		// The frame is built and shown last, after every part has been added to this panel.
		showView();
	}

	private void loadHelp() {
		// Help text is read from a classpath resource and followed by a fixed credit line.
		helpF.setText(IOUtils.getStringFromInternFile("/calmetra/ressource/help.txt")+"\n\n (C) 2011 by Max Beispiel (info@beispiel.example)");
	}
	
	private void calculate() {
		this.statusF.setStatus("Rechnet...");
		this.isCalculating = true;
		
		Gear firstGear = null;
		this.calculateButton.setText("rechnet... Abbrechen");
		// The button stays enabled during the run so that the next click can cancel it.
		this.calculateButton.setEnabled(true);
		
		int depth = 0;
		List<Q> mainSpindleTranslations = null;
		Q leadingSpindlePitch = null;
		int maxCount = 0;
		Q tolerance = null;
		List<Q> pitches = null;
		
		// Each field is parsed in its own try block that only sets error, so one run shows a
		// dialog for every bad field before giving up.
		boolean error = false;
		
		try {
			// The entered count is raised by one, e.g. 2 gives depth 3 and 0 gives depth 1.
			depth = Integer.parseInt(this.controlPanel.getDepth())+1;
		} catch (NumberFormatException e) {
			ViewUtils.infoDialog("Anzahl der Scheren muss eine natürliche Zahl oder 0 sein", this);
			error = true;
		}
		try {
			// A blank field leaves firstGear null.
			if (!this.controlPanel.getFirstGear().trim().equals("")) {
				int gearSprockets = Integer.parseInt(this.controlPanel.getFirstGear().trim());
				firstGear = new Gear(gearSprockets, 0, false);
			}
		} catch (NumberFormatException e) {
			ViewUtils.infoDialog("Die Zähneanzahl des 1. Treiberrades muss eine natürliche Zahl oder leer sein", this);
			error = true;
		}
		try {
			maxCount = Integer.parseInt(this.controlPanel.getMaxCount());
		} catch (NumberFormatException e) {
			ViewUtils.infoDialog("Maximalzahl muss eine natürliche Zahl oder 0 für alle Möglichkeiten sein", this);
			error = true;
		}
		
		try {
			// Any "%" in the text selects QPercent; otherwise the tolerance is parsed as a QUnit.
			if (this.controlPanel.getTolerance().contains("%")) {
				tolerance = new QPercent(this.controlPanel.getTolerance());
			} else {
				tolerance = new QUnit(this.controlPanel.getTolerance());
			}
		} catch (NumberFormatException e) {
			ViewUtils.infoDialog("Abweichung muss im Format x.x mm, x.x in, x/y mm oder x/y in sein!", this);
			error = true;
		}

		
		try {
			mainSpindleTranslations = Request.parseMainTranslation(this.controlPanel.getMainSpindleTranslation());
		} catch (NumberFormatException e) {
			ViewUtils.infoDialog("Spindelübersetzung muss im Format x.x oder x/y sein!", this);
			error = true;
		}
		
		try {
			leadingSpindlePitch = new QUnit(this.controlPanel.getLeadingSpindlePitch());
		} catch (NumberFormatException e) {
			ViewUtils.infoDialog("Die Leitspindelsteigung muss im Format x.x mm, x.x in, x/y mm oder x/y in sein!", this);
			error = true;
		}
		
		try {
			pitches = Request.parsePitches(this.controlPanel.getPitches());
		} catch (NumberFormatException e) {
			ViewUtils.infoDialog("Die Steigungen müssen im Format x.x mm, x.x in, x/y mm oder x/y in sein und mit Kommas getrennt werden!", this);
			error = true;
		}
		
		if (!error) {			
			// The gear list is parsed only once all other inputs were accepted.
			Request request = new Request(pitches, leadingSpindlePitch, mainSpindleTranslations, tolerance, maxCount, depth, Request.parseGears(this.gearPanel.getGears()), firstGear);
			
			Result result = this.controller.find(request);
			
			if (result != null) {
				exportPanel.takeResult(result);
				resultF.setText(result);	
				this.statusF.setStatus("Berechnung beendet. Dauer: "+result.getDuration()+" ms");
			} else {
				this.statusF.setStatus("Berechnung abgebrochen!");
			}
		} else {
			this.statusF.setStatus("Fehler!");
		}
		
		// Resetting the flag and label lets the next click start a new run.
		this.isCalculating = false;
		this.calculateButton.setText("Berechnen");
	}

	private void showView() {
		JFrame frame = new JFrame("Calmetra Beta 0.995");
		frame.getContentPane().add(this);
		frame.setMinimumSize(new Dimension(720, 550));
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		BufferedImage img = null;
		try {
			// The icon comes from a classpath resource; on an IOException a message is printed and
			// the frame gets a null icon.
			img = ImageIO.read(getClass().getResource("/calmetra/ressource/logo.png"));
		} catch (IOException e) {
			System.out.println("notfound");
		}
		frame.setIconImage(img);
		
		frame.setVisible(true);
	}

}
