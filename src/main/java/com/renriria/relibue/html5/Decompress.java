/*
 * Extracts a zip stream into a target directory one entry at a time. Directory entries become
 * directories, and file entries are copied in 1024-byte chunks. The stream is closed once the last
 * entry is read.
 */
package com.renriria.relibue.html5;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {

    public static void unzip(InputStream is, File targetDir) throws IOException {
        ZipInputStream zin = new ZipInputStream(is);
        ZipEntry ze = null;
        while ((ze = zin.getNextEntry()) != null) {
            Log.v("Decompress", "Unzipping " + ze.getName());

            if (ze.isDirectory()) {
                _dirChecker(ze.getName(), targetDir);
            } else {
                // The entry's parent directory must already exist, in targetDir or from an earlier
                // directory entry, or FileOutputStream throws IOException.
                FileOutputStream fout = new FileOutputStream(new File(targetDir, ze.getName()));
                byte[] buffer = new byte[1024];
                int c;
                // read returns -1 at the end of the current entry, not at the end of the archive,
                // so this loop copies exactly one file.
                while ((c = zin.read(buffer)) != -1) {
                    fout.write(buffer, 0, c);
                }

                zin.closeEntry();
                fout.close();
            }

        }
        zin.close();
    }

    private static void _dirChecker(String dir, File targetDir) {
        File f = new File(targetDir, dir);

        // mkdirs also creates missing parent directories.
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
