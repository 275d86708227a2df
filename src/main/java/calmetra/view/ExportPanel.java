/*
 * Provides the export tab: a CSV box and a PDF box, each with a button and its own file dialog
 * that starts in the working directory. A result arrives through takeResult, and all controls stay
 * disabled until a non-null result is present. CSV export builds the text with ExportUtils.getCsv,
 * using the repeat checkbox, and writes it in save. PDF export passes the chosen path and the
 * result to ExportUtils.exportPdf. Both paths append the file extension when the chosen name does
 * not match the dialog's filter, and both ask before overwriting an existing file.
 */
package calmetra.view;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import calmetra.controller.ExportUtils;
import calmetra.controller.IOUtils;
import calmetra.model.Result;

public class ExportPanel extends JPanel {
    private static final long serialVersionUID = 6617142040748623030L;
    /**
     * Stays null until takeResult is called. The buttons that read it are disabled while it is
     * null.
     */
    private Result r = null;
    /**
     * Its state is read when the CSV button is clicked and passed to getCsv as the flag for always
     * showing the pitch.
     */
    private JCheckBox repeat = new JCheckBox();
    private JFileChooser csvFileChooser;
    private JFileChooser pdfFileChooser;

    public ExportPanel() {

        setName("Export");

        setLayout(new GridBagLayout());

        GridBagConstraints cons = ViewUtils.getConstraints(0, 0, 1, 1);
        cons.weightx = 1;
        cons.insets = new Insets(5, 5, 5, 5);
        add(this.getCsvPanel(), cons);

        cons.gridy = 1;

        add(this.getPdfPanel(), cons);

        // An empty filler in row 2 with weighty 1 takes the spare height and keeps both export
        // boxes at the top.
        cons.weighty = 1.0;
        cons.gridy = 2;
        add(new JPanel(), cons);

        // Disables every control at start. The overridden setEnabled acts only on child
        // components.
        this.setEnabled(false);
    }

    private Component getPdfPanel() {
        JButton pdf = new JButton("Export als .pdf");
        pdf.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                ExportPanel.this.savePdf();
            }
        });
        // This override passes the flag to the box's own children, so the outer setEnabled, which
        // touches only direct children, also reaches the buttons and the checkbox inside. It does
        // not call super.
        JPanel panel = new JPanel() {
            private static final long serialVersionUID = -6320082291050261696L;

            @Override
            public void setEnabled(boolean enabled) {
                for (Component c : this.getComponents()) {
                    c.setEnabled(enabled);
                }
            }

        };
        panel.setLayout(new GridBagLayout());
        panel.setBorder(new TitledBorder("PDF"));
        panel.add(pdf,
                ViewUtils.getConstraintsInsets(0, 0, 2, 1,
                        GridBagConstraints.NORTH));

        pdfFileChooser = new JFileChooser(".");
        this.pdfFileChooser.setApproveButtonText("Speichern");
        // Directories are accepted so the user can browse into them; files are accepted when the
        // name ends in .pdf in any letter case, because of (?i).
        this.pdfFileChooser.setFileFilter(new FileFilter() {
            @Override
            public String getDescription() {
                return ".pdf-Dateien";
            }

            @Override
            public boolean accept(File f) {
                return f.isDirectory()
                        || f.getName().matches("(?i)(.*)\\.pdf");
            }
        });
        return panel;
    }

    private JPanel getCsvPanel() {
        JButton csv = new JButton("Export als .csv");
        csv.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The CSV text is built from the current result when the button is clicked, before
                // the file dialog opens, so it is built even if the user then cancels.
                ExportPanel.this.save(ExportUtils.getCsv(ExportPanel.this.r,
                        ExportPanel.this.repeat.isSelected()));
            }
        });
        JPanel panel = new JPanel() {
            private static final long serialVersionUID = 8099946961354983806L;

            @Override
            public void setEnabled(boolean enabled) {
                for (Component c : this.getComponents()) {
                    c.setEnabled(enabled);
                }
            }

        };
        panel.setLayout(new GridBagLayout());
        panel.setBorder(new TitledBorder("CSV"));
        panel.add(repeat, ViewUtils.getConstraints(0, 0, 1, 1));
        panel.add(new JLabel("Steigung immer anzeigen"),
                ViewUtils.getConstraints(1, 0, 1, 1));
        panel.add(csv,
                ViewUtils.getConstraintsInsets(0, 1, 2, 1,
                        GridBagConstraints.NORTH));

        csvFileChooser = new JFileChooser(".");
        this.csvFileChooser.setApproveButtonText("Speichern");
        this.csvFileChooser.setFileFilter(new FileFilter() {
            @Override
            public String getDescription() {
                return ".csv-Dateien";
            }

            @Override
            public boolean accept(File f) {
                return f.isDirectory()
                        || f.getName().matches("(?i)(.*)\\.csv");
            }
        });
        return panel;
    }

    public void takeResult(Result r) {
        this.r = r;
        this.setEnabled(r != null);
    }

    /**
     * Only the children are switched; the panel's own enabled flag is left unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        for (Component c : this.getComponents()) {
            c.setEnabled(enabled);
        }
    }

    /**
     * If the chosen file is rejected by the current filter, ".pdf" is appended: "bericht" becomes
     * "bericht.pdf", while "bericht.PDF" is kept as is. The overwrite check runs on the final
     * name. Success or failure comes back from exportPdf as a boolean and is shown in a dialog.
     */
    private void savePdf() {
        if (this.pdfFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            String file = this.pdfFileChooser.getSelectedFile().toString();
            if (!this.pdfFileChooser.getFileFilter().accept(
                    this.pdfFileChooser.getSelectedFile()))
                file += ".pdf";
            if (!IOUtils.isExistingFile(file)
                    || ViewUtils.confirmDialog("Soll " + file
                            + " überschrieben werden?", "überschreiben?", this)) {
                if (ExportUtils.exportPdf(file, r)) {
                    ViewUtils.infoDialog("Die Datei wurde erfolgreich gespeichert", this);
                } else {
                    ViewUtils.infoDialog("Datei konnte nicht gespeichert werden", this);
                }
            }
        }
    }

    /**
     * Follows the same flow as savePdf with ".csv", but writes the given text itself; an
     * IOException leads to the failure dialog.
     */
    public void save(String s) {
        if (this.csvFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            String file = this.csvFileChooser.getSelectedFile().toString();
            if (!this.csvFileChooser.getFileFilter().accept(
                    this.csvFileChooser.getSelectedFile()))
                file += ".csv";
            if (!IOUtils.isExistingFile(file)
                    || ViewUtils.confirmDialog("Soll " + file
                            + " überschrieben werden?", "überschreiben?", this)) {
                try {
                    IOUtils.writeFile(s, file);
                    ViewUtils.infoDialog("Die Datei wurde erfolgreich gespeichert", this);
                } catch (IOException e) {
                    ViewUtils.infoDialog("Datei konnte nicht gespeichert werden", this);
                }
            }
        }
    }
}
