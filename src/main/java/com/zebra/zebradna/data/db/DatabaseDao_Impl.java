/*
 * Implements DatabaseDao on Room's runtime. Each write runs inside a database transaction. Each
 * read runs a bound SQL query and maps cursor rows to entities by column name. Writes go through
 * insertion and deletion adapters built once in the constructor, each pairing an SQL statement
 * with a bind step that copies entity fields into its numbered placeholders. Every method returns
 * through CoroutinesRoom.execute, which runs the callable on Room's executor and resumes the given
 * continuation with the result. Booleans are stored as 0 or 1, and LicenseTable expiry dates pass
 * through Converters as text.
 */
package com.zebra.zebradna.data.db;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.zebra.zebradna.data.features.license.ApplicationTable;
import com.zebra.zebradna.data.features.license.LicenseTable;
import com.zebra.zebradna.domain.model.Config;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Long;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseDao_Impl implements DatabaseDao {
  // The database that every adapter and query runs against; its transactions wrap each write.
  private final RoomDatabase __db;

  // Reused for every insertConfig call: the adapter compiles its statement once and rebinds it for
  // each entity.
  private final EntityInsertionAdapter<Config> __insertionAdapterOfConfig;

  private final EntityInsertionAdapter<ApplicationTable> __insertionAdapterOfApplicationTable;

  private final EntityInsertionAdapter<LicenseTable> __insertionAdapterOfLicenseTable;

  // Shared by the LicenseTable insert and the LicenseTable read, so expiry text is written and
  // parsed in one format.
  private final Converters __converters = new Converters();

  // Deletes a Config by its transactionId alone; the passed entity's other fields are ignored.
  private final EntityDeletionOrUpdateAdapter<Config> __deletionAdapterOfConfig;

  public DatabaseDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConfig = new EntityInsertionAdapter<Config>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE deletes any existing row that clashes on a primary or unique key before
        // inserting, so insertConfig acts as an upsert. The nine placeholders are bound by
        // position in this column order.
        return "INSERT OR REPLACE INTO `Config` (`abortOnFailure`,`actionUpdateCallback`,`actionInput`,`actionName`,`actionType`,`actionSubType`,`transactionId`,`status`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Config entity) {
        // Booleans go in as 1 or 0. For example, abortOnFailure true binds 1 to the first
        // placeholder.
        statement.bindLong(1, entity.getAbortOnFailure() ? 1 : 0);
        statement.bindLong(2, entity.getActionUpdateCallback() ? 1 : 0);
        statement.bindString(3, entity.getActionInput());
        statement.bindString(4, entity.getActionName());
        statement.bindString(5, entity.getActionType());
        statement.bindString(6, entity.getActionSubType());
        statement.bindString(7, entity.getTransactionId());
        // status is the only Config column here that takes a null, so it is bound with bindNull.
        // The other text columns go straight to bindString.
        if (entity.getStatus() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getStatus());
        }
        statement.bindLong(9, entity.getTimestamp());
      }
    };
    this.__insertionAdapterOfApplicationTable = new EntityInsertionAdapter<ApplicationTable>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `ApplicationTable` (`packageName`,`registeredAt`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final ApplicationTable entity) {
        statement.bindString(1, entity.getPackageName());
        statement.bindString(2, entity.getRegisteredAt());
      }
    };
    this.__insertionAdapterOfLicenseTable = new EntityInsertionAdapter<LicenseTable>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // This column order fixes the placeholder numbers used in bind: entitlementStatus 1,
        // expiry 2, featureName 3, isAppliedToApps 4.
        return "INSERT OR REPLACE INTO `LicenseTable` (`entitlementStatus`,`expiry`,`featureName`,`isAppliedToApps`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final LicenseTable entity) {
        statement.bindLong(1, entity.getEntitlementStatus() ? 1 : 0);
        // The LocalDate is written as ISO text through the shared converters.
        statement.bindString(2, __converters.fromLocalDate(entity.getExpiry()));
        statement.bindString(3, entity.getFeatureName());
        statement.bindLong(4, entity.isAppliedToApps() ? 1 : 0);
      }
    };
    this.__deletionAdapterOfConfig = new EntityDeletionOrUpdateAdapter<Config>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The single placeholder receives the entity's transactionId in bind. Deleting a Config
        // whose id has no row changes nothing.
        return "DELETE FROM `Config` WHERE `transactionId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Config entity) {
        statement.bindString(1, entity.getTransactionId());
      }
    };
  }

  @Override
  public Object insertConfig(final Config config, final Continuation<? super Long> $completion) {
    // The true flag marks this as a transaction, so Room runs the callable on its transaction
    // executor, and the callable then opens the transaction itself.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // The insert sits between beginTransaction and an endTransaction in finally. If
        // setTransactionSuccessful has not run, endTransaction rolls back, so a failed insert
        // leaves nothing behind.
        __db.beginTransaction();
        try {
          // insertAndReturnId gives the rowid SQLite assigns to the inserted row.
          final Long _result = __insertionAdapterOfConfig.insertAndReturnId(config);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertOrUpdateApplication(final ApplicationTable application,
      final Continuation<? super Long> $completion) {
    // Uses the same transaction pattern as insertConfig, over ApplicationTable.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfApplicationTable.insertAndReturnId(application);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertOrUpdateLicense(final LicenseTable license,
      final Continuation<? super Long> $completion) {
    // Uses the same transaction pattern as insertConfig, over LicenseTable.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfLicenseTable.insertAndReturnId(license);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertOrUpdateListOfLicenses(final List<LicenseTable> licenses,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      @NonNull
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnIdsList inserts each licence in list order within one transaction and
          // returns their rowids in that order. An empty list gives an empty list, and a failure
          // on any row rolls back all of them.
          final List<Long> _result = __insertionAdapterOfLicenseTable.insertAndReturnIdsList(licenses);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteConfig(final Config config, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handle returns the number of rows the delete changed, which is 0 when no row has that
          // transactionId. _total sums this so the method returns that count.
          _total += __deletionAdapterOfConfig.handle(config);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getExpiredConfigs(final long expiryTime,
      final Continuation<? super List<Config>> $completion) {
    final String _sql = "SELECT * FROM Config WHERE timestamp < ?";
    // acquire takes a pooled query with room for one argument. The finally block in queryConfigs
    // releases it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, expiryTime);
    // Hands the bound statement to the shared Config reader, which is responsible for closing the
    // cursor and releasing the statement.
    return queryConfigs(_statement, $completion);
  }

  @Override
  public Object getConfigByPackageName(final String packageName,
      final Continuation<? super Config> $completion) {
    final String _sql = "SELECT * FROM Config WHERE actionInput LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, packageName);
    // The cancellation signal lets the query stop when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Config>() {
      @Override
      public Config call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only the first row is read; with no row, the result is null.
          return _cursor.moveToFirst() ? __entityCursorConverter_Config(_cursor) : null;
        } finally {
          // Closing the cursor and releasing the statement happen in finally, so they also run
          // when reading fails.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getRegisteredApp(final String packageName,
      final Continuation<? super String> $completion) {
    final String _sql = "SELECT packageName FROM ApplicationTable WHERE packageName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, packageName);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Either a missing row or a NULL packageName gives null.
          return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getEntitlementStatus(final String featureName,
      final Continuation<? super Boolean> $completion) {
    final String _sql = "SELECT entitlementStatus FROM LicenseTable WHERE featureName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, featureName);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      @NonNull
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // If moveToFirst is false, meaning no row exists for this feature, the result is false.
          // Otherwise any nonzero entitlementStatus counts as true, so a stored 1 reads as true
          // and 0 as false.
          return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getListOfRegisteredApp(final Continuation<? super List<String>> $completion) {
    final String _sql = "SELECT packageName FROM ApplicationTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      @NonNull
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized to the cursor's row count. Each row's first column, packageName, is
          // added in cursor order.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(_cursor.getString(0));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getLicenseDetails(final Continuation<? super List<LicenseTable>> $completion) {
    final String _sql = "SELECT * FROM LicenseTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LicenseTable>>() {
      @Override
      @NonNull
      public List<LicenseTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow
          // fails when a column is missing rather than reading the wrong one.
          final int _cursorIndexOfEntitlementStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementStatus");
          final int _cursorIndexOfExpiry = CursorUtil.getColumnIndexOrThrow(_cursor, "expiry");
          final int _cursorIndexOfFeatureName = CursorUtil.getColumnIndexOrThrow(_cursor, "featureName");
          final int _cursorIndexOfIsAppliedToApps = CursorUtil.getColumnIndexOrThrow(_cursor, "isAppliedToApps");
          final List<LicenseTable> _result = new ArrayList<LicenseTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Expiry text goes back through the converters, and a NULL expiry becomes a null
            // LocalDate.
            final LocalDate _tmpExpiry = __converters.toLocalDate(_cursor.getString(_cursorIndexOfExpiry));
            // Arguments follow LicenseTable's constructor order: entitlement flag, expiry, feature
            // name, applied flag. The 0/1 integers are turned back into booleans.
            _result.add(new LicenseTable(_cursor.getInt(_cursorIndexOfEntitlementStatus) != 0, _tmpExpiry,
                _cursor.getString(_cursorIndexOfFeatureName), _cursor.getInt(_cursorIndexOfIsAppliedToApps) != 0));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Shared reader for queries that return whole Config rows. The caller must pass an already bound
  // statement, and this method releases it once reading ends.
  private Object queryConfigs(final RoomSQLiteQuery _statement,
      final Continuation<? super List<Config>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Config>>() {
      @Override
      @NonNull
      public List<Config> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An empty result gives an empty list, never null.
          final List<Config> _result = new ArrayList<Config>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_Config(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Maps the cursor's current row to a Config, finding each column by name so the column order of
  // SELECT * does not matter. The cursor must already be positioned on a row.
  private Config __entityCursorConverter_Config(@NonNull final Cursor cursor) {
    // The status index is looked up first because it is used twice: once for the NULL check and
    // once for the value.
    final int _status = CursorUtil.getColumnIndexOrThrow(cursor, "status");
    return new Config(
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "abortOnFailure")) != 0,
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "actionUpdateCallback")) != 0,
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "actionInput")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "actionName")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "actionType")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "actionSubType")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "transactionId")),
        cursor.isNull(_status) ? null : cursor.getString(_status),
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "timestamp")));
  }

  // Room asks this for converters the database must be given from outside. The list is empty
  // because Converters is constructed in this class.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
