/*
 * Imports death certificate records from the first sheet of an Excel 97-2003 workbook into the
 * database through a modal Swing dialog. The load button picks a file and remembers its folder,
 * then importFile checks the column count and the first data row before starting an ImportWorker.
 * The worker walks the rows on a background thread, calling importRow for each one and publishing
 * progress to a ProgressDialog that can stop the run. importRow validates the 17 cells, optionally
 * skips duplicate series and number pairs, maps the cells onto a Sertificat and its Adress,
 * inserts it, and saves it again with names built from the new id. The counters rowsProcessed and
 * rowsImported are reset per run and shown in the final message from done().
 */
package unnamed;

import jalridor.entities.Adress;
import jalridor.entities.Sertificat;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.SwingWorker;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import ru.medsoftpro.dialog.ProgressDialog;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.ToupleThree;

public class ImportDialog extends javax.swing.JDialog {

    /**
     * Index of the first sheet row to import: 1 skips a header row, 0 starts at the top; kept in
     * step with skipHeaderCheckBox by its item listener.
     */
    private int startRow = 1;
    /**
     * Number of cells read per row (indexes 0 to 16); importRow reads up to index 16, the issue
     * date, so each cell list must hold all 17.
     */
    public static int columnCount = 17;
    /**
     * Counts every row handed to importRow in the current run, valid or not; together with
     * rowsImported it feeds the summary shown in done().
     */
    private int rowsProcessed = 0;
    private int rowsImported = 0;
    /**
     * Creates new form ImportDialog
     */
    public ImportDialog(java.awt.Frame parent) {
        // Passing true makes the dialog modal to its parent frame.
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
    }

    // Checks the column count, presence of rows and the format of the first data row
    private static String invalidateFileFormat(Sheet sheet, int columns, int row) {
        if (sheet.getColumns() < columns) {
            return "Неверный формат файла: количество столбцов меньше " + Integer.toString(columns);
        }
        if (sheet.getRows() <= 0) {
            return "Отсутствуют данные в файле";
        }
        final List<Cell> cells = new ArrayList<>();
        for (int c = 0; c < columns; c++) {
            cells.add(sheet.getCell(c, row));
        }
        final String rowError = ReportUtils.validateRowErrors(cells);
        return rowError != null ? "Неверный формат файла, строка 1 - " + rowError : null;
    }

    private void importFile(File f) {
        final Sheet sheet;
        try {
            // Only the first sheet of the workbook is read; a file jxl cannot parse ends in the
            // BiffException branch with no message to the user.
            final Workbook w = Workbook.getWorkbook(f);
            sheet = w.getSheet(0);
            String errorString = invalidateFileFormat(sheet,columnCount,startRow);
            if (errorString != null) {
                SUtil.Msgbox(this,errorString);
                return;
            } 

            // Counters and log are cleared before the worker starts, so the summary and log cover
            // this file only.
            rowsProcessed = 0;
            rowsImported = 0;
            logPanel.setText("");

            ImportWorker worker = new ImportWorker(sheet);
            // execute() comes first so the background run is already scheduled when the progress
            // dialog is shown.
            worker.execute();
            worker.progressDialog.setVisible(true);

        } catch (BiffException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            Logger.getLogger(ImportDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void importRow(List<Cell> cells) {
        rowsProcessed++;
        final String errorString = ReportUtils.validateRowErrors(cells);
        if (errorString != null) {
            // rowsProcessed is a 1-based count of rows seen in this run; the header row, when
            // there is one, comes before them in the file.
            int rowNumber = rowsProcessed;
            // Example: with a header row, the third processed row has rowsProcessed 3 and is
            // reported as row 4, matching the sheet's row numbering.
            if (!skipHeaderCheckBox.isSelected()) {
                rowNumber++;
            }
            logPanel.appendText("Неверный формат строки  " + Integer.toString(rowNumber) + ": " + errorString + ". Строка не импортирована.<br/>");
            return;
        } 
        final String cSeries = cells.get(14).getContents();
        final String cNumber = cells.get(15).getContents();
        // A duplicate series and number pair is rejected only when checkSeriesNumber is ticked;
        // otherwise the row is still imported and the log only warns about it.
        if (SertificatDao.sertificatExists(cSeries, cNumber)) {
            if (checkSeriesNumber.isSelected()) {
                logPanel.appendText("Сертификат: " + cSeries + " " + cNumber + " уже есть в базе данных. Импорт не произведен<br/>");
                return;
            } else {
                logPanel.appendText("Сертификат: " + cSeries + " " + cNumber + " уже есть в базе данных. Проверьте после импорта<br/>");
            }
        }

        final DateFormat dateFormat = DateFormat.getDateInstance();
        Sertificat sertificat = new Sertificat();

        sertificat.setDocSeries(cSeries);
        sertificat.setDocNumber(cNumber);

        final Date dBirth = ReportUtils.parseCellDate(cells.get(3));
        sertificat.setDateBirth(dBirth);
        sertificat.setDateBirthString(dateFormat.format(sertificat.getDateBirth()));

        // Sex codes map to 0 or 1: "1" and the male forms give 0, "2" and the female forms give 1,
        // compared after trimming and lowercasing, so " Жен" becomes "жен" and gives 1. Anything
        // else falls back to the patronymic ending, and an unresolved -1 ends as 0.
        final String sex = cells.get(4).getContents();
        int nsex = 0;
        final String s = sex.trim().toLowerCase();
        if (s.equals("1") || s.equals("м") || s.equals("муж") || s.equals("мужской")) {
            nsex = 0;
        } else if (s.equals("2") || s.equals("ж") || s.equals("жен") || s.equals("женский")) {
            nsex = 1;
        } else {
            final String patronymic = sertificat.getPatronymic();
            if (patronymic != null && !patronymic.isEmpty()) {
                if (patronymic.endsWith("вич")) {
                    nsex = 0;
                } else if (patronymic.endsWith("вна")) {
                    nsex = 1;
                } else {
                    nsex = -1;
                }
            } else {
                nsex = -1;
            }
            if (nsex == -1) {
                nsex = 0;
            }
        }
        sertificat.setSex(nsex);

        final String sAddr = cells.get(5).getContents();
        // The address is split on commas and used only when there are exactly seven parts; parts
        // 0, 1, 3, 4 and 5 fill region, district, village, street and house. String.split drops
        // trailing empty parts, so "a,b,c,d,e,f," yields six parts and leaves the Adress empty.
        final List<String> sAddrList = Arrays.asList(sAddr.split(","));
        Adress adress = new Adress();
        if (sAddrList.size() == 7) {
            adress.setRegion(sAddrList.get(0));
            adress.setDistrict(sAddrList.get(1));
            adress.setVillage(sAddrList.get(3));
            adress.setStreet(sAddrList.get(4));
            adress.setHouse(sAddrList.get(5));
        }
        sertificat.setAdress(adress);


        final Date dDeath = ReportUtils.parseCellDate(cells.get(6));
        sertificat.setDateDeath(dDeath);
        // An empty or unreadable death date leaves the date and its text empty.
        sertificat.setDateDeathString(dDeath != null ? dateFormat.format(dDeath) : null);
        // Age is set only when both dates parsed; otherwise it keeps the Sertificat default.
        if (sertificat.getDateBirth() != null && sertificat.getDateDeath() != null) {
            sertificat.setAge(SertificatUtils.getYearsBetween(sertificat.getDateBirth(),sertificat.getDateDeath()));
        }


        final Integer deathPlace = ReportUtils.parseCellInteger(cells.get(7));
        sertificat.setDeathPlace(deathPlace);

        final Integer deathCause = ReportUtils.parseCellInteger(cells.get(8));
        sertificat.setDeathCause(deathCause);


        // Each diagnosis cell is passed through ReportUtils.shortenCode with a limit of 7 and then
        // capitalized before storing.
        sertificat.setDiagnosis1(ReportUtils.capitalizeWord(ReportUtils.shortenCode(cells.get(9).getContents(), 7)));
        sertificat.setDiagnosis2(ReportUtils.capitalizeWord(ReportUtils.shortenCode(cells.get(10).getContents(), 7)));
        sertificat.setDiagnosis3(ReportUtils.capitalizeWord(ReportUtils.shortenCode(cells.get(11).getContents(), 7)));
        sertificat.setDiagnosis4(ReportUtils.capitalizeWord(ReportUtils.shortenCode(cells.get(12).getContents(), 7)));
        sertificat.setDiagnosisFinal(ReportUtils.capitalizeWord(ReportUtils.shortenCode(cells.get(13).getContents(), 7)));

        final Date dGive = ReportUtils.parseCellDate(cells.get(16));
        sertificat.setDateCreate(dGive);

        sertificat.setStatus(200);

        // The insert must come before the names are built, because they use the id that the insert
        // gives the Sertificat.
        SertificatDao.insertSertificat(sertificat);

        final Integer sertId = sertificat.getId();
        // When the insert leaves the id null, 1 is used, so the surname becomes "Sname_1".
        final String strId = Integer.toString(sertId != null ? sertId : 1);
        final ToupleThree<String, String, String> name = new ToupleThree<>("Sname_" + strId, "Name_" + strId, "Patr_" + strId);
        sertificat.setSurname(name.first);
        sertificat.setName(name.second);
        sertificat.setPatronymic(name.third);
        // The second save writes the id-based names onto the already inserted record; only after
        // it does the row count as imported.
        SertificatDao.saveSertificat(sertificat);
        rowsImported++;
    }
        
    /**
     * Runs the row loop off the event thread and reports progress as row counters through publish
     * and process; it is created fresh for every import because a SwingWorker runs only once.
     */
    final class ImportWorker extends SwingWorker<Object, Integer> {
        
        private final Sheet sheet;
        private int currentRow;
        /**
         * Created with the outer dialog as owner; importFile shows it and done() disposes it.
         */
        final ProgressDialog progressDialog = new ProgressDialog(ImportDialog.this);
        
        public ImportWorker(Sheet sheet) {
            super();
            this.sheet = sheet;
        }
        
        /**
         * Returns false once the user has stopped the progress dialog; otherwise it publishes the
         * current counter and advances it, so the first call publishes 0.
         */
        private boolean step() {
            if (progressDialog.isStop()) {
                return false;
            }
            publish(currentRow++);
            return true;
        }
        
        @Override
        protected void process(List<Integer> chunks) {
            for (Integer currentRow : chunks) {
                progressDialog.next(currentRow);
            }
        }                       
            
        @Override
        protected void done() {
            // get() brings any exception thrown in doInBackground to this thread, where it is
            // logged and the summary is still shown.
            try {
                get();
            } catch (ExecutionException | InterruptedException ex) {
                Logger.getLogger(ImportDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
            progressDialog.dispose();
            // The stop flag decides the message; an exception alone still leads to the completion
            // summary with the counts reached.
            if (progressDialog.isStop()) {
                SUtil.Msgbox(ImportDialog.this,"Импорт прерван пользователем");
            } else {
                SUtil.Msgbox(ImportDialog.this,"Перенос данных завершен. Количество перенесенных записей: " + Integer.toString(rowsImported) + " из " +  Integer.toString(rowsProcessed));
            }
        }
        
        @Override
        protected Object doInBackground() throws Exception {
            
            // The first step lets a stop requested before the scan end the run before any row is
            // read.
            if (!step()) {
                return null;
            }
            
            int firstIncompleteRow = SertificatUtils.findFirstIncompleteRow(sheet);
            // Rows from startRow up to, not including, firstIncompleteRow are imported. Example:
            // startRow 1 and firstIncompleteRow 11 import rows 1 to 10 and publish 0 to 10, with
            // the maximum set to 12.
            progressDialog.setMax(firstIncompleteRow + 1);

            for (int r = startRow; r < firstIncompleteRow; r++) {
                // A new list per row, filled with columns 0 to columnCount - 1, is what importRow
                // and ReportUtils.validateRowErrors index into.
                final List<Cell> cells = new ArrayList<>();
                for (int c = 0; c < columnCount; c++) {
                    cells.add(sheet.getCell(c, r));
                }
                importRow(cells);
                
                // The stop check comes after each row, so a row already begun is always finished
                // before the loop exits.
                if (!step()) {
                    return null;
                }
            }
            return null;
        }
    }
    
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        infoLabel = new javax.swing.JLabel();
        loadButton = new javax.swing.JButton();
        exitButton = new javax.swing.JButton();
        titleLabel = new javax.swing.JLabel();
        skipHeaderCheckBox = new javax.swing.JCheckBox();
        logPanel = new ru.medsoftpro.util.LblScrollPanel();
        checkSeriesNumber = new javax.swing.JCheckBox();

        // Closing the window disposes the dialog, the same as the exit button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setPreferredSize(new java.awt.Dimension(905, 680));
        // AbsoluteLayout places each component at the fixed x, y, width and height of its
        // AbsoluteConstraints; -1 leaves that size to the component.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        infoLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        infoLabel.setText("<html>Импорт данных производится из файла Excel, формат файла 1997-2003<br/><br/>  Расположение данных в файле по столбцам<br/> \n1.Фамилия 2.Имя 3.Отчество (при внесении анонимизированных данных программа вставляет вместо этих данных цифровой код)<br/>  \n4.Дата рождения 5.Пол (мужской/женский, муж/жен, 1/2) 6.Последнее место жительства 7.Дата смерти 8. Место смерти (число от 1 до 5) 9. Причина смерти (число от 1 до 6) \n10.Состояние приведшее к смерти (а) 11.Патологическое состояние (б) \n12.Первоначальная причина смерти (в)  13.Внешняя причина (г) 14.Причина смерти по номенклатуре (код диагноза основной причины смерти) \n15.Серия свидетельства 16.Номер свидетельства 17.Дата выдачи свидетельства 18.Вид свидетельства<br/>\n Дигнозы - коды по МКБ-10 <br/> Даты в формате дд.мм.гггг или гггг-мм-дд <br/> Данные в файле Excel начинаются со второй строки, чтобы в базу не вносить названия столбцов<br/>  <html>");
        getContentPane().add(infoLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 870, -1));

        loadButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        loadButton.setText("Выбрать файл и начать импорт");
        loadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });
        getContentPane().add(loadButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 240, 300, -1));

        exitButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        exitButton.setText("Выход");
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitButtonActionPerformed(evt);
            }
        });
        getContentPane().add(exitButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(660, 610, 220, -1));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
        titleLabel.setText("Импорт данных");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 130, 30));

        skipHeaderCheckBox.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        skipHeaderCheckBox.setText("Начинать проверку и импорт с первой строки (без названия столбцов)");
        // Changing this box moves startRow between 0 and 1 before the next import begins.
        skipHeaderCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                skipHeaderCheckBoxItemStateChanged(evt);
            }
        });
        getContentPane().add(skipHeaderCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 240, -1, -1));
        getContentPane().add(logPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 270, 870, 330));

        checkSeriesNumber.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkSeriesNumber.setText("Проверять серию и номер, чтобы повторно не вносить данные (но бывает, что серии и номера разных свидетельств могут совпадать)");
        getContentPane().add(checkSeriesNumber, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 210, 850, -1));

        // pack() sizes the dialog from the preferred size of 905 by 680 set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void exitButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exitButtonActionPerformed
        dispose();
    }//GEN-LAST:event_exitButtonActionPerformed

    private void skipHeaderCheckBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_skipHeaderCheckBoxItemStateChanged
        if (skipHeaderCheckBox.isSelected()) {
            startRow = 0;
        } else {
            startRow = 1;
        }
    }//GEN-LAST:event_skipHeaderCheckBoxItemStateChanged

    private void loadButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_loadButtonActionPerformed
        // The last folder used is read under this class name and key, with an empty default when
        // nothing is stored yet.
        final String lastUsedDir = PreferencesStore.getString(this.getClass().getName(), "PATH_TO_IMPORT_EXCEL", "");
        // The substring drops the leading dot, so the filter receives "xls".
        final String ext = ".xls".substring(1,4);
        final FileUtils.ExtensionFileFilter filter = new FileUtils(this).new ExtensionFileFilter(ext, "*.xls - файлы Excel");
        final JFileChooser fc = new JFileChooser(new File(lastUsedDir));
        // Turning off the accept-all filter leaves the .xls filter as the only choice.
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(filter);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int returnVal = fc.showOpenDialog(ImportDialog.this);
        File selectedFile = null;
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            selectedFile = fc.getSelectedFile();
        }
        if (selectedFile != null) {
            // The selected file's parent folder is stored before importing, so the next chooser
            // opens there even if the import then fails.
            PreferencesStore.putString(this.getClass().getName(), "PATH_TO_IMPORT_EXCEL", selectedFile.getParent());
            importFile(selectedFile);
        }
    }//GEN-LAST:event_loadButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox checkSeriesNumber;
    private javax.swing.JButton exitButton;
    private javax.swing.JLabel infoLabel;
    private javax.swing.JButton loadButton;
    private ru.medsoftpro.util.LblScrollPanel logPanel;
    private javax.swing.JCheckBox skipHeaderCheckBox;
    private javax.swing.JLabel titleLabel;
    // End of variables declaration//GEN-END:variables
}
