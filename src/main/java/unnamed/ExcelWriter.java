/*
 * Fills a copy of a template workbook and tracks the current sheet and cell format for writing
 * text cells. The constructor reads the template from the stream and creates a writable copy bound
 * to the target file; on failure the workbook fields stay null, which callers check. selectSheet
 * must run before writeCell, and each writeCell uses whichever format was set last.
 */
package unnamed;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.VerticalAlignment;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ru.medsoftpro.util.SOptionPane;

public class ExcelWriter {

  Workbook workbook;
  WritableWorkbook writableWorkbook;
  WritableSheet sheet;
  WritableCellFormat cellFormat;

  public ExcelWriter(Window parent, InputStream inputStream, File file) {
    workbook = null;
    writableWorkbook = null;
    sheet = null;
    cellFormat = null;
    WorkbookSettings ws = new WorkbookSettings();
    ws.setLocale(new Locale("ru", "RU"));
    try {
      workbook = Workbook.getWorkbook(inputStream, ws);
      // The cells reach the file only when the caller later calls write() and close() on this
      // workbook.
      writableWorkbook = Workbook.createWorkbook(file, workbook);
    } catch (BiffException ex) {
      // A malformed template is only logged, with no message to the user.
      Logger.getLogger(ExcelWriter.class.getName()).log(Level.SEVERE, getClass().getName(), ex);
    } catch (IOException ex) {
      Logger.getLogger(ExcelWriter.class.getName()).log(Level.SEVERE, getClass().getName(), ex);
      SOptionPane.msgbox(parent, "Ошибка создание Excel файла");
    }
    // The default format, centred with thin borders, is built even when opening failed.
    WritableFont font = new WritableFont(WritableFont.TIMES, 10, WritableFont.NO_BOLD);
    cellFormat = new WritableCellFormat(font);
    try {
      cellFormat.setAlignment(Alignment.CENTRE);
      cellFormat.setVerticalAlignment(VerticalAlignment.BOTTOM);
      cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
    } catch (WriteException ex) {
      Logger.getLogger(ExcelWriter.class.getName()).log(Level.SEVERE, getClass().getName(), ex);
    }
  }

  /**
   * Builds a fresh format object on every call instead of changing the current one, so cells
   * already written keep their own format object.
   */
  public final void useLeftFormat() {
    WritableFont font = new WritableFont(WritableFont.TIMES, 10, WritableFont.NO_BOLD);
    cellFormat = new WritableCellFormat(font);
    try {
      cellFormat.setAlignment(Alignment.LEFT);
//      левый
      cellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
//      центральный
      cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
    } catch (WriteException ex) {
      Logger.getLogger(ExcelWriter.class.getName()).log(Level.SEVERE, getClass().getName(), ex);
    }
  }

  public final void selectSheet(String sheetName) {
    sheet = writableWorkbook.getSheet(sheetName);
  }

  public final void writeCell(int column, int row, String value) {
    // Converts 1-based arguments to the library's 0-based ones: writeCell(2, 3, v) fills cell B3.
    Label lbl = new Label(column - 1, row - 1, value, cellFormat);
    try {
      // Write errors are logged and the cell is skipped; the caller is not told.
      sheet.addCell(lbl);
    } catch (RowsExceededException ex) {
      Logger.getLogger(ExcelWriter.class.getName()).log(Level.SEVERE, getClass().getName(), ex);
    } catch (WriteException ex) {
      Logger.getLogger(ExcelWriter.class.getName()).log(Level.SEVERE, getClass().getName(), ex);
    }
  }
}
