/*
 * Keeps download records in one SQLite table with a text column per record field and id as the
 * primary key. Lookups by id, file path or status all go through find, which binds the value as a
 * query argument and rebuilds each row into a new record. Insert and update map a record back to
 * columns through values. Each call opens the database through the helper's getReadableDatabase or
 * getWritableDatabase.
 */
package com.obtetra.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obtetra.client.constant.DownloadStatus;
import com.obtetra.client.model.DownloadRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The download records, one table whose columns are DownloadRecord's fields
 */
public final class RecordStore extends SQLiteOpenHelper {
    private static final String TABLE = "download_record";

    public RecordStore(Context context) {
        // Version 1 of download.db; onCreate runs only when that file does not exist yet.
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, name TEXT,"
                + " url TEXT, fileName TEXT, filePath TEXT, status TEXT,"
                + " hash TEXT, packageName TEXT, signature TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * id is the primary key, so at most one row matches; null when none does.
     */
    public DownloadRecord findById(String id) {
        List<DownloadRecord> records = find("id", id);
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * filePath is not unique, so with several matches the first row the query returns wins; null
     * when none does.
     */
    public DownloadRecord findByFilePath(String filePath) {
        List<DownloadRecord> records = find("filePath", filePath);
        return records.isEmpty() ? null : records.get(0);
    }

    public List<DownloadRecord> findByStatus(DownloadStatus status) {
        // Status is matched by the enum's name, the same text the records store.
        return find("status", status.toString());
    }

    /**
     * On a duplicate id SQLiteDatabase.insert leaves the table unchanged and returns -1 instead of
     * throwing.
     */
    public void insert(DownloadRecord record) {
        getWritableDatabase().insert(TABLE, null, values(record));
    }

    public void update(DownloadRecord record) {
        // Every column is rewritten from the record, nulls included; an id with no row changes
        // nothing.
        getWritableDatabase().update(TABLE, values(record), "id = ?",
                new String[] { record.getId() });
    }

    public void delete(String id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[] { id });
    }

    /**
     * column only ever comes from this class's own literals and is joined into the SQL, while
     * value is bound as an argument; the finally block closes the cursor even if a row fails to
     * read.
     */
    private List<DownloadRecord> find(String column, String value) {
        List<DownloadRecord> records = new ArrayList<DownloadRecord>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, column + " = ?",
                new String[] { value }, null, null, null);
        try {
            while (cursor.moveToNext()) {
                DownloadRecord record = new DownloadRecord();
                record.setId(string(cursor, "id"));
                record.setName(string(cursor, "name"));
                record.setUrl(string(cursor, "url"));
                record.setFileName(string(cursor, "fileName"));
                record.setFilePath(string(cursor, "filePath"));
                record.setStatus(string(cursor, "status"));
                record.setHash(string(cursor, "hash"));
                record.setPackageName(string(cursor, "packageName"));
                record.setSignature(string(cursor, "signature"));
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    private static String string(Cursor cursor, String column) {
        // Throws IllegalArgumentException when the column is absent; a NULL cell comes back as
        // null.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static ContentValues values(DownloadRecord record) {
        ContentValues values = new ContentValues();
        values.put("id", record.getId());
        values.put("name", record.getName());
        values.put("url", record.getUrl());
        values.put("fileName", record.getFileName());
        values.put("filePath", record.getFilePath());
        values.put("status", record.getStatus());
        values.put("hash", record.getHash());
        values.put("packageName", record.getPackageName());
        values.put("signature", record.getSignature());
        return values;
    }
}
