package com.cybelio.mormaii.mormaiipulse.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.cybelio.mormaii.mormaiipulse.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the camera or the gallery for the profile photo and turns the result into a file in the
 * cache dir. The camera writes into a MediaStore entry (a content Uri, so no file Uri is exposed),
 * which is copied and then removed.
 */
public class PhotoUtil {

    // Kept static so a HomeActivity recreated while the camera was open still finds it.
    private static Uri sCameraUri;
    private final Activity mActivity;

    private PhotoUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * Called from a field initializer: only keeps the activity.
     */
    public static PhotoUtil getInstance(Activity activity) {
        return new PhotoUtil(activity);
    }

    public void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        sCameraUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, sCameraUri);
        mActivity.startActivityForResult(intent, HomeActivity.REQUEST_CAMERA);
    }

    public void openGalery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, HomeActivity.REQUEST_GALERY);
    }

    /**
     * Returns a cache file with the photo taken (uri null, REQUEST_CAMERA) or picked (the gallery's
     * Uri), or null when there is none or it cannot be read.
     */
    public File uploadImage(Uri uri, int requestCode) {
        boolean camera = requestCode == HomeActivity.REQUEST_CAMERA;
        if (camera) {
            uri = sCameraUri;
        }
        if (uri == null) {
            return null;
        }
        ContentResolver resolver = mActivity.getContentResolver();
        File file = new File(mActivity.getCacheDir(), "avatar.jpg");
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (camera) {
                resolver.delete(uri, null, null);
                sCameraUri = null;
            }
        }
        return file.length() > 0 ? file : null;
    }
}
