/*
 * Builds one row for entering a diagnosis, laid out in GridBagLayout columns 0 to 4. From left to
 * right it holds a code field, a button that searches for a code, a read-only wrapped area for the
 * diagnosis wording, a button that picks a wording for the current code, and a period field. The
 * wording belongs to the code: when the code changes through the search dialog or by typing, the
 * area is cleared and the listener gets action(100). Choosing a wording sends action(null). owner
 * parents both dialogs and a null listener is skipped, so setOwnerAndListener should come before
 * use.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;

public final class DiagnosisPanel extends JPanel {
	public CodeField codeField;
	private JButton codeButton = new JButton();
	public JTextArea diagnosisArea;
	private JScrollPane diagnosisScroll = new JScrollPane();
	private JButton diagnosisButton = new JButton();
	public JTextField periodField;
	/**
	 * Code text captured on focus gain and reset to null on focus loss, so a loss without a prior
	 * gain counts as a change, because equals(null) is false.
	 */
	private String textOnFocus = null;

	private JFrame owner;
	private InterformListener listener;

	/**
	 * Row values kept while disabled; filled by setValues and by setEnabled(false), and written
	 * back by setEnabled(true).
	 */
	private String savedCode, savedDiagnosis, savedPeriod;

	public DiagnosisPanel() {
		diagnosisArea = new JTextArea();
		periodField = new JTextField();
		codeField = new CodeField((byte) 0);

		setLayout(new GridBagLayout());

		codeButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/pencil.png")));
		codeButton.setName("BTN_DIAGNOSIS_1");
		codeButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent evt) {
				String previousDiagnosisCode = codeField.getText();

				DiagnosisSearchDialog dialog = new DiagnosisSearchDialog(owner);
				dialog.showForCode(previousDiagnosisCode);
				// Only a confirmed choice that differs from the previous code notifies and clears
				// the wording; the listener runs before the area is cleared.
				if (dialog.confirmed) {
					codeField.setText(dialog.getSelectedCode());
					if (!codeField.getText().equals(previousDiagnosisCode)) {
						if (listener != null) {
							listener.action(100);
						}

						diagnosisArea.setText("");
					}
				}
			}
		});

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		// Negative internal padding shrinks the icon button 22 by 2 pixels below its preferred
		// size.
		constraints.ipadx = -22;
		constraints.ipady = -2;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		add(codeButton, constraints);

		diagnosisScroll.setMinimumSize(new Dimension(720, 35));
		diagnosisScroll.setPreferredSize(new Dimension(720, 35));

		diagnosisArea.setEditable(false);
		diagnosisArea.setColumns(20);
		diagnosisArea.setFont(new Font("Segoe UI", Font.ITALIC, 12));
		diagnosisArea.setLineWrap(true);
		diagnosisArea.setRows(5);
		diagnosisArea.setName("");
		diagnosisScroll.setViewportView(diagnosisArea);

		GridBagConstraints constraints1 = new GridBagConstraints();
		constraints1.gridx = 2;
		constraints1.gridy = 0;
		constraints1.fill = GridBagConstraints.HORIZONTAL;
		constraints1.anchor = GridBagConstraints.NORTHWEST;
		// Only this column has weight, so the wording area takes all extra width of the row.
		constraints1.weightx = 1.0;
		constraints1.insets = new Insets(1, 13, 0, 0);
		add(diagnosisScroll, constraints1);

		diagnosisButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/pencil.png")));
		diagnosisButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent evt) {
				// A wording can only be chosen for a code, so an empty code stops here with a
				// message.
				if (codeField.getText().isEmpty()) {
					SUtil.Msgbox(owner,
							"Сначала надо ввести код диагноза");
					return;
				}

				DiagnosisPickerDialog picker = new DiagnosisPickerDialog(owner);
				String code = codeField.getText();
				// Resets the picker's result fields and preloads the current code and its search
				// results; if confirmed stays false, the area is left untouched.
				picker.confirmed = false;
				picker.selectedDiagnosis = null;
				picker.codeField.setText(code);
				picker.searchDiagnoses();
				picker.setVisible(true);
				if (picker.confirmed) {
					diagnosisArea.setText(picker.selectedDiagnosis);
					if (listener != null) {
						listener.action(null);
					}
				}
			}
		});

		GridBagConstraints constraints2 = new GridBagConstraints();
		constraints2.gridx = 3;
		constraints2.gridy = 0;
		constraints2.ipadx = -19;
		constraints2.ipady = -2;
		constraints2.anchor = GridBagConstraints.NORTHWEST;
		add(diagnosisButton, constraints2);

		periodField.setFont(new Font("Tahoma", Font.PLAIN, 12));
		periodField.setName("");
		GridBagConstraints constraints3 = new GridBagConstraints();
		constraints3.gridx = 4;
		constraints3.gridy = 0;
		constraints3.ipadx = 94;
		constraints3.anchor = GridBagConstraints.NORTHWEST;
		constraints3.insets = new Insets(1, 10, 0, 0);
		add(periodField, constraints3);

		codeField.setText("sKodDTextFieldShort1");
		codeField.setFont(new Font("Tahoma", Font.PLAIN, 12));
		codeField.addFocusListener(new FocusAdapter() {
			@Override
			public final void focusGained(FocusEvent evt) {
				textOnFocus = codeField.getText();
			}

			@Override
			public final void focusLost(FocusEvent evt) {
				// Typing a different code, e.g. A00 to A01, clears the wording and sends
				// action(100), as the search button does; leaving with the same text does nothing.
				if (!codeField.getText().equals(textOnFocus)) {
					diagnosisArea.setText("");
					if (listener != null) {
						listener.action(100);
					}
				}

				textOnFocus = null;
			}
		});

		GridBagConstraints constraints4 = new GridBagConstraints();
		constraints4.gridx = 0;
		constraints4.gridy = 0;
		constraints4.ipadx = 54;
		constraints4.anchor = GridBagConstraints.NORTHWEST;
		constraints4.insets = new Insets(1, 0, 0, 0);
		add(codeField, constraints4);
	}

	public final void setOwnerAndListener(JFrame parent, InterformListener observer) {
		owner = parent;
		listener = observer;
	}

	public final void setValues(String code, String diagnosis, String period) {
		// Loaded values are also what re-enabling the row puts back.
		savedCode = code;
		savedDiagnosis = diagnosis;
		savedPeriod = period;
		codeField.setText(code);
		diagnosisArea.setText(diagnosis);
		periodField.setText(period);
	}

	@Override
	public final void setEnabled(boolean val) {
		// Only a change of state keeps (on disabling) or puts back (on enabling) the row's values,
		// so a repeated call leaves what was entered.
		boolean changed = val != isEnabled();
		// changed is taken before super.setEnabled, because after that call isEnabled already
		// reports the new state.
		super.setEnabled(val);

		if (!val && changed) {
			savedCode = codeField.getText();
			savedDiagnosis = diagnosisArea.getText();
			savedPeriod = periodField.getText();
		} else if (changed) {
			codeField.setText(savedCode);
			diagnosisArea.setText(savedDiagnosis);
			periodField.setText(savedPeriod);
		}

		// JPanel.setEnabled does not reach child components, so each field and button is switched
		// here.
		codeField.setEnabled(val);
		diagnosisArea.setEnabled(val);
		periodField.setEnabled(val);
		codeButton.setEnabled(val);
		diagnosisButton.setEnabled(val);
	}
}
