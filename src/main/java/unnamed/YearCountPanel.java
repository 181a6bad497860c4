/*
 * A panel listing YearCount rows in a single-selection table, with add, edit and delete buttons on
 * its right. reloadTable fills the table from SertificatDao. Add and edit open YearCountDialog,
 * which blocks until closed, and insert or replace the row only if the dialog saved. Delete asks
 * for confirmation, removes the record in a Hibernate transaction and then removes it from the
 * table. Edit and delete are enabled only while a row is selected.
 */
package unnamed;

import jalridor.entities.YearCount;
import jalridor.utilities.HibernateUtil;

import javax.swing.JButton;

import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.medsoftpro.util.table.PanelWithTable;

public final class YearCountPanel extends javax.swing.JPanel
{
	/**
	 * The owner for dialogs and the confirmation box. It is public and not set in this class; the
	 * creator assigns it.
	 */
	public java.awt.Window parentWindow;

	private JButton deleteButton;
	private JButton editButton;
	private JButton addButton;
	private PanelWithTable yearTable;

	public YearCountPanel() 
	{
		this.initComponents();

		// Three columns, with widths of 50, 110 and 110.
		yearTable.createTableModel(new String[]{"Год", "Количество населения",
			"Трудоспособное население"},new Integer[]{50,110,110});

		// Single selection makes the selected row refer to exactly one record for edit and delete.
		yearTable.getTable().setSelectionMode
				(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		yearTable.getTable().getSelectionModel().addListSelectionListener
				(new RowSelectionListener());

		// Sets the starting button state; after this, changes come from RowSelectionListener.
		this.updateButtonStates();
	}

	public void reloadTable()
	{
		java.util.List<ru.medsoftpro.util.table.TableRow> list;

		list = SertificatDao.listYearCounts();

		this.yearTable.updateTable(list);
	}

	final class RowSelectionListener implements
			javax.swing.event.ListSelectionListener {

		@Override
		public void valueChanged(final javax.swing.event.ListSelectionEvent e) {
			updateButtonStates();
		}
	}

	private void updateButtonStates() 
	{
		// A selected row of -1 disables both edit and delete, and any other index enables both.
		if (this.yearTable.getSelectedRow() == -1) {
			this.editButton.setEnabled(false);
			this.deleteButton.setEnabled(false);
		} else {
			this.editButton.setEnabled(true);
			this.deleteButton.setEnabled(true);
		}
	}

	private void initComponents() {

		this.addButton = new javax.swing.JButton();
		this.editButton = new javax.swing.JButton();
		this.deleteButton = new javax.swing.JButton();
		this.yearTable = new PanelWithTable();

		this.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		this.addButton.setFont(new java.awt.Font("Tahoma", 0, 12));
		this.addButton.setIcon(new javax.swing.ImageIcon
				(getClass().getResource
				("/jalridor/res/images/add_22.png")));
		this.addButton.setMinimumSize(new java.awt.Dimension
				(140, 23));
		this.addButton.setName("BTN_NEW");
		this.addButton.setPreferredSize(new java.awt.Dimension
				(140, 23));
		this.addButton.addActionListener
				(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						YearCountPanel owner = YearCountPanel.this;
						YearCountDialog dialog;
						dialog = new YearCountDialog(owner.parentWindow);
						// open(null) starts a new record and returns only once the modal dialog
						// has closed.
						dialog.open(null);
						if (dialog.saved) {
							YearCount yearCount;
							// The entity the dialog saved, which is inserted into the table and
							// selected.
							yearCount = dialog.yearCount;
							owner.yearTable.insertToTableAndSelectNewRec
									(yearCount);
						}
					}
				});
		this.add
				(this.addButton, new org.netbeans.lib.awtextra.AbsoluteConstraints
				(540, 0, 30, 30));

		this.editButton.setFont(new java.awt.Font("Tahoma", 0, 12));
		this.editButton.setIcon(new javax.swing.ImageIcon
				(getClass().getResource
				("/jalridor/res/images/edit_22.png")));
		this.editButton.setMinimumSize(new java.awt.Dimension
				(140, 23));
		this.editButton.setName("BTN_EDIT");
		this.editButton.setPreferredSize(new java.awt.Dimension
				(140, 23));
		this.editButton.addActionListener
				(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed
							(java.awt.event.ActionEvent evt) {
						YearCountPanel owner = YearCountPanel.this;
						YearCountDialog dialog;
						if (owner.yearTable.getSelectedTableRow() != null) {
							dialog = new YearCountDialog(owner.parentWindow);
							// The selected row is cast to YearCount, so table rows must be
							// YearCount entities. The dialog saves its own loaded object, and that
							// object replaces the row.
							dialog.open(((YearCount) owner.yearTable.
									getSelectedTableRow()));
							if (dialog.saved) {
								YearCount yearCount;
								yearCount = dialog.yearCount;
								owner.yearTable.changeRowInTable(yearCount);
							}
						}
					}
				});
		this.add
				(this.editButton, new org.netbeans.lib.awtextra.AbsoluteConstraints
				(540, 30, 30, 30));

		this.deleteButton.setFont(new java.awt.Font("Tahoma", 0, 12));
		this.deleteButton.setIcon(new javax.swing.ImageIcon
				(getClass().getResource
				("/jalridor/res/images/delete22.png")));
		this.deleteButton.setMinimumSize(new java.awt.Dimension
				(140, 23));
		this.deleteButton.setName("BTN_DELETE");
		this.deleteButton.setPreferredSize(new java.awt.Dimension
				(140, 23));
		this.deleteButton.addActionListener
				(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed
							(java.awt.event.ActionEvent evt) {
						YearCountPanel owner = YearCountPanel.this;

						if (owner.yearTable.getSelectedTableRow() != null) {

							final int dialogResult = ru.medsoftpro.util.SUtil.Msgbox
									(owner.parentWindow, "Строка будет "
									+ "удалена. Продолжить?", "Внимание",
									4,
									new String[]{"ОК", "Отмена"});

							// Only a result of 1 goes ahead with the delete; any other result
							// leaves both the database and the table unchanged.
							if (dialogResult == 1) {

								YearCount yearCount;
								yearCount = (YearCount) owner.yearTable.
										getSelectedTableRow();
								Session session = HibernateUtil.openSession();
								Transaction transaction = session.beginTransaction();
								// The delete runs in a newly opened session of its own. The table
								// row is removed only after commit returns, so if commit throws,
								// the row stays visible.
								session.delete(yearCount);
								// The flush happens only when FlushPolicy enables it. The commit
								// runs either way.
								if (new FlushPolicy().isFlushEnabled()) {
									session.flush();
								}
								transaction.commit();
								owner.yearTable.deleteFromTable(yearCount);
							}
						}
					}
				});
		this.add
				(this.deleteButton, new org.netbeans.lib.awtextra.AbsoluteConstraints
				(540, 60, 30, 30));

		this.add
				(this.yearTable, new org.netbeans.lib.awtextra.AbsoluteConstraints
				(0, 0, 540, 110));
	}
}
