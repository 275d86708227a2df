/*
 * Provides a compact path picker: a text field next to a "..." button that opens a file dialog
 * started in the working directory. Approving a file writes its path into the field through
 * setURL. getURL returns whatever is in the field at that moment, whether typed or chosen.
 */
package calmetra.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileChooser extends JPanel {
    private static final long serialVersionUID = 8260251807346933173L;
    final JFileChooser fc = new JFileChooser(".");
    JPanel thisPanel = this;
    JTextField textField = new JTextField("");
    JButton button = new JButton("...");

    public FileChooser() {
        this.setLayout(new GridBagLayout());
        // The button is made 2 px shorter than the text field's preferred height so it matches the
        // row.
        button.setPreferredSize(new Dimension(button.getPreferredSize().width,
                textField.getPreferredSize().height - 2));
        GridBagConstraints textFieldC = getConstraints(0, 0, 1, 1);
        textFieldC.fill = GridBagConstraints.HORIZONTAL;
        textFieldC.weightx = 1;
        textFieldC.insets = new Insets(0, 0, 0, 5);
        textField.setBorder(BorderFactory.createLineBorder(Color.black));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Handle open button action.
                int returnVal = fc.showOpenDialog(thisPanel);

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();

                    setURL(file.toString());
                }
            }
        });
        add(textField, textFieldC);
        add(button, getConstraints(1, 0, 1, 1));
    }

    /**
     * Pinning the size measured before the text changes keeps a long path from enlarging the
     * field's preferred width, and with it the grid column of the surrounding panel.
     */
    public void setURL(String s) {
        // alte Grösse speichern
        Dimension d = textField.getPreferredSize();
        // Pfad setzen
        textField.setText(s);
        // Dimension wiederherstellen
        textField.setPreferredSize(d);
    }

    public String getURL() {
        return textField.getText();
    }

    /**
     * A local helper that always sets horizontal fill; the caller adjusts weight and insets
     * afterwards.
     */
    private static GridBagConstraints getConstraints(int x, int y, int width,
            int height) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = width;
        c.gridheight = height;
        c.fill = GridBagConstraints.HORIZONTAL;
        return c;
    }
}
