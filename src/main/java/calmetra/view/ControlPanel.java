/*
 * Builds the calculation settings form: six single-line fields and a multi-line pitch area,
 * stacked in grid rows, plus a path picker with load and save buttons. Load and save use the path
 * currently in the picker and the same order of values, one per line, with everything after the
 * sixth line belonging to the pitches. When the panel is built it fills in the absolute path of
 * config.csv in the working directory and loads that file if it exists. The getters hand out the
 * raw field text unparsed, so other code reads the current entries at the time it needs them.
 */
package calmetra.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import calmetra.controller.IOUtils;

public class ControlPanel extends JPanel {
    private static final long serialVersionUID = -5336033001783598074L;
    /**
     * Holds the path for both loadConfig and saveConfig; whatever text is in its field when a
     * button is clicked is used, whether typed or chosen.
     */
    FileChooser configFileChooser = new FileChooser();
    JTextField mainSpindleTranslationF = new JTextField("");
    JTextField leadingSpindlePitchF = new JTextField("");
    JTextField maxCountF = new JTextField("");
    JTextField toleranceF = new JTextField("");
    JTextField depthF = new JTextField("");
    JTextField firstGearF = new JTextField("");
    JTextArea pitchesF = new JTextArea("");

    /**
     * Passed as the dialog parent from inside the anonymous listener, where this would be the
     * listener.
     */
    ControlPanel me = this;

    public ControlPanel() {
        setName("Berechnung");
        setLayout(new GridBagLayout());

        // einheitliche Spaltenbreiten
        int width = 70;
        // spaltenbreite nicht updaten, wenn laden genutzt wird
        int height = (int) mainSpindleTranslationF.getPreferredSize()
                .getHeight();
        // All six single-line fields get the same preferred size: width 70 and the default height
        // a text field measured before any text was set, so their columns line up.
        mainSpindleTranslationF.setPreferredSize(new Dimension(width, height));
        leadingSpindlePitchF.setPreferredSize(new Dimension(width, height));
        toleranceF.setPreferredSize(new Dimension(width, height));
        depthF.setPreferredSize(new Dimension(width, height));
        maxCountF.setPreferredSize(new Dimension(width, height));
        firstGearF.setPreferredSize(new Dimension(width, height));
        // Rahmen für Textfelder (ausser Steigungen)
        mainSpindleTranslationF.setBorder(BorderFactory
                .createLineBorder(Color.black));
        leadingSpindlePitchF.setBorder(BorderFactory
                .createLineBorder(Color.black));
        toleranceF.setBorder(BorderFactory.createLineBorder(Color.black));
        depthF.setBorder(BorderFactory.createLineBorder(Color.black));
        maxCountF.setBorder(BorderFactory.createLineBorder(Color.black));
        firstGearF.setBorder(BorderFactory.createLineBorder(Color.black));
        // Eight rows sets the area's preferred height; it gets no border of its own because the
        // scroll pane around it draws one.
        pitchesF.setRows(8);
        
        // Next free grid row. Full-width rows use cur++ once; label and field pairs pass cur for
        // the label and cur++ for the field, so both land in the same row before it moves on.
        int cur = 0;
        
        // Dateiauswahl Konfig
        add(new JLabel("Konfigurationsdatei: "),
                ViewUtils.getConstraintsInsets(0, cur++, 2, 1,
                        GridBagConstraints.WEST));
        add(configFileChooser,
                ViewUtils.getConstraintsInsets(0, cur++, 2, 1,
                        GridBagConstraints.WEST));
        // Lade- und Speichernknopf Konfig
        JButton loadB = new JButton("Laden");
        JButton saveB = new JButton("Speichern");
        // Loading replaces all seven fields, so it only runs after the user confirms.
        loadB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ViewUtils
                        .confirmDialog(
                                "Soll wirklich eine neue Konfiguration geladen werden?\n"
                                        + "Der aktuell geladen Radsatz geht verloren, wenn er nicht gespeichert wurde!",
                                "Wirklich laden?", me)) {
                    loadConfig();
                }
            }
        });
        saveB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveConfig();
            }
        });
        // A right-click on the pitch area opens the menu from ViewUtils when the mouse button is
        // released.
        pitchesF.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                if (evt.getButton() == MouseEvent.BUTTON3) {
                    ViewUtils.showMenu(evt);
                }
            }
        });
        loadB.setPreferredSize(new Dimension(70, 20));
        saveB.setPreferredSize(new Dimension(70, 20));
        JPanel buttonsP = new JPanel();
        buttonsP.setLayout(new GridBagLayout());
        // The two buttons sit in their own nested grid so together they fill the single two-column
        // row of the outer layout. The insets leave 5 px below each and 5 px on each inner side,
        // so the gap between them is 10 px.
        GridBagConstraints buttonC = ViewUtils.getConstraintsInsets(0, 0, 1,
                1, GridBagConstraints.WEST);
        buttonC.insets = new Insets(0, 0, 5, 5);
        buttonC.weightx = 1;
        buttonsP.add(loadB, buttonC);
        buttonC.gridx = 1;
        buttonC.insets = new Insets(0, 5, 5, 0);
        buttonsP.add(saveB, buttonC);
        add(buttonsP,
                ViewUtils.getConstraintsInsets(0, cur++, 2, 1,
                        GridBagConstraints.WEST));

        // Trennlinie
        GridBagConstraints seperatorC = ViewUtils.getConstraints(0, cur++, 2,
                1);
        // The separator spans both columns, stretches to the full width, and leaves 10 px below
        // it.
        seperatorC.insets = new Insets(0, 0, 10, 0);
        seperatorC.fill = GridBagConstraints.HORIZONTAL;
        add(new JSeparator(), seperatorC);

        // Konfig Textfelder
        add(new JLabel("Übersetzung(en) Haupt/Treiberspindel: "),
                ViewUtils.getConstraintsInsets(0, cur++, 2, 1,
                        GridBagConstraints.WEST));
        add(mainSpindleTranslationF,
                ViewUtils.getConstraintsInsets(0, cur++, 2, 1,
                        GridBagConstraints.WEST));
        // From here on, label and value share one row: the label in column 0, the field in column
        // 1.
        add(new JLabel("Steigung Leitspindel: "),
                ViewUtils.getConstraintsInsets(0, cur, 1, 1,
                        GridBagConstraints.WEST));
        add(leadingSpindlePitchF,
                ViewUtils.getConstraintsInsets(1, cur++, 1, 1,
                        GridBagConstraints.WEST));

        add(new JLabel("Max. Ergebniszahl: "),
                ViewUtils.getConstraintsInsets(0, cur, 1, 1,
                        GridBagConstraints.WEST));
        add(maxCountF,
                ViewUtils.getConstraintsInsets(1, cur++, 1, 1,
                        GridBagConstraints.WEST));

        add(new JLabel("Max. Abweichung (pro Gang): "),
                ViewUtils.getConstraintsInsets(0, cur, 1, 1,
                        GridBagConstraints.WEST));
        add(toleranceF,
                ViewUtils.getConstraintsInsets(1, cur++, 1, 1,
                        GridBagConstraints.WEST));

        add(new JLabel("Scherenzahl: "),
                ViewUtils.getConstraintsInsets(0, cur, 1, 1,
                        GridBagConstraints.WEST));
        add(depthF,
                ViewUtils.getConstraintsInsets(1, cur++, 1, 1,
                        GridBagConstraints.WEST));

        add(new JLabel("Festes Treiberrad (Zähne): "),
                ViewUtils.getConstraintsInsets(0, cur, 1, 1,
                        GridBagConstraints.WEST));
        add(firstGearF,
                ViewUtils.getConstraintsInsets(1, cur++, 1, 1,
                        GridBagConstraints.WEST));

        add(new JLabel("Steigungen (mehrere durch Komma trennen): "),
                ViewUtils.getConstraintsInsets(0, cur++, 2, 1,
                        GridBagConstraints.WEST));
        // The pitch scroller is the only component here with weighty 1, so it takes all extra
        // height when the panel grows.
        GridBagConstraints pitchesC = ViewUtils.getConstraints(0, cur++, 2, 1);
        pitchesC.fill = GridBagConstraints.BOTH;
        pitchesC.weighty = 1;
        // Steigungen
        pitchesF.setLineWrap(true);
        pitchesF.setWrapStyleWord(true);
        pitchesF.setBackground(Color.white);
        // The border is removed from the text area so that only the scroll pane's black line
        // shows.
        pitchesF.setBorder(null);
        final JScrollPane pitchScroller = new JScrollPane(pitchesF);
        pitchScroller.setBorder(BorderFactory.createLineBorder(Color.black));
        add(pitchScroller, pitchesC);

        // auf Grösse begrenzen
        setMinimumSize(getPreferredSize());

        // config.csv laden, wenn vorhanden
        configFileChooser.setURL(new File("config.csv").getAbsolutePath());
        // The check uses the relative name while the picker shows the absolute path. Both point to
        // the same file in the working directory.
        if (IOUtils.isExistingFile("config.csv")) {
            loadConfig();
        }
    }

    /**
     * Splitting with a limit of 7 yields at most seven parts, and the last one keeps any remaining
     * newlines. For example "1\n2\n3\n4\n5\n6\n1,5\n2" gives pitches "1,5\n2". Fewer than six
     * newlines gives six or fewer parts; the fields then stay unchanged and an error dialog is
     * shown. Any IOException is reported as file not found.
     */
    private void loadConfig() {
        try {
            String s = IOUtils.getStringFromFile(configFileChooser.getURL());
            String[] splitted = s.split("\n", 7);
            if (splitted.length > 6) {
                mainSpindleTranslationF.setText(splitted[0]);
                leadingSpindlePitchF.setText(splitted[1]);
                maxCountF.setText(splitted[2]);
                toleranceF.setText(splitted[3]);
                depthF.setText(splitted[4]);
                firstGearF.setText(splitted[5]);
                pitchesF.setText(splitted[6]);
            } else {
                ViewUtils.infoDialog(
                        "Die Datei ist keine gültige Konfiguration", this);
            }
        } catch (IOException e) {
            ViewUtils.infoDialog("Die Datei konnte nicht gefunden werden", this);
        }
    }

    /**
     * Asks for confirmation only when the target file already exists. The fields are then joined
     * with "\n", with no trailing newline, in exactly the order loadConfig reads them back. The
     * outcome of writing is shown in a dialog.
     */
    void saveConfig() {
        if (!IOUtils.isExistingFile(configFileChooser.getURL())
                || ViewUtils.confirmDialog("Soll " + configFileChooser.getURL()
                        + " überschrieben werden?", "überschreiben?", this)) {
            String configString = mainSpindleTranslationF.getText();
            configString += "\n" + leadingSpindlePitchF.getText();
            configString += "\n" + maxCountF.getText();
            configString += "\n" + toleranceF.getText();
            configString += "\n" + depthF.getText();
            configString += "\n" + firstGearF.getText();
            configString += "\n" + pitchesF.getText();
            try {
                IOUtils.writeFile(configString, configFileChooser.getURL());
                ViewUtils.infoDialog("Die Datei wurde erfolgreich gespeichert",
                        this);
            } catch (IOException e) {
                ViewUtils.infoDialog("Datei konnte nicht gespeichert werden",
                        this);
            }
        }
    }

    /**
     * This and the following getters return the current text without validation; parsing is up to
     * the caller.
     */
    public String getDepth() {
        return depthF.getText();
    }

    public String getFirstGear() {
        return firstGearF.getText();
    }

    public String getMaxCount() {
        return maxCountF.getText();
    }

    public String getTolerance() {
        return toleranceF.getText();
    }

    public String getMainSpindleTranslation() {
        return mainSpindleTranslationF.getText();
    }

    public String getLeadingSpindlePitch() {
        return leadingSpindlePitchF.getText();
    }

    public String getPitches() {
        return pitchesF.getText();
    }
}
