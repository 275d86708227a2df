package calmetra.view;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Status line below both columns; it shows one message at a time.
 */
public class StatusBar extends JLabel {
	private static final long serialVersionUID = 3180246713920514457L;

	public StatusBar() {
		// A blank text keeps the row's height before the first status is set.
		super(" ");
		// The side borders keep the text off the window edges, and the bottom border keeps it off
		// the window's lower edge.
		setBorder(BorderFactory.createEmptyBorder(0, 5, 3, 5));
	}

	/**
	 * Each call replaces the previous message, so only the latest one is shown.
	 */
	public void setStatus(String status) {
		setText(status);
	}
}
