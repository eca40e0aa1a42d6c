/*
 * Uploads a file to an S3 bucket under a generated unique key and reports the result to an
 * UploadListener. Each uploadFile call builds a new client and TransferUtility and stores them,
 * with the key and the observer, in fields. cancelUpload later reads those fields to abort the
 * transfer. A key joins a random 16-character prefix, a GMT timestamp, the epoch milliseconds and
 * the source file's extension.
 */
package com.cybelio.mormaii.mormaiipulse.util;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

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

    /**
     * Uploads through TransferUtility (its TransferService) and hands onFinish the object's URL, on
     * the main thread. Credentials come from the SDK's default chain; the system property "s3.url"
     * points the client at another S3 endpoint (path-style), e.g. the S3 stand-in on this machine.
     */
    public void uploadFile(File file, final UploadListener listener) {
        s3 = new AmazonS3Client();
        if (System.getProperty("s3.url") != null) {
            s3.setEndpoint(System.getProperty("s3.url"));
            s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
        transferUtility = new TransferUtility(s3, appContext);
        // For example, a file named "run.gpx" gets a key shaped like "<16 random
        // chars>_<date>_<millis>.gpx".
        fileName = generateUniqueFileName() + "." + getFileExt(file.getName());
        uploadObserver = transferUtility.upload(bucketName, fileName, file);
        // Only the COMPLETED state calls onFinish, and other state changes are ignored. Progress
        // is never reported, and failures reach the caller through onError.
        uploadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    listener.onFinish(s3.getResourceUrl(bucketName, fileName));
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                listener.onError();
            }
        });
    }

    /**
     * Returns the text after the last dot, so "a.tar.gz" gives "gz". A name with no dot comes back
     * whole, because lastIndexOf returns -1 and the substring then starts at 0.
     */
    public String getFileExt(String file) {
        return file.substring(file.lastIndexOf(".") + 1, file.length());
    }

    /**
     * Builds the key stem from three parts: 16 random characters, the current time formatted in
     * GMT as "dd MMM yyyy HH:mm:ss GMT" with spaces and colons removed, and the epoch
     * milliseconds. The random prefix keeps two uploads in the same millisecond apart.
     */
    private String generateUniqueFileName() {
        long timestamp = System.currentTimeMillis();
        // Locale.US keeps the month abbreviation in English whatever the device language is.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cal = Calendar.getInstance();
        String date = sdf.format(cal.getTime()) + " GMT";
        date = date.replace(" ", "");
        date = date.replace(":","");
        return GenerateRandomString.randomString(16) + "_" + date + "_" + timestamp;
    }


    // Cancela o UPLOAD
    public void cancelUpload() {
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
         * Picks each character uniformly from the 36 digits and capital letters, so 16 characters
         * allow 36^16 possible prefixes.
         */
        public static String randomString(int letters) {
            StringBuilder ret = new StringBuilder(letters);
            for (int i = 0; i < letters; i++) {
                ret.append(DATA.charAt(RANDOM.nextInt(DATA.length())));
            }

            return ret.toString();
        }
    }

    /**
     * Callbacks for uploadFile: onError when the transfer fails, onFinish with the object URL when
     * it completes.
     */
    public interface UploadListener {
        void onError();
        void onFinish(String url);
    }

}
