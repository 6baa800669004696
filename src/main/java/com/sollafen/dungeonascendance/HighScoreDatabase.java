/*
 * Stores game results, achievements, unlocks and seen items in four SQLite tables, reached through
 * a lazily opened SQLiteOpenHelper. Callers must call open() first, since it creates the helper
 * that every query and insert uses; the database file itself is opened or created only when a
 * method first asks the helper for a writable database. Most methods hold databaseDataLock. The
 * export and import methods close the helper, read or write the raw file, then call open() again
 * under that same lock. Names are the lookup keys for the three flag tables, and the IfNotExists
 * methods check for a name before inserting.
 */
package com.sollafen.dungeonascendance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HighScoreDatabase {
    /**
     * Shared monitor for every synchronized block here. Java monitors are reentrant, so a locked
     * method such as closeAndReplaceDatabase can call close() or another locked method without
     * blocking itself.
     */
    final Object[] databaseDataLock = new Object[0];

    public static final String          KEY_ROWID = "_id";
    public static final String          KEY_DATETIME = "datetime";
    public static final String          KEY_PLAYER_CLASS = "class";
    public static final String          KEY_PLAYER_RACE = "race";
    public static final String          KEY_DUNGEON_NAME = "dungeon";
    public static final String          KEY_SURVIVED = "survive";
    public static final String          KEY_COMPLETED = "complete";
    public static final String          KEY_SCORE = "score";

    public static final String          KEY_ACHIEVEMENT_NAME = "achievementName";
    public static final String          KEY_ACHIEVED = "achieved";

    public static final String          KEY_UNLOCK_NAME = "unlockName";
    public static final String          KEY_UNLOCKED = "unlocked";

    public static final String          KEY_SEEN_ITEM_NAME = "seenName";
    public static final String          KEY_SEEN="seen";


    /**
     * Achievement queries are ordered by name, A to Z; game queries are ordered by score, highest
     * first.
     */
    public static final String              SORT_ACHIEVEMENTS = KEY_ACHIEVEMENT_NAME + " ASC";
    public static final String              SORT_STR = KEY_SCORE + " DESC";

    private static final String             TAG = "NotesDbAdapter";
    private DatabaseHelper                  mDbHelper;

    /**
     * The one-argument constructor uses these as the database file name and as the version passed
     * to SQLiteOpenHelper.
     */
    public static final String  DEFAULT_DATABASE_NAME = "dungeonClearerDatabase";
    public static final int     DEFAULT_DATABASE_VERSION = 1;

    private final String databaseName;
    private final int databaseVersion;

    private static final String TABLE_GAMES = "gameRecord";
    private static final String TABLE_ACHIEVEMENTS = "achievementRecord";
    private static final String TABLE_UNLOCKS = "unlockRecord";
    private static final String TABLE_SEEN = "seenRecord";

    /**
     * Fixed-width pattern with a 24-hour clock, so the stored text for two times compares in the
     * same order as the times themselves.
     */
    public static final String DATABASE_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Class, race and dungeon are stored as text, and the survive and complete flags as integers;
     * the fetch methods treat a flag as set only when it equals 1.
     */
    private static final String TABLE_CREATE_GAMES =
            "create table " + TABLE_GAMES + " (" + KEY_ROWID + " integer primary key autoincrement, "
                    + KEY_DATETIME + " text not null, " + KEY_PLAYER_CLASS + " text not null, "
                    + KEY_PLAYER_RACE + " text not null, "
                    + KEY_DUNGEON_NAME + " text not null, "
                    + KEY_SURVIVED + " integer not null, " + KEY_COMPLETED + " integer not null, "
                    + KEY_SCORE + " integer not null);";

    private static final String TABLE_CREATE_ACHIEVEMENTS =
            "create table " + TABLE_ACHIEVEMENTS + " (" + KEY_ROWID + " integer primary key autoincrement, "
                    + KEY_DATETIME + " text not null, " + KEY_ACHIEVEMENT_NAME + " text not null, "
                    + KEY_ACHIEVED + " int not null);";

    private static final String TABLE_CREATE_UNLOCKS =
            "create table " + TABLE_UNLOCKS + " (" + KEY_ROWID + " integer primary key autoincrement, "
                    + KEY_DATETIME + " text not null, " + KEY_UNLOCK_NAME + " text not null, "
                    + KEY_UNLOCKED + " int not null);";

    /**
     * Unlike the other flag tables, the seen table has no datetime column, so a seen record holds
     * only a name and a flag.
     */
    private static final String TABLE_CREATE_SEEN =
            "create table " + TABLE_SEEN + " (" + KEY_ROWID + " integer primary key autoincrement, "
                    + KEY_SEEN_ITEM_NAME + " text not null, "
                    + KEY_SEEN + " int not null);";

    private final Context mCtx;

    /**
     * Creates all four tables the first time a new database file is used; SQLiteOpenHelper
     * compares the version passed in with the one stored in the file.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context, String databaseName, int databaseVersion) {
            super(context, databaseName, null, databaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the file has no schema yet, so changing these statements does not
            // alter an existing database.
            db.execSQL(TABLE_CREATE_GAMES);
            db.execSQL(TABLE_CREATE_ACHIEVEMENTS);
            db.execSQL(TABLE_CREATE_UNLOCKS);
            db.execSQL(TABLE_CREATE_SEEN);
        }

        /**
         * A higher databaseVersion triggers this method, and because its body is empty the
         * existing tables and rows stay as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param ctx the Context within which to work
     */
    public HighScoreDatabase(Context ctx) {
        this.mCtx = ctx;
        this.databaseName = DEFAULT_DATABASE_NAME;
        this.databaseVersion = DEFAULT_DATABASE_VERSION;
    }

    /**
     * The name chosen here is also the file name that the byte export and import methods build
     * under the app's databases directory.
     */
    public HighScoreDatabase(Context ctx, String databaseName, int databaseVersion) {
        this.mCtx = ctx;
        this.databaseName = databaseName;
        this.databaseVersion = databaseVersion;
    }

    /**
     * Creates the database helper; the database itself is opened or created
     * on first use.
     *
     * @return this (self reference, allowing this to be chained in an
     *         initialisation call)
     */
    public HighScoreDatabase open() throws android.database.SQLException {
        // Each call replaces mDbHelper with a new helper, and nothing touches the file until
        // getWritableDatabase runs. Any method called before this finds mDbHelper null.
        mDbHelper = new DatabaseHelper(mCtx, this.databaseName, this.databaseVersion);
        return this;
    }

    public void close() {
        synchronized(databaseDataLock) {
            // Requires open() to have run, because mDbHelper is set only there.
            mDbHelper.close();
        }
    }

    public void closeAndReplaceDatabase(byte[] newDatabase) {
        synchronized(databaseDataLock) {
            // The empty check comes before close(), so rejected input leaves the current database
            // open and untouched.
            if (newDatabase.length == 0) {
                Logger.Log().LogEntry(TAG, "Attempted to write a 0 length new database - aborting", LogLevel.High);
            } else {
                // close the old database
                close();

                // and write over it
                try {
                    // The path is the app data directory plus databases/ plus databaseName, which
                    // is where a helper created with that name keeps its file. The helper is
                    // closed first, so it holds no connection to the file being overwritten.
                    IOUtils.writeFile(mCtx.getApplicationInfo().dataDir + "/databases/" + databaseName, newDatabase);
                }
                catch (IOException e) {
                    // The failure is only logged, and execution goes on to open(), so the caller
                    // gets no error and keeps whatever file is now on disk.
                    Logger.Log().LogEntry(TAG, "Failed to write new database file from bytes", LogLevel.High);
                }

                // and re-open it
                open();
            }
        }
    }

    /**
     * Returns the whole database file as bytes. Closing first means the helper holds no open
     * connection while the file is read.
     */
    public byte[] getDatabaseAsByteStream() throws IOException {
        synchronized(databaseDataLock) {
            // the database is closed while its file is read
            close();
            // If readFile throws, the IOException leaves the method before open() runs.
            byte[] dbAsBytes = IOUtils.readFile(mCtx.getApplicationInfo().dataDir + "/databases/" + databaseName);
            // and re-opened so that the caller doesn't have to worry about it being closed
            open();
            return dbAsBytes;
        }
    }

    /**
     * Inserts a game record.
     *
     * @return rowId or -1 if failed
     */
    public long createGameRecord(String datetime, String heroRace, String heroClass, String finalDungeon, int gameOver, int completed, int finalScore) {
        // heroRace comes before heroClass in the parameter list, but the column keys, not the
        // order, decide where each value lands. gameOver is stored in the survive column, which
        // the survival queries match against 1.
        synchronized(databaseDataLock) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_DATETIME, datetime);
            initialValues.put(KEY_PLAYER_CLASS, heroClass);
            initialValues.put(KEY_PLAYER_RACE, heroRace);
            initialValues.put(KEY_DUNGEON_NAME, finalDungeon);
            initialValues.put(KEY_SURVIVED, gameOver);
            initialValues.put(KEY_COMPLETED, completed);
            initialValues.put(KEY_SCORE, finalScore);

            // insert returns the new row id, or -1 when SQLite rejects the row, for example when a
            // null string hits a not null column.
            return mDbHelper.getWritableDatabase().insert(TABLE_GAMES, null, initialValues);
        }
    }

    public long createGameRecordNow(String heroRace, String heroClass, String finalDungeon, int gameOver, int completed, int finalScore) {
        // The timestamp comes from the device clock at call time and is formatted with
        // DATABASE_DATETIME_FORMAT before the locked insert runs.
        String datetime = DateFormat.format(DATABASE_DATETIME_FORMAT, new java.util.Date()).toString();

        return createGameRecord(datetime, heroRace, heroClass, finalDungeon, gameOver, completed, finalScore);
    }

    public long createAchievementRecord(String datetime, String achievement, int achieved) {
        synchronized(databaseDataLock) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_DATETIME, datetime);
            initialValues.put(KEY_ACHIEVEMENT_NAME, achievement);
            initialValues.put(KEY_ACHIEVED, achieved);

            return mDbHelper.getWritableDatabase().insert(TABLE_ACHIEVEMENTS, null, initialValues);
        }
    }

    /**
     * Returns -1 when a row with this name already exists. That is also the value insert returns
     * on failure, so callers cannot tell the two cases apart from the result.
     */
    public long createAchievementRecordIfNotExists(String datetime, String achievement, int achieved) {
        synchronized(databaseDataLock) {
            boolean exists = false;

        // check if achievement record exists
        Cursor c = fetchAchievementRecord(achievement);
        // Any matching row counts as existing, whatever its achieved value, so a row stored with 0
        // is not replaced here; updateAchievementRecordNow changes such a row instead.
        if (c.moveToFirst()) {
            exists = true;
        }
        c.close();

        // The lookup and the insert both run inside this lock, so no other locked method can add
        // the same name between them.
        if (exists) {
            return -1;
        } else {
            return createAchievementRecord(datetime, achievement, achieved);
        }
        }
    }

    // adds achievement record with current date.
    public long createAchievementRecordNow(String achievement, int achieved) {
        // Unlike the IfNotExists variant, this inserts even when the name is already present,
        // which can leave several rows for one achievement.
        String datetime = DateFormat.format(DATABASE_DATETIME_FORMAT, new java.util.Date()).toString();

        return createAchievementRecord(datetime, achievement, achieved);
    }

    // updates achievement record time to current and sets achieved value
    public long updateAchievementRecordNow(String achievement, int achieved) {
        synchronized(databaseDataLock) {
            String datetime = DateFormat.format(DATABASE_DATETIME_FORMAT, new java.util.Date()).toString();

            String where = KEY_ACHIEVEMENT_NAME + "=?";

            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_DATETIME, datetime);
            initialValues.put(KEY_ACHIEVEMENT_NAME, achievement);
            initialValues.put(KEY_ACHIEVED, achieved);

            // Every row with this name gets the new time and flag. The result is the number of
            // rows changed: 0 when none match, and in that case no row is inserted.
            return mDbHelper.getWritableDatabase().update(TABLE_ACHIEVEMENTS, initialValues, where, new String[]{String.valueOf(achievement)});
        }
    }

    /**
     * These three methods wrap the writable database's transaction calls and must be used in the
     * order beginTransaction, setTransactionSuccessful, endTransaction. Ending without marking
     * success rolls back every change made since begin.
     */
    public void endTransaction() {
        synchronized(databaseDataLock) {
            mDbHelper.getWritableDatabase().endTransaction();
        }
    }

    public void setTransactionSuccessful() {
        synchronized(databaseDataLock) {
            mDbHelper.getWritableDatabase().setTransactionSuccessful();
        }
    }

    public void beginTransaction() {
        synchronized(databaseDataLock) {
            mDbHelper.getWritableDatabase().beginTransaction();
        }
    }

    /**
     * Uses the same check-then-insert as the achievement version, under the lock, and returns -1
     * when the name is already present. The parameter named seen becomes the unlocked flag.
     */
    public long createUnlockRecordIfNotExists(String unlockDate, String object, int seen) {
        synchronized(databaseDataLock) {
            boolean exists = false;

            // check if unlock record exists
            Cursor c = fetchUnlockRecord(object);
            if (c.moveToFirst()) {
                exists = true;
            }
            c.close();

            if (exists) {
                return -1;
            } else {
                return createUnlockRecord(unlockDate, object, seen);
            }
        }
    }

    /**
     * Inserts even when the name already exists; returns the row id, or -1 if the insert fails.
     */
    public long createUnlockRecord(String unlockDate, String object, int seen) {
        synchronized(databaseDataLock) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_DATETIME, unlockDate);
            initialValues.put(KEY_UNLOCK_NAME, object);
            initialValues.put(KEY_UNLOCKED, seen);

            return mDbHelper.getWritableDatabase().insert(TABLE_UNLOCKS, null, initialValues);
        }
    }

    /**
     * Returns -1 if any seen row with this name exists; otherwise it returns the new row id from
     * createSeenRecord.
     */
    public long createSeenRecordIfNotExists(String object, int seen) {
        synchronized(databaseDataLock) {
            boolean exists = false;

            // check if seen record exists
            Cursor c = fetchSeenRecord(object);
            if (c.moveToFirst()) {
                exists = true;
            }
            c.close();

            if (exists) {
                return -1;
            } else {
                return createSeenRecord(object, seen);
            }
        }
    }

    public long createSeenRecord(String object, int seen) {
        synchronized(databaseDataLock) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_SEEN_ITEM_NAME, object);
            initialValues.put(KEY_SEEN, seen);

            return mDbHelper.getWritableDatabase().insert(TABLE_SEEN, null, initialValues);
        }
    }

    /**
     * Returns the count of rows whose name matches. Unlike the other update methods it writes no
     * time, because the seen table has no datetime column.
     */
    public long updateSeenRecord(String object, int seen) {
        synchronized(databaseDataLock) {
            String where = KEY_SEEN_ITEM_NAME + "=?";

            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_SEEN_ITEM_NAME, object);
            initialValues.put(KEY_SEEN, seen);

            return mDbHelper.getWritableDatabase().update(TABLE_SEEN, initialValues, where, new String[]{String.valueOf(object)});
        }
    }

    /**
     * Sets the unlock time to now and sets the flag on every row with this name, returning the
     * number of rows changed.
     */
    public long updateUnlockRecordNow(String unlockName, int unlocked) {
        synchronized(databaseDataLock) {
            String datetime = DateFormat.format(DATABASE_DATETIME_FORMAT, new java.util.Date()).toString();
            String where = KEY_UNLOCK_NAME + "=?";

            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_DATETIME, datetime);
            initialValues.put(KEY_UNLOCK_NAME, unlockName);
            initialValues.put(KEY_UNLOCKED, unlocked);

            return mDbHelper.getWritableDatabase().update(TABLE_UNLOCKS, initialValues, where, new String[]{String.valueOf(unlockName)});
        }
    }

    /**
     * Returns all games, highest score first; the caller owns the Cursor and must close it.
     */
    public Cursor fetchAllGameRecords() {
        synchronized(databaseDataLock) {
            return mDbHelper.getWritableDatabase().query(TABLE_GAMES, new String[]{KEY_ROWID,
                            KEY_DATETIME, KEY_PLAYER_CLASS, KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED, KEY_COMPLETED, KEY_SCORE
                    }, null,
                    null, null, null, SORT_STR);
        }
    }

    /**
     * Both class and race must match exactly. String.valueOf turns a null argument into the text
     * "null" rather than a null bind value.
     */
    public Cursor fetchGamesCategory(String heroClass, String heroRace) {
        synchronized(databaseDataLock) {
            String tClass =  KEY_PLAYER_CLASS + "=?";
            String tRace =  KEY_PLAYER_RACE + "=?";
            String totalCategory = tClass + " AND " + tRace;

            return mDbHelper.getWritableDatabase().query(TABLE_GAMES, new String[]{KEY_ROWID,
                            KEY_DATETIME, KEY_PLAYER_CLASS, KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED, KEY_COMPLETED, KEY_SCORE
                    }, totalCategory,
                    new String[]{String.valueOf(heroClass), String.valueOf(heroRace)}, null, null, SORT_STR);
        }
    }

    /**
     * Matches on the toString text of the class and the dungeon, so it finds only rows whose
     * stored strings hold that same text, and survive must be 1.
     */
    public Cursor fetchGamesClassDungeonSurvived(PlayerClass pClass, DungeonType destination) {
        synchronized(databaseDataLock) {
            String tClass =  KEY_PLAYER_CLASS + "=?";
            String tDestination =  KEY_DUNGEON_NAME + "=?";
            String tSurvived =  KEY_SURVIVED + "=" + "1";
            String totalCategory = tClass + " AND " + tDestination + " AND " + tSurvived;

            return mDbHelper.getWritableDatabase().query(TABLE_GAMES, new String[]{KEY_ROWID,
                            KEY_DATETIME, KEY_PLAYER_CLASS, KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED, KEY_COMPLETED, KEY_SCORE
                    }, totalCategory,
                    new String[]{pClass.toString(), destination.toString()}, null, null, SORT_STR);
        }
    }

    /**
     * Same query as the one above, without the dungeon condition.
     */
    public Cursor fetchGamesClassAnyDungeonSurvived(PlayerClass pClass) {
        synchronized(databaseDataLock) {
            String tClass =  KEY_PLAYER_CLASS + "=?";
            String tSurvived =  KEY_SURVIVED + "=" + "1";
            String totalCategory = tClass + " AND " + tSurvived;

            return mDbHelper.getWritableDatabase().query(TABLE_GAMES, new String[]{KEY_ROWID,
                            KEY_DATETIME, KEY_PLAYER_CLASS, KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED, KEY_COMPLETED, KEY_SCORE
                    }, totalCategory,
                    new String[]{pClass.toString()}, null, null, SORT_STR);
        }
    }

    /**
     * Builds one OR group for the classes and another for the dungeons, joined by AND with
     * survive=1. For example, two classes and one dungeon give "(class=? OR class=?) AND
     * (dungeon=?) AND survive=1" with args class0, class1, dungeon0. All class args are added
     * before the dungeon args, so they line up with the placeholders.
     */
    public Cursor fetchGamesAnyClassAnyDungeonsSurvived(List<PlayerClass> classes, List<DungeonType> dungeons) {
        synchronized(databaseDataLock) {
            List<String> args = new ArrayList<String>();

            StringBuilder classLine = new StringBuilder();
            classLine.append("(");
            classLine.append(KEY_PLAYER_CLASS);
            classLine.append("=?");
            // The loop adds OR terms and args for every element but the last, which is added after
            // the loop. An empty list makes the get(size()-1) call fail.
            for (int i = 0; i < classes.size() - 1; i++) {
                args.add(classes.get(i).toString());
                classLine.append(" OR ");
                classLine.append(KEY_PLAYER_CLASS);
                classLine.append("=?");
            }
            args.add(classes.get(classes.size()-1).toString());
            classLine.append(")");

            StringBuilder dungeonLine = new StringBuilder();
            dungeonLine.append("(");
            dungeonLine.append(KEY_DUNGEON_NAME);
            dungeonLine.append("=?");
            for (int i = 0; i < dungeons.size() - 1; i++) {
                args.add(dungeons.get(i).toString());
                dungeonLine.append(" OR ");
                dungeonLine.append(KEY_DUNGEON_NAME);
                dungeonLine.append("=?");
            }
            args.add(dungeons.get(dungeons.size()-1).toString());
            dungeonLine.append(")");

            String tSurvived =  KEY_SURVIVED + "=" + "1";
            String totalCategory = classLine.toString() + " AND " + dungeonLine.toString() + " AND " + tSurvived;

            return mDbHelper.getWritableDatabase().query(TABLE_GAMES, new String[]{KEY_ROWID,
                            KEY_DATETIME, KEY_PLAYER_CLASS, KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED, KEY_COMPLETED, KEY_SCORE
                    }, totalCategory,
                    args.toArray(new String[0]), null, null, SORT_STR);
        }
    }

    /**
     * Uses the same query builder as the survived version, but the last condition is complete=1,
     * so it selects finished runs rather than survived ones.
     */
    public Cursor fetchGamesAnyClassAnyDungeonsCompleted(List<PlayerClass> classes, List<DungeonType> dungeons) {
        synchronized(databaseDataLock) {
            List<String> args = new ArrayList<String>();

            StringBuilder classLine = new StringBuilder();
            classLine.append("(");
            classLine.append(KEY_PLAYER_CLASS);
            classLine.append("=?");
            for (int i = 0; i < classes.size() - 1; i++) {
                args.add(classes.get(i).toString());
                classLine.append(" OR ");
                classLine.append(KEY_PLAYER_CLASS);
                classLine.append("=?");
            }
            args.add(classes.get(classes.size()-1).toString());
            classLine.append(")");

            StringBuilder dungeonLine = new StringBuilder();
            dungeonLine.append("(");
            dungeonLine.append(KEY_DUNGEON_NAME);
            dungeonLine.append("=?");
            for (int i = 0; i < dungeons.size() - 1; i++) {
                args.add(dungeons.get(i).toString());
                dungeonLine.append(" OR ");
                dungeonLine.append(KEY_DUNGEON_NAME);
                dungeonLine.append("=?");
            }
            args.add(dungeons.get(dungeons.size()-1).toString());
            dungeonLine.append(")");

            String tCompleted =  KEY_COMPLETED + "=" + "1";
            String totalCategory = classLine.toString() + " AND " + dungeonLine.toString() + " AND " + tCompleted;

            return mDbHelper.getWritableDatabase().query(TABLE_GAMES, new String[]{KEY_ROWID,
                            KEY_DATETIME, KEY_PLAYER_CLASS, KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED, KEY_COMPLETED, KEY_SCORE
                    }, totalCategory,
                    args.toArray(new String[0]), null, null, SORT_STR);
        }
    }

    /**
     * Returns survived games in one dungeon, for any class or race, best score first.
     */
    public Cursor fetchGamesDungeonSurvived(DungeonType destination) {
        synchronized(databaseDataLock) {
            String tDestination =  KEY_DUNGEON_NAME + "=?";
            String tSurvived =  KEY_SURVIVED + "=" + "1";
            String totalCategory = tDestination + " AND " + tSurvived;

            return mDbHelper.getWritableDatabase().query(TABLE_GAMES, new String[]{KEY_ROWID,
                            KEY_DATETIME, KEY_PLAYER_CLASS, KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED, KEY_COMPLETED, KEY_SCORE
                    }, totalCategory,
                    new String[]{destination.toString()}, null, null, SORT_STR);
        }
    }

    /**
     * The category argument is matched against the class column only.
     */
    public Cursor fetchScoresCategoryClass(String category) {
        synchronized(databaseDataLock) {
            String tClass =  KEY_PLAYER_CLASS + "=?";

            return mDbHelper.getWritableDatabase().query(TABLE_GAMES, new String[]{KEY_ROWID,
                            KEY_DATETIME, KEY_PLAYER_CLASS, KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED, KEY_COMPLETED, KEY_SCORE
                    }, tClass,
                    new String[]{String.valueOf(category)}, null, null, SORT_STR);
        }
    }

    /**
     * The category argument is matched against the race column only, with results ordered by
     * score.
     */
    public Cursor fetchScoresCategoryRace(String category) {
        synchronized(databaseDataLock) {
            String tRace =  KEY_PLAYER_RACE + "=?";

            return mDbHelper.getWritableDatabase().query(TABLE_GAMES, new String[]{KEY_ROWID,
                            KEY_DATETIME, KEY_PLAYER_CLASS, KEY_PLAYER_RACE, KEY_DUNGEON_NAME, KEY_SURVIVED, KEY_COMPLETED, KEY_SCORE
                    }, tRace,
                    new String[]{String.valueOf(category)}, null, null, SORT_STR);
        }
    }

    /**
     * createAchievementRecordIfNotExists uses this to test whether a name exists. When several
     * rows share the name, ordering by name leaves their relative order to SQLite.
     */
    public Cursor fetchAchievementRecord(String achievement) {
        synchronized(databaseDataLock) {
            String tAchievement =  KEY_ACHIEVEMENT_NAME + "=?";
            return mDbHelper.getWritableDatabase().query(TABLE_ACHIEVEMENTS, new String[]{KEY_ROWID,
                            KEY_DATETIME, KEY_ACHIEVEMENT_NAME, KEY_ACHIEVED
                    }, tAchievement,
                    new String[]{String.valueOf(achievement)}, null, null, SORT_ACHIEVEMENTS);
        }
    }

    /**
     * Returns all achievement rows, achieved or not, ordered by name.
     */
    public Cursor fetchAllAcheivementRecords() {
        synchronized(databaseDataLock) {
            return mDbHelper.getWritableDatabase().query(TABLE_ACHIEVEMENTS, new String[]{KEY_ROWID,
                            KEY_DATETIME, KEY_ACHIEVEMENT_NAME, KEY_ACHIEVED
                    }, null,
                    null, null, null, SORT_ACHIEVEMENTS);
        }
    }

    /**
     * count(*) always yields exactly one row, so moveToFirst succeeds and an empty table gives 0.
     * Only rows whose achieved value equals 1 are counted.
     */
    public int fetchTotalNumberOfAchievements() {
        synchronized(databaseDataLock) {
            Cursor c = mDbHelper.getWritableDatabase().rawQuery("SELECT count(*) FROM " + TABLE_ACHIEVEMENTS + " WHERE " + KEY_ACHIEVED + "=1", null);
            c.moveToFirst();
            int t = c.getInt(0);
            c.close();
            return t;
        }
    }

    /**
     * Uses the same single-row count pattern, over the seen table's flag.
     */
    public int fetchTotalNumberOfSeens() {
        synchronized(databaseDataLock) {
            Cursor c = mDbHelper.getWritableDatabase().rawQuery("SELECT count(*) FROM " + TABLE_SEEN + " WHERE " + KEY_SEEN+ "=1", null);
            c.moveToFirst();
            int t = c.getInt(0);
            c.close();
            return t;
        }
    }

    public int fetchTotalNumberOfUnlocks() {
        synchronized(databaseDataLock) {
            Cursor c = mDbHelper.getWritableDatabase().rawQuery("SELECT count(*) FROM " + TABLE_UNLOCKS + " WHERE " + KEY_UNLOCKED+ "=1", null);
            c.moveToFirst();
            int t = c.getInt(0);
            c.close();
            return t;
        }
    }

    /**
     * No sort order is given, so rows come back in whatever order SQLite chooses.
     */
    public Cursor fetchUnlockRecord(String unlock) {
        synchronized(databaseDataLock) {
            String tUnlock =  KEY_UNLOCK_NAME + "=?";
            return mDbHelper.getWritableDatabase().query(TABLE_UNLOCKS, new String[]{KEY_ROWID,
                            KEY_DATETIME, KEY_UNLOCK_NAME, KEY_UNLOCKED
                    }, tUnlock,
                    new String[]{String.valueOf(unlock)}, null, null, null);
        }
    }

    /**
     * The projection leaves out datetime because the seen table has no such column.
     */
    public Cursor fetchSeenRecord(String seen) {
        synchronized(databaseDataLock) {
            String tSeen =  KEY_SEEN_ITEM_NAME + "=?";
            return mDbHelper.getWritableDatabase().query(TABLE_SEEN, new String[]{
                            KEY_ROWID, KEY_SEEN_ITEM_NAME, KEY_SEEN
                    }, tSeen,
                    new String[]{String.valueOf(seen)}, null, null, null);
        }
    }

    /**
     * Returns every unlock row, locked or not, in SQLite's order.
     */
    public Cursor fetchAllUnlockRecords() {
        synchronized(databaseDataLock) {
            return mDbHelper.getWritableDatabase().query(TABLE_UNLOCKS, new String[]{KEY_ROWID,
                            KEY_DATETIME, KEY_UNLOCK_NAME, KEY_UNLOCKED
                    }, null,
                    null, null, null, null);
        }
    }
}
