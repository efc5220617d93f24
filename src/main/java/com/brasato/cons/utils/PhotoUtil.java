/*
 * Shrinks a photo file when it exceeds a size limit in kilobytes. compressionPhoto reads the image
 * bounds, derives a sample size from the size ratio, decodes a smaller bitmap and writes it as
 * quality-50 JPEG to a new file from createImageFile. When decoding, file creation or writing
 * fails, the original file is returned unchanged. copyFileUsingFileChannels copies one file into
 * another through channels.
 */
package com.brasato.cons.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoUtil {
    public static File compressionPhoto(int compressionSize, File file) {
        String filePath = file.getPath();
        long size = file.length();
        // compressionSize is in KB, so with 200 a 150 KB file is returned untouched.
        if (size < 1024 * compressionSize) {
            return file;
        } else {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated.
            newOpts.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, newOpts);
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            // ratio is the square root of size over limit, since pixel count grows with the square
            // of the side. For example, a 3200 KB file at limit 200 gives ratio 4, and
            // inSampleSize is (int)(4 + 0.5) = 4.
            double ratio = Math.sqrt((float) size / (1024 * compressionSize));
            newOpts.outHeight = (int) (h / ratio);
            newOpts.outWidth = (int) (w / ratio);
            newOpts.inSampleSize = (int) (ratio + 0.5);
            newOpts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, newOpts);
            if (bitmap == null) {
                return file;
            }

            Uri imageUri = createImageFile();
            if (imageUri == null) {
                bitmap.recycle();
                return file;
            }
            File imageFile = new File(imageUri.getPath());
            try {
                FileOutputStream fos = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                bitmap.recycle();
                // A failed write deletes the partial output, so only the original remains.
                imageFile.delete();
                return file;
            }
            Log.d("TAG", "--PhotoUtil--" + imageFile.length());
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            } else {
                File imgf = new File(createImageFile().getPath());
                copyFileUsingFileChannels(imageFile, imgf);
                return imgf;
            }
            file = imageFile;
        }
        return file;
    }

    public static Uri createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.getExternalStorageDirectory() + "/weichou/");
        storageDir.mkdirs();
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(image);
    }

    /**
     * 使用FileChannel复制文件
     *
     * @param source 源文件
     * @param dest   目标文件
     */
    public static void copyFileUsingFileChannels(File source, File dest) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            // The copy runs from position 0 for the source's full size. Errors are printed, and
            // the finally block closes whichever channels were opened.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }
}
