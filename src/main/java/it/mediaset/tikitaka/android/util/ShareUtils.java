/*
 * Groups static helpers that share no state, so each method stands alone. Archive extraction and
 * file reading work on plain paths. The folder helpers build such paths from the app's storage
 * locations, always ending in a separator so callers can append names. The drawing helpers build
 * drawables in memory. The share, device id and hash helpers wrap platform and JDK calls.
 */
package it.mediaset.tikitaka.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import it.mediaset.tikitaka.android.ContentLoader;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.model.Coupon;

/**
 * File, drawing and sharing helpers of the app: downloaded archives, the sponsor and game folders,
 * sponsor images, the gradients and badges of the screens, and the share texts.
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    /**
     * Unpacks the zip archive read from inputStream into the folder dir (made when missing),
     * keeping the archive's own folders.
     */
    public static void extract(InputStream inputStream, String dir) throws IOException {
        // Closing the zip stream also closes inputStream, so the caller must not reuse it.
        try (ZipInputStream zip = new ZipInputStream(inputStream)) {
            // Entries come in archive order, and a name containing slashes maps to nested folders
            // under dir.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made here too, because an archive need not list a directory
                // entry before the files inside it.
                file.getParentFile().mkdirs();
                // Copies the entry in 8 KB chunks until read returns -1, which marks the end of
                // this entry rather than of the archive. An existing file is overwritten.
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = zip.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /** The whole file as UTF-8 text. */
    public static String readFile(String path) throws IOException {
        // Holds the whole file in memory at once, and a missing file throws an IOException.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The folder of an item's unpacked files, ending with a separator: a sponsor's skin is unpacked
     * on external storage (ExternalThemeSaveCallback), a coupon's files in the download folder.
     */
    public static String getSponsorDirectory(Coupon coupon) {
        // With the constant first, a null type goes to the download folder instead of throwing.
        if ("sponsor".equals(coupon.type)) {
            return Environment.getExternalStorageDirectory() + "/TikiTaka/Sponsor/.Theme/" + coupon.name + "/";
        }
        // The name is joined directly to getDownloadDir's result, so that result must already end
        // with a separator.
        return ContentLoader.getDownloadDir() + coupon.name + "/";
    }

    /** The folder the game packs are unpacked into, ending with a separator. */
    public static String getDataPath() {
        return TikiTaka.app.getFilesDir() + "/data/";
    }

    /** The PNG image at path + ".png" (image names are stored without the extension), or null. */
    public static Bitmap loadBitmap(String path) {
        File file = new File(path + ".png");
        // A missing path or a folder gives null without any decoding attempt. decodeFile also
        // gives null for a file it cannot read as an image.
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** A top-to-bottom gradient from the first colour to the second. */
    public static Drawable createGradient(int firstColor, int secondColor) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { firstColor, secondColor });
    }

    /** The colour at the given opacity (0 transparent, 1 opaque). */
    public static Drawable createColorDrawable(int color, float alpha) {
        // Example: alpha 0.5 gives Math.round(127.5) = 128. The colour's own alpha is dropped and
        // replaced by this value.
        return new ColorDrawable(Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
    }

    /** A round badge with the number of credits, shown beside the buttons that give or cost them. */
    public static Drawable createCreditsBadge(Context context, int credits) {
        // The badge is 32 dp in pixels, so on a density-2 screen it is 64 by 64.
        int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(255, 193, 7));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // Example: a 64-pixel badge gets 25.6-pixel text.
        paint.setTextSize(size / 2.5f);
        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the text's vertical middle sits on the circle's centre.
        canvas.drawText(String.valueOf(credits), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** The app's store page, the link every share carries. */
    public static String getShareLink(Context context) {
        return "http://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /** Opens a share of text, link and hashtag; the activity gets request 2403 back. */
    public static void shareOnTwitter(Activity activity, String text, String link, String hashtag) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The three parts are joined with single spaces, and any app that accepts plain-text sends
        // may handle the intent.
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + link + " " + hashtag);
        activity.startActivityForResult(intent, 2403);
    }

    /** The device's Android id. */
    public static String getDeviceId() {
        return Settings.Secure.getString(TikiTaka.app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The MD5 digest of the UTF-8 text, as lower-case hex. */
    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 16 digest bytes becomes two hex digits, so the result is always 32
            // characters. %02x prints a negative byte as its unsigned value, for example -1 as ff.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
