/*
 * Writes files into an open ZipOutputStream, naming each entry by its absolute path with the given
 * parent path removed. addToZip either adds a single file or walks a directory recursively,
 * passing the same parent down so nested entries keep their folder prefix. copyStream then streams
 * each file's bytes into the current entry. The caller owns the zip stream and must close it;
 * these methods leave it open so more entries can follow.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileZipper {

    final void addToZip(String parent, File file, ZipOutputStream out) throws IOException {
        if (file.isFile()) {
            String fileName = file.getAbsolutePath();

            // Every occurrence of parent is removed and a leading separator dropped; with parent
            // /data and file /data/sub/a.txt the entry name becomes sub/a.txt.
            fileName = fileName.replace(parent, "");
            if (fileName.startsWith(File.separator)) {
                fileName = fileName.substring(1, fileName.length());
            }
            ZipEntry entry = new ZipEntry(fileName);
            out.putNextEntry(entry);

            InputStream in = new FileInputStream(file);
            copyStream(in, out);
        } else {
            File files[] = file.listFiles();
            for (File f : files) {

                if (f.isDirectory()) {
                    addToZip(parent, f, out);
                } else {
                    String fileName = f.getAbsolutePath();

                    fileName = fileName.replace(parent, "");
                    if (fileName.startsWith(File.separator)) {
                        fileName = fileName.substring(1, fileName.length());
                    }
                    ZipEntry entry = new ZipEntry(fileName);
                    out.putNextEntry(entry);

                    InputStream in = new FileInputStream(f);
                    copyStream(in, out);
                }
            }
        }
    }

    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int len;

        while ((len = input.read(buffer)) >= 0) {
            output.write(buffer, 0, len);
        }
        // Only the input is closed; the next putNextEntry ends the current entry, so out stays
        // usable for further files.
        input.close();
    }
}
