/*
 * Copies a named asset into the app's cache directory in 1 KB chunks and returns the copy. The
 * result is null when opening, reading or writing throws.
 */
package org.cocos2dx.javascript.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {

    /**
     * 从asset里读文件缓存到应用缓存文件夹
     */
    public static File getFileFromAssets(Context context, String fileName) {

        InputStream is = null;
        FileOutputStream fos = null;
        AssetManager asset = context.getAssets();
        File file = null;
        try {
            file = new File(context.getCacheDir(), fileName);
            is = asset.open(fileName);
            // An existing cache file of the same name is overwritten.
            fos = new FileOutputStream(file);
            byte buffer[] = new byte[1024];
            int readBytes = 0;
            // read returns -1 at the end of the asset, and only the bytes actually read are
            // written.
            while ((readBytes = is.read(buffer)) != -1) {
                fos.write(buffer, 0, readBytes);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // A missing or partly copied asset gives no file.
            file = null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // null when the copy failed.
        return file;
    }
}
