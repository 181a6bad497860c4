/*
 * Builds the About dialog from labels and buttons at absolute positions and shows whether the
 * agreement on sending reports is accepted. The accept button hands control to StartReport, and
 * the listener passed to it rereads the agreement state and updates the status label and the
 * button. While open, the dialog blocks the owner's document, and it is disposed when closed.
 */
package unnamed;

import java.awt.Dialog;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import report.main.StartReport;
import report.utilities.RepListener;

/**
 * Диалог "О программе": сведения о программе и состояние соглашения об отправке отчётов.
 */
public final class AboutDialog extends JDialog {

    /**
     * The constructor leaves reportStatusLabel and infoLabel without text. These public labels get
     * their text from the report listener or from code that holds the dialog.
     */
    public final String reportAcceptedText = "Соглашение об отправке отчётов принято";
    public final String reportDeclinedText = "Соглашение об отправке отчётов не принято";
    public final String contactsText = "https://vendor.example/mortality-analysis/";
    public JLabel infoLabel = new JLabel();
    public JLabel reportStatusLabel = new JLabel();
    public JButton reportButton = new JButton("Принять соглашение...");

    public AboutDialog(final JFrame owner) {
        // DOCUMENT_MODAL blocks input to the owner frame and to the windows that share its root,
        // but not to unrelated top-level windows.
        super(owner, Dialog.ModalityType.DOCUMENT_MODAL);
        setTitle("О программе");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new AbsoluteLayout());
        JLabel titleLabel = new JLabel("Анализ смертности");
        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 16));
        getContentPane().add(titleLabel, new AbsoluteConstraints(10, 10, 480, 25));
        infoLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        // Top alignment keeps multi-line info text at the top of its 160-pixel-high area instead
        // of centring it vertically.
        infoLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        getContentPane().add(infoLabel, new AbsoluteConstraints(10, 45, 560, 160));
        reportStatusLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
        getContentPane().add(reportStatusLabel, new AbsoluteConstraints(10, 215, 330, 25));
        reportButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        // Соглашение принимается через модуль отчётов; после него состояние перечитывается
        reportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The owner frame and a listener are passed to StartReport.start. The listener
                // ignores its argument and reads the state from StartReport.isReportAccording.
                new StartReport().start(owner, new RepListener() {
                    public void action(Object arg) {
                        boolean accepted = StartReport.isReportAccording();
                        // Once the agreement is accepted, the button is disabled so it cannot be
                        // started again from this dialog. If it is declined, the button stays
                        // enabled for another try.
                        reportButton.setEnabled(!accepted);
                        reportStatusLabel.setText(accepted ? reportAcceptedText : reportDeclinedText);
                    }
                });
            }
        });
        // A height of -1 lets AbsoluteLayout use the button's preferred height at a fixed width of
        // 220.
        getContentPane().add(reportButton, new AbsoluteConstraints(350, 215, 220, -1));
        JButton closeButton = new JButton("Закрыть");
        closeButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        getContentPane().add(closeButton, new AbsoluteConstraints(420, 255, 150, -1));
        // pack runs before centring, so setLocationRelativeTo works with the final size of the
        // dialog.
        pack();
        setLocationRelativeTo(owner);
    }
}
