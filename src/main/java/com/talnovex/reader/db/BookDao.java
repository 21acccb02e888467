/*
 * Stores and reads a reader app's downloads, bookshelf books, bookmarks, thumbnails and chapters
 * in one writable SQLite database opened through DatabaseHelper. Each reader runs a query and
 * copies columns by index into model objects, a caller-supplied list or a map, then closes the
 * cursor. If a reader throws, the exception is caught and the method returns its default: false,
 * -1, 0, 1 or an empty result. Writers fill ContentValues and report success as a positive row id
 * from insert, or at least one row touched by update or delete. Downloads are matched on book_id,
 * books on _id, and books are skipped on insert when their file_url is already stored.
 */
package com.talnovex.reader.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnovex.reader.model.Bookmark;
import com.talnovex.reader.model.BookInfo;
import com.talnovex.reader.model.LocalFileItem;
import com.talnovex.reader.model.BookshelfItem;
import com.talnovex.reader.model.Chapter;
import com.talnovex.reader.model.Download;
import com.talnovex.reader.storage.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BookDao {
    /**
     * Created on the first getInstance call; the Context given then is the one kept, and later
     * calls ignore their argument.
     */
    private static BookDao instance;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public BookDao(Context context) {
        this.dbHelper = new DatabaseHelper(context);
        // The database is opened here, on the constructing thread, so any create or upgrade done
        // by the helper happens during construction, before any query runs.
        this.database = this.dbHelper.getWritableDatabase();
    }

    /**
     * Synchronized so that two threads racing on the first call cannot each build an instance.
     */
    public static synchronized BookDao getInstance(Context context) {
        if (instance == null) {
            instance = new BookDao(context);
        }
        return instance;
    }

    /**
     * True when at least one cdb_download row has this book_id; a failed query reads as no
     * download.
     */
    public boolean hasDownload(int bookid) {
        boolean status = false;
        try {
            Cursor cursor = this.database.query(true, "cdb_download", new String[]{"_id", "book_id"}, "book_id=?", new String[]{String.valueOf(bookid)}, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    status = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * An existing download only has its status reset to 0, and the other fields of d are not
     * written; only a new row takes d.status.
     */
    public boolean insertDownload(Download d) {
        boolean status = false;
        if (hasDownload(d.id)) {
            if (updateDownloadStatus(d.id, 0)) {
                status = true;
            }
        } else {
            ContentValues cvalues = new ContentValues();
            cvalues.put("book_name", d.bookName);
            cvalues.put("book_id", Integer.valueOf(d.id));
            cvalues.put("author", d.author);
            cvalues.put("source_url", d.sourceUrl);
            cvalues.put("save_path", d.savePath);
            cvalues.put("cover_url", d.coverUrl);
            cvalues.put("file_size", d.fileSize);
            cvalues.put("status", Integer.valueOf(d.status));
            // The value -1 is also what getTotalLength returns when there is no row, so a new
            // download and a missing one read the same until updateTotalLength stores a length.
            cvalues.put("total_length", -1);
            if (this.database.insert("cdb_download", null, cvalues) > 0) {
                status = true;
            }
        }
        return status;
    }

    /**
     * Removes every cdb_download row with this book_id, not the row whose _id equals it.
     */
    public boolean deleteDownload(int bookid) {
        return this.database.delete("cdb_download", "book_id=?", new String[]{String.valueOf(bookid)}) > 0;
    }

    public boolean updateDownloadStatus(int bookid, int status) {
        ContentValues cvalues = new ContentValues();
        cvalues.put("status", Integer.valueOf(status));
        return this.database.update("cdb_download", cvalues, "book_id=?", new String[]{String.valueOf(bookid)}) > 0;
    }

    public boolean updateSavePath(int bookid, String savePath) {
        ContentValues cvalues = new ContentValues();
        cvalues.put("save_path", savePath);
        return this.database.update("cdb_download", cvalues, "book_id=?", new String[]{String.valueOf(bookid)}) > 0;
    }

    /**
     * Matches cdb_book on _id. Only the book row is deleted; bookmark, chapter and download rows
     * that carry the same id are left as they are.
     */
    public boolean deleteBook(int id) {
        return this.database.delete("cdb_book", "_id=" + id, null) > 0;
    }

    /**
     * bookmark.id is not written, so the database assigns _id. insert returns -1 on failure, which
     * makes the result false.
     */
    public boolean insertBookmark(Bookmark bookmark) {
        ContentValues cvalues = new ContentValues();
        cvalues.put("book_id", Integer.valueOf(bookmark.bookId));
        cvalues.put("file_url", bookmark.fileUrl);
        cvalues.put("percent", bookmark.percent);
        cvalues.put("summary", bookmark.summary);
        cvalues.put("datetime", Long.valueOf(bookmark.datetime));
        cvalues.put("position", Integer.valueOf(bookmark.position));
        return this.database.insert("cdb_bookmark", null, cvalues) > 0;
    }

    public boolean deleteBookmark(int id) {
        return this.database.delete("cdb_bookmark", "_id=" + id, null) > 0;
    }

    // A bookId of -1 loads the bookmarks of all books.
    public void loadBookmarks(int bookId, ArrayList itemsList) {
        try {
            // The selection and its argument array switch together, so for -1 both are null and
            // the query has no WHERE clause.
            Cursor cursor = this.database.query(true, "cdb_bookmark", new String[]{"_id", "book_id", "file_url", "percent", "summary", "datetime", "position"}, bookId == -1 ? null : "book_id=?", bookId != -1 ? new String[]{String.valueOf(bookId)} : null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Bookmark bookmark = new Bookmark();
                    bookmark.id = cursor.getInt(0);
                    bookmark.bookId = cursor.getInt(1);
                    bookmark.fileUrl = cursor.getString(2);
                    bookmark.percent = cursor.getString(3);
                    bookmark.summary = cursor.getString(4);
                    bookmark.datetime = cursor.getLong(5);
                    bookmark.position = cursor.getInt(6);
                    itemsList.add(bookmark);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint("UseSparseArrays")
    public HashMap getThumbs(int id) {
        HashMap<Integer, String> map = new HashMap();
        try {
            Cursor cursor = this.database.query(true, "cdb_thumb", new String[]{"cid", "scid", "thumb"}, "cid=?", new String[]{String.valueOf(id)}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    map.put(Integer.valueOf(cursor.getInt(1)), cursor.getString(2));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return map;
    }

    public Download getDownload(int id) {
        // Never returns null. With no matching row, the caller gets a fresh Download with default
        // field values.
        Download download = new Download();
        try {
            // The lookup is by book_id. Column 0 (_id) is fetched but never read, and if several
            // rows match, only the first fills the result.
            Cursor cursor = this.database.query(true, "cdb_download", new String[]{"_id", "book_name", "book_id", "author", "source_url", "save_path", "cover_url", "file_size", "status", "total_length"}, "book_id=?", new String[]{String.valueOf(id)}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                download.bookName = cursor.getString(1);
                download.id = cursor.getInt(2);
                download.author = cursor.getString(3);
                download.sourceUrl = cursor.getString(4);
                download.savePath = cursor.getString(5);
                download.coverUrl = cursor.getString(6);
                download.fileSize = cursor.getString(7);
                download.status = cursor.getInt(8);
                download.totalLength = cursor.getLong(9);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return download;
    }

    @Override
    public void finalize() {
        this.database.releaseReference();
    }

    /**
     * Returns the stored total_length, or -1 when no row matches or the query fails.
     */
    public long getTotalLength(int bookid) {
        long total_length = -1;
        try {
            Cursor cursor = this.database.query(true, "cdb_download", new String[]{"book_id", "total_length"}, "book_id=?", new String[]{String.valueOf(bookid)}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                total_length = cursor.getLong(1);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return total_length;
    }

    public boolean updateTotalLength(int bookid, long total_length) {
        ContentValues cvalues = new ContentValues();
        cvalues.put("total_length", Long.valueOf(total_length));
        return this.database.update("cdb_download", cvalues, "book_id=?", new String[]{String.valueOf(bookid)}) > 0;
    }

    /**
     * Renames the cdb_book row with this _id; the book_name held in cdb_download is not changed.
     */
    public boolean updateBookName(int id, String name) {
        ContentValues cvalues = new ContentValues();
        cvalues.put("book_name", name);
        return this.database.update("cdb_book", cvalues, "_id=" + id, null) > 0;
    }

    public void loadDownloads(ArrayList itemsList) {
        try {
            // Lists downloads newest first by _id, with the same column layout that getDownload
            // reads.
            Cursor cursor = this.database.query(true, "cdb_download", new String[]{"_id", "book_name", "book_id", "author", "source_url", "save_path", "cover_url", "file_size", "status", "total_length"}, null, null, null, null, "_id DESC", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Download download = new Download();
                    download.bookName = cursor.getString(1);
                    download.id = cursor.getInt(2);
                    download.author = cursor.getString(3);
                    download.sourceUrl = cursor.getString(4);
                    download.savePath = cursor.getString(5);
                    download.coverUrl = cursor.getString(6);
                    download.fileSize = cursor.getString(7);
                    download.status = cursor.getInt(8);
                    download.totalLength = cursor.getLong(9);
                    itemsList.add(download);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns false for an empty list. Each path is checked against the database just before its
     * insert, so a path repeated within the list is stored once.
     */
    public boolean insertImportedBooks(ArrayList itemsList) {
        boolean status = false;
        if (itemsList.size() != 0) {
            int insert_num = 0;
            Iterator it = itemsList.iterator();
            while (it.hasNext()) {
                LocalFileItem itemObj = (LocalFileItem) it.next();
                if (!isBookStored(itemObj.path)) {
                    ContentValues cvalues = new ContentValues();
                    // The book name is the file name passed through FileUtils.stripExtension.
                    cvalues.put("book_name", FileUtils.stripExtension(itemObj.name));
                    cvalues.put("file_url", itemObj.path);
                    cvalues.put("file_type", Integer.valueOf(itemObj.type));
                    cvalues.put("position", 0);
                    cvalues.put("last_read_datetime", Long.valueOf(System.currentTimeMillis()));
                    cvalues.put("chapter_status", 0);
                    cvalues.put("is_local", 1);
                    cvalues.put("is_completed", 1);
                    // Sums row ids rather than counting rows, and a failed insert adds -1. For
                    // example, ids 7 and -1 sum to 6, which gives true, while a single failed
                    // insert sums to -1, which gives false.
                    insert_num = (int) (insert_num + this.database.insert("cdb_book", null, cvalues));
                }
            }
            if (insert_num > 0) {
                status = true;
            }
        }
        return status;
    }

    /**
     * Exact string match on file_url; a failed query counts as not stored, so the insert goes
     * ahead.
     */
    private boolean isBookStored(String fileUrl) {
        boolean stored = false;
        try {
            Cursor cursor = this.database.query(true, "cdb_book", new String[]{"file_url"}, "file_url=?", new String[]{fileUrl}, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    stored = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return stored;
    }

    public void loadBookshelf(int sortNumber, ArrayList itemsList) {
        String orderString = null;
        // Sort 0 gives newest added first, 1 gives alphabetical by name, and 2 gives most recently
        // read first. Any other value leaves orderString null, and the rows come in whatever order
        // SQLite returns.
        switch (sortNumber) {
            case 0:
                orderString = "_id DESC";
                break;
            case 1:
                orderString = "book_name ASC";
                break;
            case 2:
                orderString = "last_read_datetime  DESC";
                break;
        }
        try {
            Cursor cursor = this.database.query(true, "cdb_book", new String[]{"_id", "book_name", "author", "cover_url", "file_url", "file_type", "position", "chapter_status", "is_local", "last_read_datetime"}, null, null, null, null, orderString, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BookshelfItem item = new BookshelfItem();
                    item.id = cursor.getInt(0);
                    // Every row here comes from cdb_book, so isBook is always set.
                    item.isBook = true;
                    item.bookName = cursor.getString(1);
                    item.author = cursor.getString(2);
                    item.coverUrl = cursor.getString(3);
                    item.fileUrl = cursor.getString(4);
                    item.fileType = cursor.getInt(5);
                    item.position = cursor.getInt(6);
                    item.chapterStatus = cursor.getInt(7);
                    // Both insert paths store 1; any other stored value reads as not local.
                    item.isLocal = cursor.getInt(8) == 1;
                    item.lastReadDatetime = cursor.getLong(9);
                    itemsList.add(item);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    public int getChapterStatus(int bookId) {
        // Defaults to 1 when no row matches or the query fails, while both insert paths store 0,
        // so an unknown book reads differently from a freshly added one.
        int chapterStatus = 1;
        try {
            Cursor cursor = this.database.query(true, "cdb_book", new String[]{"_id", "chapter_status"}, "_id=?", new String[]{String.valueOf(bookId)}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                chapterStatus = cursor.getInt(1);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return chapterStatus;
    }

    public boolean updateChapterStatus(int bookId, int chapterStatus) {
        ContentValues cvalues = new ContentValues();
        cvalues.put("chapter_status", Integer.valueOf(chapterStatus));
        return this.database.update("cdb_book", cvalues, "_id=" + bookId, null) > 0;
    }

    /**
     * Only on a file_url match are infoObj.id and infoObj.chapterStatus set and true returned;
     * otherwise infoObj is left untouched.
     */
    public boolean loadBookStatus(String fileUrl, BookInfo infoObj) {
        try {
            Cursor cursor = this.database.query(true, "cdb_book", new String[]{"_id", "chapter_status", "file_url"}, "file_url=?", new String[]{fileUrl}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                infoObj.id = cursor.getInt(0);
                infoObj.chapterStatus = cursor.getInt(1);
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                return true;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return false;
    }

    public int getPosition(int bookId) {
        // Defaults to 0, the same value stored at insert, so a missing book reads as one opened at
        // the start.
        int position = 0;
        try {
            Cursor cursor = this.database.query(true, "cdb_book", new String[]{"_id", "position"}, "_id=?", new String[]{String.valueOf(bookId)}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                position = cursor.getInt(1);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return position;
    }

    public boolean updatePosition(int bookId, int position) {
        ContentValues cvalues = new ContentValues();
        cvalues.put("position", Integer.valueOf(position));
        // Also stamps the read time, which is the key for sort 2 in loadBookshelf.
        cvalues.put("last_read_datetime", Long.valueOf(System.currentTimeMillis()));
        return this.database.update("cdb_book", cvalues, "_id=" + bookId, null) > 0;
    }

    public ArrayList getLocalBookUrls() {
        ArrayList<String> localBookUrls = new ArrayList();
        try {
            // The is_local filter runs in Java rather than SQL, and any value above 0 counts as
            // local. DISTINCT over (is_local, file_url) lists a URL only once for each flag value.
            Cursor cursor = this.database.query(true, "cdb_book", new String[]{"is_local", "file_url"}, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(0) > 0) {
                        localBookUrls.add(cursor.getString(1));
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return localBookUrls;
    }

    /**
     * Same lookup as isBookStored, exposed for callers outside this class.
     */
    public boolean hasBookByFileUrl(String fileUrl) {
        boolean status = false;
        try {
            Cursor cursor = this.database.query(true, "cdb_book", new String[]{"_id", "file_url"}, "file_url=?", new String[]{fileUrl}, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    status = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * Returns false both when fileUrl is already stored and when the insert itself fails.
     */
    public boolean insertLocalBook(String fileUrl, int fileType, String author, String bookName, String coverUrl) {
        boolean status = false;
        if (!isBookStored(fileUrl)) {
            ContentValues cvalues = new ContentValues();
            cvalues.put("book_name", bookName);
            cvalues.put("author", author);
            cvalues.put("cover_url", coverUrl);
            cvalues.put("file_url", fileUrl);
            cvalues.put("file_type", Integer.valueOf(fileType));
            cvalues.put("position", 0);
            cvalues.put("last_read_datetime", Long.valueOf(System.currentTimeMillis()));
            cvalues.put("chapter_status", 0);
            cvalues.put("is_local", 1);
            cvalues.put("is_completed", 1);
            if (this.database.insert("cdb_book", null, cvalues) > 0) {
                status = true;
            }
        }
        return status;
    }

    /**
     * Each chapter is a separate insert whose result is not checked. Existing chapters for the
     * book are not looked up first, so repeated calls add repeated rows.
     */
    public void insertChapters(ArrayList chapters) {
        if (chapters.size() != 0) {
            Iterator it = chapters.iterator();
            while (it.hasNext()) {
                Chapter item = (Chapter) it.next();
                ContentValues cvalues = new ContentValues();
                cvalues.put("chapter", item.title);
                cvalues.put("position", Integer.valueOf(item.position));
                cvalues.put("percent", item.percent);
                cvalues.put("book_id", Integer.valueOf(item.bookId));
                this.database.insert("cdb_chapter", null, cvalues);
            }
        }
    }

    public void loadChapters(int bookId, ArrayList chapters) {
        try {
            // No _id is selected and DISTINCT is on, so rows with identical book_id, title,
            // position and percent collapse into one. With no ORDER BY, the order is whatever
            // SQLite returns.
            Cursor cursor = this.database.query(true, "cdb_chapter", new String[]{"book_id", "chapter", "position", "percent"}, "book_id=?", new String[]{String.valueOf(bookId)}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Chapter chapterObj = new Chapter();
                    // bookId comes from the argument instead of column 0, which holds the same
                    // value because of the WHERE clause.
                    chapterObj.bookId = bookId;
                    chapterObj.title = cursor.getString(1);
                    chapterObj.position = cursor.getInt(2);
                    chapterObj.percent = cursor.getString(3);
                    chapters.add(chapterObj);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }
}
