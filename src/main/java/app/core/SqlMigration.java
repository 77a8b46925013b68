/*
 * A Room migration between the given versions that runs two SQL statements, in order, on the
 * database it receives. Each statement string is built one character at a time from a key returned
 * by a provider class, and is then passed to execSQL.
 */
package app.core;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class SqlMigration extends Migration {
    public SqlMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Both statements are stored encoded and decoded right before they run.
        short key = (short) (DisplayKeyProvider.key() ^ 7930);
        int[] chars = new int["".length()];
        CodePointReader codePointReader = new CodePointReader("");
        int i = 0;
        while (codePointReader.hasNext()) {
            int codePoint = codePointReader.nextCodePoint();
            CharCodec codec = CharCodec.of(codePoint);
            // Each code point value is shifted up by twice the key plus its index; at index 2 the
            // shift is 2*key+2.
            chars[i] = codec.fromValue(key + key + i + codec.toValue(codePoint));
            i++;
        }
        database.execSQL(new String(chars, 0, i));
        short key2 = (short) (RoomKeyProvider.key() ^ 18187);
        int[] chars2 = new int["".length()];
        CodePointReader codePointReader2 = new CodePointReader("");
        int i2 = 0;
        while (codePointReader2.hasNext()) {
            int codePoint = codePointReader2.nextCodePoint();
            CharCodec codec = CharCodec.of(codePoint);
            // The second string subtracts key2 plus the index instead, so index 0 loses key2 and
            // index 1 loses key2+1.
            chars2[i2] = codec.fromValue(codec.toValue(codePoint) - (key2 + i2));
            i2++;
        }
        // Runs only if the first execSQL returned normally; an exception from the first statement
        // ends the migration before this one.
        database.execSQL(new String(chars2, 0, i2));
    }
}
