/*
 * Copies one raw resource of the app into a file, first creating the target folder when it is
 * missing, and streams the bytes across in 1 KB chunks.
 */
package galrifen.framework;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    /**
     * Copies the raw resource resId to folderPath/fileName, making the folder when it is missing.
     */
    public static void copyFileToPath(int resId, String folderPath, String fileName, Context context) throws IOException {
        File folder = new File(folderPath);
        // If mkdirs returns false and the folder is still missing, the copy stops here, before any
        // stream is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot make " + folderPath);
        }
        InputStream in = context.getResources().openRawResource(resId);
        // FileOutputStream truncates an existing file of that name, so a repeated copy replaces
        // the file rather than adding to it.
        FileOutputStream out = new FileOutputStream(new File(folder, fileName));
        try {
            byte[] buff = new byte[1024];
            int read;
            // read returns -1 only at the end of the resource. Each pass writes just the bytes
            // read, because the last chunk is usually shorter than 1024.
            while ((read = in.read(buff)) != -1) {
                out.write(buff, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
