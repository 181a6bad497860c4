/*
 * Lets the user pick an .xls target in a save dialog and returns it only when it can be written.
 * chooseSaveFile shows a chooser limited to the .xls filter and adds the extension when it is
 * missing. It refuses a file that cannot be opened for writing and asks before overwriting an
 * existing one; every other path returns null. The nested filter decides which entries the chooser
 * lists.
 */
package unnamed;

import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import ru.medsoftpro.util.SOptionPane;

public class ExcelSaveDialog {

  final Window owner;

  public ExcelSaveDialog(Window parent) {
    owner = parent;
  }

  public final File chooseSaveFile(String defaultFileName) {

    String description = "*.xls - файлы Excel";
    // ".xls".substring(1, 4) yields "xls", the dot-free form that accept() compares against.
    ExtensionFileFilter extensionFilter = new ExtensionFileFilter(".xls".substring(1, 4), 
            description);
    JFileChooser fileChooser = new JFileChooser();
    // Only the .xls filter is offered, not the all-files one.
    fileChooser.setAcceptAllFileFilterUsed(false);
    fileChooser.addChoosableFileFilter(extensionFilter);
    // Directories cannot be picked as the target.
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.setSelectedFile(new File(System.getProperty("user.home"), defaultFileName));
    // Cancel or a dialog error falls through to null.
    if (fileChooser.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) {
      File file = fileChooser.getSelectedFile();
      // The check is case-sensitive: "Report.XLS" becomes "Report.XLS.xls".
      if (!file.getName().endsWith(".xls")) {
        file = new File(file.getPath() + ".xls");
      }
      // A locked existing file is refused with a message instead of being offered for overwrite.
      if (!isFileLocked(file)) {
        if (!file.exists()) {
          return file;
        }
        // Only a return of 1 from the prompt keeps the existing file as the target.
        if (SOptionPane.msgbox(owner,
                "Файл уже существует. Перезаписать?", 
                "Внимание", 4, new String[]{"ОК", "Отмена"}) == 1) {
          return file;
        }
      } else {
        SOptionPane.msgbox(owner, 
                "Сохранить файл под именем, совпадающим с именем открытого документа невозможно. Укажите другое имя или закройте другой документ.");
      }
    }
    return null;
  }

  final class ExtensionFileFilter
          extends FileFilter {

    private String extension;
    private String description;

    ExtensionFileFilter(String extension, String description) {
      this.extension = extension;
      this.description = description;
    }

    @Override
    public final boolean accept(File file) {
      if (file != null) {
        // Directories are always listed so the user can navigate into them.
        if (file.isDirectory()) {
          return true;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Takes the text after the last dot, lower-cased, only when that dot is neither first nor
        // last: "a.XLS" gives "xls", while ".xls" and "a." give null.
        String fileExtension = dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase() : null;
        if (fileExtension == null) {
          if (extension.length() == 0) {
            return true;
          } else {
            return false;
          }
        }
        return extension.equals(fileExtension);
      } else {
        return false;
      }
    }

    @Override
    public final String getDescription() {
      return description;
    }
  }

  /**
   * Treats an existing file as locked when it cannot be opened for writing, which includes missing
   * write permission. A file that does not exist is never locked, and a failed close is only
   * logged.
   */
  private static boolean isFileLocked(File file) {
    if (!file.exists()) {
      return false;
    }
    FileOutputStream fw;
    try {
      // append mode: probe for a lock without truncating the existing file
      fw = new FileOutputStream(file, true);
    } catch (FileNotFoundException ex) {
      return true;
    }
    try {
      fw.close();
    } catch (IOException ex) {
      Logger.getLogger(ExcelSaveDialog.class.getName()).log(Level.SEVERE, null, ex);
    }
    return false;
  }
}
