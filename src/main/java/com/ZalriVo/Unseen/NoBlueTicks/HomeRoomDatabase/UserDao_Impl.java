/*
 * Room data access for the single table unseen_users_table, where each row holds one captured
 * message with its sender, source package and per-sender counter. Writes run inside a transaction:
 * inserts go through the insertion adapter, and updates and deletes go through __update, which
 * binds arguments onto a reused shared statement. getAllUser and getUser return LiveData that
 * re-runs its query whenever the table changes. The other reads query on the calling thread and
 * return at once. Every read maps rows through __readUsersData, so its column names must match the
 * table.
 */
package com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class UserDao_Impl implements UserDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<UsersData> __insertionAdapterOfUsersData;

    /**
     * Each shared statement is compiled once and reused, so acquire and release must be paired;
     * __update does this in its finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearAllJunks;

    private final SharedSQLiteStatement __preparedStmtOfUpdateCounter;

    private final SharedSQLiteStatement __preparedStmtOfSetCounterToZero;

    private final SharedSQLiteStatement __preparedStmtOfDeleteFullMessageConversation;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllChats;

    public UserDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR ABORT makes a constraint conflict throw out of insert instead of silently
        // skipping the row.
        this.__insertionAdapterOfUsersData = new EntityInsertionAdapter<UsersData>(__db) {
            public String createQuery() {
                // id 0 binds as NULL, so SQLite assigns the next AUTOINCREMENT id.
                return "INSERT OR ABORT INTO `unseen_users_table` (`id`,`profimg`,`usernames`,`messages`,`datetimes`,`packgname`,`extracolName`,`setJunks`,`setCounter`,`packgNumber`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            // Binding positions follow the column list in createQuery, so a new column needs the
            // list and this order changed together.
            public void bind(SupportSQLiteStatement stmt, UsersData value) {
                stmt.bindLong(1, value.id);
                __bindString(stmt, 2, value.getProfImg());
                __bindString(stmt, 3, value.getName());
                __bindString(stmt, 4, value.getText());
                __bindString(stmt, 5, value.getDatetime());
                __bindString(stmt, 6, value.getPckgName());
                __bindString(stmt, 7, value.getExtraUserName());
                // Stored as 1 or 0: ClearAllJunks matches 1, and __readUsersData turns any
                // non-zero value back into true.
                stmt.bindLong(8, value.isJunks() ? 1 : 0);
                stmt.bindLong(9, value.getNamescounter());
                stmt.bindLong(10, value.getPackNumber());
            }
        };
        this.__preparedStmtOfClearAllJunks = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM unseen_users_table WHERE setJunks = 1";
            }
        };
        this.__preparedStmtOfUpdateCounter = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Sets the counter on every row of that sender, not just the newest, which
                // findTotalUsersByName relies on.
                return "UPDATE unseen_users_table SET setCounter = ? WHERE usernames = ?";
            }
        };
        this.__preparedStmtOfSetCounterToZero = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Same SQL as updateCounter, so the new value comes only from the count argument;
                // zeroing works only when the caller passes 0.
                return "UPDATE unseen_users_table SET setCounter = ? WHERE usernames = ?";
            }
        };
        this.__preparedStmtOfDeleteFullMessageConversation = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM unseen_users_table WHERE usernames = ?";
            }
        };
        this.__preparedStmtOfDeleteAllChats = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Matches message text across all senders, so two senders with the same text both
                // lose that row.
                return "DELETE FROM unseen_users_table WHERE messages = ?";
            }
        };
    }

    /**
     * endTransaction runs on every path, and when setTransactionSuccessful was not reached because
     * insert threw, it rolls the insert back.
     */
    public void insertData(UsersData usersData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfUsersData.insert(usersData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public void ClearAllJunks() {
        __update(__preparedStmtOfClearAllJunks);
    }

    public void updateCounter(String names, int count) {
        // Arguments go in placeholder order, count for SET then names for WHERE, because __update
        // binds its varargs from position 1 upward.
        __update(__preparedStmtOfUpdateCounter, count, names);
    }

    public void setCounterToZero(String names, int count) {
        __update(__preparedStmtOfSetCounterToZero, count, names);
    }

    public int deleteFullMessageConversation(String userName) {
        // Returns how many rows were removed; this is 0 when the sender has none.
        return __update(__preparedStmtOfDeleteFullMessageConversation, userName);
    }

    public int deleteAllChats(String message) {
        return __update(__preparedStmtOfDeleteAllChats, message);
    }

    public LiveData<List<UsersData>> getAllUser() {
        // Oldest insert first, since AUTOINCREMENT ids only grow.
        return __liveList(RoomSQLiteQuery.acquire("SELECT * FROM unseen_users_table ORDER BY id ASC", 0));
    }

    public LiveData<List<UsersData>> getUser(String userName) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM unseen_users_table WHERE usernames = ? ORDER BY id ASC", 1);
        __bindString(_statement, 1, userName);
        return __liveList(_statement);
    }

    /**
     * Only reads: it returns the rows whose datetimes sort before the moment 30 days ago and
     * removes nothing. A row stamped decades back is returned, while rows stamped now are not.
     */
    public List<UsersData> deleteOneMonthData() {
        // datetimes hold "yyyy MM dd, HH:mm:ss" local time, so text order is time order.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM unseen_users_table WHERE datetimes < strftime('%Y %m %d, %H:%M:%S', 'now', '-30 days', 'localtime')", 0);
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return __readUsersData(_cursor);
        } finally {
            // The cursor is closed before the pooled query object is released, and the statement
            // must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    public String findByNames(String names) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT usernames FROM unseen_users_table WHERE usernames = ? LIMIT 1", 1);
        __bindString(_statement, 1, names);
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Returns the stored name itself when a row exists and null otherwise, so callers can
            // use it as an existence check.
            return _cursor.moveToFirst() ? _cursor.getString(0) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public int findTotalUsersByName(String userName) {
        // Every row of a name carries the same counter (updateCounter sets them all); the newest
        // row is read.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT setCounter FROM unseen_users_table WHERE usernames = ? ORDER BY id DESC LIMIT 1", 1);
        __bindString(_statement, 1, userName);
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // A name with no rows reads as 0 rather than failing.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * An Integer argument binds as a long and any other argument is cast to String, so passing
     * another type throws ClassCastException before the transaction begins. The statement is
     * released in finally even when execution fails. The result is the number of rows changed or
     * deleted.
     */
    private int __update(SharedSQLiteStatement shared, Object... args) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = shared.acquire();
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer) {
                _stmt.bindLong(i + 1, (Integer) args[i]);
            } else {
                __bindString(_stmt, i + 1, (String) args[i]);
            }
        }
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            shared.release(_stmt);
        }
    }

    /**
     * Null strings are bound as SQL NULL because bindString does not accept null.
     */
    private static void __bindString(SupportSQLiteProgram stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /** The list re-queries whenever a write to unseen_users_table ends. */
    private LiveData<List<UsersData>> __liveList(final RoomSQLiteQuery _statement) {
        // The false flag means the query runs outside a transaction; the callable re-runs on each
        // invalidation while the LiveData has active observers.
        return __db.getInvalidationTracker().createLiveData(new String[]{"unseen_users_table"}, false, new Callable<List<UsersData>>() {
            public List<UsersData> call() throws Exception {
                Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return __readUsersData(_cursor);
                } finally {
                    _cursor.close();
                }
            }

            // The pooled statement is returned only when the callable is garbage collected, so it
            // stays held for as long as the LiveData is reachable.
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Column positions are looked up by name once per cursor and throw if a column is missing; an
     * empty cursor yields an empty list.
     */
    private static List<UsersData> __readUsersData(Cursor _cursor) {
        int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        int _cursorIndexOfProfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "profimg");
        int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "usernames");
        int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "messages");
        int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetimes");
        int _cursorIndexOfPckgName = CursorUtil.getColumnIndexOrThrow(_cursor, "packgname");
        int _cursorIndexOfExtraUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "extracolName");
        int _cursorIndexOfJunks = CursorUtil.getColumnIndexOrThrow(_cursor, "setJunks");
        int _cursorIndexOfNamescounter = CursorUtil.getColumnIndexOrThrow(_cursor, "setCounter");
        int _cursorIndexOfPackNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "packgNumber");
        List<UsersData> _result = new ArrayList<UsersData>(_cursor.getCount());
        while (_cursor.moveToNext()) {
            UsersData _item = new UsersData(_cursor.getString(_cursorIndexOfProfImg),
                    _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfText),
                    _cursor.getString(_cursorIndexOfDatetime), _cursor.getString(_cursorIndexOfPckgName),
                    _cursor.getString(_cursorIndexOfExtraUserName), _cursor.getInt(_cursorIndexOfJunks) != 0,
                    _cursor.getInt(_cursorIndexOfNamescounter), _cursor.getInt(_cursorIndexOfPackNumber));
            // id is not a constructor parameter, so it is set after construction.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _result.add(_item);
        }
        return _result;
    }
}
