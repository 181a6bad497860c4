/*
 * Exports the certificates of a date interval to an .xls file built from a bundled template.
 * exportJournal loads the records, asks for a target file, copies the template there through
 * ExcelWriter and lets a sifter pick the requested fields. A SwingWorker then writes two header
 * rows and one row per record while a progress dialog runs. When the worker finishes, done() saves
 * and closes the workbook and offers to open the file in Excel. The fields excelWriter and
 * targetFile are set in exportJournal before the worker starts and are read by it.
 */
package unnamed;

import jalridor.entities.forTable.SertificatForExcel;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

import ru.medsoftpro.dialog.ProgressDialog;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.SUtil;

public class JournalExporter {

  /**
   * Replaced on each export; the worker and done() use whatever was set last.
   */
  private ExcelWriter excelWriter;
  private final Window owner;
  private final ExcelSaveDialog fileChooser;
  private File targetFile;

  public JournalExporter(Window parent) {
    owner = parent;
    fileChooser = new ExcelSaveDialog(parent);
  }

  public final void exportJournal(Date begin, Date end, List<String> fields, int typeInterval) {

    List<SertificatForExcel> listSertificat = null;

    // 3301 uses listSertificatsForExcelByCreated and 3302 uses listSertificatsForExcelByDeath.
    if (typeInterval == 3301) {
      listSertificat = SertificatDao.listSertificatsForExcelByCreated(begin, end);
    } else if (typeInterval == 3302) {
      listSertificat = SertificatDao.listSertificatsForExcelByDeath(begin, end);
    }

//    выйти если в интервале нет записей
    if (listSertificat.isEmpty()) {
      SOptionPane.msgbox(owner, "Выбранный интервал не содержит ни одной записи");
      return;
    }

    String defaultName = "exportJournal.xls";
    // Null when the user cancels, declines to overwrite or picks a locked file; nothing is
    // exported then.
    targetFile = fileChooser.chooseSaveFile(defaultName);
    if (targetFile == null) {
      return;
    }
    URL url = getClass().getResource("/jalridor/res/journal.xls");
    InputStream inputStream;
    try {
      inputStream = url.openStream();
      excelWriter = new ExcelWriter(owner, inputStream, targetFile);
    } catch (IOException ex) {
      Logger.getLogger(JournalExporter.class.getName()).log(Level.SEVERE, null, ex);
      SOptionPane.msgbox(owner, "Ошибка создание Excel файла");
      return;
    }
    // ExcelWriter has already logged why it could not create the workbook, and shown an I/O error.
    if (excelWriter.writableWorkbook == null) {
      return;
    }

    // The template must hold a sheet with this name, since writeCell writes to the selected sheet.
    excelWriter.selectSheet("Лист1");
    excelWriter.useLeftFormat();

    CertificateSifter sifter = new CertificateSifter(listSertificat);
    sifter.selectFields(fields);

    ExportWorker processor = new ExportWorker(listSertificat.size(), sifter);
    // The worker is started before the dialog is shown, so it runs while the dialog is visible.
    processor.execute();
    processor.showDialog();
  }

  final class ExportWorker
          extends SwingWorker {

    private final ProgressDialog progressDialog;
    private int progress;
    private final CertificateSifter sifter;
    public ExportWorker(int count, CertificateSifter sifter) {
      super();
      progressDialog = new ProgressDialog(owner);
      // One step for the header plus one per record: 10 records give a maximum of 11, published as
      // 0 to 10.
      progressDialog.setMax(count + 1);
      this.sifter = sifter;
    }

    public final void showDialog() {
      progressDialog.setVisible(true);
    }

    /**
     * Publishes the current count and then increments it. Once the dialog reports a stop it
     * returns false, which ends doInBackground early.
     */
    private boolean advance() {
      if (!progressDialog.isStop()) {
        publish(progress);
        ++progress;
        return true;
      } else {
        return false;
      }
    }

    @Override
    protected final void process(List chunks) {
      // Publishes may be merged into one batch, so only the latest value is shown.
      int lastProgress = (Integer) chunks.get(chunks.size() - 1);
      progressDialog.next(lastProgress);
    }

    @Override
    protected final void done() {
      // get() surfaces exceptions thrown in doInBackground. They are logged and reported, and the
      // workbook is then neither written nor closed.
      try {
        get();
      } catch (ExecutionException | InterruptedException ex) {
        Logger.getLogger(JournalExporter.class.getName()).log(Level.SEVERE, null, ex);
        progressDialog.dispose();
        SUtil.Msgbox(owner, "Ошибка при экспорте данных");
        return;
      }
      progressDialog.dispose();
      // A stop skips write and close, so the workbook is never saved.
      if (progressDialog.isStop()) {
        SUtil.Msgbox(owner, "Операция прервана пользователем");
        return;
      }

      ExcelWriter writer = excelWriter;
      try {
        // write must come before close; the read template is closed last.
        writer.writableWorkbook.write();
        writer.writableWorkbook.close();
        writer.workbook.close();
      } catch (WriteException ex) {
        Logger.getLogger(ExcelWriter.class.getName()).log(Level.SEVERE, writer.getClass().getName(), ex);
        SUtil.Msgbox(owner, "Ошибка при экспорте данных");
        return;
      } catch (IOException ex) {
        Logger.getLogger(ExcelWriter.class.getName()).log(Level.SEVERE, writer.getClass().getName(), ex);
        SUtil.Msgbox(owner, "Ошибка при экспорте данных");
        return;
      }

      // Only a return of 1 opens the file.
      if (SOptionPane.msgbox(owner, 
              "Данные экспортированы в файл успешно. Открыть файл?", 
              "Информация", 4, new String[]{"ОК", "Отмена"}) == 1) {

        File file = targetFile;

        // Checked because the file may have gone since it was written.
        if (!file.exists()) {
          SOptionPane.msgbox(fileChooser.owner, "Ошибка при запуске файла");
          return;
        }

        // The path is quoted so spaces survive: D:\My Data\j.xls gives cmd /c start excel "D:\My
        // Data\j.xls", which relies on the Windows shell.
        String arguments = "excel \"" + file.getAbsolutePath() + "\"";
        try {
          Runtime.getRuntime().exec("cmd /c start " + arguments);
        } catch (IOException ex) {
          Logger.getLogger(ExcelSaveDialog.class.getName()).log(Level.SEVERE, null, ex);
          SOptionPane.msgbox(fileChooser.owner, "Ошибка при запуске программы Microsoft Excel");
        }
      }
    }

    @Override
    protected final Object doInBackground()
            throws Exception {
      // Row numbers here are 1-based, as writeCell expects.
      int headerRow = 1;

      final List<Integer> listWidthColumn = new LinkedList<>();

      // Widths follow the map's iteration order. They match the written columns only if getTitles
      // and getRows emit the selected columns in that same order.
      for (String k : sifter.columns.keySet()) {
        ExcelColumn excelColumn = sifter.columns.get(k);
        if (excelColumn != null) {
          if (excelColumn.selected) {
            listWidthColumn.add(excelColumn.width);
          }
        }
      }

      int column = 0;
      for (int width : listWidthColumn) {
        // setColumnView takes a 0-based index, unlike writeCell.
        excelWriter.sheet.setColumnView(column, width);
        ++column;
      }

      {

        List<String> titleColumn = sifter.getTitles();

        int numberColumn = 1;
        ExcelWriter writer = excelWriter;

        // Header titles use a bold format that replaces the writer's current one; writeCell picks
        // up whichever format is current.
        WritableFont font = new WritableFont(WritableFont.TIMES, 10, WritableFont.BOLD);
        writer.cellFormat = new WritableCellFormat(font);

        try {
          writer.cellFormat.setAlignment(Alignment.LEFT);
          writer.cellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
          writer.cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException ex) {
          Logger.getLogger(ExcelWriter.class.getName()).log(Level.SEVERE, writer.getClass().getName(), ex);
        }

        for (String title : titleColumn) {
          writer.writeCell(numberColumn, headerRow, title);
          ++numberColumn;
        }

        numberColumn = 1;
        ++headerRow;

//        формат заголовков с номерами столбцов
        font = new WritableFont(WritableFont.TIMES, 8, WritableFont.NO_BOLD);
        writer.cellFormat = new WritableCellFormat(font);

        try {
          writer.cellFormat.setAlignment(Alignment.CENTRE);
          writer.cellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
          writer.cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException ex) {
          Logger.getLogger(ExcelWriter.class.getName()).log(Level.SEVERE, writer.getClass().getName(), ex);
        }

        // The second header row numbers the columns, so three titles give 1, 2 and 3.
        for (Object title : titleColumn) {
          writer.writeCell(numberColumn, headerRow, Integer.toString(numberColumn));
          ++numberColumn;
        }
      }

      // The first advance counts the header step; if the user has already stopped, no data row is
      // written.
      if (advance()) {
        // Data starts below the two header rows.
        int row = 3;
        for (List<String> listItems : sifter.getRows()) {
          {
            ExcelWriter writer = excelWriter;
            int numberColumn = 1;
            // Restores the plain left format that the header formats replaced.
            writer.useLeftFormat();
            for (String value : listItems) {
              writer.writeCell(numberColumn, row, value);
              ++numberColumn;
            }
          }
          ++row;
          // A stop between rows returns at once and leaves the later rows unwritten.
          if (advance()) {
            continue;
          } else {
            return null;
          }
        }
      }
      return null;
    }
  }
}
