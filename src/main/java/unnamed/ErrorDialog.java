/*
 * Document-modal dialog showing one block of text in reasonsLabel under a fixed heading, closed by
 * its OK button. The label is package-visible, so its text is set by the code that builds the
 * dialog before showing it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public final class ErrorDialog extends JDialog {

    public ErrorDialog(Window parent) {
        // DOCUMENT_MODAL blocks input to the parent's document windows while this dialog is shown.
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);

        titleLabel = new JLabel();
        reasonsLabel = new JLabel();
        okButton = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(435, 245));
        setPreferredSize(new Dimension(435, 245));
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        titleLabel.setText("Причины исключения из анализа смертности");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 400, 20));

        reasonsLabel.setBackground(new Color(245, 245, 245));
        reasonsLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        // Top alignment keeps the text, including multi-line HTML, starting at the label's top
        // edge instead of centred in its 120-pixel height.
        reasonsLabel.setVerticalAlignment(SwingConstants.TOP);
        reasonsLabel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(new Color(153, 153, 153)),
            BorderFactory.createEmptyBorder(3, 3, 3, 3)));
        // A JLabel is transparent by default, so without this the light grey background would not
        // be painted.
        reasonsLabel.setOpaque(true);
        getContentPane().add(reasonsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 400, 120));

        okButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        okButton.setText("ОК");
        okButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // Only disposes; no result is recorded, so the caller cannot tell OK from closing
                // the window.
                dispose();
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 170, 200, -1));

        pack();
        setLocationRelativeTo(parent);
    }
    JLabel reasonsLabel;
    private JButton okButton;
    private JLabel titleLabel;
}
