/*
 * Shows and saves the program's settings through a modal Swing dialog that initComponents builds
 * entirely with absolute positions. The full constructor disables OK and starts a SettingsLoader.
 * On the event thread, the loader fills the form from two stores: ReportUtils for institution data
 * and SertificatDao for the rest. OK is enabled only after the loader finishes without error. The
 * OK handler checks the auto-numbering input, then writes the form's values back under the keys
 * the loader read them from; the working-age fields pass through saveAgeLimits and
 * saveBoundedSetting, which replace bad numbers with defaults. The analysis-only constructor reads
 * just those limits synchronously and sets analysisOnly, so OK skips everything else, and the
 * delete button acts on the database directly, outside this save path.
 */
package unnamed;

import jalridor.utilities.CurrentUser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.DigitFilter;
import ru.medsoftpro.util.SUtil;

/**
 * Settings dialog with four tabs: institution data, staff, preferences and mortality analysis. OK
 * validates the numbering settings and then writes every field back to storage (the analysis-only
 * dialog writes just its working-age limits), while Cancel and the close box discard changes.
 */
public final class CertificateSettingsDialog extends JDialog {
   /**
    * Parent window, used as the owner of the delete button's message boxes, while the OK handler's
    * validation message is shown over the dialog itself.
    */
   private final Window owner;
   private JTabbedPane mainTabs;
   private JButton cancelButton;
   private JButton deleteAllButton;
   /**
    * Both groups are created empty in initComponents and only become exclusive once a constructor
    * adds the radios; the analysis-only constructor fills printBlankGroup alone.
    */
   private ButtonGroup lineTypeGroup;
   private ButtonGroup printBlankGroup;
   private JButton okButton;
   /**
    * These checkboxes are set by SettingsLoader from stored text parsed with Boolean.parseBoolean
    * and written back by OK as Boolean.toString, one stored flag per box.
    */
   JCheckBox autoFillAddressCheck;
   JCheckBox autoFillDateCheck;
   JCheckBox autoFillDoctorCheck;
   JCheckBox autoBlockCertCheck;
   JCheckBox autoNumberCheck;
   JCheckBox extend11Check;
   JCheckBox privateDoctorCheck;
   JCheckBox verifyCheckG;
   /**
    * The three font combos drive previewLabel through updateFontPreview, and their selected texts
    * are what OK stores, so the style texts must stay identical in the constructor, initComponents
    * and updateFontPreview.
    */
   JComboBox fontNameCombo;
   JComboBox fontSizeCombo;
   JComboBox fontStyleCombo;
   private JLabel maleToLabel;
   private JLabel warningTextLabel;
   private JLabel titleLabel;
   private JLabel populationLabel;
   private JLabel okudLabel;
   private JLabel okpoLabel;
   private JLabel streetLabel;
   private JLabel regionLabel;
   private JLabel nameLabel;
   private JLabel districtLabel;
   private JLabel villageLabel;
   private JLabel staffTitleLabel;
   private JLabel maleLabel;
   private JLabel seriesLabel;
   private JLabel startNumberLabel;
   private JLabel femaleLabel;
   private JLabel femaleToLabel;
   private JLabel workingAgeLabel;
   private JLabel blockAfterLabel;
   private JLabel warningTitleLabel;
   private JPanel institutionTab;
   private JPanel page2Panel;
   private JPanel preferencesTab;
   private JPanel analysisPanel;
   private JPanel bottomPanel;
   private JPanel fontPanel;
   private JPanel lineTypePanel;
   private JPanel page1Panel;
   private JPanel serialPanel;
   private JSeparator analysisSeparator;
   private JSeparator employeesSeparator;
   private JSeparator institutionSeparator;
   private JTabbedPane prefTabs;
   private JLabel addressLabel;
   private JLabel fontLabel;
   private JLabel licenseLabel;
   private JLabel sizeLabel;
   private JLabel styleLabel;
   private JLabel previewLabel;
   /**
    * Receives a UsersPanel from the loader; in the analysis-only dialog nothing is added, and its
    * tab is disabled there.
    */
   JPanel staffListPanel;
   private JPanel institutionPanel;
   private JPanel employeesPanel;
   /**
    * Each of these radios stands for one stored print mode: ALL_BLANK, ALL_BLANK_WITHOUT_SER and
    * ALL_BLANK_WITHOUT_NUM respectively.
    */
   JRadioButton printBlankAllRadio;
   JRadioButton printBlankNoNumberRadio;
   JRadioButton printBlankNoSeriesRadio;
   /**
    * underlineRadio selected is stored as TYPE_LYNE true; strikeRadio stands for false.
    */
   JRadioButton underlineRadio;
   JRadioButton strikeRadio;
   /**
    * Institution fields from privateAddressField through licenseField are kept through
    * ReportUtils; block days, start number, series and the four age fields are kept through
    * SertificatDao.
    */
   JTextField privateAddressField;
   JTextField nameField;
   JTextField blockDaysField;
   JTextField districtField;
   JTextField femaleBeginField;
   JTextField femaleEndField;
   JTextField licenseField;
   JTextField maleBeginField;
   JTextField maleEndField;
   JTextField startNumberField;
   JTextField okpoField;
   JTextField okudField;
   JTextField regionField;
   JTextField seriesField;
   JTextField streetField;
   JTextField villageField;
   /**
    * Population table of the analysis tab; both constructors give it this dialog as parentWindow
    * before calling reloadTable.
    */
   YearCountPanel yearCountPanel;
   // Set by the analysis-only constructor: OK then saves only the working-age limits it shows
   private boolean analysisOnly;

   /**
    * Builds the full settings dialog and starts loading stored values; the constructor does not
    * show the dialog itself.
    */
   public CertificateSettingsDialog(Window parent) {
      // While visible, the dialog blocks input to the other windows of the parent's document, that
      // is, the parent's top-level window tree.
      super(parent, ModalityType.DOCUMENT_MODAL);
      this.owner = parent;
      this.initComponents();
      // Comes after initComponents, whose final pack() fixes the size that centring over the
      // parent uses.
      this.setLocationRelativeTo(parent);
      this.setTitle("Настройки программы");
      DigitFilter.addFilter(this.blockDaysField);
      // Grouping makes the radios mutually exclusive; the loader later selects exactly one radio
      // in each group.
      this.lineTypeGroup.add(this.underlineRadio);
      this.lineTypeGroup.add(this.strikeRadio);
      this.printBlankGroup.add(this.printBlankAllRadio);
      this.printBlankGroup.add(this.printBlankNoSeriesRadio);
      this.printBlankGroup.add(this.printBlankNoNumberRadio);
      // Rebuilds the style list with the same four texts the model already held; after
      // removeAllItems the first addItem becomes the selection, so simple style is selected until
      // the loader chooses another.
      this.fontStyleCombo.removeAllItems();
      this.fontStyleCombo.addItem("простой");
      this.fontStyleCombo.addItem("курсив");
      this.fontStyleCombo.addItem("полужирный");
      this.fontStyleCombo.addItem("полужирный курсив");
      // Storage is read asynchronously, so the dialog can appear before its fields are filled;
      // OK stays disabled until the loader is done. Only this constructor starts the loader.
      this.okButton.setEnabled(false);
      new SettingsLoader().execute();
   }

   // Opens the dialog with only the mortality analysis tab enabled
   public CertificateSettingsDialog(Window parent, int analysisTabIndex) {
      super(parent, ModalityType.DOCUMENT_MODAL);
      this.owner = parent;
      this.initComponents();
      this.setLocationRelativeTo(parent);
      this.setTitle("Настройки программы");
      // Tab indexes follow the addTab order in initComponents: 0 institution, 1 staff, 2
      // preferences, 3 mortality analysis. Reordering the tabs there means changing these numbers.
      this.mainTabs.setEnabledAt(0, false);
      this.mainTabs.setEnabledAt(1, false);
      this.mainTabs.setEnabledAt(2, false);
      this.mainTabs.setEnabledAt(3, true);
      this.mainTabs.setSelectedIndex(3);
      // In this mode OK writes only the age limits, so the remaining fields can keep their
      // initComponents state without affecting storage.
      this.printBlankGroup.add(this.printBlankAllRadio);
      this.printBlankGroup.add(this.printBlankNoSeriesRadio);
      this.printBlankGroup.add(this.printBlankNoNumberRadio);
      // The panel receives its parentWindow before it loads its table, the same order the loader
      // uses.
      this.yearCountPanel.parentWindow = this;
      this.yearCountPanel.reloadTable();
      // No loader runs in this mode, so OK keeps the enabled state a new JButton starts with and
      // is usable at once.
      this.analysisOnly = true;
      // Reads the limits synchronously on the calling thread, since this path has no SwingWorker.
      this.loadAgeLimits();
   }

   /**
    * Copies the four working-age limits into their fields using the defaults 16, 60, 16 and 55.
    * These match the fallbacks of saveAgeLimits, so an unset key shows the value that would be
    * saved.
    */
   private void loadAgeLimits() {
      this.maleBeginField.setText(SertificatDao.getAnyDataValueOrDefault("MALE_BEGIN", "16"));
      this.maleEndField.setText(SertificatDao.getAnyDataValueOrDefault("MALE_END", "60"));
      this.femaleBeginField.setText(SertificatDao.getAnyDataValueOrDefault("FEMALE_BEGIN", "16"));
      this.femaleEndField.setText(SertificatDao.getAnyDataValueOrDefault("FEMALE_END", "55"));
   }

   /**
    * Writes the four limits through saveBoundedSetting with a lower bound of 5 and an upper bound
    * of 70 for starts or 100 for ends. Begin and end are checked separately, so a begin above its
    * end is stored as typed. AgeLimits.reload runs only after all four keys are written.
    */
   private void saveAgeLimits() {
      CertificateSettingsDialog.saveBoundedSetting("MALE_BEGIN", this.maleBeginField, 5, 70, 16);
      CertificateSettingsDialog.saveBoundedSetting("MALE_END", this.maleEndField, 5, 100, 60);
      CertificateSettingsDialog.saveBoundedSetting("FEMALE_BEGIN", this.femaleBeginField, 5, 70, 16);
      CertificateSettingsDialog.saveBoundedSetting("FEMALE_END", this.femaleEndField, 5, 100, 55);
      AgeLimits.reload();
   }

   // Stores the field's number, or the default when it is empty, not a number or out of range
   private static void saveBoundedSetting(String id, JTextField field, int minVal, int maxVal, int defaultVal) {
      String input = field.getText();
      int newValue;
      // An empty field skips parsing and stores the default directly.
      if (input.isEmpty()) {
         newValue = defaultVal;
      } else {
         int val;
         try {
            // parseInt rejects surrounding spaces, decimals and values beyond int range, so such
            // text falls to the default.
            val = Integer.parseInt(input);
         } catch (NumberFormatException e) {
            val = defaultVal;
         }
         // Both bounds are exclusive: for MALE_BEGIN, with bounds 5 and 70, the text 5 or 70
         // stores 16, while 6 and 69 are kept. After a parse failure val is the default, which
         // lies inside the range and so passes.
         if (val > minVal && val < maxVal) {
            newValue = val;
         } else {
            newValue = defaultVal;
         }
      }

      // The value is stored as its decimal text, for example 16 becomes "16", which loadAgeLimits
      // shows unchanged next time.
      SertificatDao.setAnyDataValue(id, Integer.toString(newValue));
   }

   /**
    * Builds a Font from the three combo selections and applies it to previewLabel; it is called by
    * each font combo's action listener and once more at the end of loading.
    */
   void updateFontPreview() {
      // A selection can be null while the loader empties and refills a combo, and the action
      // listeners fire during that too, hence each null check.
      String name = null;
      if (this.fontNameCombo.getSelectedItem() != null) {
         name = this.fontNameCombo.getSelectedItem().toString();
      }

      String size = null;
      if (this.fontSizeCombo.getSelectedItem() != null) {
         size = this.fontSizeCombo.getSelectedItem().toString();
      }

      String style = null;
      if (this.fontStyleCombo.getSelectedItem() != null) {
         style = this.fontStyleCombo.getSelectedItem().toString();
      }

      // The preview changes only when name, size and style are all selected. size must parse as
      // an int, which holds because the size list contains only digit strings.
      if (name != null && size != null && style != null) {
         Font font = null;
         // Each style text maps to one Font style constant by exact match. For example, italic
         // with size 9 gives an italic 9-point font of the chosen family, and bold italic combines
         // BOLD | ITALIC.
         if (style.equals("простой")) {
            font = new Font(name, Font.PLAIN, Integer.parseInt(size));
         } else if (style.equals("курсив")) {
            font = new Font(name, Font.ITALIC, Integer.parseInt(size));
         } else if (style.equals("полужирный")) {
            font = new Font(name, Font.BOLD, Integer.parseInt(size));
         } else if (style.equals("полужирный курсив")) {
            font = new Font(name, Font.BOLD | Font.ITALIC, Integer.parseInt(size));
         }

         this.previewLabel.setFont(font);
      }

   }

   /**
    * Mirrors the auto-block checkbox onto the days field: editable only while auto-blocking is
    * ticked.
    */
   void updateBlockDaysEnabled() {
      if (this.autoBlockCertCheck.isSelected()) {
         this.blockDaysField.setEnabled(true);
      } else {
         this.blockDaysField.setEnabled(false);
      }

   }

   /**
    * Creates and places every component and wires the listeners. It reads no stored data, so the
    * input values set here hold only until SettingsLoader replaces them in the full dialog.
    */
   private void initComponents() {
      this.printBlankGroup = new ButtonGroup();
      this.lineTypeGroup = new ButtonGroup();
      this.mainTabs = new JTabbedPane();
      this.institutionTab = new JPanel();
      this.institutionPanel = new JPanel();
      this.institutionSeparator = new JSeparator();
      this.titleLabel = new JLabel();
      this.streetLabel = new JLabel();
      this.regionField = new JTextField();
      this.okudLabel = new JLabel();
      this.okudField = new JTextField();
      this.okpoLabel = new JLabel();
      this.okpoField = new JTextField();
      this.nameLabel = new JLabel();
      this.nameField = new JTextField();
      this.licenseLabel = new JLabel();
      this.privateAddressField = new JTextField();
      this.licenseField = new JTextField();
      this.addressLabel = new JLabel();
      this.streetField = new JTextField();
      this.districtField = new JTextField();
      this.villageField = new JTextField();
      this.regionLabel = new JLabel();
      this.districtLabel = new JLabel();
      this.villageLabel = new JLabel();
      this.privateDoctorCheck = new JCheckBox();
      this.employeesPanel = new JPanel();
      this.staffListPanel = new JPanel();
      this.staffTitleLabel = new JLabel();
      this.employeesSeparator = new JSeparator();
      this.preferencesTab = new JPanel();
      this.prefTabs = new JTabbedPane();
      this.page1Panel = new JPanel();
      this.extend11Check = new JCheckBox();
      this.autoFillDateCheck = new JCheckBox();
      this.autoFillAddressCheck = new JCheckBox();
      this.autoFillDoctorCheck = new JCheckBox();
      this.lineTypePanel = new JPanel();
      this.strikeRadio = new JRadioButton();
      this.underlineRadio = new JRadioButton();
      this.page2Panel = new JPanel();
      this.printBlankAllRadio = new JRadioButton();
      this.printBlankNoSeriesRadio = new JRadioButton();
      this.printBlankNoNumberRadio = new JRadioButton();
      this.serialPanel = new JPanel();
      this.startNumberField = new JTextField();
      this.startNumberLabel = new JLabel();
      this.seriesField = new JTextField();
      this.seriesLabel = new JLabel();
      this.autoNumberCheck = new JCheckBox();
      this.verifyCheckG = new JCheckBox();
      this.fontPanel = new JPanel();
      this.fontNameCombo = new JComboBox();
      this.fontLabel = new JLabel();
      this.sizeLabel = new JLabel();
      this.fontSizeCombo = new JComboBox();
      this.fontStyleCombo = new JComboBox();
      this.styleLabel = new JLabel();
      this.previewLabel = new JLabel();
      this.autoBlockCertCheck = new JCheckBox();
      this.blockAfterLabel = new JLabel();
      this.blockDaysField = new JTextField();
      this.analysisPanel = new JPanel();
      this.maleToLabel = new JLabel();
      this.maleEndField = new JTextField();
      this.populationLabel = new JLabel();
      this.maleLabel = new JLabel();
      this.maleBeginField = new JTextField();
      this.femaleLabel = new JLabel();
      this.femaleBeginField = new JTextField();
      this.femaleToLabel = new JLabel();
      this.femaleEndField = new JTextField();
      this.workingAgeLabel = new JLabel();
      this.yearCountPanel = new YearCountPanel();
      this.deleteAllButton = new JButton();
      this.analysisSeparator = new JSeparator();
      this.warningTitleLabel = new JLabel();
      this.warningTextLabel = new JLabel();
      this.bottomPanel = new JPanel();
      this.okButton = new JButton();
      this.cancelButton = new JButton();
      // Closing the window discards edits exactly like Cancel.
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      // The absolute layout does not rearrange components on resize, so this minimum keeps the
      // fixed layout, reaching x 890 with the Cancel button, inside the window.
      this.setMinimumSize(new Dimension(915, 595));
      this.getContentPane().setLayout(new AbsoluteLayout());
      this.mainTabs.setToolTipText("");
      this.mainTabs.setFont(new Font("Tahoma", 0, 12));
      this.mainTabs.setMinimumSize(new Dimension(880, 500));
      this.mainTabs.setPreferredSize(new Dimension(880, 500));
      this.institutionTab.setLayout(new AbsoluteLayout());
      this.institutionPanel.setLayout(new AbsoluteLayout());
      this.institutionPanel.add(this.institutionSeparator, new AbsoluteConstraints(10, 40, 860, 10));
      this.titleLabel.setFont(new Font("Tahoma", 1, 14));
      this.titleLabel.setText("Данные учреждения");
      this.institutionPanel.add(this.titleLabel, new AbsoluteConstraints(10, 10, 390, 30));
      this.streetLabel.setFont(new Font("Tahoma", 0, 12));
      this.streetLabel.setText("Улица, дом");
      this.institutionPanel.add(this.streetLabel, new AbsoluteConstraints(20, 170, 110, 20));
      this.regionField.setFont(new Font("Tahoma", 0, 12));
      this.regionField.setPreferredSize(new Dimension(200, 21));
      // In AbsoluteConstraints a width or height of -1 means the component's preferred size; here
      // the width is fixed and the height follows the 21-pixel preferred height.
      this.institutionPanel.add(this.regionField, new AbsoluteConstraints(150, 80, 370, -1));
      this.okudLabel.setFont(new Font("Tahoma", 0, 12));
      this.okudLabel.setText("Код формы по ОКУД");
      this.institutionPanel.add(this.okudLabel, new AbsoluteConstraints(20, 230, -1, 20));
      this.okudField.setFont(new Font("Tahoma", 0, 12));
      this.okudField.setPreferredSize(new Dimension(200, 21));
      this.institutionPanel.add(this.okudField, new AbsoluteConstraints(150, 230, 260, -1));
      this.okpoLabel.setFont(new Font("Tahoma", 0, 12));
      this.okpoLabel.setText("Код по ОКПО");
      this.institutionPanel.add(this.okpoLabel, new AbsoluteConstraints(20, 200, -1, 20));
      this.okpoField.setFont(new Font("Tahoma", 0, 12));
      this.okpoField.setPreferredSize(new Dimension(200, 21));
      this.institutionPanel.add(this.okpoField, new AbsoluteConstraints(150, 200, 260, -1));
      this.nameLabel.setFont(new Font("Tahoma", 0, 12));
      this.nameLabel.setText("Наименование");
      this.institutionPanel.add(this.nameLabel, new AbsoluteConstraints(20, 50, 110, 20));
      this.nameField.setFont(new Font("Tahoma", 0, 12));
      this.nameField.setPreferredSize(new Dimension(200, 21));
      this.institutionPanel.add(this.nameField, new AbsoluteConstraints(150, 50, 370, -1));
      this.licenseLabel.setFont(new Font("Tahoma", 0, 12));
      this.licenseLabel.setText("Номер лицензии");
      this.institutionPanel.add(this.licenseLabel, new AbsoluteConstraints(20, 320, -1, 20));
      this.privateAddressField.setFont(new Font("Tahoma", 0, 12));
      this.privateAddressField.setPreferredSize(new Dimension(200, 21));
      this.institutionPanel.add(this.privateAddressField, new AbsoluteConstraints(150, 350, 480, -1));
      this.licenseField.setFont(new Font("Tahoma", 0, 12));
      this.licenseField.setPreferredSize(new Dimension(200, 21));
      this.institutionPanel.add(this.licenseField, new AbsoluteConstraints(150, 320, 370, -1));
      this.addressLabel.setFont(new Font("Tahoma", 0, 12));
      this.addressLabel.setText("Адрес");
      this.institutionPanel.add(this.addressLabel, new AbsoluteConstraints(20, 350, -1, 20));
      this.streetField.setFont(new Font("Tahoma", 0, 12));
      this.streetField.setPreferredSize(new Dimension(200, 21));
      this.institutionPanel.add(this.streetField, new AbsoluteConstraints(150, 170, 370, -1));
      this.districtField.setFont(new Font("Tahoma", 0, 12));
      this.districtField.setPreferredSize(new Dimension(200, 21));
      this.institutionPanel.add(this.districtField, new AbsoluteConstraints(150, 110, 370, -1));
      this.villageField.setFont(new Font("Tahoma", 0, 12));
      this.villageField.setPreferredSize(new Dimension(200, 21));
      this.institutionPanel.add(this.villageField, new AbsoluteConstraints(150, 140, 370, -1));
      this.regionLabel.setFont(new Font("Tahoma", 0, 12));
      this.regionLabel.setText("Регион, область");
      this.institutionPanel.add(this.regionLabel, new AbsoluteConstraints(20, 80, 110, 20));
      this.districtLabel.setFont(new Font("Tahoma", 0, 12));
      this.districtLabel.setText("Район");
      this.institutionPanel.add(this.districtLabel, new AbsoluteConstraints(20, 110, 110, 20));
      this.villageLabel.setFont(new Font("Tahoma", 0, 12));
      this.villageLabel.setText("Населенный пункт");
      this.institutionPanel.add(this.villageLabel, new AbsoluteConstraints(20, 140, 110, 20));
      this.privateDoctorCheck.setFont(new Font("Tahoma", 0, 12));
      this.privateDoctorCheck.setText("Для врача, занимающегося частной практикой");
      this.privateDoctorCheck.addItemListener(new ItemListener() {
         public final void itemStateChanged(ItemEvent e) {
         }
      });
      this.institutionPanel.add(this.privateDoctorCheck, new AbsoluteConstraints(20, 290, -1, -1));
      // institutionPanel covers the whole tab at 870 by 480; the tab panel only wraps it.
      this.institutionTab.add(this.institutionPanel, new AbsoluteConstraints(0, 0, 870, 480));
      this.mainTabs.addTab("Учреждение", this.institutionTab);
      this.employeesPanel.setLayout(new AbsoluteLayout());
      this.staffListPanel.setMinimumSize(new Dimension(600, 300));
      this.staffListPanel.setPreferredSize(new Dimension(600, 300));
      this.employeesPanel.add(this.staffListPanel, new AbsoluteConstraints(10, 50, 860, 430));
      this.staffTitleLabel.setFont(new Font("Tahoma", 1, 14));
      this.staffTitleLabel.setText("Сотрудники учреждения");
      this.staffTitleLabel.setMinimumSize(new Dimension(600, 15));
      this.staffTitleLabel.setPreferredSize(new Dimension(600, 15));
      this.employeesPanel.add(this.staffTitleLabel, new AbsoluteConstraints(10, 10, -1, 30));
      this.employeesPanel.add(this.employeesSeparator, new AbsoluteConstraints(10, 40, 860, 10));
      this.mainTabs.addTab("Сотрудники", this.employeesPanel);
      this.preferencesTab.setLayout(new AbsoluteLayout());
      this.prefTabs.setFont(new Font("Tahoma", 0, 12));
      this.prefTabs.setName("");
      this.page1Panel.setLayout(new AbsoluteLayout());
      this.extend11Check.setFont(new Font("Tahoma", 0, 12));
      // HTML text lets the long label wrap inside the fixed 840-pixel width instead of being cut
      // off.
      this.extend11Check.setText("<html>В пункте 11 и 20 при выборе 'смерть наступила - в течение 30 суток' подчеркивать также и 'из них в течение 7 суток'<html>");
      this.page1Panel.add(this.extend11Check, new AbsoluteConstraints(10, 100, 840, -1));
      this.autoFillDateCheck.setFont(new Font("Tahoma", 0, 12));
      this.autoFillDateCheck.setText("Автоматически заполнять дату получения свидетельства о смерти");
      this.page1Panel.add(this.autoFillDateCheck, new AbsoluteConstraints(10, 70, -1, -1));
      this.autoFillAddressCheck.setFont(new Font("Tahoma", 0, 12));
      this.autoFillAddressCheck.setText("Автоматически заполнять регион и район адреса регистрации и смерти по данным ЛПУ");
      this.page1Panel.add(this.autoFillAddressCheck, new AbsoluteConstraints(10, 40, -1, -1));
      this.autoFillDoctorCheck.setFont(new Font("Tahoma", 0, 12));
      this.autoFillDoctorCheck.setText("Автоматически заполнять поле \"ФИО медработника установившего причину смерти\"");
      this.page1Panel.add(this.autoFillDoctorCheck, new AbsoluteConstraints(10, 10, -1, -1));
      this.lineTypePanel.setBorder(BorderFactory.createTitledBorder(null, "Тип отметки выбранных пунктов при печати свидетельства", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Segoe UI", 2, 14)));
      this.lineTypePanel.setLayout(new AbsoluteLayout());
      this.strikeRadio.setFont(new Font("Tahoma", 0, 12));
      this.strikeRadio.setText("<html>Зачеркивание символом <b>Х</b> окошка с номером пункта</html>");
      this.lineTypePanel.add(this.strikeRadio, new AbsoluteConstraints(200, 30, -1, -1));
      this.underlineRadio.setFont(new Font("Tahoma", 0, 12));
      this.underlineRadio.setText("Подчеркивание пункта");
      this.lineTypePanel.add(this.underlineRadio, new AbsoluteConstraints(10, 30, -1, -1));
      this.page1Panel.add(this.lineTypePanel, new AbsoluteConstraints(10, 140, 620, 60));
      this.prefTabs.addTab("Страница 1", this.page1Panel);
      this.page2Panel.setLayout(new AbsoluteLayout());
      this.printBlankAllRadio.setFont(new Font("Tahoma", 0, 12));
      this.printBlankAllRadio.setText("Печатать полностью бланк и текст свидетельства");
      this.page2Panel.add(this.printBlankAllRadio, new AbsoluteConstraints(10, 10, -1, -1));
      this.printBlankNoSeriesRadio.setFont(new Font("Tahoma", 0, 12));
      this.printBlankNoSeriesRadio.setText("Печатать полностью бланк и текст свидетельства, но не печатать серию и номер");
      this.printBlankNoSeriesRadio.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
         }
      });
      this.page2Panel.add(this.printBlankNoSeriesRadio, new AbsoluteConstraints(10, 40, -1, -1));
      this.printBlankNoNumberRadio.setFont(new Font("Tahoma", 0, 12));
      this.printBlankNoNumberRadio.setText("Печатать полностью бланк и текст свидетельства, но не печатать только номер");
      this.printBlankNoNumberRadio.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
         }
      });
      this.page2Panel.add(this.printBlankNoNumberRadio, new AbsoluteConstraints(10, 70, -1, -1));
      this.serialPanel.setBorder(BorderFactory.createTitledBorder(null, "Серия и номер свидетельства", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Segoe UI", 2, 14)));
      this.serialPanel.setLayout(new AbsoluteLayout());
      this.startNumberField.setFont(new Font("Tahoma", 0, 12));
      // Trimming on focus loss means text of only spaces becomes empty once focus leaves, and then
      // fails the empty check in the OK handler; the trimmed text is also what OK stores.
      this.startNumberField.addFocusListener(new FocusAdapter() {
         public final void focusLost(FocusEvent e) {
            CertificateSettingsDialog.this.startNumberField.setText(CertificateSettingsDialog.this.startNumberField.getText().trim());
         }
      });
      this.serialPanel.add(this.startNumberField, new AbsoluteConstraints(360, 60, 110, -1));
      this.startNumberLabel.setFont(new Font("Tahoma", 0, 12));
      this.startNumberLabel.setText("Стартовый номер");
      this.serialPanel.add(this.startNumberLabel, new AbsoluteConstraints(250, 60, -1, 20));
      this.seriesField.setFont(new Font("Tahoma", 0, 12));
      // Same trimming as for the start number, so the duplicate check and storage see the series
      // without surrounding spaces once the field has lost focus.
      this.seriesField.addFocusListener(new FocusAdapter() {
         public final void focusLost(FocusEvent e) {
            CertificateSettingsDialog.this.seriesField.setText(CertificateSettingsDialog.this.seriesField.getText().trim());
         }
      });
      this.serialPanel.add(this.seriesField, new AbsoluteConstraints(60, 60, 140, -1));
      this.seriesLabel.setFont(new Font("Tahoma", 0, 12));
      this.seriesLabel.setText("Серия");
      this.serialPanel.add(this.seriesLabel, new AbsoluteConstraints(10, 60, -1, 20));
      this.autoNumberCheck.setFont(new Font("Tahoma", 0, 12));
      this.autoNumberCheck.setText("Присваивать автоматически");
      // Only when this is ticked does OK require a start number and series and check them against
      // existing certificates.
      this.serialPanel.add(this.autoNumberCheck, new AbsoluteConstraints(10, 30, 210, -1));
      this.page2Panel.add(this.serialPanel, new AbsoluteConstraints(10, 210, 830, 95));
      this.verifyCheckG.setFont(new Font("Tahoma", 0, 12));
      this.verifyCheckG.setText("<html>Если в п.15 свидетельства выбраны пункты со 2-го по 7-й (смерть от травм) проверять заполнение пункта \"г)\" причины смерти </html>");
      this.page2Panel.add(this.verifyCheckG, new AbsoluteConstraints(10, 170, 830, 30));
      this.fontPanel.setBorder(BorderFactory.createTitledBorder(null, "Выбор шрифта свидетельства", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Segoe UI", 2, 14)));
      this.fontPanel.setLayout(new AbsoluteLayout());
      this.fontNameCombo.setFont(new Font("Tahoma", 0, 12));
      // These four entries last only until the loader replaces the list with the installed font
      // families; the analysis-only dialog keeps them.
      this.fontNameCombo.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
      // Each font combo re-renders the preview on every action event, including those caused by
      // code during loading.
      this.fontNameCombo.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            CertificateSettingsDialog.this.updateFontPreview();
         }
      });
      this.fontPanel.add(this.fontNameCombo, new AbsoluteConstraints(70, 30, 210, -1));
      this.fontLabel.setFont(new Font("Tahoma", 0, 12));
      this.fontLabel.setText("Шрифт");
      this.fontPanel.add(this.fontLabel, new AbsoluteConstraints(10, 30, -1, 20));
      this.sizeLabel.setFont(new Font("Tahoma", 0, 12));
      this.sizeLabel.setText("Размер");
      this.fontPanel.add(this.sizeLabel, new AbsoluteConstraints(10, 60, -1, 20));
      this.fontSizeCombo.setFont(new Font("Tahoma", 0, 12));
      // The loader replaces this list with sizes 6 to 10, so 11 to 16 are offered only in the
      // analysis-only dialog, whose font tab is disabled.
      this.fontSizeCombo.setModel(new DefaultComboBoxModel(new String[]{"6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16"}));
      this.fontSizeCombo.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            CertificateSettingsDialog.this.updateFontPreview();
         }
      });
      this.fontPanel.add(this.fontSizeCombo, new AbsoluteConstraints(70, 60, 72, -1));
      this.fontStyleCombo.setFont(new Font("Tahoma", 0, 12));
      this.fontStyleCombo.setModel(new DefaultComboBoxModel(new String[]{"простой", "курсив", "полужирный", "полужирный курсив"}));
      this.fontStyleCombo.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            CertificateSettingsDialog.this.updateFontPreview();
         }
      });
      this.fontPanel.add(this.fontStyleCombo, new AbsoluteConstraints(210, 60, 150, -1));
      this.styleLabel.setFont(new Font("Tahoma", 0, 12));
      this.styleLabel.setText("Стиль");
      this.fontPanel.add(this.styleLabel, new AbsoluteConstraints(170, 60, -1, 20));
      this.previewLabel.setBackground(new Color(255, 255, 255));
      this.previewLabel.setText("<html>Съешь же ещё этих мягких французских булок, да выпей чаю.</html>");
      this.previewLabel.setVerticalAlignment(SwingConstants.TOP);
      this.previewLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
      // A JLabel is transparent by default, so the white background is painted only with
      // setOpaque(true).
      this.previewLabel.setOpaque(true);
      this.fontPanel.add(this.previewLabel, new AbsoluteConstraints(400, 20, 410, 60));
      this.page2Panel.add(this.fontPanel, new AbsoluteConstraints(10, 320, 830, 100));
      this.autoBlockCertCheck.setFont(new Font("Tahoma", 0, 12));
      this.autoBlockCertCheck.setText("Автоматически блокировать свидетельство через");
      this.autoBlockCertCheck.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            CertificateSettingsDialog.this.updateBlockDaysEnabled();
         }
      });
      this.page2Panel.add(this.autoBlockCertCheck, new AbsoluteConstraints(10, 108, 320, -1));
      this.blockAfterLabel.setFont(new Font("Tahoma", 0, 12));
      this.blockAfterLabel.setText("от момента сохранения");
      this.page2Panel.add(this.blockAfterLabel, new AbsoluteConstraints(420, 110, 180, 20));
      this.blockDaysField.setFont(new Font("Tahoma", 0, 12));
      this.page2Panel.add(this.blockDaysField, new AbsoluteConstraints(340, 110, 70, -1));
      this.prefTabs.addTab("Страница 2", this.page2Panel);
      this.preferencesTab.add(this.prefTabs, new AbsoluteConstraints(0, 0, 880, 470));
      this.mainTabs.addTab("Предпочтения", this.preferencesTab);
      this.analysisPanel.setLayout(new AbsoluteLayout());
      this.maleToLabel.setFont(new Font("Tahoma", 0, 12));
      this.maleToLabel.setText("по");
      this.analysisPanel.add(this.maleToLabel, new AbsoluteConstraints(170, 210, 30, 20));
      this.maleEndField.setFont(new Font("Tahoma", 0, 12));
      this.analysisPanel.add(this.maleEndField, new AbsoluteConstraints(200, 210, 50, -1));
      this.populationLabel.setFont(new Font("Tahoma", 0, 14));
      this.populationLabel.setText("Численность населения анализируемой территории по годам");
      this.analysisPanel.add(this.populationLabel, new AbsoluteConstraints(10, 10, 420, 20));
      this.maleLabel.setFont(new Font("Tahoma", 0, 12));
      this.maleLabel.setText("Мужчины, с");
      this.analysisPanel.add(this.maleLabel, new AbsoluteConstraints(30, 210, 80, 20));
      this.maleBeginField.setFont(new Font("Tahoma", 0, 12));
      this.analysisPanel.add(this.maleBeginField, new AbsoluteConstraints(110, 210, 50, -1));
      this.femaleLabel.setFont(new Font("Tahoma", 0, 12));
      this.femaleLabel.setText("Женщины, с");
      this.analysisPanel.add(this.femaleLabel, new AbsoluteConstraints(30, 240, 80, 20));
      this.femaleBeginField.setFont(new Font("Tahoma", 0, 12));
      this.analysisPanel.add(this.femaleBeginField, new AbsoluteConstraints(110, 240, 50, -1));
      this.femaleToLabel.setFont(new Font("Tahoma", 0, 12));
      this.femaleToLabel.setText("по");
      this.analysisPanel.add(this.femaleToLabel, new AbsoluteConstraints(170, 240, 30, 20));
      this.femaleEndField.setFont(new Font("Tahoma", 0, 12));
      this.analysisPanel.add(this.femaleEndField, new AbsoluteConstraints(200, 240, 50, -1));
      this.workingAgeLabel.setFont(new Font("Tahoma", 0, 14));
      this.workingAgeLabel.setText("Трудоспособный возраст в годах");
      this.analysisPanel.add(this.workingAgeLabel, new AbsoluteConstraints(10, 180, 220, 20));
      this.analysisPanel.add(this.yearCountPanel, new AbsoluteConstraints(10, 40, -1, -1));
      this.deleteAllButton.setFont(new Font("Tahoma", 0, 12));
      this.deleteAllButton.setText("Удалить все медицинские свидетельства из базы данных");
      // Clears certificate data at once, regardless of a later OK or Cancel. It is reachable from
      // both constructors because the analysis tab is enabled in each.
      this.deleteAllButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            // A non-admin user gets only a message and nothing is deleted.
            if (!CurrentUser.getInstance().isAdmin()) {
               SUtil.Msgbox(CertificateSettingsDialog.this.owner, "Только для аккаунта 'admin'!");
            } else if (SUtil.Msgbox(CertificateSettingsDialog.this.owner, "Действительно удалть?", new String[]{"Подтверждаю", "Отмена"}) == 1) {
               SertificatDao dao = new SertificatDao();
               // The four tables are cleared in this order through one dao instance, and the
               // completion message shows after the last call returns.
               dao.deleteFromTable("BLANK_PANEL");
               dao.deleteFromTable("SERTIFICAT");
               dao.deleteFromTable("ADRESS");
               dao.deleteFromTable("CHILD");
               SUtil.Msgbox(CertificateSettingsDialog.this.owner, "Данные удалены");
            }
         }
      });
      this.analysisPanel.add(this.deleteAllButton, new AbsoluteConstraints(10, 320, -1, -1));
      this.analysisPanel.add(this.analysisSeparator, new AbsoluteConstraints(10, 300, 850, 10));
      this.warningTitleLabel.setFont(new Font("Tahoma", 1, 13));
      this.warningTitleLabel.setForeground(new Color(255, 51, 0));
      this.warningTitleLabel.setText("Внимание!!!");
      this.analysisPanel.add(this.warningTitleLabel, new AbsoluteConstraints(20, 350, 90, 20));
      this.warningTextLabel.setText("<html>Данное действие приведет к уничтожение всех данных и оно необратимо. Оно может использоваться для импорта в базу данных данных из excel файл</html>");
      this.warningTextLabel.setVerticalAlignment(SwingConstants.TOP);
      this.analysisPanel.add(this.warningTextLabel, new AbsoluteConstraints(20, 380, 830, 60));
      this.mainTabs.addTab("Анализ смертности", this.analysisPanel);
      this.getContentPane().add(this.mainTabs, new AbsoluteConstraints(10, 0, 880, 510));
      // This GridBag panel holds no children; OK and Cancel are added straight to the content
      // pane.
      this.bottomPanel.setLayout(new GridBagLayout());
      this.getContentPane().add(this.bottomPanel, new AbsoluteConstraints(562, 502, -1, -1));
      this.okButton.setFont(new Font("Tahoma", 0, 12));
      this.okButton.setText("OK");
      // Validates, then persists. On a failed check it shows the first error and leaves the dialog
      // open with nothing written.
      this.okButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            // Analysis-only mode writes just the age limits and closes, skipping the numbering
            // checks and every other key.
            if (CertificateSettingsDialog.this.analysisOnly) {
               CertificateSettingsDialog.this.saveAgeLimits();
               CertificateSettingsDialog.this.dispose();
               return;
            }
            // Holds the first problem found; the empty string means all checks passed.
            String msg = "";
            // With auto-numbering off no check runs, and an empty series or start number is stored
            // as it is.
            if (CertificateSettingsDialog.this.autoNumberCheck.isSelected()) {
               String startNumber = CertificateSettingsDialog.this.startNumberField.getText();
               // The start number is checked before the series, so with both empty only the
               // start-number message appears.
               if (startNumber.equals("")) {
                  msg = "Не введен стартовый номер";
               } else {
                  String series = CertificateSettingsDialog.this.seriesField.getText();
                  if (series.equals("")) {
                     msg = "Не введена серия";
                  } else {
                     // A counter is built from the start-number text, and its next() value is
                     // looked up together with the series; if that certificate already exists,
                     // saving is refused.
                     IncrementingCode cnt = new IncrementingCode(startNumber);
                     if (SertificatDao.sertificatExists(series, cnt.next())) {
                        msg = "Неверный стартовый номер (следующий номер будет дублировать номер уже существующего свидетельства)";
                     }
                  }
               }
            }

            if (!msg.equals("")) {
               SUtil.Msgbox(CertificateSettingsDialog.this, msg);
            } else {
               // Institution data goes to ReportUtils under the same keys SettingsLoader reads,
               // such as ADRESS_PRIVATE; renaming a key on only one side would stop that value
               // from coming back on the next load.
               ReportUtils.saveValue("CORPORATE_NAME", CertificateSettingsDialog.this.nameField.getText());
               ReportUtils.saveValue("REGION", CertificateSettingsDialog.this.regionField.getText());
               ReportUtils.saveValue("DISTRICT", CertificateSettingsDialog.this.districtField.getText());
               ReportUtils.saveValue("VILLAGE", CertificateSettingsDialog.this.villageField.getText());
               ReportUtils.saveValue("STREET", CertificateSettingsDialog.this.streetField.getText());
               ReportUtils.saveValue("OKPO", CertificateSettingsDialog.this.okpoField.getText());
               ReportUtils.saveValue("OKUD", CertificateSettingsDialog.this.okudField.getText());
               ReportUtils.saveValue("ADRESS_PRIVATE", CertificateSettingsDialog.this.privateAddressField.getText());
               ReportUtils.saveValue("LICENSE", CertificateSettingsDialog.this.licenseField.getText());
               // Boolean.toString writes lowercase true or false, which the loader's parseBoolean
               // reads back case-insensitively.
               ReportUtils.saveValue("PRIVATE_DOCTOR", Boolean.toString(CertificateSettingsDialog.this.privateDoctorCheck.isSelected()));
               // Age limits are coerced here rather than reported, so an out-of-range entry is
               // replaced by its default without any message.
               CertificateSettingsDialog.this.saveAgeLimits();
               // An empty text is stored as the default of 60. It is saved whether or not
               // auto-blocking is on. Its only input restriction is the DigitFilter added in the
               // full constructor.
               SertificatDao.setAnyDataValue("DAYS_AUTO_LOCKED", CertificateSettingsDialog.this.blockDaysField.getText().isEmpty() ? "60" : CertificateSettingsDialog.this.blockDaysField.getText());
               SertificatDao.setAnyDataValue("AUTO_LOCKED_SERT", Boolean.toString(CertificateSettingsDialog.this.autoBlockCertCheck.isSelected()));
               // NUM_START and SERIES are written even with auto-numbering off, in which case they
               // were not checked above.
               SertificatDao.setAnyDataValue("AUTO_NUMBER", Boolean.toString(CertificateSettingsDialog.this.autoNumberCheck.isSelected()));
               SertificatDao.setAnyDataValue("NUM_START", CertificateSettingsDialog.this.startNumberField.getText());
               SertificatDao.setAnyDataValue("SERIES", CertificateSettingsDialog.this.seriesField.getText());
               SertificatDao.setAnyDataValue("AUTO_FILL_DOCTOR", Boolean.toString(CertificateSettingsDialog.this.autoFillDoctorCheck.isSelected()));
               SertificatDao.setAnyDataValue("AUTO_FILL_ADRESS", Boolean.toString(CertificateSettingsDialog.this.autoFillAddressCheck.isSelected()));
               SertificatDao.setAnyDataValue("AUTO_FILL_DATE_RECIEVE", Boolean.toString(CertificateSettingsDialog.this.autoFillDateCheck.isSelected()));
               SertificatDao.setAnyDataValue("VERIFY_CHECK_G", Boolean.toString(CertificateSettingsDialog.this.verifyCheckG.isSelected()));
               SertificatDao.setAnyDataValue("EXTEND_11", Boolean.toString(CertificateSettingsDialog.this.extend11Check.isSelected()));
               // True means underline; the loader parses the value with parseBoolean, so any other
               // stored text brings back the strike radio.
               SertificatDao.setAnyDataValue("TYPE_LYNE", Boolean.toString(CertificateSettingsDialog.this.underlineRadio.isSelected()));
               // Font values are stored as the combos' display texts; the style, for example
               // italic, is selected back by the loader and mapped to a Font constant by
               // updateFontPreview.
               SertificatDao.setAnyDataValue("FONT_NAME", CertificateSettingsDialog.this.fontNameCombo.getSelectedItem().toString());
               SertificatDao.setAnyDataValue("FONT_SIZE", CertificateSettingsDialog.this.fontSizeCombo.getSelectedItem().toString());
               SertificatDao.setAnyDataValue("FONT_STYLE", CertificateSettingsDialog.this.fontStyleCombo.getSelectedItem().toString());
               SertificatDao.setAnyDataValue("TYPE_LYNE", Boolean.toString(CertificateSettingsDialog.this.underlineRadio.isSelected()));
               String printType;
               // If no print radio is selected the type falls back to ALL_BLANK; with only
               // printBlankNoNumberRadio selected, for example, printType is
               // ALL_BLANK_WITHOUT_NUM.
               if (!CertificateSettingsDialog.this.printBlankAllRadio.isSelected()) {
                  if (CertificateSettingsDialog.this.printBlankNoSeriesRadio.isSelected()) {
                     printType = "ALL_BLANK_WITHOUT_SER";
                  } else if (CertificateSettingsDialog.this.printBlankNoNumberRadio.isSelected()) {
                     printType = "ALL_BLANK_WITHOUT_NUM";
                  } else {
                     printType = "ALL_BLANK";
                  }
               } else {
                  printType = "ALL_BLANK";
               }

               SertificatDao.setAnyDataValue("TYPE_PRINT_BLANK", printType);
               // PRINT_BLANK receives the same value as TYPE_PRINT_BLANK when a radio is selected,
               // but is left unwritten when none is, keeping its earlier stored value.
               if (CertificateSettingsDialog.this.printBlankAllRadio.isSelected()) {
                  SertificatDao.setAnyDataValue("PRINT_BLANK", "ALL_BLANK");
               } else if (CertificateSettingsDialog.this.printBlankNoSeriesRadio.isSelected()) {
                  SertificatDao.setAnyDataValue("PRINT_BLANK", "ALL_BLANK_WITHOUT_SER");
               } else if (CertificateSettingsDialog.this.printBlankNoNumberRadio.isSelected()) {
                  SertificatDao.setAnyDataValue("PRINT_BLANK", "ALL_BLANK_WITHOUT_NUM");
               }

               // Closes only after every key above has been written.
               CertificateSettingsDialog.this.dispose();
            }
         }
      });
      this.getContentPane().add(this.okButton, new AbsoluteConstraints(580, 520, 150, -1));
      this.cancelButton.setFont(new Font("Tahoma", 0, 12));
      this.cancelButton.setText("Отмена");
      // Discards field edits only; anything the delete button already did stays done.
      this.cancelButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            CertificateSettingsDialog.this.dispose();
         }
      });
      this.getContentPane().add(this.cancelButton, new AbsoluteConstraints(740, 520, 150, -1));
      this.pack();
   }

   // Fills the dialog from the stored settings in the background
   final class SettingsLoader extends SwingWorker {
      /**
       * Alias for the enclosing dialog so the lambda below can reach its fields.
       */
      private CertificateSettingsDialog dialog = CertificateSettingsDialog.this;

      protected final Object doInBackground() throws Exception {
         // Swing components may be changed only on the event thread, so the filling below runs
         // there as one task.
         SwingUtilities.invokeAndWait(() -> {
            // The worker thread only waits for this task, so the font enumeration and every
            // storage read below run on the event thread.
            GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            // Once the combo is emptied, the first family added becomes the selection, and it
            // stays selected if neither Serif nor the saved name is in the list.
            String[] fontNames = env.getAvailableFontFamilyNames();
            this.dialog.fontNameCombo.removeAllItems();
            for (String name : fontNames) {
               this.dialog.fontNameCombo.addItem(name);
            }

            this.dialog.fontSizeCombo.removeAllItems();

            // Sizes 6 to 10 inclusive, five entries, replacing the eleven set in initComponents.
            for(int i = 6; i <= 10; ++i) {
               this.dialog.fontSizeCombo.addItem(Integer.toString(i));
            }

            this.dialog.nameField.setText(ReportUtils.getValueByKey("CORPORATE_NAME"));
            this.dialog.regionField.setText(ReportUtils.getValueByKey("REGION"));
            this.dialog.districtField.setText(ReportUtils.getValueByKey("DISTRICT"));
            this.dialog.villageField.setText(ReportUtils.getValueByKey("VILLAGE"));
            this.dialog.streetField.setText(ReportUtils.getValueByKey("STREET"));
            this.dialog.okpoField.setText(ReportUtils.getValueByKey("OKPO"));
            this.dialog.okudField.setText(ReportUtils.getValueByKey("OKUD"));
            // Defaults such as FALSE parse case-insensitively, matching the lowercase values OK
            // writes; any unrecognised text reads as false.
            this.dialog.privateDoctorCheck.setSelected(Boolean.parseBoolean(ReportUtils.getValueOrDefault("PRIVATE_DOCTOR", "FALSE")));
            this.dialog.privateAddressField.setText(ReportUtils.getValueByKey("ADRESS_PRIVATE"));
            this.dialog.licenseField.setText(ReportUtils.getValueByKey("LICENSE"));
            this.dialog.seriesField.setText(SertificatDao.getAnyDataValue("SERIES"));
            this.dialog.startNumberField.setText(SertificatDao.getAnyDataValueOrDefault("NUM_START", ""));
            // Unset block days show 60, the same value OK stores for an empty field.
            this.dialog.blockDaysField.setText(SertificatDao.getAnyDataValueOrDefault("DAYS_AUTO_LOCKED", "60"));
            this.dialog.autoBlockCertCheck.setSelected(Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("AUTO_LOCKED_SERT", "FALSE")));
            this.dialog.autoNumberCheck.setSelected(Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("AUTO_NUMBER", "FALSE")));
            // Same helper the analysis-only constructor calls, so both dialogs show the same
            // limits.
            this.dialog.loadAgeLimits();
            this.dialog.autoFillDoctorCheck.setSelected(Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("AUTO_FILL_DOCTOR", "FALSE")));
            this.dialog.autoFillAddressCheck.setSelected(Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("AUTO_FILL_ADRESS", "FALSE")));
            this.dialog.autoFillDateCheck.setSelected(Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("AUTO_FILL_DATE_RECIEVE", "FALSE")));
            // Among the checkboxes only this one defaults to TRUE, so the check stays on until it
            // is explicitly saved off.
            this.dialog.verifyCheckG.setSelected(Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("VERIFY_CHECK_G", "TRUE")));
            this.dialog.extend11Check.setSelected(Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("EXTEND_11", "FALSE")));
            // An unknown stored value selects the print-all radio, just like ALL_BLANK itself.
            String printTypeValue = SertificatDao.getAnyDataValueOrDefault("TYPE_PRINT_BLANK", "ALL_BLANK");
            if (!printTypeValue.equals("ALL_BLANK")) {
               if (printTypeValue.equals("ALL_BLANK_WITHOUT_SER")) {
                  this.dialog.printBlankNoSeriesRadio.setSelected(true);
               } else if (printTypeValue.equals("ALL_BLANK_WITHOUT_NUM")) {
                  this.dialog.printBlankNoNumberRadio.setSelected(true);
               } else {
                  this.dialog.printBlankAllRadio.setSelected(true);
               }
            } else {
               this.dialog.printBlankAllRadio.setSelected(true);
            }

            if (Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("TYPE_LYNE", "TRUE"))) {
               this.dialog.underlineRadio.setSelected(true);
            } else {
               this.dialog.strikeRadio.setSelected(true);
            }

            String savedFontName = SertificatDao.getAnyDataValueOrDefault("FONT_NAME", "");
            String savedFontSize = SertificatDao.getAnyDataValueOrDefault("FONT_SIZE", "");
            String savedFontStyle = SertificatDao.getAnyDataValueOrDefault("FONT_STYLE", "");
            // Serif is preselected so that a missing or unlisted saved name leaves Serif, when it
            // is installed, rather than the first family.
            this.dialog.fontNameCombo.setSelectedItem("Serif");
            if (!savedFontName.isEmpty()) {
               this.dialog.fontNameCombo.setSelectedItem(savedFontName);
            }

            // A non-editable combo ignores setSelectedItem for an item not in its list, so a saved
            // size of 12, for example, leaves 9 selected.
            this.dialog.fontSizeCombo.setSelectedItem("9");
            if (!savedFontSize.isEmpty()) {
               this.dialog.fontSizeCombo.setSelectedItem(savedFontSize);
            }

            // Italic is the preselected style, kept when no style is saved.
            this.dialog.fontStyleCombo.setSelectedItem("курсив");
            if (!savedFontStyle.isEmpty()) {
               this.dialog.fontStyleCombo.setSelectedItem(savedFontStyle);
            }

            // Explicit call so the preview matches the final three selections whichever
            // setSelectedItem calls above fired action events.
            this.dialog.updateFontPreview();
            // PRINT_BLANK is read after TYPE_PRINT_BLANK and overrides it. For example,
            // TYPE_PRINT_BLANK set to ALL_BLANK_WITHOUT_NUM with PRINT_BLANK unset yields the
            // default ALL_BLANK here, and so the print-all radio.
            String printBlank = SertificatDao.getAnyDataValueOrDefault("PRINT_BLANK", "ALL_BLANK");
            if (printBlank.equals("ALL_BLANK")) {
               this.dialog.printBlankAllRadio.setSelected(true);
            } else if (printBlank.equals("ALL_BLANK_WITHOUT_SER")) {
               this.dialog.printBlankNoSeriesRadio.setSelected(true);
            } else if (printBlank.equals("ALL_BLANK_WITHOUT_NUM")) {
               this.dialog.printBlankNoNumberRadio.setSelected(true);
            }

            if (Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("TYPE_LYNE", "TRUE"))) {
               this.dialog.underlineRadio.setSelected(true);
            } else {
               this.dialog.strikeRadio.setSelected(true);
            }

            // The population table and staff list are filled last, after all stored values are in
            // place.
            this.dialog.yearCountPanel.parentWindow = this.dialog;
            this.dialog.yearCountPanel.reloadTable();
            // UsersPanel receives the dialog itself; one is added per loader run, and only the
            // full constructor starts a run, exactly once.
            this.dialog.staffListPanel.add(new UsersPanel(this.dialog));
            // Needed because setSelected on the auto-block checkbox above fires no action event,
            // so its listener never updated the days field.
            this.dialog.updateBlockDaysEnabled();
         });
         return null;
      }

      /**
       * get() rethrows a failure from doInBackground as an ExecutionException. Its cause is only
       * printed to the error stream, and the dialog stays open with whatever fields were already
       * filled and OK still disabled, so they cannot overwrite the stored settings.
       */
      protected final void done() {
         try {
            this.get();
            this.dialog.okButton.setEnabled(true);
         } catch (ExecutionException e) {
            e.getCause().printStackTrace();
         } catch (InterruptedException e) {
            e.getCause().printStackTrace();
         }
      }
   }
}
