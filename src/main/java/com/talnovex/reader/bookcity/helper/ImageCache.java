package com.talnovex.reader.bookcity.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.talnovex.reader.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class holds our bitmap caches (memory and disk).
 */
public class ImageCache {

    /**
     * Entries are opened with one value per key (the second 1 in open), so index 0 is the only
     * stream.
     */
    private static final int DISK_CACHE_INDEX = 0;
    static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    private LruCache memoryCache; // 内存缓存
    private DiskLruCache diskCache; // 硬盘缓存
    private final Object diskCacheLock = new Object();
    /**
     * This starts true so getBitmapFromDiskCache blocks until initDiskCache has run once, even if
     * no cache was opened.
     */
    private boolean diskCacheStarting = true;

    private ImageCacheParams params; // 缓存参数

    /**
     * Creating a new ImageCache object using the specified parameters.
     *
     * @param params The cache parameters to use to initialize the cache
     */
    public ImageCache(ImageCacheParams params) {
        init(params);
    }

    /**
     * Return an {@link ImageCache} instance. A retained fragment is used
     * to retain the ImageCache object across configuration changes such as a
     * change in device orientation.
     *
     * @param cacheParams
     *            The cache parameters to use if the ImageCache needs
     *            instantiation.
     * @return An existing retained ImageCache object or a new one if one did
     *         not exist
     */
    public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
        // A cache stored in the retained fragment survives rotation. cacheParams are used only
        // when none is stored yet and are ignored after that.
        RetainFragment retainFragment = getRetainFragment(fragmentManager);
        ImageCache imageCache = (ImageCache) retainFragment.getObject();
        if (imageCache == null) {
        	imageCache = new ImageCache(cacheParams);
            retainFragment.setObject(imageCache);
        }
        return imageCache;
    }

    private void init(ImageCacheParams params) {
        this.params = params;

        // 是否启用内存缓存
        if (this.params.memoryCacheEnabled) {
            // 使用一个固定的大小
        	memoryCache = new MemoryCache(this, this.params.memCacheSize);
        }

        // The disk cache is only initialized here when the parameters ask for it,
        // as it involves disk access.
        if (params.initDiskCacheOnCreate) {
            // If this is skipped, initDiskCache must still be called later. Otherwise
            // diskCacheStarting stays true and disk reads wait forever.
            initDiskCache(); // disk cache initialization
        }
    }

    /**
     * Initializes the disk cache. Note that this includes disk access so this
     * should not be executed on the main/UI thread. By default an ImageCache
     * does not initialize the disk cache when it is created, instead you should
     * call initDiskCache() to initialize it on a background thread.
     */
    public void initDiskCache() {
        // Set up disk cache
        synchronized (diskCacheLock) {
            // It reopens only when there is no open cache, so repeated calls keep the existing
            // one.
            if (diskCache == null || diskCache.isClosed()) {
                File diskCacheDir = params.diskCacheDir;
                if (params.diskCacheEnabled && diskCacheDir != null) {
                    if (!diskCacheDir.exists()) {
                        diskCacheDir.mkdirs();
                    }
                    // The cache opens only when free space exceeds the configured maximum.
                    // Otherwise diskCache stays null and every disk operation is skipped.
                    if (getUsableSpace(diskCacheDir) > params.diskCacheSize) {
                        try {
                            diskCache = DiskLruCache.open(diskCacheDir, 1, 1, params.diskCacheSize);
                        } catch (IOException e) {
                        	// Clearing the directory stops later calls from retrying a location
                        	// that failed to open.
                        	params.diskCacheDir = null;
                        }
                    }
                }
            }
            // This is reached on every path, including failure, so waiting readers are always
            // released.
            diskCacheStarting = false;
            diskCacheLock.notifyAll();
        }
    }

    /**
     * Adds a bitmap to both memory and disk cache.
     *
     * @param data
     *            Unique identifier for the bitmap to store 对bitmaps唯一的标识symbol
     * @param bitmap
     *            The bitmap to store
     */
    public void addBitmapToCache(String data, Bitmap bitmap) {
        if (data == null || bitmap == null) {
            return;
        }

        // Add to memory cache
        if (memoryCache != null && memoryCache.get(data) == null) {
        	memoryCache.put(data, bitmap);
        }

        synchronized (diskCacheLock) {
            // Add to disk cache
            if (diskCache != null) {
                final String key = hashKeyForDisk(data);
                OutputStream out = null;
                try {
                    // An existing disk entry is left unchanged, and its snapshot stream is only
                    // closed.
                    DiskLruCache.Snapshot snapshot = diskCache.get(key);
                    if (snapshot == null) {
                        final DiskLruCache.Editor editor = diskCache.edit(key);
                        if (editor != null) {
                            out = editor.newOutputStream(DISK_CACHE_INDEX);
                            bitmap.compress(params.compressFormat, params.compressQuality, out);
                            editor.commit();
                            out.close();
                        }
                    } else {
                        snapshot.getInputStream(DISK_CACHE_INDEX).close();
                    }
                } catch (final IOException e) {
                } catch (Exception e) {
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Get an image from the disk cache.
     *
     * @param data
     *            The unique identifier for the bitmap
     * @return The bitmap or null if not found
     */
    public Bitmap getBitmapFromDiskCache(String data) {
        // The key is the MD5 hex of the identifier, so any string, such as a URL, maps to a
        // 32-character file name.
        final String key = hashKeyForDisk(data); // 转化为MD5码
        Bitmap bitmap = null;
        synchronized (diskCacheLock) {
            // This waits out initialisation. An interrupt is swallowed and the loop waits again.
            while (diskCacheStarting) {
                try {
                    diskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (diskCache != null) {
                InputStream inputStream = null;
                try {
                    final DiskLruCache.Snapshot snapshot = diskCache.get(key);
                    if (snapshot != null) {
                        inputStream = snapshot.getInputStream(DISK_CACHE_INDEX);
                        if (inputStream != null) {
                            // decodeStream returns null for undecodable data, which the caller
                            // sees the same as a miss.
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        }
                    }
                } catch (final IOException e) {
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
            return bitmap;
        }
    }

    /**
     * Get an image from the memory cache.
     *
     * @param data
     *            Unique identifier for which item to get
     * @return The bitmap if found in cache, null otherwise
     */
    public Bitmap getBitmapFromMemCache(String data) {
        Bitmap memBitmap = null;

        if (memoryCache != null) {
            memBitmap = (Bitmap) memoryCache.get(data);
        }

        return memBitmap;
    }

    /**
     * Clears both the memory and disk cache associated with this ImageCache
     * object. Note that this includes disk access so this should not be
     * executed on the main/UI thread.
     */
    public void clearCache() {
        if (memoryCache != null) {
        	memoryCache.evictAll();
        }

        synchronized (diskCacheLock) {
            if (diskCache != null && !diskCache.isClosed()) {
                // This is set before deleting, so readers arriving meanwhile wait for the fresh
                // cache that initDiskCache opens below.
                diskCacheStarting = true;
                try {
                    diskCache.delete();
                } catch (IOException e) {
                }
                // diskCache is nulled first so that initDiskCache opens a new cache in the emptied
                // directory.
                diskCache = null;
                initDiskCache();
            }
        }
    }

    /**
     * Flushes the disk cache associated with this ImageCache object. Note that
     * this includes disk access so this should not be executed on the main/UI
     * thread.
     */
    public void flush() {
        synchronized (diskCacheLock) {
            if (diskCache != null) {
                try {
                    diskCache.flush();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Closes the disk cache associated with this ImageCache object. Note that
     * this includes disk access so this should not be executed on the main/UI
     * thread.
     */
    public void close() {
        synchronized (diskCacheLock) {
            if (diskCache != null) {
                try {
                    if (!diskCache.isClosed()) {
                        diskCache.close();
                        // It is nulled only after a successful close, so a later initDiskCache
                        // reopens it.
                        diskCache = null;
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * A hashing method that changes a string (like a URL) into a hash suitable
     * for using as a disk filename.
     *
     * @param key
     *            The key used to store the file
     * @return A MD5 码
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so a key hashes the same only under the
            // same charset.
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // The fallback is a decimal hashCode, which may start with a minus sign, e.g. "-1234".
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHexString(byte[] bytes) { // The high 24 bits
                                                            // of an int are
                                                            // ignored, so you
                                                            // get only the low
                                                            // 8 bits.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Values below 16 give one digit, so the leading 0 keeps every byte at two characters:
            // 0x0a becomes "0a".
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Get the size in bytes of a bitmap.
     *
     * @return size in bytes
     */
    public static int getBitmapSize(Bitmap bitmap) {
        // Row stride times height. For example, 100x50 ARGB_8888 gives 400 bytes per row × 50 =
        // 20000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Get a usable cache directory (external if available, internal otherwise).
     *
     * @param context
     *            The context to use
     * @param uniqueName
     *            A unique directory name to append to the cache dir
     * @return The cache dir
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        // Check if media is mounted or storage is built-in, if so, try and use
        // external cache dir
        // otherwise use internal cache dir
        final String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || AppUtils.isExternalStorageBuiltIn() ? AppUtils.getExternalCacheDir(context)
                .getPath() : context.getCacheDir().getPath();

        return new File(cachePath + File.separator + uniqueName);
    }

    public static long getUsableSpace(File path) {
        final StatFs stats = new StatFs(path.getPath());
        // Both operands are cast before multiplying to avoid int overflow: 4096-byte blocks ×
        // 1,000,000 free blocks is about 4 GB.
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    }

    /**
     * Locate an existing instance of this Fragment or if not found, create and
     * add it using FragmentManager.
     *
     * @param fm
     *            The FragmentManager manager to use.
     * @return The existing instance of the Fragment or the new instance if just
     *         created.
     */
    public static RetainFragment getRetainFragment(FragmentManager fm) {
        // The tag "cache" is the lookup key, so all callers of one FragmentManager share one
        // retained fragment.
        RetainFragment mRetainFragment = (RetainFragment) fm.findFragmentByTag("cache");
        if (mRetainFragment == null) {
            mRetainFragment = new RetainFragment();
            // commitAllowingStateLoss avoids an exception when this runs after the activity's
            // state is saved.
            fm.beginTransaction().add(mRetainFragment, "cache").commitAllowingStateLoss();
        }
        return mRetainFragment;
    }

    /**
     * A simple non-UI Fragment that stores a single Object and is retained over
     * configuration changes. 配置变化
     */
    public static class RetainFragment extends Fragment {
        /**
         * It holds one reference. setObject replaces it, and it lives as long as the retained
         * fragment.
         */
        private Object object;

        public RetainFragment() {
        }

        /**
         * Store a single object in this Fragment.
         *
         * @param object
         *            The object to store
         */
        public void setObject(Object object) {
            this.object = object;
        }

        /**
         * Get the stored object.
         *
         * @return The stored object
         */
        public Object getObject() {
            return object;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // setRetainInstance keeps this instance, and the stored object, through configuration
            // changes instead of recreating it.
            super.onCreate(savedInstanceState);

            // Make sure this Fragment is retained over a configuration change
            setRetainInstance(true);
        }
    }

}
