/*
 * Implements the Room database over one table, unseen_users_table. createOpenHelper supplies the
 * SQL that creates, drops and validates that table, and Room calls those delegate methods when the
 * file is created, migrated or opened. The invalidation tracker watches the same table, so
 * observed queries refresh after writes. UserDao lazily builds one shared UserDao_Impl bound to
 * this database.
 */
package com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UnseenRoomDatabase_Impl extends UnseenRoomDatabase {
    /**
     * Volatile so that a DAO published inside the synchronized block in UserDao is seen fully
     * built by threads that read it without the lock.
     */
    private volatile UserDao _userDao;

    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        SupportSQLiteOpenHelper.Callback helper =
                new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
                    public void createAllTables(SupportSQLiteDatabase db) {
                        // Column names and types here must match onValidateSchema exactly, or
                        // opening an existing file fails validation; id is the autoincrement key
                        // and the three integer columns are NOT NULL.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `unseen_users_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `profimg` TEXT, `usernames` TEXT, `messages` TEXT, `datetimes` TEXT, `packgname` TEXT, `extracolName` TEXT, `setJunks` INTEGER NOT NULL, `setCounter` INTEGER NOT NULL, `packgNumber` INTEGER NOT NULL)");
                        // The index covers nine columns in this order and leaves out extracolName;
                        // the list must equal the one in onValidateSchema, because index lists are
                        // compared there.
                        db.execSQL("CREATE INDEX IF NOT EXISTS `index_unseen_users_table_id_profimg_usernames_messages_datetimes_packgname_packgNumber_setJunks_setCounter` ON `unseen_users_table` (`id`, `profimg`, `usernames`, `messages`, `datetimes`, `packgname`, `packgNumber`, `setJunks`, `setCounter`)");
                        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // Row 42 stores the identity hash, which must equal the first hash passed
                        // to RoomOpenHelper below, so a later open can tell whether the stored
                        // schema still matches.
                        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '25adbab2319d222af90fe0af9892bbba')");
                    }

                    // Runs on destructive migration: it drops only the user table, then gives each
                    // registered callback an onDestructiveMigration so it can react to the lost
                    // data.
                    public void dropAllTables(SupportSQLiteDatabase db) {
                        db.execSQL("DROP TABLE IF EXISTS `unseen_users_table`");
                        if (mCallbacks != null) {
                            int size = mCallbacks.size();
                            for (int i = 0; i < size; ++i) {
                                RoomDatabase.Callback callback = mCallbacks.get(i);
                                callback.onDestructiveMigration(db);
                            }
                        }
                    }

                    protected void onCreate(SupportSQLiteDatabase db) {
                        if (mCallbacks != null) {
                            int size = mCallbacks.size();
                            for (int i = 0; i < size; ++i) {
                                RoomDatabase.Callback callback = mCallbacks.get(i);
                                callback.onCreate(db);
                            }
                        }
                    }

                    // mDatabase and the invalidation tracker are set before the callbacks run, so
                    // a callback that queries or observes the database finds it ready.
                    public void onOpen(SupportSQLiteDatabase db) {
                        mDatabase = db;
                        internalInitInvalidationTracker(db);
                        if (mCallbacks != null) {
                            int size = mCallbacks.size();
                            for (int i = 0; i < size; ++i) {
                                RoomDatabase.Callback callback = mCallbacks.get(i);
                                callback.onOpen(db);
                            }
                        }
                    }

                    public void onPreMigrate(SupportSQLiteDatabase db) {
                        DBUtil.dropFtsSyncTriggers(db);
                    }

                    // Compares the expected table description with what TableInfo.read finds on
                    // disk; any difference, such as a missing column or changed nullability, gives
                    // an invalid result whose message shows both, and Room then refuses to open.
                    protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                        HashMap<String, TableInfo.Column> columns = new HashMap<>(10);
                        // Arguments are name, type, not-null, primary-key position, default value
                        // and created-from; only id has position 1, so the key is id alone.
                        columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        columns.put("profimg", new TableInfo.Column("profimg", "TEXT", false, 0, null, 1));
                        columns.put("usernames", new TableInfo.Column("usernames", "TEXT", false, 0, null, 1));
                        columns.put("messages", new TableInfo.Column("messages", "TEXT", false, 0, null, 1));
                        columns.put("datetimes", new TableInfo.Column("datetimes", "TEXT", false, 0, null, 1));
                        columns.put("packgname", new TableInfo.Column("packgname", "TEXT", false, 0, null, 1));
                        columns.put("extracolName", new TableInfo.Column("extracolName", "TEXT", false, 0, null, 1));
                        columns.put("setJunks", new TableInfo.Column("setJunks", "INTEGER", true, 0, null, 1));
                        columns.put("setCounter", new TableInfo.Column("setCounter", "INTEGER", true, 0, null, 1));
                        columns.put("packgNumber", new TableInfo.Column("packgNumber", "INTEGER", true, 0, null, 1));
                        HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                        HashSet<TableInfo.Index> indices = new HashSet<>(1);
                        indices.add(new TableInfo.Index("index_unseen_users_table_id_profimg_usernames_messages_datetimes_packgname_packgNumber_setJunks_setCounter", false, Arrays.asList("id", "profimg", "usernames", "messages", "datetimes", "packgname", "packgNumber", "setJunks", "setCounter")));
                        TableInfo expected = new TableInfo("unseen_users_table", columns, foreignKeys, indices);
                        TableInfo existing = TableInfo.read(db, "unseen_users_table");
                        if (!expected.equals(existing)) {
                            return new RoomOpenHelper.ValidationResult(false, "unseen_users_table(com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UsersData).\n Expected:\n" + expected + "\n Found:\n" + existing);
                        } else {
                            return new RoomOpenHelper.ValidationResult(true, null);
                        }
                    }

                    public void onPostMigrate(SupportSQLiteDatabase db) {
                    }
                }, "25adbab2319d222af90fe0af9892bbba", "4ad4b66bdaa02d1e38b741e4df01d0d8");
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(helper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // There are no shadow or view tables; listing unseen_users_table lets LiveData queries on
        // it run again after changes.
        return new InvalidationTracker(this, shadowTables, viewTables, "unseen_users_table");
    }

    public void clearAllTables() {
        // Throws if called on the main thread, since the delete, checkpoint and VACUUM below block
        // on disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();

        try {
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `unseen_users_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full WAL checkpoint and VACUUM run after endTransaction whether or not the
            // delete succeeded; VACUUM is skipped while an outer transaction is still open,
            // because SQLite cannot vacuum inside a transaction.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }

        }

    }

    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(UserDao.class, UserDao_Impl.getRequiredConverters());
        return converters;
    }

    /**
     * Double-checked lazy creation: the unlocked read serves the common case, and the second check
     * under the lock keeps two threads from each building a UserDao_Impl.
     */
    public UserDao UserDao() {
        if (this._userDao != null) {
            return this._userDao;
        } else {
            synchronized (this) {
                if (this._userDao == null) {
                    this._userDao = new UserDao_Impl(this);
                }

                return this._userDao;
            }
        }
    }
}
