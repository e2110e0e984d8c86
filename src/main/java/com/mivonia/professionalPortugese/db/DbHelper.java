/*
 * Runs read-only queries on the search database in the content folder and maps each row to DbData.
 * The three public methods build a WHERE clause with bound parameters and hand it to query, which
 * opens the database, reads the rows and closes it on every call.
 */
package com.mivonia.professionalPortugese.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivonia.professionalPortugese.ProfessionalApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the search database that ships in the content package, MSDProfessionalPT/search.db,
 * table content(title, search_title, type, url, description, copyright, related_topic_id,
 * related_topic_name); search_title is the title in lower case, as the query comes.
 * Without the content, every search gives no rows.
 */
public class DbHelper {

    /**
     * The column order here fixes the cursor indexes 0 to 6 that query reads.
     */
    private static final String COLUMNS = "SELECT title, type, url, description, copyright, related_topic_id, related_topic_name FROM content ";

    private final File mDbFile;

    public DbHelper(Context context) {
        // The path is fixed here, but the file is checked on each query, so a helper created
        // before the download sees the database once it exists.
        mDbFile = new File(new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT"), "search.db");
    }

    /**
     * Rows whose title holds the (lower-case) query. The caller doubles single quotes for SQL
     * literals; the value is bound as a parameter here, so they are made single again.
     */
    public List<DbData> getSearchedData(String query) {
        // For example, the query o''neil becomes the pattern %o'neil%. The surrounding % gives a
        // contains match, and any % or _ inside the query still act as wildcards.
        return query(COLUMNS + "WHERE search_title LIKE ? ORDER BY title", "%" + query.replace("''", "'") + "%");
    }

    /**
     * Rows of one type ("Medical Topics", "Tables", ...) whose title holds the query.
     */
    public List<DbData> getSearchedDataWithFilter(String query, String type) {
        return query(COLUMNS + "WHERE search_title LIKE ? AND type = ? ORDER BY title", "%" + query.replace("''", "'") + "%", type);
    }

    /**
     * The row of an image or figure with exactly this title, or null.
     */
    public DbData getSingleDataWithFigureTitle(String title) {
        // An exact title match; LIMIT 1 returns the first of any duplicate titles.
        List<DbData> rows = query(COLUMNS + "WHERE title = ? LIMIT 1", title);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<DbData> query(String sql, String... args) {
        List<DbData> rows = new ArrayList<>();
        // A missing database file gives an empty list rather than an openDatabase failure.
        if (!mDbFile.exists()) {
            return rows;
        }
        // Opened read-only and closed in finally, so the handle is released even when reading a
        // row throws; the cursor closes first through try-with-resources.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mDbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                rows.add(new DbData(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
            }
        } finally {
            db.close();
        }
        return rows;
    }
}
