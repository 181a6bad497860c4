/*
 * Lets the user pick an MKB disease in a document-modal dialog and reports the choice through
 * confirmed and getSelectedCode. Two routes fill the table. The free-text field, the search button
 * and the refresh button go through searchDiagnoses and ReportUtils.findDiseases, while a change
 * in kodField runs ClearSearchListener, which queries Disease by kd through a Hibernate session.
 * Each route empties the other's field, and the suppressSearch flag stops the kodField listener
 * while the dialog itself clears that field. showForCode resets confirmed, loads the table,
 * preselects the given code and blocks until the dialog is disposed.
 */
package unnamed;

import jalridor.MKB.Disease;
import jalridor.utilities.HibernateUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.table.PanelWithTable;

/**
 * Диалог поиска диагноза по базе данных МКБ-10.
 * Позволяет искать по коду МКБ или по тексту диагноза.
 * После закрытия с кнопкой OK возвращает выбранный код.
 */
public final class DiagnosisSearchDialog extends JDialog
{

    /**
     * Set true by OK even when no row is selected (getSelectedCode then returns ""), and by a
     * double click on a selected row; only showForCode resets it.
     */
    public boolean confirmed;
    private javax.swing.JButton okButton;
    private javax.swing.JButton refreshButton;
    private javax.swing.JButton searchButton;
    private javax.swing.JLabel codeLabel;
    private javax.swing.JLabel diagnosisLabel;
    private javax.swing.JSeparator separator;
    private ru.medsoftpro.util.LblScrollPanel detailPanel;
    /**
     * Package-private, unlike the other components, so other classes in the package can reach the
     * table.
     */
    PanelWithTable diagnosisTable;
    /**
     * Code-search route: its changeListener is the ClearSearchListener set in the constructor.
     */
    private CodeField kodField;
    private javax.swing.JTextField searchField;
    /**
     * True while the dialog's own actions clear kodField, so ClearSearchListener returns at once
     * instead of running its code query and emptying searchField.
     */
    private boolean suppressSearch = false;

    /**
     * Создаёт диалог поиска диагноза.
     * @param parent родительское окно
     */
    public DiagnosisSearchDialog(java.awt.Window parent)
    {
        super(parent, ModalityType.DOCUMENT_MODAL);
        initComponents();

        setLocationRelativeTo(parent);

        diagnosisTable.createTableModel(new String[]
                {
                    "Код", "Диагноз"
                },
                new Integer[]
                {
                    50, 460
                });
        diagnosisTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        diagnosisTable.getTable().getSelectionModel().addListSelectionListener(new SelectionDetailListener());
        diagnosisTable.getTable().addMouseListener(new DoubleClickListener());

        // Attached after initComponents, so the kodField.setText call made there happens before
        // this listener exists.
        kodField.changeListener = new ClearSearchListener();
    }

    /**
     * Показывает диалог и выделяет строку с указанным кодом.
     * @param code код диагноза для выделения
     */
    public final void showForCode(String code)
    {
        // Reset first so that an earlier confirmation does not carry over when the same dialog is
        // shown again.
        confirmed = false;
        // Loads the table from searchField's current text before any row is selected.
        searchDiagnoses();

        if (code != null)
        {
            // findDisease turns the code into its Disease entity, which is then passed to
            // setSelectedRow.
            Disease d = ReportUtils.findDisease(code);
            diagnosisTable.setSelectedRow(d);
        }

        // The dialog is modal, so this call returns only after OK, a double click or closing the
        // window disposes it.
        setVisible(true);
    }

    private void searchDiagnoses()
    {
        // Untyped List from ReportUtils.findDiseases for the trimmed text; its rows are cast to
        // Disease when read back.
        List diss = ReportUtils.findDiseases(searchField.getText().trim());
        diagnosisTable.updateTable(diss);
    }

    public final String getSelectedCode()
    {
        // An empty string, not null, is returned when nothing is selected.
        String code = "";
        if (diagnosisTable.getSelectedTableRow() == null)
        {
            return code;
        }
        code = ((Disease) diagnosisTable.getSelectedTableRow()).getKd();
        // A single trailing asterisk is dropped, so kd "G01*" yields "G01"; a code without one
        // comes back unchanged.
        if (code.endsWith("*"))
        {
            code = code.substring(0, code.length() - 1);
        }
        return code;
    }

    private void initComponents()
    {

        okButton = new javax.swing.JButton();
        codeLabel = new javax.swing.JLabel();
        searchField = new javax.swing.JTextField();
        separator = new javax.swing.JSeparator();
        diagnosisLabel = new javax.swing.JLabel();
        refreshButton = new javax.swing.JButton();
        detailPanel = new ru.medsoftpro.util.LblScrollPanel();
        diagnosisTable = new ru.medsoftpro.util.table.PanelWithTable();
        searchButton = new javax.swing.JButton();
        kodField = new unnamed.CodeField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Международная классификация болезней МКБ-10");
        setMinimumSize(new java.awt.Dimension(615, 605));
        setPreferredSize(new java.awt.Dimension(615, 605));
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("OK");
        okButton.setMinimumSize(new java.awt.Dimension(90, 23));
        okButton.setName("BTN_OK");
        okButton.setPreferredSize(new java.awt.Dimension(90, 23));
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                okButtonActionPerformed(evt);
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 530, 220, -1));

        codeLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        codeLabel.setText("Код МКБ");
        getContentPane().add(codeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, 20));

        searchField.setFont(new java.awt.Font("Tahoma", 0, 12));
        searchField.setMinimumSize(new java.awt.Dimension(260, 21));
        searchField.setName("TXT_SEARCH");
        searchField.setPreferredSize(new java.awt.Dimension(260, 21));
        searchField.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                searchFieldActionPerformed(evt);
            }
        });
        searchField.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
            }
        });
        getContentPane().add(searchField, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 10, 220, -1));

        separator.setMinimumSize(new java.awt.Dimension(450, 10));
        separator.setPreferredSize(new java.awt.Dimension(400, 10));
        getContentPane().add(separator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 520, 580, -1));

        diagnosisLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        diagnosisLabel.setText("Найти по диагнозу");
        getContentPane().add(diagnosisLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 10, -1, 20));

        refreshButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        refreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/refresh.png")));
        refreshButton.setPreferredSize(new java.awt.Dimension(85, 22));
        refreshButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                refreshButtonActionPerformed(evt);
            }
        });
        getContentPane().add(refreshButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(560, 9, 30, 23));
        getContentPane().add(detailPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 440, 580, 70));
        getContentPane().add(diagnosisTable, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 580, 390));

        searchButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        searchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/small_binoculars.png")));
        searchButton.setPreferredSize(new java.awt.Dimension(85, 22));
        searchButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                searchButtonActionPerformed(evt);
            }
        });
        getContentPane().add(searchButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 9, 30, 23));

        kodField.setText("sKodDTextFieldShort1");
        getContentPane().add(kodField, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 10, 60, -1));

        pack();
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Sets confirmed without checking the selection, unlike the double-click path.
        confirmed = true;
        dispose();
    }

    private void searchFieldActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Enter in searchField clears the code field and reruns the text search; the flag around
        // setText keeps ClearSearchListener from reloading the table by code and emptying
        // searchField.
        suppressSearch = true;
        kodField.setText("");
        searchDiagnoses();
        suppressSearch = false;
    }

    private void refreshButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        suppressSearch = true;
        // Refresh empties both fields and reloads the table with an empty search text.
        searchField.setText("");
        kodField.setText("");
        searchDiagnoses();
        suppressSearch = false;
    }

    private void searchButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // As for Enter in searchField: clearing the code must not wipe the text searched for.
        suppressSearch = true;
        kodField.setText("");
        searchDiagnoses();
        suppressSearch = false;
    }

    final class ClearSearchListener implements InterformListener
    {

        /**
         * Runs when kodField reports a change: it clears any free text, then queries Disease by kd
         * directly through Hibernate.
         */
        public final void action(Object obj)
        {
            if (suppressSearch)
            {
                return;
            }
            // Clearing searchField keeps the table from being shown under the criteria of both
            // routes at once.
            if (!searchField.getText().trim().isEmpty())
            {
                searchField.setText("");
            }
            PanelWithTable pt = diagnosisTable;
            String kod = kodField.getText();
            Session currentSession = HibernateUtil.currentSession();
            // The query runs inside a transaction on the current session, and the transaction is
            // committed before the table is updated.
            Transaction currentTransaction = currentSession.beginTransaction();
            String query;
            List result;
            // An empty code lists every Disease, ordered by kd.
            if (kod.equals(""))
            {
                query = "select disease from Disease as disease order by disease.kd";
                result = currentSession.createQuery(query).list();
            }
            else
            {
                // код передаётся параметром, а не вклеивается в текст запроса
                query = "select disease from Disease as disease where disease.kd like :kd order by disease.kd";
                // The pattern matches a kd that contains the code anywhere, so "A0" finds "A01"
                // and also "BA05".
                result = currentSession.createQuery(query).setParameter("kd", "%" + kod + "%").list();
            }
            currentTransaction.commit();
            pt.updateTable(result);
        }
    }

    final class SelectionDetailListener implements ListSelectionListener
    {

        public final void valueChanged(ListSelectionEvent event)
        {
            // Uses getSelectedCode, so the asterisk is stripped here too; with no selection the
            // panel shows only " - " between empty bold tags.
            detailPanel.setText((new StringBuilder("<html><b>")).append(getSelectedCode()).append("</b> - ").append(diagnosisTable.getSelectedTableRow() != null ? ((Disease) diagnosisTable.getSelectedTableRow()).getDiagnosis() : "").append("</html>").toString());
        }
    }

    final class DoubleClickListener extends MouseAdapter
    {

        public final void mouseClicked(MouseEvent event)
        {
            // Has the same effect as OK, but only when a row is selected; getSelectedRow returns
            // -1 otherwise.
            if (event.getClickCount() == 2 && diagnosisTable.getSelectedRow() != -1)
            {
                confirmed = true;
                dispose();
            }
        }
    }
}
