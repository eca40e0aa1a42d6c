// Stand-in for com.anupcowkur.reservoir.Reservoir (not served by any registry): init opens the disk cache
// folder "Reservoir" in the app's cache dir and trims what it holds to maxSize bytes, oldest files first.
package com.anupcowkur.reservoir;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class Reservoir {

    public static synchronized void init(Context context, long maxSize) throws IOException {
        File dir = new File(context.getCacheDir(), "Reservoir");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create the cache folder " + dir);
        }
        File[] files = dir.listFiles();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }
}
