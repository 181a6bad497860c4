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

    String s;
    String s1 = "*.xls - файлы Excel";
    // The substring yields "xls" without the dot, matching how the filter compares extensions.
    ExtensionFileFilter extensionfilefilter = new ExtensionFileFilter(s = ".xls".substring(1, 4), 
            s1);
    JFileChooser jfilechooser;
    (jfilechooser = new JFileChooser()).setAcceptAllFileFilterUsed(false);
    jfilechooser.addChoosableFileFilter(extensionfilefilter);
    // Mode 0 is JFileChooser.FILES_ONLY, so directories cannot be picked as the target.
    jfilechooser.setFileSelectionMode(0);
    jfilechooser.setSelectedFile(new File(System.getProperty("user.home"), defaultFileName));
    int i;
    // 0 is JFileChooser.APPROVE_OPTION; cancel or a dialog error falls through to null.
    if ((i = jfilechooser.showSaveDialog(owner)) == 0) {
      File file;
      String s2;
      // A name without the suffix gets it appended, e.g. "report" becomes "report.xls".
      if (!(s2 = (file = jfilechooser.getSelectedFile()).getName()).endsWith(".xls")) {
        s2 = file.getPath() + ".xls";
        file = new File(s2);
      }
      // The lock check runs before the overwrite prompt, so a file held open elsewhere is refused
      // without asking.
      if (!isFileLocked(file)) {
        if (!file.exists()) {
          return file;
        }
        int j;
        // Only answer 1 returns the file; any other answer yields null.
        if ((j = SOptionPane.msgbox(owner,
                "Файл уже существует. Перезаписать?", 
                "Внимание", 4, new String[]{"ОК", "Отмена"})) == 1) {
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

    ExtensionFileFilter(String s, String s1) {
      extension = s;
      description = s1;
    }

    @Override
    public final boolean accept(File file) {
      if (file != null) {
        // Directories are always accepted so the user can navigate into them.
        if (file.isDirectory()) {
          return true;
        }
        String s;
        String s1;
        int i;
        // The extension is the lowercased text after the last dot, e.g. "Book.XLS" gives "xls"; a
        // dot at position 0 or at the end gives none.
        if ((s1 = file != null && (i = (s = file.getName()).lastIndexOf('.')) > 0 && i < s.length() - 1 ? s.substring(i + 1).toLowerCase() : null) == null) {
          if (extension.length() == 0) {
            return true;
          } else {
            return false;
          }
        }
        return extension.equals(s1);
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
   * A missing file is not locked. An existing file that cannot be opened for writing counts as
   * locked. A failed close is only logged.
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
