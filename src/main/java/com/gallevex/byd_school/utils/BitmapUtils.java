/*
 * Converts bitmaps to and from Base64 text and writes or reads them as JPEG files. Both encoding
 * and file writing compress at JPEG quality 100, so any alpha channel is lost. Decoding reverses
 * the Base64 step with the same flags. File writing and reading run only while external storage
 * reports mounted, and nothing is done otherwise. The methods are static and share no state.
 */
package com.gallevex.byd_school.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Bitmap转成Base64编码
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        // Stays null when the bitmap is null or compression throws, so callers must handle a null
        // result.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // compressed bytes afterwards.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // DEFAULT inserts line breaks into long output, and base64ToBitmap decodes with
                // the same flag, so the two round-trip.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Flushing and closing again here is harmless for an in-memory stream.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Base64编码转成Bitmap
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        // Returns null when the decoded bytes are not an image BitmapFactory can read.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 将Bitmap，写入sdcard里的file中，path+name
     */
    public static void setPicToSdcard(Bitmap mBitmap, File file) {

        //判断sdcard是否存在
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Stays null if opening the file fails, so the finally block skips closing.
            FileOutputStream fos = null;
            //如果文件夹不存在，创建它
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();

            try {
                fos = new FileOutputStream(file);
                // The finally block flushes and closes the stream whether or not compression
                // succeeds.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 从sdcard中拿取图片
    public static Bitmap getPicFromSdcard(String fileName, Context context) {
        Bitmap bitmap = null;
        // The path is resolved under the app's cache directory, not under external storage.
        File parentFile = context.getCacheDir();
        String path = new File(parentFile, fileName).getAbsolutePath();
        // 判断sdcard存在状态
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 判断此文件是否存在
            File file = new File(path);
            if (file.exists()) {
                // Null is returned when storage is not mounted, the file is missing, or its bytes
                // do not decode.
                bitmap = BitmapFactory.decodeFile(path);
            }
        }
        return bitmap;
    }
}
