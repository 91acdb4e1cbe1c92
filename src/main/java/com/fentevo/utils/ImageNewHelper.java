package com.fentevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Picture files for the camera and the upload: an empty JPEG file to capture into, and a smaller
 * JPEG copy of a picked or captured picture.
 */
public class ImageNewHelper {

    private static final int MAX_SIZE = 1024;

    /**
     * A new empty file in the app's Pictures folder (the FileProvider's external-files-path).
     */
    public File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null)
            storageDir = context.getFilesDir();
        storageDir.mkdirs();
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * Writes a copy of the picture (a file path, or a content:// or file:// uri) at most MAX_SIZE
     * pixels on its longer side, as JPEG, and returns the copy's path; "" when it cannot be read.
     */
    public String compressImage(Context context, String uriOrPath) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = open(context, uriOrPath);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();

            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = open(context, uriOrPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null)
                return "";

            File out = createImageFile(context);
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            bitmap.recycle();
            return out.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            AppLog.log("ImageNewHelper", uriOrPath + " " + e);
            return "";
        }
    }

    private InputStream open(Context context, String uriOrPath) throws IOException {
        if (uriOrPath.startsWith("content:") || uriOrPath.startsWith("file:"))
            return context.getContentResolver().openInputStream(Uri.parse(uriOrPath));
        return new FileInputStream(uriOrPath);
    }
}
