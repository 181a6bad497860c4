/*
 * Stores an owner window and offers two file helpers. The first is a file-chooser filter that
 * shows directories plus files with one given extension. The second tests whether an existing file
 * can be opened for writing.
 */
package unnamed;

import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.filechooser.FileFilter;

public class FileUtils {

    public final Window owner;
    
    public FileUtils(Window parent) {
        owner = parent;
    }

    /**
     * This is an inner, non-static class, so it is created through a FileUtils instance, as in
     * utils.new ExtensionFileFilter("xml", "XML files").
     */
    public final class ExtensionFileFilter extends FileFilter {

        /**
         * The file's suffix is lower-cased before comparison, so this must be given in lower case
         * without the dot. "xml" then matches "Report.XML".
         */
        private String extension;
        private String description;

        public ExtensionFileFilter(String ext, String descr) {
            extension = ext;
            description = descr;
        }

        @Override
        public final boolean accept(File f) {
            if (f == null) {
                return false;
            }

            if (f.isDirectory()) {
                return true;
            }

            String s = null;
            if (f != null) {
                String name = f.getName();
                int i = name.lastIndexOf('.');
                // The dot must be neither the first nor the last character, so ".profile" and
                // "data." count as having no extension.
                if (i > 0 && i < name.length() - 1) {
                    s = name.substring(i + 1).toLowerCase();
                }
            }
            // A file without an extension passes only when the filter's extension is the empty
            // string.
            if (s == null) {
                if (extension.length() == 0) {
                    return true;
                }
                return false;
            }
            return extension.equals(s);
        }

        @Override
        public final String getDescription() {
            return description;
        }

    }
    
    /**
     * Opens the file for appending. Any FileNotFoundException counts as locked, and that includes
     * read-only files and missing permissions, not only files held by another process. A file that
     * does not exist returns false.
     */
    public static boolean isFileLocked(File file) {
        if (!file.exists()) return false;

        try {
            // append mode so that the check does not truncate the file
            FileOutputStream fw = new FileOutputStream(file, true);
            try {
                fw.close();
            } catch (IOException ex) {
                Logger.getLogger(FileUtils.class.getName()).log(Level.SEVERE, null, ex);
            }
            // A failure while closing is only logged; the file still counts as not locked.
            return false;
        } catch (FileNotFoundException ex) {
            return true;
        }        
        
    }
}
