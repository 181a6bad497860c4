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
		StatusIconPanel panel = this;

		panel.setBackground(new Color(255, 255, 255));
		panel.setLayout(new AbsoluteLayout());
		panel.add(panel.fourthLabel, new AbsoluteConstraints(86, 0, 22, 22));
		panel.add(panel.firstLabel, new AbsoluteConstraints(2, 0, 22, 22));
		panel.add(panel.secondLabel, new AbsoluteConstraints(30, 0, 22, 22));
		panel.add(panel.thirdLabel, new AbsoluteConstraints(58, 0, 22, 22));
	}
}
