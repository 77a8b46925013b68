/*
 * Implements the Room database behind ZDNARoomDatabase. It builds the SQLite open helper, the
 * invalidation tracker and table clearing, and hands out one lazily created DatabaseDao.
 * createOpenHelper wires a schema-version-2 delegate into RoomOpenHelper together with two hash
 * strings, and that delegate creates, drops and validates the schema. Each SQL statement, table
 * and column name, column type and hash string is built at run time from encoded text, either
 * inline or through the decoder helpers, keyed by values from the key provider classes. onOpen
 * stores the opened database and starts invalidation tracking, so the three names listed in
 * createInvalidationTracker must be the tables that onValidateSchema checks.
 */
package com.zebra.zebradna.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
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

import app.core.CharCodec;
import app.core.ClientKeyProvider;
import core.CodePointReader;
import app.core.ConfigKeyProvider;
import app.core.DimensionTextDecoder;
import app.core.DisplayKeyProvider;
import app.core.EventTextDecoder;
import app.core.IntKeySource;
import app.core.JsonKeyDecoder;
import app.core.JsonKeyDecoderAlt;
import app.core.KeyOffsetSource;
import core.KeyTable;
import app.core.RoomKeyProvider;
import app.core.SeedKeyA;
import app.core.SeedKeyE;

/**
 * The class fills in RoomDatabase's abstract hooks for ZDNARoomDatabase, and the annotation
 * silences unchecked and deprecation warnings for all of them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ZDNARoomDatabase_Impl extends ZDNARoomDatabase {
  // Holds the single DAO created on first use. It is volatile so that the unsynchronized first
  // read in databaseDao sees a fully constructed object published by another thread inside the
  // synchronized block.
  public volatile DatabaseDao _databaseDao;

  // Builds the open helper in three steps. A delegate carries the schema callbacks, RoomOpenHelper
  // uses that delegate and the two hashes to choose between create, migrate and validate when the
  // file is opened, and the factory from config turns all of it into the helper that RoomDatabase
  // keeps.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate is built with version 2, which RoomOpenHelper compares against the version
    // stored in the database file to pick between creation and a migration path.
    final RoomOpenHelper.Delegate _delegate = new RoomOpenHelper.Delegate(2) {
      // Runs five decoded statements in order on a brand-new database. Each block decodes one
      // statement into local arrays and executes it at once, so a statement that needs an earlier
      // one to have run depends on the block order kept here.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        {
          // Statements are stored encoded and decoded code point by code point before use.
          short key = (short) (ConfigKeyProvider.key() ^ 0x265c);
          // The output array has one slot per char of the encoded text. A code point never uses
          // fewer than one char, so count cannot run past the array, and surrogate pairs simply
          // leave unused slots at the end.
          int[] codes = new int["".length()];
          CodePointReader reader = new CodePointReader("");
          int count = 0;
          while (reader.hasNext()) {
            int codePoint = reader.nextCodePoint();
            // The codec is looked up per code point, so characters from different ranges can be
            // turned into numbers and back by different rules within one string.
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            // At each position (key XOR index) is added to the codec value. For example, with key
            // 0x10 the third character (count 2) gets 0x12 added before fromValue maps the sum
            // back to a code point.
            codes[count] = codec.fromValue((key ^ count) + codec.toValue(codePoint));
            count++;
          }
          // The String constructor takes only the first count entries, so the trailing unused
          // slots left by multi-char code points are dropped.
          _db.execSQL(new String(codes, 0, count));
        }
        {
          // The helper takes the encoded text and a 16-bit key and returns the statement. Its
          // decode and decodeShifted methods apply different transforms, so exchanging them, or
          // changing the XOR constant, produces different SQL.
          _db.execSQL(EventTextDecoder.decode("", (short) (SeedKeyE.key() ^ 0xfffff23b)));
        }
        {
          _db.execSQL(JsonKeyDecoder.decode("", (short) (RoomKeyProvider.key() ^ 0x4bc6)));
        }
        {
          _db.execSQL(EventTextDecoder.decodeShifted("", (short) (SeedKeyA.key() ^ 0x2c1e)));
        }
        {
          // Two values come from the same provider: key shifts every position, while step is
          // multiplied by the index so that later characters move further.
          short key = (short) (SeedKeyE.key() ^ 0xffffe822);
          short step = (short) (SeedKeyE.key() ^ 0xffff8b89);
          int[] codes = new int["".length()];
          CodePointReader reader = new CodePointReader("");
          int count = 0;
          while (reader.hasNext()) {
            int codePoint = reader.nextCodePoint();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            int value = codec.toValue(codePoint);
            // The shared table is indexed modulo its length, so text longer than the table reuses
            // its entries from the start.
            short[] table = KeyTable.KEYS;
            // Because + binds tighter than ^, this computes table entry XOR (2*key + count*step)
            // and then adds the codec value. For example, at count 3 with entry T the offset is T
            // ^ (2k + 3s).
            codes[count] = codec.fromValue((table[count % table.length] ^ key + key + count * step) + value);
            count++;
          }
          _db.execSQL(new String(codes, 0, count));
        }
      }

      // Runs three decoded drop statements and then tells each registered callback that a
      // destructive migration happened. Room calls this when it falls back to rebuilding the
      // schema instead of migrating.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        {
          short key = (short) (KeyOffsetSource.key() ^ 0x13da);
          int[] codes = new int["".length()];
          CodePointReader reader = new CodePointReader("");
          int count = 0;
          while (reader.hasNext()) {
            int codePoint = reader.nextCodePoint();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            int value = codec.toValue(codePoint);
            short[] table = KeyTable.KEYS;
            // By precedence the offset here is table entry XOR (2*key + count), with no step term,
            // and it is added to the value.
            codes[count] = codec.fromValue((table[count % table.length] ^ key + key + count) + value);
            count++;
          }
          _db.execSQL(new String(codes, 0, count));
        }
        {
          short key = (short) (KeyOffsetSource.key() ^ 0x6149);
          short step = (short) (KeyOffsetSource.key() ^ 0x4ad3);
          int[] codes = new int["".length()];
          CodePointReader reader = new CodePointReader("");
          int count = 0;
          while (reader.hasNext()) {
            int codePoint = reader.nextCodePoint();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            // Unlike the adding variants, this subtracts (key + count) from the value and then
            // adds step back.
            codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + count) + step);
            count++;
          }
          _db.execSQL(new String(codes, 0, count));
        }
        {
          short key = (short) (ConfigKeyProvider.key() ^ 0x59d8);
          short step = (short) (ConfigKeyProvider.key() ^ 0x453e);
          int[] codes = new int["".length()];
          CodePointReader reader = new CodePointReader("");
          int count = 0;
          while (reader.hasNext()) {
            int codePoint = reader.nextCodePoint();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            // count * step is evaluated first, then XORed with key, and that result is added. At
            // count 0 the offset is therefore just key.
            codes[count] = codec.fromValue((count * step ^ key) + codec.toValue(codePoint));
            count++;
          }
          _db.execSQL(new String(codes, 0, count));
        }
        // mCallbacks may be null when no callbacks were registered. The size is read once, so the
        // loop bound stays fixed while the callbacks run.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Only forwards creation to the callbacks. RoomOpenHelper calls createAllTables before this
      // hook, so callbacks can already write to the new tables.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the database is opened, after creation, migration and validation have
      // passed.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before tracking starts and before callbacks run, so anything they
        // do through this RoomDatabase reaches the open connection.
        mDatabase = _db;
        // Sets up the invalidation tracker on this connection using the table names from
        // createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Drops Room's FTS content-sync triggers before migrations run so they cannot fire against
      // tables being altered.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing is rebuilt after a migration, because the tracker declares no shadow tables and no
      // views.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks three tables in turn. For each it builds the expected TableInfo, reads the live
      // one, and returns a failed result at the first mismatch, so later tables are only checked
      // when earlier ones match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Declared outside the table blocks so that the second and third mismatch messages can
        // reuse it. It is assigned in the first block before any return that could skip it.
        final String _separator;
        {
          // The initial capacity of 9 matches the nine columns put below for the first table.
          final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(9);
          {
            final String _name;
            {
              short key = (short) (KeyOffsetSource.key() ^ 0x595c);
              short step = (short) (KeyOffsetSource.key() ^ 0x4fd5);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Here (count*step XOR key) is subtracted from the value instead of added.
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (count * step ^ key));
                count++;
              }
              _name = new String(codes, 0, count);
            }
            final String _type;
            {
              short key = (short) (KeyOffsetSource.key() ^ 0x58c6);
              short step = (short) (KeyOffsetSource.key() ^ 0x1e6b);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // The offset key + count + step is added to the value, growing by one per
                // position.
                codes[count] = codec.fromValue(key + count + codec.toValue(codePoint) + step);
                count++;
              }
              _type = new String(codes, 0, count);
            }
            // The arguments are name, type, NOT NULL, primary-key position 0 (not part of the
            // key), no default value, and 1 for a column that comes from the entity definition.
            final TableInfo.Column _column = new TableInfo.Column(_name, _type, true, 0, null, 1);
            // Map keys must equal the column names that TableInfo.read reports, because TableInfo
            // equality compares the whole column maps.
            _columns.put(JsonKeyDecoder.decodeShifted("", (short) (SeedKeyE.key() ^ 0xffffbbad)), _column);
          }
          {
            final String _name;
            {
              short key = (short) (KeyOffsetSource.key() ^ 0x7968);
              short step = (short) (KeyOffsetSource.key() ^ 0x4e79);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + count) - step);
                count++;
              }
              _name = new String(codes, 0, count);
            }
            final String _type;
            {
              short key = (short) (ClientKeyProvider.key() ^ 0x1970);
              short step = (short) (ClientKeyProvider.key() ^ 0x79ff);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.toValue(codePoint);
                short[] table = KeyTable.KEYS;
                // By precedence, value - (table entry XOR (count*step + key)), with the table
                // index wrapping by its length.
                codes[count] = codec.fromValue(value - (table[count % table.length] ^ count * step + key));
                count++;
              }
              _type = new String(codes, 0, count);
            }
            final TableInfo.Column _column = new TableInfo.Column(_name, _type, true, 0, null, 1);
            final String _key;
            {
              short key = (short) (RoomKeyProvider.key() ^ 0x639d);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Three times the key plus the index is added at each position.
                codes[count] = codec.fromValue(key + key + key + count + codec.toValue(codePoint));
                count++;
              }
              _key = new String(codes, 0, count);
            }
            _columns.put(_key, _column);
          }
          {
            final String _name = JsonKeyDecoderAlt.decode("", (short) (KeyOffsetSource.key() ^ 0x75d8));
            final String _type;
            {
              short key = (short) (ClientKeyProvider.key() ^ 0x365f);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // The mirror of the adding form: 3*key + count is subtracted from each value.
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + key + key + count));
                count++;
              }
              _type = new String(codes, 0, count);
            }
            final TableInfo.Column _column = new TableInfo.Column(_name, _type, true, 0, null, 1);
            // Another decoder variant keyed by two 16-bit values. Both come from the same provider
            // with different XOR constants.
            _columns.put(JsonKeyDecoderAlt.decodePaired("", (short) (KeyOffsetSource.key() ^ 0x3c46), (short) (KeyOffsetSource.key() ^ 0xc20)), _column);
          }
          {
            final String _name = JsonKeyDecoder.decodeRotated("", (short) (ClientKeyProvider.key() ^ 0xac5));
            final String _type = EventTextDecoder.decodeRotated("", (short) (KeyOffsetSource.key() ^ 0x650c));
            final TableInfo.Column _column = new TableInfo.Column(_name, _type, true, 0, null, 1);
            final String _key;
            {
              short key = (short) (SeedKeyA.key() ^ 0x6bfa);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[count] = codec.fromValue(key + key + count + codec.toValue(codePoint));
                count++;
              }
              _key = new String(codes, 0, count);
            }
            _columns.put(_key, _column);
          }
          {
            final String _name = JsonKeyDecoder.decode("", (short) (ClientKeyProvider.key() ^ 0x5ba9));
            final String _type = EventTextDecoder.decodeShifted("", (short) (ClientKeyProvider.key() ^ 0x235d));
            final TableInfo.Column _column = new TableInfo.Column(_name, _type, true, 0, null, 1);
            final String _key;
            {
              short key = (short) (ConfigKeyProvider.key() ^ 0x1085);
              short step = (short) (ConfigKeyProvider.key() ^ 0x1151);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.toValue(codePoint);
                short[] table = KeyTable.KEYS;
                codes[count] = codec.fromValue((table[count % table.length] ^ key + key + count * step) + value);
                count++;
              }
              _key = new String(codes, 0, count);
            }
            _columns.put(_key, _column);
          }
          {
            final String _name = JsonKeyDecoder.decodeMasked("", (short) (ConfigKeyProvider.key() ^ 0x3980));
            final String _type;
            {
              short key = (short) (KeyOffsetSource.key() ^ 0x75c8);
              short step = (short) (KeyOffsetSource.key() ^ 0x75ad);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + count) + step);
                count++;
              }
              _type = new String(codes, 0, count);
            }
            final TableInfo.Column _column = new TableInfo.Column(_name, _type, true, 0, null, 1);
            final String _key;
            {
              short key = (short) (SeedKeyA.key() ^ 0x6748);
              short step = (short) (SeedKeyA.key() ^ 0x3e39);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[count] = codec.fromValue((count * step ^ key) + codec.toValue(codePoint));
                count++;
              }
              _key = new String(codes, 0, count);
            }
            _columns.put(_key, _column);
          }
          {
            final String _name;
            {
              short key = (short) (SeedKeyA.key() ^ 0x1804);
              short step = (short) (SeedKeyA.key() ^ 0x3d3c);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (count * step ^ key));
                count++;
              }
              _name = new String(codes, 0, count);
            }
            final String _type = JsonKeyDecoderAlt.decodeStepped("", (short) (KeyOffsetSource.key() ^ 0x6c0c), (short) (KeyOffsetSource.key() ^ 0x7a3));
            // Primary-key position 1 makes this the only primary-key column of the first table.
            // Every other column here uses 0.
            final TableInfo.Column _column = new TableInfo.Column(_name, _type, true, 1, null, 1);
            final String _key;
            {
              short key = (short) (DisplayKeyProvider.key() ^ 0x1219);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.toValue(codePoint);
                short[] table = KeyTable.KEYS;
                codes[count] = codec.fromValue(value - (table[count % table.length] ^ key + count));
                count++;
              }
              _key = new String(codes, 0, count);
            }
            _columns.put(_key, _column);
          }
          {
            final String _name = JsonKeyDecoder.decodePaired("", (short) (IntKeySource.key() ^ 0xffffc53f), (short) (IntKeySource.key() ^ 0xffffee77));
            final String _type = JsonKeyDecoderAlt.decodeInterleaved("", (short) (SeedKeyA.key() ^ 0x7ece), (short) (SeedKeyA.key() ^ 0x6e8));
            // NOT NULL is false here, the only nullable column of this table, so a NOT NULL
            // constraint in the live schema fails validation.
            final TableInfo.Column _column = new TableInfo.Column(_name, _type, false, 0, null, 1);
            _columns.put(DimensionTextDecoder.decode("", (short) (SeedKeyE.key() ^ 0xffff9c68)), _column);
          }
          {
            final String _name;
            {
              short key = (short) (IntKeySource.key() ^ 0xfffff72d);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + key + count));
                count++;
              }
              _name = new String(codes, 0, count);
            }
            final String _type = EventTextDecoder.decodeMasked("", (short) (SeedKeyE.key() ^ 0xfffff0b6));
            final TableInfo.Column _column = new TableInfo.Column(_name, _type, true, 0, null, 1);
            _columns.put(JsonKeyDecoderAlt.decodePaired("", (short) (KeyOffsetSource.key() ^ 0x77c6), (short) (KeyOffsetSource.key() ^ 0x148a)), _column);
          }
          // Both sets are empty, so a live table carrying any foreign key or index does not equal
          // the expected one and fails validation.
          final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
          final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
          final String _tableName = JsonKeyDecoder.decodeRotated("", (short) (SeedKeyE.key() ^ 0xffffc928));
          final TableInfo _info = new TableInfo(_tableName, _columns, _foreignKeys, _indices);
          // Reads the actual column, foreign key and index info for this name from the open
          // database.
          final TableInfo _existing = TableInfo.read(_db, _tableName);
          final boolean _matches = _info.equals(_existing);
          // Assigned before the mismatch check so that the later table blocks can use it even when
          // this table matches.
          _separator = EventTextDecoder.decodeRotated("", (short) (ClientKeyProvider.key() ^ 0x5192));
          if (!_matches) {
            // The message is prefix, expected info, separator, then found info. RoomOpenHelper
            // turns a false result into an error that carries this text.
            return new RoomOpenHelper.ValidationResult(false, EventTextDecoder.decode("", (short) (ClientKeyProvider.key() ^ 0xd83)) + _info + _separator + _existing);
          }
        }
        {
          // The second table has four columns, and the one at position 1 (the third put below) is
          // its only primary-key column.
          final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(4);
          {
            final String _name = JsonKeyDecoder.decode("", (short) (IntKeySource.key() ^ 0xffffad16));
            final String _type = EventTextDecoder.decodeShifted("", (short) (ClientKeyProvider.key() ^ 0x7cf6));
            final TableInfo.Column _column = new TableInfo.Column(_name, _type, true, 0, null, 1);
            _columns.put(JsonKeyDecoderAlt.decodeOffset("", (short) (ConfigKeyProvider.key() ^ 0x3d87), (short) (ConfigKeyProvider.key() ^ 0x654c)), _column);
          }
          {
            final String _name;
            {
              short key = (short) (ClientKeyProvider.key() ^ 0x2891);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.toValue(codePoint);
                short[] table = KeyTable.KEYS;
                codes[count] = codec.fromValue((table[count % table.length] ^ key + key + count) + value);
                count++;
              }
              _name = new String(codes, 0, count);
            }
            final String _type;
            {
              short key = (short) (DisplayKeyProvider.key() ^ 0x3d5c);
              short step = (short) (DisplayKeyProvider.key() ^ 0x7716);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + count) + step);
                count++;
              }
              _type = new String(codes, 0, count);
            }
            final TableInfo.Column _column = new TableInfo.Column(_name, _type, true, 0, null, 1);
            _columns.put(DimensionTextDecoder.decodePaired("", (short) (KeyOffsetSource.key() ^ 0x244e), (short) (KeyOffsetSource.key() ^ 0x3a79)), _column);
          }
          {
            final String _name;
            {
              short key = (short) (SeedKeyA.key() ^ 0x1264);
              short step = (short) (SeedKeyA.key() ^ 0x719a);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (count * step ^ key));
                count++;
              }
              _name = new String(codes, 0, count);
            }
            final String _type;
            {
              short key = (short) (SeedKeyE.key() ^ 0xffffc9be);
              short step = (short) (SeedKeyE.key() ^ 0xfffffa63);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[count] = codec.fromValue(key + count + codec.toValue(codePoint) + step);
                count++;
              }
              _type = new String(codes, 0, count);
            }
            // The only primary-key column of the second table.
            final TableInfo.Column _column = new TableInfo.Column(_name, _type, true, 1, null, 1);
            _columns.put(JsonKeyDecoder.decodeShifted("", (short) (SeedKeyA.key() ^ 0x4beb)), _column);
          }
          {
            final String _name;
            {
              short key = (short) (IntKeySource.key() ^ 0xffff8ed2);
              short step = (short) (IntKeySource.key() ^ 0xffff8ca7);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + count) - step);
                count++;
              }
              _name = new String(codes, 0, count);
            }
            final String _type;
            {
              short key = (short) (SeedKeyA.key() ^ 0x387a);
              short step = (short) (SeedKeyA.key() ^ 0xa1b);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.toValue(codePoint);
                short[] table = KeyTable.KEYS;
                codes[count] = codec.fromValue(value - (table[count % table.length] ^ count * step + key));
                count++;
              }
              _type = new String(codes, 0, count);
            }
            final TableInfo.Column _column = new TableInfo.Column(_name, _type, true, 0, null, 1);
            _columns.put(DimensionTextDecoder.decode("", (short) (ClientKeyProvider.key() ^ 0x3d00)), _column);
          }
          final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
          final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
          final String _tableName;
          {
            short key = (short) (ClientKeyProvider.key() ^ 0x2604);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int count = 0;
            while (reader.hasNext()) {
              int codePoint = reader.nextCodePoint();
              CharCodec codec = CharCodec.forCodePoint(codePoint);
              codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + key + count));
              count++;
            }
            _tableName = new String(codes, 0, count);
          }
          // The same expected-versus-found comparison as the first table, with its own decoded
          // prefix but the shared separator.
          final TableInfo _info = new TableInfo(_tableName, _columns, _foreignKeys, _indices);
          final TableInfo _existing = TableInfo.read(_db, _tableName);
          if (!_info.equals(_existing)) {
            final String _prefix;
            {
              short key = (short) (SeedKeyA.key() ^ 0x141b);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + key + key + count));
                count++;
              }
              _prefix = new String(codes, 0, count);
            }
            return new RoomOpenHelper.ValidationResult(false, _prefix + _info + _separator + _existing);
          }
        }
        {
          // The third table has two columns, and the first is its primary key.
          final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(2);
          {
            final String _name = JsonKeyDecoderAlt.decodePaired("", (short) (ConfigKeyProvider.key() ^ 0x7ada), (short) (ConfigKeyProvider.key() ^ 0x7377));
            final String _type = JsonKeyDecoder.decodeRotated("", (short) (ClientKeyProvider.key() ^ 0x2c5f));
            final TableInfo.Column _column = new TableInfo.Column(_name, _type, true, 1, null, 1);
            final String _key;
            {
              short key = (short) (SeedKeyA.key() ^ 0x188d);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[count] = codec.fromValue((key ^ count) + codec.toValue(codePoint));
                count++;
              }
              _key = new String(codes, 0, count);
            }
            _columns.put(_key, _column);
          }
          {
            final String _name = EventTextDecoder.decode("", (short) (RoomKeyProvider.key() ^ 0x47a3));
            final String _type;
            {
              short key = (short) (RoomKeyProvider.key() ^ 0x71f8);
              int[] codes = new int["".length()];
              CodePointReader reader = new CodePointReader("");
              int count = 0;
              while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + count));
                count++;
              }
              _type = new String(codes, 0, count);
            }
            final TableInfo.Column _column = new TableInfo.Column(_name, _type, true, 0, null, 1);
            _columns.put(EventTextDecoder.decodeShifted("", (short) (SeedKeyE.key() ^ 0xffffc0db)), _column);
          }
          final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
          final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
          final String _tableName;
          {
            short key = (short) (IntKeySource.key() ^ 0xfffff8fc);
            short step = (short) (IntKeySource.key() ^ 0xffff899a);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int count = 0;
            while (reader.hasNext()) {
              int codePoint = reader.nextCodePoint();
              CharCodec codec = CharCodec.forCodePoint(codePoint);
              int value = codec.toValue(codePoint);
              short[] table = KeyTable.KEYS;
              // Same form as the other table-based decoders: table entry XOR (2*key + count*step),
              // added to the value.
              codes[count] = codec.fromValue((table[count % table.length] ^ key + key + count * step) + value);
              count++;
            }
            _tableName = new String(codes, 0, count);
          }
          final TableInfo _info = new TableInfo(_tableName, _columns, _foreignKeys, _indices);
          final TableInfo _existing = TableInfo.read(_db, _tableName);
          if (!_info.equals(_existing)) {
            return new RoomOpenHelper.ValidationResult(false, JsonKeyDecoder.decodeMasked("", (short) (SeedKeyE.key() ^ 0xffffe7ac)) + _info + _separator + _existing);
          }
        }
        // Reached only when all three tables match, so opening proceeds to onOpen.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    };
    // RoomOpenHelper compares this hash with the one stored in the database. A mismatch on an
    // existing file without a migration makes opening fail.
    final String _identityHash;
    {
      short key = (short) (SeedKeyE.key() ^ 0xffff84eb);
      int[] codes = new int["".length()];
      CodePointReader reader = new CodePointReader("");
      int count = 0;
      while (reader.hasNext()) {
        int codePoint = reader.nextCodePoint();
        CharCodec codec = CharCodec.forCodePoint(codePoint);
        int value = codec.toValue(codePoint);
        short[] table = KeyTable.KEYS;
        codes[count] = codec.fromValue((table[count % table.length] ^ key + key + count) + value);
        count++;
      }
      _identityHash = new String(codes, 0, count);
    }
    // A second accepted hash, checked when the identity hash does not match, so files written with
    // it still validate.
    final String _legacyHash;
    {
      short key = (short) (SeedKeyE.key() ^ 0xffffe1dc);
      short step = (short) (SeedKeyE.key() ^ 0xffff9c9d);
      int[] codes = new int["".length()];
      CodePointReader reader = new CodePointReader("");
      int count = 0;
      while (reader.hasNext()) {
        int codePoint = reader.nextCodePoint();
        CharCodec codec = CharCodec.forCodePoint(codePoint);
        codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + count) + step);
        count++;
      }
      _legacyHash = new String(codes, 0, count);
    }
    // RoomOpenHelper becomes the SQLite callback. It runs create, upgrade, downgrade and
    // validation through the delegate above.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, _delegate, _identityHash, _legacyHash);
    // The context, file name and callback come straight from the Room configuration. With a null
    // name the builder opens an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides the helper implementation, and the helper only
    // opens the file when a database is first requested.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the three tables whose changes are observed. There are no FTS shadow tables and no
  // views, so both maps are empty.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Slots are filled out of order, 1 and 2 first and then 0. Only the final array position
    // counts, since the tracker assigns each table its id by index.
    final String[] _tableNames = new String[3];
    {
      short key = (short) (ConfigKeyProvider.key() ^ 0x3b5e);
      int[] codes = new int["".length()];
      CodePointReader reader = new CodePointReader("");
      int count = 0;
      while (reader.hasNext()) {
        int codePoint = reader.nextCodePoint();
        CharCodec codec = CharCodec.forCodePoint(codePoint);
        // (key + count) is subtracted at each position.
        codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + count));
        count++;
      }
      _tableNames[1] = new String(codes, 0, count);
    }
    {
      short key = (short) (DisplayKeyProvider.key() ^ 0x7d9c);
      int[] codes = new int["".length()];
      CodePointReader reader = new CodePointReader("");
      int count = 0;
      while (reader.hasNext()) {
        int codePoint = reader.nextCodePoint();
        CharCodec codec = CharCodec.forCodePoint(codePoint);
        // (key XOR index) is subtracted here, the reverse of the adding form used in
        // createAllTables.
        codes[count] = codec.fromValue(codec.toValue(codePoint) - (key ^ count));
        count++;
      }
      _tableNames[2] = new String(codes, 0, count);
    }
    _tableNames[0] = JsonKeyDecoderAlt.decodeOffset("", (short) (IntKeySource.key() ^ 0xffff9a24), (short) (IntKeySource.key() ^ 0xffff9546));
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, _tableNames);
  }

  // Empties the tables inside one transaction, then runs a follow-up query and, when no outer
  // transaction is open, a follow-up statement. It must be called off the main thread.
  @Override
  public void clearAllTables() {
    final String _postClearStatement;
    {
      short key = (short) (KeyOffsetSource.key() ^ 0x7b40);
      int[] codes = new int["".length()];
      CodePointReader reader = new CodePointReader("");
      int count = 0;
      while (reader.hasNext()) {
        int codePoint = reader.nextCodePoint();
        CharCodec codec = CharCodec.forCodePoint(codePoint);
        codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + key + key + count));
        count++;
      }
      _postClearStatement = new String(codes, 0, count);
    }
    // Both follow-up strings are decoded before the transaction begins, so they are ready in the
    // finally block even if a statement throws.
    final String _postClearQuery = JsonKeyDecoderAlt.decodePaired("", (short) (ClientKeyProvider.key() ^ 0x3c8d), (short) (ClientKeyProvider.key() ^ 0x12c3));
    // Room throws here when called on the main thread unless main-thread queries were allowed in
    // the builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Three decoded statements run in this order inside the transaction, so a failure in any one
      // of them rolls back all three.
      _db.execSQL(JsonKeyDecoder.decodeRotated("", (short) (IntKeySource.key() ^ 0xffffb99c)));
      {
        short key = (short) (KeyOffsetSource.key() ^ 0x201f);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int count = 0;
        while (reader.hasNext()) {
          int codePoint = reader.nextCodePoint();
          CharCodec codec = CharCodec.forCodePoint(codePoint);
          codes[count] = codec.fromValue((key ^ count) + codec.toValue(codePoint));
          count++;
        }
        _db.execSQL(new String(codes, 0, count));
      }
      _db.execSQL(EventTextDecoder.decode("", (short) (IntKeySource.key() ^ 0xffff8f2b)));
      // Without this mark, endTransaction rolls back every statement above.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction even when a statement throws. The follow-up steps below then run
      // whether the clear committed or not.
      super.endTransaction();
      // The cursor is closed at once, so only the query's effect on the database matters, not its
      // rows.
      _db.query(_postClearQuery).close();
      // inTransaction is still true when the caller holds an enclosing transaction, and then the
      // follow-up statement is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL(_postClearStatement);
      }
    }
  }

  // Maps the DAO class to the converter classes its implementation declares, so Room can check
  // them against the converters given to the builder.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DatabaseDao.class, DatabaseDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are required, so the set is empty.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No auto-migrations exist, so any version change has to be handled by migrations registered on
  // the builder or by the destructive fallback.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Double-checked locking: the fast path returns the cached DAO, and the check repeated inside
  // the lock stops two threads from each creating one.
  @Override
  public DatabaseDao databaseDao() {
    if (_databaseDao != null) {
      return _databaseDao;
    } else {
      synchronized(this) {
        if(_databaseDao == null) {
          _databaseDao = new DatabaseDao_Impl(this);
        }
        return _databaseDao;
      }
    }
  }
}
