package eu.zenmedex.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Writes the whole stream into the file and closes both.
     * <p>
     * If writing fails, a warning is logged.
     *
     * @param in the stream to copy.
     * @param file the File to write.
     */
    public static void copy(InputStream in, File file) {
        try (InputStream is = in; OutputStream os = new FileOutputStream(file)) {
            is.transferTo(os);
        } catch (IOException e) {
            OneMoreAPI.log.warning("[OneMoreAPI] Couldn't write " + file.getName() + ".");
        }
    }
}
