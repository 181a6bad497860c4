/*
 * Settings panel with three TableRowColor editors for journal row colours and a button that
 * restores their defaults. The editors are package-visible, so code outside this panel reads or
 * sets their colours. The reset handler passes each editor a fixed code to RowColors.applyToRow,
 * which decides the default applied.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import ru.medsoftpro.util.color.TableRowColor;

public final class RowColorPanel extends JPanel {

    public RowColorPanel() {
        selectedRowLabel = new JLabel();
        rowColorsLabel = new JLabel();
        journalLabel = new JLabel();
        recordRowColor = new TableRowColor();
        errorRowColor = new TableRowColor();
        blockedRowColor = new TableRowColor();
        resetButton = new JButton();

        setPreferredSize(new Dimension(700, 400));
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        selectedRowLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        selectedRowLabel.setText("<html>Выбранная строка</html>");
        add(selectedRowLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 160, 550, 20));

        rowColorsLabel.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        rowColorsLabel.setText("Цвет строк журнала");
        add(rowColorsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 410, 20));

        journalLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        journalLabel.setText("<html>Журнал свидетельств</html>");
        add(journalLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 410, 20));
        // recordRowColor sits under the selected-row caption at 190; the other two sit under the
        // journal caption at 70 and 100.
        add(recordRowColor, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 190, 640, -1));
        add(errorRowColor, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 640, -1));
        add(blockedRowColor, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 640, -1));

        resetButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        resetButton.setText("Вернуть цвета по умолчанию");
        resetButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // Each editor gets its own code; swapping two codes would give an editor another
                // row type's default.
                RowColors.applyToRow(blockedRowColor, 100);
                RowColors.applyToRow(recordRowColor, 105);
                RowColors.applyToRow(errorRowColor, 102);
            }
        });
        add(resetButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(373, 290, 270, -1));

        // One border instance is shared by the labels of all three editors.
        Border b = BorderFactory.createLineBorder(new Color(150, 150, 150));
        // Only the error and blocked editors get caption text here; recordRowColor keeps whatever
        // text it has from its constructor.
        errorRowColor.setText("Ошибки при оформлении свидетельства");
        blockedRowColor.setText("Заблокированное свидетельство");
        errorRowColor.setLabelBorder(b);
        blockedRowColor.setLabelBorder(b);
        recordRowColor.setLabelBorder(b);
    }
    private JButton resetButton;
    private JLabel selectedRowLabel;
    private JLabel rowColorsLabel;
    private JLabel journalLabel;
    TableRowColor blockedRowColor;
    TableRowColor recordRowColor;
    TableRowColor errorRowColor;
}
