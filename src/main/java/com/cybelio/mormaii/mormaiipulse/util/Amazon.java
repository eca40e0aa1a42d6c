package com.cybelio.mormaii.mormaiipulse.util;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * Holds the S3 client, transfer observer and cancel state for one upload.
 */
public class Amazon {

    private final Context appContext;
    private String fileName;

    private AmazonS3Client s3;
    private TransferUtility transferUtility;
    private TransferObserver uploadObserver;

    private boolean finish = false;
    private String bucketName = "technos-fit";
    private boolean canceled = false;
    int percentage;

    public Amazon(Context appContext) {
        this.appContext = appContext;
    }

    public void uploadFile(File file, UploadListener listener) {

        listener.onFinish("url");
    }

    /**
     * Returns the text after the last dot. With no dot, lastIndexOf gives -1, so "photo.jpg" gives
     * "jpg" and "photo" gives "photo".
     */
    public String getFileExt(String file) {
        return file.substring(file.lastIndexOf(".") + 1, file.length());
    }

    /**
     * The name is 16 random characters, "_", the date with spaces and colons removed, "_", then
     * epoch millis. Locale.US keeps month abbreviations in English on any device.
     */
    private String generateUniqueFileName() {
        long timestamp = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
        Calendar cal = Calendar.getInstance();
        String date = sdf.format(cal.getTime()) + " GMT";
        date = date.replace(" ", "");
        date = date.replace(":","");
        String fileName = GenerateRandomString.randomString(16) + "_" + date + "_" + timestamp;
        return fileName;
    }


    // Cancela o UPLOAD
    public void cancelUpload() {
        // An abort failure is only logged, and canceled is set either way.
        try {
            s3.abortMultipartUpload(new AbortMultipartUploadRequest(
                    uploadObserver.getBucket(), uploadObserver.getKey(), String
                    .valueOf(uploadObserver.getId())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        canceled = true;
    }

    // Generate String
    private static class GenerateRandomString {
        public static final String DATA = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        public static Random RANDOM = new Random();

        /**
         * Each character is drawn uniformly from the 36 digits and uppercase letters.
         */
        public static String randomString(int letters) {
            StringBuilder ret = new StringBuilder(letters);
            for (int i = 0; i < letters; i++) {
                ret.append(DATA.charAt(RANDOM.nextInt(DATA.length())));
            }

            return ret.toString();
        }
    }

    public interface UploadListener {
        void onError();
        void onFinish(String url);
    }

}
