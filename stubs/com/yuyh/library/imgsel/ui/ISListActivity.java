/*
 * Stand-in for com.yuyh.library.imgsel.ui.ISListActivity (yuyh ImageSelector). A stand-in with no
 * screen of its own: it asks the system for pictures (ACTION_GET_CONTENT, plus the camera when the
 * config wants it and the CAMERA permission is granted), copies each picked picture into the
 * app's cache folder and returns the files' paths as the string list extra "result".
 * Manifest: <activity android:name="com.yuyh.library.imgsel.ui.ISListActivity"
 * android:theme="@android:style/Theme.Translucent.NoTitleBar" />
 */
package com.yuyh.library.imgsel.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ISListActivity extends Activity {
    public static final String EXTRA_CONFIG = "config";
    public static final String INTENT_RESULT = "result";
    private static final int PICK = 1;
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
            return;
        }
        ISListConfig config = config();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (config.multiSelect && config.maxNum > 1) pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        Intent chooser = Intent.createChooser(pick, config.title);
        if (config.needCamera && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } catch (RuntimeException e) {
                photoUri = null;
            }
            if (photoUri != null) camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        startActivityForResult(chooser, PICK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            int max = config().multiSelect ? Math.max(1, config().maxNum) : 1;
            ClipData clip = data == null ? null : data.getClipData();
            if (clip != null) {
                // The system picker can't be given a limit, so any picks past max are dropped
                // here. The library's own picture grid stops the user from selecting more than
                // maxNum.
                for (int i = 0; i < clip.getItemCount() && paths.size() < max; i++) addCopy(paths, clip.getItemAt(i).getUri());
            } else if (data != null && data.getData() != null) {
                addCopy(paths, data.getData());
            } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                addBitmap(paths, (Bitmap) data.getExtras().get("data"));
            } else if (photoUri != null) {
                addCopy(paths, photoUri);
                photoUri = null;
            }
        }
        // the camera's file, made in advance, is dropped when the camera was not used
        if (photoUri != null && (data == null || !photoUri.equals(data.getData()))) {
            try {
                getContentResolver().delete(photoUri, null, null);
            } catch (RuntimeException ignored) {
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(INTENT_RESULT, paths));
        }
        finish();
    }

    private ISListConfig config() {
        ISListConfig config = (ISListConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        return config == null ? new ISListConfig() : config;
    }

    private File newFile() {
        File dir = new File(getCacheDir(), "imgsel");
        dir.mkdirs();
        return new File(dir, "img_" + System.currentTimeMillis() + "_" + dir.list().length + ".jpg");
    }

    private void addCopy(ArrayList<String> paths, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            paths.add(uri.getPath());
            return;
        }
        File file = newFile();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            paths.add(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addBitmap(ArrayList<String> paths, Bitmap bitmap) {
        File file = newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            paths.add(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
