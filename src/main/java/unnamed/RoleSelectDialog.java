/*
 * Document-modal dialog listing roles in a one-column table and returning the rows the user
 * selects. The confirm button stays disabled until TableSelectionListener sees a selected row;
 * pressing it sets confirmed and disposes. getSelectedRoles turns each selected row back into a
 * CodeOption, which relies on every row in rolesTable being a RoleRow.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ru.medsoftpro.util.table.PanelWithTable;
import ru.medsoftpro.util.table.TableRow;

public final class RoleSelectDialog extends JDialog {

    public RoleSelectDialog(Window parent) {
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);

        rolesTable = new PanelWithTable();
        rolesLabel = new JLabel();
        okButton = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(425, 355));
        setPreferredSize(new Dimension(425, 355));
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        getContentPane().add(rolesTable, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 391, 220));

        rolesLabel.setFont(new Font("Tahoma", 0, 16)); // NOI18N
        rolesLabel.setText("Роли");
        getContentPane().add(rolesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 330, 20));

        okButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        okButton.setText("Готово");
        okButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // confirmed is raised before dispose, so the flag reads true only after this
                // button, and stays false when the window is closed.
                confirmed = true;
                dispose();
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 280, 240, -1));

        pack();
        setLocationRelativeTo(parent);

        {
            // One column sized 400, a little wider than the 391-pixel area the table panel is
            // given.
            rolesTable.createTableModel(new String[]{"Роль"}, new Integer[]{400});

            rolesTable.useDefaultSorter();

            rolesTable.getTable().getSelectionModel().addListSelectionListener(new TableSelectionListener());
            // Starts disabled because no row is selected when the dialog opens.
            okButton.setEnabled(false);
        }
    }

    public final List<CodeOption> getSelectedRoles() {
        List<CodeOption> selectedRoles = new ArrayList<CodeOption>();
        for (TableRow tableRow : rolesTable.getSelectedTableRows()) {
            // Each selected row is cast to RoleRow, so a row of any other TableRow type would
            // throw ClassCastException here.
            RoleRow roleRow = (RoleRow) tableRow;
            // Builds a new CodeOption from the stored label and id, so the returned list holds new
            // objects, not the ones passed to RoleRow.
            selectedRoles.add(new CodeOption(roleRow.roleName, roleRow.getId()));
        }
        return selectedRoles;
    }
    boolean confirmed = false;
    private JButton okButton;
    private JLabel rolesLabel;
    PanelWithTable rolesTable;

    /**
     * Table row for one role: its single cell is the role label, and getId reports the role code.
     */
    static final class RoleRow extends TableRow {

        public RoleRow(CodeOption role) {
            roleId = role.code;
            addToList(role.label);
            roleName = role.label;
        }

        @Override
        public final Integer getId() {
            return roleId;
        }
        String roleName;
        private final int roleId;
    }

    final class TableSelectionListener implements ListSelectionListener {

        @Override
        public final void valueChanged(ListSelectionEvent e) {
            // Recomputed on every selection change, so clearing the selection disables the button
            // again.
            if (rolesTable.getSelectedTableRow() != null) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }
    }
}
