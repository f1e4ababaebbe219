/*
 * File helpers for the verified update copy: copy overwrites the target with the source's bytes;
 * applyFileMode keeps the directory to its owner and gives the file exactly the owner permission
 * bits of mode (4 read, 2 write, 1 execute), so a verified copy can no longer be written.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;

public final class FileCopier {
    private FileCopier() {
    }

    public static void copy(File source, File target) throws IOException {
        try (InputStream input = new FileInputStream(source); OutputStream output = new FileOutputStream(target)) {
            ByteStreamsKt.copyTo(input, output, 65536);
        }
    }

    public static void applyFileMode(File dir, File file, int mode) {
        dir.setReadable(false, false);
        dir.setWritable(false, false);
        dir.setExecutable(false, false);
        dir.setReadable(true, true);
        dir.setWritable(true, true);
        dir.setExecutable(true, true);
        file.setReadable(false, false);
        file.setWritable(false, false);
        file.setExecutable(false, false);
        file.setReadable((mode & 4) != 0, true);
        file.setWritable((mode & 2) != 0, true);
        file.setExecutable((mode & 1) != 0, true);
    }
}
