/*
 * A white strip of four 22-pixel-square labels placed by AbsoluteLayout at x 2, 30, 58 and 86, a
 * 28-pixel step. Callers set the three public labels, while the rightmost label stays private. It
 * is added first, but its fixed constraints still put it last.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class StatusIconPanel extends JPanel {
	private JLabel fourthLabel = new JLabel();
	public JLabel firstLabel = new JLabel();
	public JLabel secondLabel = new JLabel();
	public JLabel thirdLabel = new JLabel();

	public StatusIconPanel() {
		setBackground(new Color(255, 255, 255));
		setLayout(new AbsoluteLayout());
		add(fourthLabel, new AbsoluteConstraints(86, 0, 22, 22));
		add(firstLabel, new AbsoluteConstraints(2, 0, 22, 22));
		add(secondLabel, new AbsoluteConstraints(30, 0, 22, 22));
		add(thirdLabel, new AbsoluteConstraints(58, 0, 22, 22));
	}
}
