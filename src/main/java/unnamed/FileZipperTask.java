/*
 * Builds one zip archive as a Runnable: run opens the archive file in the target directory, then
 * hands every element of files to FileZipper.addToZip with that element's own parent directory as
 * the base. A listed file therefore becomes an entry named by itself, and a listed directory
 * contributes its contents under its own name. Any I/O failure is logged under FileZipper's logger
 * and ends the run.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipOutputStream;

final class FileZipperTask implements Runnable {

    private String directory;
    private List files;
    private String archiveName;
    private FileZipper zipper;

    FileZipperTask(FileZipper zipper, String directory, List files, String archiveName) {
        this.zipper = zipper;
        this.directory = directory;
        this.files = files;
        this.archiveName = archiveName;
    }

    @Override
    public final void run() {
        // The archive is created at directory\archiveName and replaces an existing file of
        // that name. It is closed also when adding a file fails.
        try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(directory + File.separator +
                    archiveName))) {
            Iterator iterator = files.iterator();
            while (iterator.hasNext()) {
                // Elements must be File objects, since the raw list is cast on each step.
                File file = (File) iterator.next();
                zipper.addToZip(file.getParent(), file, zipOutputStream);
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(FileZipper.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(FileZipper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
