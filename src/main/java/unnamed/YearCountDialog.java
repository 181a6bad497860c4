/*
 * A modal dialog that edits one YearCount record: its year, average population and able-bodied
 * count. open either starts a new entity or loads the record by id, fills the named fields through
 * ComponentsManager and blocks while the dialog is shown. OK builds a YearCountVerifier, which
 * checks the form, including a database query for another record with the same year. On failure
 * the fields are highlighted and a message is shown; otherwise the fields are copied into the
 * entity, the entity is saved, saved is set and the dialog is disposed. Callers read saved and
 * yearCount after open returns.
 */
package unnamed;

import jalridor.entities.YearCount;
import jalridor.utilities.HibernateUtil;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.DigitFilter;

public final class YearCountDialog extends javax.swing.JDialog
{
	/**
	 * Stays false unless OK passed every check and saveEntity returned. Closing the window any
	 * other way leaves it false.
	 */
	boolean saved;
	/**
	 * The entity being edited. The same object is filled, saved, checked by the duplicate-year
	 * query, and read back by the caller.
	 */
	YearCount yearCount;

	private final ComponentsManager components;

	public YearCountDialog(final java.awt.Window parent)
	{
		// DOCUMENT_MODAL makes setVisible(true) in open block until dispose, which lets callers
		// check saved right after open.
		super(parent, java.awt.Dialog.ModalityType.DOCUMENT_MODAL);

		this.initComponents();
		
		setLocationRelativeTo(parent);
		
		// Built after initComponents, when the named fields YEAR_DATE, TOTAL_COUNT and
		// COUNT_ABLE_BODIED already exist.
		components = new ComponentsManager(this);

		//---- set filters
		DigitFilter.addFilter(yearField);
		DigitFilter.addFilter(totalCountField);
		DigitFilter.addFilter(ableBodiedField);	
	}

	public void open(YearCount yearCount)
	{
		// A null argument means a new record. Otherwise the record is loaded again by id through
		// SertificatDao, and the passed object is used only for its id.
		if (yearCount == null)
			this.yearCount = new YearCount();
		else
			this.yearCount = SertificatDao.loadEntity(new YearCount(), yearCount.getId());

		components.fillFieldsFromEntity(this.yearCount);
		this.setVisible(true);
	}

	//===================== YearCountVerifier

	final class YearCountVerifier extends  FormHighlighter{
		private final ComponentsManager components; 
		
		/**
		 * Every check runs in the constructor, so creating one instance checks the whole form.
		 * Each failed check calls markWrong with the field name and a message, and the checks go
		 * on after a failure.
		 */
		public YearCountVerifier(ComponentsManager components){
			super(components);
			this.components=components;
			int year;
			// YEAR_DATE
			if(isBlank(this.components.getTextFromComponent("YEAR_DATE"))){
				markWrong("YEAR_DATE","не введен год");
			}else{
				year=Integer.parseInt(this.components.getTextFromComponent("YEAR_DATE"));
				// Accepted years are 2012 to 2100 inclusive. For example, 2011 or 2101 fails here
				// and skips the duplicate query.
				if (year < 2012 || year > 2100 ) {					
					markWrong("YEAR_DATE", "неверный год");
				}else{
					// look for another record with the same year
					YearCount current = YearCountDialog.this.yearCount;
					Session session = HibernateUtil.openSession();
					Transaction transaction = session.beginTransaction();
					String query = "select yearCount from YearCount as yearCount where yearCount.year = "
							+ Integer.toString(year) + " ";
					// When editing, the record's own id is left out so that saving an unchanged
					// year does not match itself. A new record has a null id, so any row with that
					// year counts. Example: editing id 7 with year 2015 fails only if a different
					// id also has 2015.
					if (current != null && current.getId() != null) {
						query = query + "and yearCount.id<>" + Integer.toString(current.getId().intValue()) + " ";
					}
					List list = session.createQuery(query).list();
					transaction.commit();
					if(list != null && list.size() > 0){
						markWrong("YEAR_DATE", "такой год уже есть");
					}				
				}
			}
			
			// TOTAL_COUNT
			if(isBlank(this.components.getTextFromComponent("TOTAL_COUNT"))){			
				markWrong("TOTAL_COUNT","не внесено среднегодовое количество населения");
			}
			
			// COUNT_ABLE_BODIED
			if(isBlank(this.components.getTextFromComponent("COUNT_ABLE_BODIED"))){			
				markWrong("COUNT_ABLE_BODIED","не внесено количество трудоспособного населения");
			}
			
		}
	}

	private javax.swing.JButton okButton;
	private javax.swing.JLabel ableBodiedLabel;
	private javax.swing.JLabel averageCountLabel;
	private javax.swing.JLabel titleLabel;
	private javax.swing.JLabel yearLabel;
	private javax.swing.JSeparator bottomSeparator;
	private javax.swing.JSeparator topSeparator;
	private javax.swing.JTextField ableBodiedField;
	private javax.swing.JTextField totalCountField;
	private javax.swing.JTextField yearField;

	private void initComponents()
	{
		this.yearField = new javax.swing.JTextField();
		this.titleLabel = new javax.swing.JLabel();
		this.yearLabel = new javax.swing.JLabel();
		this.okButton = new javax.swing.JButton();
		this.bottomSeparator = new javax.swing.JSeparator();
		this.topSeparator = new javax.swing.JSeparator();
		this.ableBodiedLabel = new javax.swing.JLabel();
		this.totalCountField = new javax.swing.JTextField();
		this.ableBodiedField = new javax.swing.JTextField();
		this.averageCountLabel = new javax.swing.JLabel();

		// Closing through the window frame disposes the dialog without saving, which also ends the
		// wait in open with saved still false.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setMinimumSize(new java.awt.Dimension(455, 245));
		setPreferredSize(new java.awt.Dimension(455, 245));
		// Each component is placed by x, y, width and height, and a height of -1 keeps the
		// component's preferred height.
		getContentPane().setLayout
				(new org.netbeans.lib.awtextra.AbsoluteLayout());

		this.yearField.setFont(new java.awt.Font("Tahoma", 1, 12));
		this.yearField.setMinimumSize(new java.awt.Dimension(150, 21));
		this.yearField.setName("YEAR_DATE");
		this.yearField.setPreferredSize(new java.awt.Dimension(150, 21));
		this.getContentPane().add
				(this.yearField, new org.netbeans.lib.awtextra.AbsoluteConstraints
				(60, 50, 110, -1));

		this.titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
		this.titleLabel.setText("Редактирование данных");
		this.getContentPane().add
				(this.titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints
				(10, 10, 160, 20));

		this.yearLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
		this.yearLabel.setText("Год");
		this.getContentPane().add
				(this.yearLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints
				(10, 50, 60, 20));

		this.okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
		this.okButton.setText("ОК");
		this.okButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				YearCountDialog dialog = YearCountDialog.this;
				// Highlighting from an earlier attempt is reset before the new check, so fields
				// that have since been fixed no longer look wrong.
				YearCountVerifier.resetBorders(dialog);
				String message = null;
				YearCountVerifier verifier = dialog.new YearCountVerifier(dialog.components);
				if (verifier.hasWrong()) {
					verifier.highlight(dialog);
					message = verifier.getWrongText();
				}

				if (message != null) {
					ru.medsoftpro.util.SUtil.Msgbox(dialog,
							"Ошибка при внесении данных: " + message);
					return;
				}
				// Reached only when no check failed. The field text is copied into the entity
				// before it is saved.
				components.fillEntityFromFields(yearCount);

				SertificatDao.saveEntity(yearCount);

				// saved is set only after saveEntity returns, and dispose then releases the modal
				// wait in open.
				saved = true;
				dispose();
			}
		});
		this.getContentPane().add
				(this.okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints
				(230, 170, 200, -1));

		this.getContentPane().add
				(this.bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints
				(10, 160, 420, 10));
		this.getContentPane().add
				(this.topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints
				(10, 40, 420, 10));

		this.ableBodiedLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
		this.ableBodiedLabel.setText("Количество трудоспособного населения");
		this.getContentPane().add
				(this.ableBodiedLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints
				(10, 120, 250, 21));

		this.totalCountField.setFont(new java.awt.Font("Tahoma", 0, 12));
		this.totalCountField.setHorizontalAlignment
				(javax.swing.JTextField.CENTER);
		this.totalCountField.setBorder
				(javax.swing.BorderFactory.createLineBorder
				(new java.awt.Color(153, 153, 153)));
		this.totalCountField.setMinimumSize
				(new java.awt.Dimension(150, 21));
		this.totalCountField.setName("TOTAL_COUNT");
		this.totalCountField.setPreferredSize
				(new java.awt.Dimension(150, 21));
		this.getContentPane().add
				(this.totalCountField, new org.netbeans.lib.awtextra.AbsoluteConstraints
				(270, 90, 81, 21));

		this.ableBodiedField.setFont(new java.awt.Font("Tahoma", 0, 12));
		this.ableBodiedField.setHorizontalAlignment
				(javax.swing.JTextField.CENTER);
		this.ableBodiedField.setBorder
				(javax.swing.BorderFactory.createLineBorder
				(new java.awt.Color(153, 153, 153)));
		this.ableBodiedField.setMinimumSize
				(new java.awt.Dimension(150, 21));
		this.ableBodiedField.setName("COUNT_ABLE_BODIED");
		this.ableBodiedField.setPreferredSize
				(new java.awt.Dimension(150, 21));
		this.getContentPane().add
				(this.ableBodiedField, new org.netbeans.lib.awtextra.AbsoluteConstraints
				(270, 120, 81, 21));

		this.averageCountLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
		this.averageCountLabel.setText
				("Среднегодовое количество населения");
		this.getContentPane().add
				(this.averageCountLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints
				(10, 90, 240, 21));

		this.pack();
	}    
}
