/*
 * A stateless collection of static helpers. Most wrap one platform service (connectivity, package
 * manager, input methods, system settings, storage) and turn its answer into a plain value.
 * openReaderHistory reads the shelf through BookDao and starts the reader. installApk hands a file
 * to the system installer, after prepareApkFile has opened its read permission.
 */
package com.talnovex.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talnovex.reader.ReaderActivity;
import com.talnovex.reader.bookcity.helper.ImageCache;
import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.BookshelfItem;
import com.talnovex.reader.storage.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Static helpers shared by the screens: formatting, network and package info, storage, input and
 * the first-launch, update and install steps. App values live in the "config" preferences.
 */
public class AppUtils {

    /**
     * A byte count as text, e.g. 512 B, 2.50 KB or 1.20 MB.
     */
    public static String formatSize(long size) {
        // Each branch works on the long directly, so 1536 gives 1.50 KB and 3221225472 gives 3.00
        // GB. String.format uses the default locale, so the decimal mark may be a comma.
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return String.format("%.2f KB", size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format("%.2f MB", size / (1024.0 * 1024));
        }
        return String.format("%.2f GB", size / (1024.0 * 1024 * 1024));
    }

    /**
     * Milliseconds as a date, e.g. 2013-10-01.
     */
    public static String formatDate(long millis) {
        // A fresh formatter on each call means no SimpleDateFormat state is shared between
        // threads; the default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /**
     * Milliseconds as a date and time, e.g. 2013-10-01 08:30.
     */
    public static CharSequence formatDatetime(long millis) {
        return DateFormat.format("yyyy-MM-dd kk:mm", millis);
    }

    /**
     * 0 when there is no connection, 1 on wifi, 2 on any other network.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is up. That counts as offline, the same
        // as a network that exists but is not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any type other than wifi, such as mobile or ethernet, gives 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * The installed version code, 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 asks for no extra package data, since only the version fields are needed.
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The installed version name, "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The kind of connection the requests go out on, e.g. "WIFI" or "MOBILE"; "" when offline.
     */
    public static String getAccessType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Unlike getNetworkType, this does not check isConnected, so a network that is still
        // connecting already reports its type name.
        return info == null ? "" : info.getTypeName();
    }

    /**
     * The application flags of the installed package.
     */
    public static int getFlag(Context context) {
        // These are ApplicationInfo flags, a bit set such as FLAG_DEBUGGABLE, not a single value.
        return context.getApplicationInfo().flags;
    }

    /**
     * The device id as a digest, so the raw id is not sent; "" when there is none.
     */
    public static String toUid(String androidId) {
        return androidId == null ? "" : toDigest(androidId);
    }

    /**
     * Records in "config" under "eb" when the update check last got its answer.
     */
    public static void markUpdateChecked(Context context) {
        // Mode 0 is private to the app. commit writes synchronously before returning, unlike
        // apply.
        context.getSharedPreferences("config", 0).edit()
                .putLong("eb", System.currentTimeMillis()).commit();
    }

    /**
     * First-launch setup: creates the app folder on external storage that downloads and covers
     * go into. The sample book is put on the shelf by ShelfInitTask.
     */
    public static void initOnFirstLaunch(Context context) {
        String appDir = FileUtils.getAppDir();
        // A null directory is skipped, so setup then does nothing and no folder exists for later
        // writes.
        if (appDir != null) {
            FileUtils.ensureDir(appDir);
        }
    }

    /**
     * Megabytes free on external storage.
     */
    public static long getExternalFreeSpace() {
        // Integer division drops the remainder, so 1.9 MB free reads as 1.
        return Environment.getExternalStorageDirectory().getUsableSpace() / (1024 * 1024);
    }

    /**
     * Megabytes free on internal storage.
     */
    public static long getInternalFreeSpace() {
        return Environment.getDataDirectory().getUsableSpace() / (1024 * 1024);
    }

    /**
     * The platform gives null here when shared storage is not available, so callers must handle
     * that.
     */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * True when external storage is built in, i.e. cannot be removed.
     */
    public static boolean isExternalStorageBuiltIn() {
        return !Environment.isExternalStorageRemovable();
    }

    /**
     * Shakes the field to show its input was refused.
     */
    public static void markInvalidInput(Context context, EditText editText) {
        // Moves the field 10 pixels right and back. CycleInterpolator(5) repeats that five times
        // over the 500 ms, 100 ms per swing.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(5));
        editText.startAnimation(shake);
    }

    public static void hideSoftKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token picks the window whose keyboard is closed; flags 0 puts no
        // condition on hiding.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a soft request, and the system may leave the keyboard hidden.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The password hash that LoginActivity passes on to toDigest.
     */
    public static int toHash(String text) {
        // String.hashCode is fixed by the language, so the same text gives the same int on every
        // run and device.
        return text.hashCode();
    }

    /**
     * The MD5 digest of the text as 32 lower-case hex digits.
     */
    public static String toDigest(String text) {
        return ImageCache.hashKeyForDisk(text);
    }

    /**
     * Opens the book read last (the shelf's last-read order) in the reader. Does nothing on an
     * empty shelf.
     */
    public static void openReaderHistory(Activity activity) {
        ArrayList<BookshelfItem> books = new ArrayList<BookshelfItem>();
        // The list is filled in place, and its first row is the book to open.
        BookDao.getInstance(activity).loadBookshelf(2, books);
        if (books.isEmpty()) {
            return;
        }
        BookshelfItem book = books.get(0);
        Intent intent = new Intent(activity, ReaderActivity.class);
        // All four extras come from that one shelf row, so path, id, name and chapter status
        // always describe the same book.
        intent.putExtra("path", book.fileUrl);
        intent.putExtra("dbid", book.id);
        intent.putExtra("book_name", book.bookName);
        intent.putExtra("chapter_status", book.chapterStatus);
        activity.startActivity(intent);
    }

    /**
     * Sets the screen timeout to the reading minutes. ReaderActivity puts the saved system value
     * back in onPause; writing can fail without the permission, which is ignored.
     */
    public static void setReadingMinutes(Context context, int minutes) {
        try {
            // The setting is in milliseconds: 5 minutes becomes 5 * 60 * 1000 = 300000.
            Settings.System.putInt(context.getContentResolver(),
                    "screen_off_timeout", minutes * 60 * 1000);
        } catch (Exception e) {
        }
    }

    /**
     * BackgroundTask's own serial executor from Honeycomb on, else a single thread.
     */
    public static boolean useSerialExecutor() {
        // Honeycomb is API level 11, so this is true on every device at that level or newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Makes the downloaded APK readable for the package installer.
     */
    public static void prepareApkFile(Context context, String filename) {
        // The second argument false makes the file readable by everyone, not just this app, so
        // another package can open it.
        new File(filename).setReadable(true, false);
    }

    /**
     * Hands the APK to the package installer.
     */
    public static void installApk(Context context, String filename) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filename)),
                "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a context that is not an activity, such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
