/*
 * Provides the gear set tab: one text area holding the gears, loaded from and saved to the path in
 * a file picker. On construction the picker shows the absolute path of wr.csv in the working
 * directory, and the file is loaded if it exists. Unlike the settings panel, the whole file is the
 * text area content as it stands, with no splitting or checks. getGears returns that raw text for
 * other code to parse.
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

import calmetra.controller.IOUtils;

public class GearPanel extends JPanel {

    private static final long serialVersionUID = -4290846177434836829L;
    private FileChooser gearFileChooser = new FileChooser();
    private JTextArea gearsF = new JTextArea("");
    /**
     * Passed as the dialog parent from inside the load listener, where this would be the listener.
     */
    private GearPanel me = this;

    public GearPanel() {
        setName("Wechselräder");
        setLayout(new GridBagLayout());
        int cur = 0;
        // Dateiauswahl Wechselräder
        add(new JLabel("Liste der Wechselräder (Datei): "),
                ViewUtils.getConstraintsInsets(0, cur++, 2, 1,
                        GridBagConstraints.WEST));
        add(gearFileChooser,
                ViewUtils.getConstraintsInsets(0, cur++, 2, 1,
                        GridBagConstraints.WEST));
        // Lade- und Speichernknopf Wechselräder
        JButton loadB = new JButton("Laden");
        JButton saveB = new JButton("Speichern");
        loadB.setPreferredSize(new Dimension(70, 20));
        saveB.setPreferredSize(new Dimension(70, 20));
        // Loading replaces the whole text area, so it only runs after the user confirms.
        loadB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ViewUtils
                        .confirmDialog(
                                "Soll wirklich ein neuer Radsatz geladen werden?\n"
                                        + " Der aktuell geladen Radsatz geht verloren, wenn er nicht gespeichert wurde!",
                                "Wirklich laden?", me)) {
                    loadGears();
                }
            }
        });
        saveB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveGears();
            }
        });

        gearsF.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                if (evt.getButton() == MouseEvent.BUTTON3) {
                    ViewUtils.showMenu(evt);
                }
            }
        });
        // Both buttons go directly into this grid, in columns 0 and 1 of one row, each with
        // weightx 1. Reusing one constraints object is fine because GridBagLayout copies the
        // constraints on each add.
        GridBagConstraints buttonC = ViewUtils.getConstraintsInsets(0, cur++,
                1, 1, GridBagConstraints.WEST);
        buttonC.insets = new Insets(0, 0, 10, 5);
        buttonC.weightx = 1;
        add(loadB, buttonC);
        buttonC.gridx = 1;
        buttonC.insets = new Insets(0, 5, 10, 0);
        add(saveB, buttonC);

        // Trennlinie
        GridBagConstraints seperatorC = ViewUtils.getConstraints(0, cur++, 2,
                1);
        seperatorC.insets = new Insets(0, 0, 10, 0);
        seperatorC.fill = GridBagConstraints.HORIZONTAL;
        add(new JSeparator(), seperatorC);

        add(new JLabel("Wechselradsatz (mit Leerzeichen trennen):     "),
                ViewUtils.getConstraintsInsets(0, cur++, 2, 1,
                        GridBagConstraints.WEST));
        // With both weights at 1 the gear area takes all leftover width and height.
        GridBagConstraints gearsC = ViewUtils.getConstraints(0, cur++, 2, 1);
        gearsC.fill = GridBagConstraints.BOTH;
        gearsC.weighty = 1;
        gearsC.weightx = 1;
        // Wechselradsatz
        gearsF.setLineWrap(true);
        gearsF.setWrapStyleWord(true);
        gearsF.setBackground(Color.white);
        gearsF.setBorder(null);
        JScrollPane gearsScroller = new JScrollPane(gearsF);
        gearsScroller.setBorder(BorderFactory.createLineBorder(Color.black));

        // The automatic load comes before the scroller is added; loadGears only sets the area's
        // text, so this order does not change the result.
        gearFileChooser.setURL(new File("wr.csv").getAbsolutePath());
        if (IOUtils.isExistingFile("wr.csv")) {
            loadGears();
        }

        add(gearsScroller, gearsC);
    }

    /**
     * Writes the text area exactly as it is, after confirming when the file already exists.
     */
    private void saveGears() {
        if (!IOUtils.isExistingFile(gearFileChooser.getURL())
                || ViewUtils.confirmDialog("Soll " + gearFileChooser.getURL()
                        + " überschrieben werden?", "überschreiben?", this)) {
            try {
                IOUtils.writeFile(gearsF.getText(), gearFileChooser.getURL());
                ViewUtils.infoDialog("Die Datei wurde erfolgreich gespeichert",
                        this);
            } catch (IOException e) {
                ViewUtils.infoDialog("Datei konnte nicht gespeichert werden",
                        this);
            }
        }
    }

    /**
     * Any read error, not only a missing file, shows the not-found message and leaves the text
     * area unchanged.
     */
    private void loadGears() {
        try {
            String s = IOUtils.getStringFromFile(gearFileChooser.getURL());
            gearsF.setText(s);
        } catch (IOException e) {
            ViewUtils.infoDialog("Die Datei konnte nicht gefunden werden", this);
        }
    }

    public String getGears() {
        return gearsF.getText();
    }
}
