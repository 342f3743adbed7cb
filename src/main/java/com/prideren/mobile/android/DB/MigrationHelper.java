/*
 * Works in three passes over the given DAO tables: back up, rebuild through the listener, restore.
 * A table that did not exist before gets no backup and stays empty after rebuilding. A column only
 * in the new schema gets its default value, and a column only in the old schema is lost. The
 * listener runs once, between the backup and restore passes.
 */
package com.prideren.mobile.android.DB;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the rows of the given DAO tables across a schema upgrade: each table is copied to a
 * temporary table, all tables are dropped and created again through the listener, and the columns
 * the old and new tables share are copied back.
 */
public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private static final String TEMP_SUFFIX = "_TEMP";

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // DaoConfig reads the table name from each DAO class.
            configs.add(new DaoConfig(db, daoClass));
        }
        for (DaoConfig config : configs) {
            if (tableExists(db, config.tablename)) {
                // Removes any table already using the temp name, so the CREATE TABLE … AS below
                // does not fail on it.
                db.execSQL("DROP TABLE IF EXISTS \"" + config.tablename + TEMP_SUFFIX + "\"");
                // CREATE TABLE … AS copies rows and column names, but not keys or constraints.
                db.execSQL("CREATE TABLE \"" + config.tablename + TEMP_SUFFIX + "\" AS SELECT * FROM \""
                        + config.tablename + "\"");
            }
        }
        // Which tables are dropped and recreated is decided by the listener, not by daoClasses.
        listener.onDropAllTables(db, true);
        // ifNotExists is false, so creation fails on any table still present; onDropAllTables must
        // remove every table that onCreateAllTables creates.
        listener.onCreateAllTables(db, false);
        for (DaoConfig config : configs) {
            String temp = config.tablename + TEMP_SUFFIX;
            if (!tableExists(db, temp)) {
                continue;
            }
            List<String> oldColumns = getColumns(db, temp);
            List<String> shared = new ArrayList<>();
            for (String column : getColumns(db, config.tablename)) {
                // Columns are matched by exact name. Example: old (A, B, C) and new (A, C, D) copy
                // A and C, and D gets its default.
                if (oldColumns.contains(column)) {
                    shared.add("\"" + column + "\"");
                }
            }
            if (!shared.isEmpty()) {
                String columns = TextUtils.join(",", shared);
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + columns + ") SELECT " + columns
                        + " FROM \"" + temp + "\"");
            }
            // The temp table is dropped even when no column was shared, which leaves the new table
            // empty.
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table})) {
            // COUNT(*) returns one row; the table exists when that count is above 0.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static List<String> getColumns(Database db, String table) {
        // LIMIT 0 returns no rows but still reports the column names.
        try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        }
    }
}
