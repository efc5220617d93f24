/*
 * Bitmap helpers. loader hands image display to GlideUtils, and getRes and getTheBitmap decode
 * mipmap resources by name, the latter scaled to an exact size. createVideoThumbnail grabs a
 * video's first sync frame, shrinks it with compressImage and writes it through getFileFormBitmap
 * to a time-named JPEG file in external storage.
 */
package com.brasato.cons.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.ImageView;

import com.brasato.cons.cache.AppCache;
import com.brasato.cons.utils.glide.GlideUtils;
import com.yuyh.library.imgsel.common.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class LocalBitmap {
    /**
     * ImageLoader that delegates each display call to GlideUtils with
     * AppCache.Companion.getNormal() and the application context, not the caller's context.
     */
    public static ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            GlideUtils.getInstance().loadImage(imageView,path,AppCache.Companion.getNormal(),context.getApplicationContext());
        }
    };

    public static Bitmap getRes(String name, Context context) {
        Context applicationContext = context.getApplicationContext();
        ApplicationInfo appInfo = applicationContext.getApplicationInfo();
        // getIdentifier returns 0 when no mipmap has this name.
        int resID = applicationContext.getResources().getIdentifier(name, "mipmap", appInfo.packageName);
        return BitmapFactory.decodeResource(applicationContext.getResources(), resID);
    }

    public static Bitmap getTheBitmap(String name, Context context, int newWidth, int newHeight) {
        Context applicationContext = context.getApplicationContext();
        ApplicationInfo appInfo = applicationContext.getApplicationInfo();
        int resID = applicationContext.getResources().getIdentifier(name, "mipmap", appInfo.packageName);
        Bitmap tem = BitmapFactory.decodeResource(applicationContext.getResources(), resID);
        if (tem != null) {
            int width = tem.getWidth();
            int height = tem.getHeight();
            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            return Bitmap.createBitmap(tem, 0, 0, width, height, matrix, true);
        } else {
            return null;
        }
    }

    public static File createVideoThumbnail(String url) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // 网络地址需使用带请求头的数据源
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("widevine://")) {
                retriever.setDataSource(url, new Hashtable<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            // Time 0 with OPTION_CLOSEST_SYNC picks the sync frame nearest the start. Any failure
            // leaves bitmap null, and the method then returns null.
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                ex.printStackTrace();
            }
        }

        if (bitmap == null) return null;

        //压缩图片
        bitmap = compressImage(bitmap);
        return getFileFormBitmap(bitmap);
    }

    public static File getFileFormBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        // The file lands in the external storage root, named by the current millisecond. On a
        // write error the exception is printed and the File is still returned, possibly empty or
        // absent.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                InputStream is = new ByteArrayInputStream(baos.toByteArray());
                byte[] buffer = new byte[1024 * 100];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public static Bitmap compressImage(Bitmap image) {
        int options = 90;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩
        // Integer division keeps the loop running while the JPEG is 101 KB or more. Quality steps
        // down 90, 80 and so on to 0, so an image still too big at 0 ends with the quality-0
        // output.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Returns a newly decoded bitmap and leaves the input bitmap as it was.
        return BitmapFactory.decodeStream(isBm, null, null);
    }
}
