package com.brabetra.statusdownloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import elrerex.storymaker.SmUtils;

/**
 * Saves the status that was tapped in the recent grid. The adapter sets bitmap (images only) and
 * path, a content or file URI, then calls download1.
 */
public class DownActivity {

    public static Bitmap bitmap;
    public static String path;

    /** Copies the bytes at path into SmUtils.rootDirectoryWhatsappShow under the same name. */
    public static void download1(Activity activity) {
        String name = Uri.parse(path).getLastPathSegment();
        // A document id such as "primary:Android/media/.../.Statuses/a.jpg" keeps the folders.
        File target = new File(SmUtils.INSTANCE.getRootDirectoryWhatsappShow(), name.substring(name.lastIndexOf('/') + 1));
        target.getParentFile().mkdirs();
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(path));
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            Toast.makeText(activity, "Saved to " + target.getParent(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Could not save this status", Toast.LENGTH_SHORT).show();
        }
    }
}
