/*
 * Static helpers shared by the view panels: a message dialog and an OK/Cancel dialog through
 * JOptionPane, a right-click copy menu for text components, and GridBagConstraints factories that
 * fill horizontally by default, with an optional anchor and an optional bottom inset.
 */
package calmetra.view;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class ViewUtils {
	/**
	 * Shows an information.
	 * 
	 * @param msg Text notifying something.
	 */
	public static void infoDialog(String msg, Component parent) {
		JOptionPane.showMessageDialog(parent, msg);
	}
	
	public static boolean confirmDialog(String msg, String title, Component parent) {
		// OK_OPTION and YES_OPTION share the same value, so this is true only when OK is pressed;
		// Cancel or closing the dialog gives false.
		return JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION;
	}
	
	public static void showMenu(MouseEvent evt) {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem i = new JMenuItem("Kopieren");
		// The menu is built and shown only for text components; a click on any other component
		// shows nothing.
		if (evt.getComponent() instanceof JTextComponent) {
			final JTextComponent t = (JTextComponent)evt.getComponent();
			i.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
						// Reads the selection when the item is chosen, not when the menu opens,
						// and puts it on the system clipboard.
						StringSelection ss = new StringSelection(t.getSelectedText());
						Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
					}
			});
			menu.add(i);
			menu.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}
	
	/**
	 * Builds default GridBagConstraint.
	 * @param x x-Position in grid.
	 * @param y y-Position in grid.
	 * @param width Width in grid.
	 * @param height Height in grid.
	 * @return GridbagConstraint.
	 */
	public static GridBagConstraints getConstraints(int x, int y, int width, int height) {
		GridBagConstraints db = new GridBagConstraints(); // Default GridBagConstraints
		db.gridx = x;
		db.gridy = y;
		db.gridwidth = width;
		db.gridheight = height;
		// Horizontal fill is the default for every factory here; callers that need another fill
		// overwrite it afterwards, as View does.
		db.fill = GridBagConstraints.HORIZONTAL;
		return db;
	}
	
	public static GridBagConstraints getConstraints(int x, int y, int width, int height, int anchor) {
		GridBagConstraints conf = getConstraints(x, y, width, height);
		conf.anchor = anchor;
		return conf;
	}
	
	public static GridBagConstraints getConstraintsInsets(int x, int y, int width, int height, int anchor) {
		GridBagConstraints conf = getConstraints(x, y, width, height);
		conf.anchor = anchor;
		// Same as the anchored variant plus a 5-pixel gap below the cell.
		conf.insets = new Insets(0, 0, 5, 0);
		return conf;
	}
}
