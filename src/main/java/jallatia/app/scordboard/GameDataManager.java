/*
 * Keeps a scoreboard's games and players in a local SQLite database and offers insert, update,
 * delete and query calls over it. The inner helper DBManager creates two tables. One holds players
 * with win, loss, total and rate counters; the other holds games with four player ids, five paired
 * round scores and two time columns. Every other method opens the database through that one shared
 * helper. Query methods hand their cursors to the calling activity's managed lifecycle rather than
 * closing them. Win and loss updates read the stored counters first and write back recomputed
 * totals and rates, while the maintenance calls drop and reseed, dump, copy out or copy over the
 * whole database.
 */
package jallatia.app.scordboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.provider.BaseColumns;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GameDataManager {

    /**
     * Only builds the helper; the database file is opened or created on the first get*Database
     * call, not here. The activity is kept for disp_DB and init_DB, which take no activity
     * parameter.
     */
    public GameDataManager(Activity activity) {

        m_activity = activity;
        m_dbManager = new DBManager(activity);
    }

    public void addGameData(GameData gdata) {

        // game_time is read as epoch milliseconds, and its day is also stored as text so getResult
        // can filter and group by day.
        Date date = new Date(gdata.getGame_time());
        // The pattern pads nothing, so month three, day five comes out as year-3-5. Callers of
        // getResult must pass the day in exactly this form to match it.
        SimpleDateFormat simDate = new SimpleDateFormat("yyyy-M-d");
        String game_date2 = simDate.format(date);

        SQLiteDatabase db = m_dbManager.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(T1_ID1, gdata.getT1_id1());
        values.put(T1_ID2, gdata.getT1_id2());
        values.put(T2_ID1, gdata.getT2_id1());
        values.put(T2_ID2, gdata.getT2_id2());

        values.put(T1_1_POINT, gdata.getT1_1_point());
        values.put(T2_1_POINT, gdata.getT2_1_point());
        values.put(T1_2_POINT, gdata.getT1_2_point());
        values.put(T2_2_POINT, gdata.getT2_2_point());
        values.put(T1_3_POINT, gdata.getT1_3_point());
        values.put(T2_3_POINT, gdata.getT2_3_point());
        values.put(T1_4_POINT, gdata.getT1_4_point());
        values.put(T2_4_POINT, gdata.getT2_4_point());
        values.put(T1_5_POINT, gdata.getT1_5_point());
        values.put(T2_5_POINT, gdata.getT2_5_point());
        values.put(GAME_TIME, gdata.getGame_time());
        values.put(GAME_TIME2, game_date2);

        // insertOrThrow raises an SQLException on failure instead of returning -1, so a failed
        // save reaches the caller.
        db.insertOrThrow(GAME_TABLE, null, values);
    }

    /**
     * Writes every column including the counters, so a new player starts with whatever win, loss,
     * total and rate the PlayerData carries.
     */
    public void addPlayerData(PlayerData pdata) {

        SQLiteDatabase db = m_dbManager.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(PLAYER_NAME, pdata.getPlayer_name());
        values.put(PLAYER_SEX, pdata.getPlayer_sex());
        values.put(PLAYER_AGE, pdata.getPlayer_age());
        values.put(PLAYER_COLOR, pdata.getPlayer_color());
        values.put(PLAYER_WIN, pdata.getPlayer_win());
        values.put(PLAYER_LOSE, pdata.getPlayer_lose());
        values.put(PLAYER_TOTAL, pdata.getPlayer_total());
        values.put(PLAYER_RATE, pdata.getPlayer_rate());

        db.insertOrThrow(PLAYER_TABLE, null, values);
    }

    /**
     * Changes only the profile columns of the row whose _ID equals the player's id; the win, loss,
     * total and rate counters are left untouched.
     */
    public void updatePlayerData(PlayerData pdata) {

        SQLiteDatabase db = m_dbManager.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(PLAYER_NAME, pdata.getPlayer_name());
        values.put(PLAYER_SEX, pdata.getPlayer_sex());
        values.put(PLAYER_AGE, pdata.getPlayer_age());
        values.put(PLAYER_COLOR, pdata.getPlayer_color());

        db.update(PLAYER_TABLE, values, BaseColumns._ID + "=?", new String[] { "" + pdata.getPlayer_id() });
    }

    /**
     * Adds one win using the stored counters rather than those in pdata, which supplies only the
     * id. Example: stored 2 wins and 1 loss become 3 wins, total 4 and rate 100 * 3 / 4 = 75.
     */
    public void addWinPoint(Activity activity, PlayerData pdata) {

        SQLiteDatabase db = m_dbManager.getWritableDatabase();

        // Both lookups need a row for this id to exist; the activity is only used to manage their
        // cursors.
        int win_point = getPlayerWin(activity, pdata.getPlayer_id());
        int lose_point = getPlayerLose(activity, pdata.getPlayer_id());

        int rate_point = 0;
        win_point += 1;
        rate_point = whatRate(win_point, lose_point);
        int total = win_point + lose_point;

        ContentValues values = new ContentValues();
        values.put(PLAYER_WIN, win_point);
        values.put(PLAYER_TOTAL, total);
        values.put(PLAYER_RATE, rate_point);

        db.update(PLAYER_TABLE, values, BaseColumns._ID + "=?", new String[] { "" + pdata.getPlayer_id() });

    }

    /**
     * Mirror of addWinPoint for a loss: stored 3 wins and 0 losses become 1 loss, total 4 and rate
     * 100 * 3 / 4 = 75.
     */
    public void addLosePoint(Activity activity, PlayerData pdata) {

        SQLiteDatabase db = m_dbManager.getWritableDatabase();

        int win_point = getPlayerWin(activity, pdata.getPlayer_id());
        int lose_point = getPlayerLose(activity, pdata.getPlayer_id());
        lose_point += 1;
        int total = win_point + lose_point;
        int rate_point = whatRate(win_point, lose_point);

        ContentValues values = new ContentValues();
        values.put(PLAYER_LOSE, lose_point);
        values.put(PLAYER_TOTAL, total);
        values.put(PLAYER_RATE, rate_point);

        db.update(PLAYER_TABLE, values, BaseColumns._ID + "=?", new String[] { "" + pdata.getPlayer_id() });
    }

    /**
     * Returns the win percentage rounded down by integer division, e.g. 2 wins and 1 loss give 200
     * / 3 = 66. With no wins it returns 0 without dividing, which also covers a player with no
     * games at all.
     */
    private int whatRate(int player_win, int player_lose) {
        int total_play = player_win + player_lose;
        int player_rate = 0;
        if (player_win > 0) {
            player_rate = 100 * player_win / total_play;
        }
        return player_rate;
    }

    /**
     * Returns the number of player rows. count(*) always yields one row, so moveToFirst has a
     * value to read even on an empty table.
     */
    public int countPlayerDate(Activity activity) {

        SQLiteDatabase db = m_dbManager.getReadableDatabase();
        String sql = "Select count(*) cnt from " + PLAYER_TABLE;

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        activity.startManagingCursor(cursor);
        return cursor.getInt(0);
    }

    /**
     * Removes the player and then every game in which the id appears in any of the four team
     * slots, so no stored game still refers to the removed id.
     */
    public void deletePlayerData(int player_id) {

        SQLiteDatabase db = m_dbManager.getWritableDatabase();
        db.delete(PLAYER_TABLE, BaseColumns._ID + "=?", new String[] { "" + player_id });
        // The id is placed on the left of IN over the four slot columns, which matches a row when
        // any one slot holds it.
        db.execSQL("Delete from " + GAME_TABLE
                + " where " + player_id + " in("
                + T1_ID1 + "," + T1_ID2 + ","
                + T2_ID1 + "," + T2_ID2 + ")");
        Log.i("Del", "deletePlayerData");
    }

    /**
     * Returns all games, unsorted, in GAME_FROM column order; disp_DB reads them by those indices.
     */
    public Cursor getGameData(Activity activity) {

        SQLiteDatabase db = m_dbManager.getReadableDatabase();

        Cursor cursor = db.query(
                GAME_TABLE,
                GAME_FROM,
                null, // selection
                null, // selectionArgs
                null, // group by
                null, // having
                null // order by
                );

        activity.startManagingCursor(cursor);

        return cursor;
    }

    /**
     * order must be a column name. It is appended with desc, so the highest value comes first; for
     * example, passing the rate column ranks players by win rate.
     */
    public Cursor getPlayerData(Activity activity, String order) {

        SQLiteDatabase db = m_dbManager.getReadableDatabase();

        Cursor cursor = db.query(
                PLAYER_TABLE,
                PLAYER_FROM,
                null, // selection
                null, // selectionArgs
                null, // group by
                null, // having
                order + " desc");

        activity.startManagingCursor(cursor);

        return cursor;
    }

    /**
     * Same query without ordering, used by disp_DB and init_DB.
     */
    public Cursor getPlayerData(Activity activity) {

        SQLiteDatabase db = m_dbManager.getReadableDatabase();

        Cursor cursor = db.query(
                PLAYER_TABLE,
                PLAYER_FROM,
                null, // selection
                null, // selectionArgs
                null, // group by
                null, // having
                null);

        activity.startManagingCursor(cursor);

        return cursor;
    }

    /**
     * The id is compared as a quoted string; the integer affinity of the _ID key turns it back
     * into a number, so the row is still matched.
     */
    public int getPlayerWin(Activity activity, int id) {

        SQLiteDatabase db = m_dbManager.getReadableDatabase();

        String sql = "Select " + PLAYER_WIN + " from " + PLAYER_TABLE
                + " where " + BaseColumns._ID + "='" + id + "'";

        Cursor cursor = db.rawQuery(sql, null);
        // The caller must pass an existing id, since column 0 is read straight after moveToFirst.
        cursor.moveToFirst();
        activity.startManagingCursor(cursor);
        return cursor.getInt(0);
    }

    public int getPlayerLose(Activity activity, int id) {
        SQLiteDatabase db = m_dbManager.getReadableDatabase();

        String sql = "Select " + PLAYER_LOSE + " from " + PLAYER_TABLE
                + " where " + BaseColumns._ID + "='" + id + "'";

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        activity.startManagingCursor(cursor);
        return cursor.getInt(0);
    }

    /**
     * Same single-value lookup as getPlayerWin, returning the name text.
     */
    public String getPlayerName(Activity activity, int id) {
        SQLiteDatabase db = m_dbManager.getReadableDatabase();

        String sql = "Select " + PLAYER_NAME + " from " + PLAYER_TABLE
                + " where " + BaseColumns._ID + "='" + id + "'";

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        activity.startManagingCursor(cursor);
        return cursor.getString(0);

    }

    /**
     * Looks up the id by name using a bound argument. The name must exist, and with duplicate
     * names the first row returned is used.
     */
    public int getPlayerId(Activity activity, String name) {
        SQLiteDatabase db = m_dbManager.getReadableDatabase();

        String sql = "Select " + BaseColumns._ID + " from " + PLAYER_TABLE
                + " where " + PLAYER_NAME + "=?";

        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(name) });
        cursor.moveToFirst();
        int ret_int = cursor.getInt(0);
        activity.startManagingCursor(cursor);

        return ret_int;

    }

    /**
     * Returns the stored color value, which init_DB fills with drawable resource ids.
     */
    public int getPlayerImg(Activity activity, int id) {

        SQLiteDatabase db = m_dbManager.getReadableDatabase();
        String sql = "Select " + PLAYER_COLOR + " from " + PLAYER_TABLE
                + " where " + BaseColumns._ID + "='" + id + "'";

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int ret_color = cursor.getInt(0);
        activity.startManagingCursor(cursor);

        return ret_color;

    }

    /**
     * Builds one row per game. Correlated subqueries resolve each slot's name and color, aliased
     * player_name1 to 4 and player_color1 to 4, with the team 1 slots first. The ten round scores
     * and both time columns follow.
     */
    public Cursor getResult(Activity activity, String game_time2) {
        SQLiteDatabase db = m_dbManager.getReadableDatabase();

        String sql = "SELECT a." + BaseColumns._ID + ",";
        sql += "(SELECT " + PLAYER_NAME + " FROM " + PLAYER_TABLE
                + " WHERE " + BaseColumns._ID + "=a." + T1_ID1 + ") " + PLAYER_NAME + "1,";
        sql += "(SELECT " + PLAYER_NAME + " FROM " + PLAYER_TABLE
                + " WHERE " + BaseColumns._ID + "=a." + T1_ID2 + ") " + PLAYER_NAME + "2,";
        sql += "(SELECT " + PLAYER_NAME + " FROM " + PLAYER_TABLE
                + " WHERE " + BaseColumns._ID + "=a." + T2_ID1 + ") " + PLAYER_NAME + "3,";
        sql += "(SELECT " + PLAYER_NAME + " FROM " + PLAYER_TABLE
                + " WHERE " + BaseColumns._ID + "=a." + T2_ID2 + ") " + PLAYER_NAME + "4,";
        sql += "(SELECT " + PLAYER_COLOR + " FROM " + PLAYER_TABLE
                + " WHERE " + BaseColumns._ID + "=a." + T1_ID1 + ") " + PLAYER_COLOR + "1,";
        sql += "(SELECT " + PLAYER_COLOR + " FROM " + PLAYER_TABLE
                + " WHERE " + BaseColumns._ID + "=a." + T1_ID2 + ") " + PLAYER_COLOR + "2,";
        sql += "(SELECT " + PLAYER_COLOR + " FROM " + PLAYER_TABLE
                + " WHERE " + BaseColumns._ID + "=a." + T2_ID1 + ") " + PLAYER_COLOR + "3,";
        sql += "(SELECT " + PLAYER_COLOR + " FROM " + PLAYER_TABLE
                + " WHERE " + BaseColumns._ID + "=a." + T2_ID2 + ") " + PLAYER_COLOR + "4,";
        sql += "a." + T1_1_POINT + ",a." + T2_1_POINT + ",a." + T1_2_POINT + ",a." + T2_2_POINT +
                ",a." + T1_3_POINT + ",";
        sql += "a." + T2_3_POINT + ",a." + T1_4_POINT + ",a." + T2_4_POINT +
                ",a." + T1_5_POINT + ",a." + T2_5_POINT + ",";
        sql += "a." + GAME_TIME + ", a." + GAME_TIME2;

        sql += " FROM " + GAME_TABLE + " a";

        String[] args = null;
        // The literal alldate selects every day. Any other value must equal a stored game_time2
        // string and is bound as an argument.
        if (!game_time2.equals("alldate")) {
            sql += " WHERE a." + GAME_TIME2 + " = ?";
            args = new String[] { game_time2 };
        }
        // Grouping by day and exact timestamp folds games saved in the same millisecond into one
        // row; games with distinct times keep separate rows.
        sql += " GROUP BY a." + GAME_TIME2 + ",a." + GAME_TIME;
        // Days go newest first by their last game_time, as the unpadded text does not sort by date.
        sql += " ORDER BY (SELECT MAX(" + GAME_TIME + ") FROM " + GAME_TABLE + " WHERE " + GAME_TIME2
                + "=a." + GAME_TIME2 + ") DESC, " + BaseColumns._ID + " ASC";

        // args stays null when no filter was added, matching the absence of a placeholder in the
        // SQL.
        Cursor cursor = db.rawQuery(sql, args);

        activity.startManagingCursor(cursor);
        return cursor;
    }

    /**
     * Returns up to five rows, one per round, each with the two teams' scores under the shared
     * aliases t1_point and t2_point; an unknown id yields no rows.
     */
    public Cursor getResultDetail(Activity activity, int id) {

        SQLiteDatabase db = m_dbManager.getReadableDatabase();
        String sql = "SELECT ";
        sql += T1_1_POINT + " t1_point, " + T2_1_POINT + " t2_point FROM " + GAME_TABLE + " WHERE " + BaseColumns._ID + " = " + id;
        // UNION ALL keeps identical score pairs, which plain UNION would merge, so every round
        // stays its own row.
        sql += " UNION ALL ";
        sql += "SELECT " + T1_2_POINT + " t1_point, " + T2_2_POINT + " t2_point FROM " + GAME_TABLE + " WHERE " + BaseColumns._ID + " = " + id;
        sql += " UNION ALL ";
        sql += "SELECT " + T1_3_POINT + " t1_point, " + T2_3_POINT + " t2_point FROM " + GAME_TABLE + " WHERE " + BaseColumns._ID + " = " + id;
        sql += " UNION ALL ";
        sql += "SELECT " + T1_4_POINT + " t1_point, " + T2_4_POINT + " t2_point FROM " + GAME_TABLE + " WHERE " + BaseColumns._ID + " = " + id;
        sql += " UNION ALL ";
        sql += "SELECT " + T1_5_POINT + " t1_point, " + T2_5_POINT + " t2_point FROM " + GAME_TABLE + " WHERE " + BaseColumns._ID + " = " + id;

        Cursor cursor = db.rawQuery(sql, null);

        activity.startManagingCursor(cursor);
        return cursor;

    }

    /**
     * Lists a player's opponents as name, color and their overall win and loss counters, which are
     * not head-to-head figures.
     */
    public Cursor getPlayerRecord(Activity activity, int id) {

        SQLiteDatabase db = m_dbManager.getReadableDatabase();

        // Check whether the player appears on team 1 to pick which side to join against
        String  div = "SELECT EXISTS(SELECT 1 FROM "+ PLAYER_TABLE + " a ";
                div += "LEFT JOIN "+ GAME_TABLE + " b ";
                div += "ON(a." + BaseColumns._ID + " in(b."+T2_ID1+",b."+T2_ID2+")) ";
                div += "WHERE "+id+" in(b."+T1_ID1+",b."+T1_ID2 + "))";

        Cursor cur = db.rawQuery(div, null);
        cur.moveToFirst();

        String sql = null;
        // If the player sat on team 1 in any game, opponents come only from the team 2 slots of
        // those games. Otherwise they come from the team 1 slots of games where the player was on
        // team 2.
        if (cur.getInt(0) == 1) {

            sql = "SELECT ";
            sql += "a." + PLAYER_NAME + ", a." + PLAYER_COLOR + ", a." + PLAYER_WIN + ", a." + PLAYER_LOSE + " ";
            sql += "FROM "+ PLAYER_TABLE + " a ";
            sql += "LEFT JOIN "+ GAME_TABLE + " b ";
            sql += "ON(a." + BaseColumns._ID + " in(b."+T2_ID1+",b."+T2_ID2+")) ";
            sql += "WHERE "+id+" in(b."+T1_ID1+",b."+T1_ID2 + ") ";
            // Grouping by name folds several games against the same opponent into one row.
            sql += "GROUP BY(a." +PLAYER_NAME +")";

        }else{

            sql = "SELECT ";
            sql += "a." + PLAYER_NAME + ", a." + PLAYER_COLOR + ", a." + PLAYER_WIN + ", a." + PLAYER_LOSE + " ";
            sql += "FROM "+ PLAYER_TABLE + " a ";
            sql += "LEFT JOIN "+ GAME_TABLE + " b ";
            sql += "ON(a." + BaseColumns._ID + " in(b."+T1_ID1+",b."+T1_ID2+")) ";
            sql += "WHERE "+id+" in(b."+T2_ID1+",b."+T2_ID2 + ") ";
            sql += "GROUP BY(a." +PLAYER_NAME +")";

        }
        // The check cursor is closed here because, unlike the result cursor, it is not handed to
        // the activity.
        cur.close();

        Cursor cursor = db.rawQuery(sql, null);

        activity.startManagingCursor(cursor);
        return cursor;

    }

    /**
     * Game table: two player id slots per team, then round scores named t<team>_<round>_point for
     * rounds 1 to 5.
     */
    private static final String GAME_TABLE = "score_board";

    private static final String T1_ID1 = "t1_id1";
    private static final String T1_ID2 = "t1_id2";
    private static final String T2_ID1 = "t2_id1";
    private static final String T2_ID2 = "t2_id2";

    private static final String T1_1_POINT = "t1_1_point";
    private static final String T2_1_POINT = "t2_1_point";
    private static final String T1_2_POINT = "t1_2_point";
    private static final String T2_2_POINT = "t2_2_point";
    private static final String T1_3_POINT = "t1_3_point";
    private static final String T2_3_POINT = "t2_3_point";
    private static final String T1_4_POINT = "t1_4_point";
    private static final String T2_4_POINT = "t2_4_point";
    private static final String T1_5_POINT = "t1_5_point";
    private static final String T2_5_POINT = "t2_5_point";

    /**
     * game_time holds epoch milliseconds; game_time2 holds the unpadded day text written by
     * addGameData.
     */
    private static final String GAME_TIME = "game_time";
    private static final String GAME_TIME2 = "game_time2";

    private static final String ORDER_BY = BaseColumns._ID + " DESC";

    /**
     * This order fixes the cursor indices of getGameData: disp_DB reads game_time at 15 and
     * game_time2 at 16.
     */
    private static final String[] GAME_FROM = new String[] {
            BaseColumns._ID,
            T1_ID1,
            T1_ID2,
            T2_ID1,
            T2_ID2,
            T1_1_POINT,
            T2_1_POINT,
            T1_2_POINT,
            T2_2_POINT,
            T1_3_POINT,
            T2_3_POINT,
            T1_4_POINT,
            T2_4_POINT,
            T1_5_POINT,
            T2_5_POINT,
            GAME_TIME,
            GAME_TIME2
    };

    private static final String PLAYER_TABLE = "score_player";

    private static final String PLAYER_NAME = "player_name";
    private static final String PLAYER_SEX = "player_sex";
    private static final String PLAYER_AGE = "player_age";
    private static final String PLAYER_COLOR = "player_color";
    private static final String PLAYER_WIN = "player_win";
    private static final String PLAYER_LOSE = "player_lose";
    private static final String PLAYER_TOTAL = "player_total";
    private static final String PLAYER_RATE = "player_rate";

    /**
     * Projection for player queries; disp_DB reads its nine columns by index 0 to 8.
     */
    private static final String[] PLAYER_FROM = new String[] {
            BaseColumns._ID,
            PLAYER_NAME,
            PLAYER_SEX,
            PLAYER_AGE,
            PLAYER_COLOR,
            PLAYER_WIN,
            PLAYER_LOSE,
            PLAYER_TOTAL,
            PLAYER_RATE
    };

    /**
     * A non-static inner class, so the schema can use the outer column constants. SQLiteOpenHelper
     * calls onCreate when the database is first created.
     */
    public class DBManager extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "score_board.db";

        private static final int DATABASE_VERSION = 1;

        public DBManager(Context ctx) {
            super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // _ID is an AUTOINCREMENT key, so ids of deleted games or players are not handed out
            // again.
            db.execSQL("CREATE TABLE " + GAME_TABLE + " ("
                    + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + T1_ID1 + " INTEGER,"
                    + T1_ID2 + " INTEGER,"
                    + T2_ID1 + " INTEGER,"
                    + T2_ID2 + " INTEGER,"
                    + T1_1_POINT + " INTEGER,"
                    + T2_1_POINT + " INTEGER,"
                    + T1_2_POINT + " INTEGER,"
                    + T2_2_POINT + " INTEGER,"
                    + T1_3_POINT + " INTEGER,"
                    + T2_3_POINT + " INTEGER,"
                    + T1_4_POINT + " INTEGER,"
                    + T2_4_POINT + " INTEGER,"
                    + T1_5_POINT + " INTEGER,"
                    + T2_5_POINT + " INTEGER,"
                    + GAME_TIME + " INTEGER,"
                    + GAME_TIME2 + " TEXT);");

            db.execSQL("CREATE TABLE " + PLAYER_TABLE + " ("
                    + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + PLAYER_NAME + " TEXT, "
                    + PLAYER_SEX + " TEXT, "
                    + PLAYER_AGE + " INTEGER, "
                    + PLAYER_COLOR + " INTEGER, "
                    + PLAYER_WIN + " INTEGER, "
                    + PLAYER_LOSE + " INTEGER, "
                    + PLAYER_TOTAL + " INTEGER, "
                    + PLAYER_RATE + " INTEGER );");
        }

        /**
         * Any version change drops both tables and rebuilds them empty, discarding all games and
         * players.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            db.execSQL("DROP TABLE IF EXISTS " + GAME_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + PLAYER_TABLE);
            onCreate(db);
        }
    }

    /**
     * Shared helper for every method. After DB_close, the next get*Database call opens the file
     * again.
     */
    private DBManager m_dbManager = null;
    private Activity m_activity = null;

    /**
     * Builds a text dump of both tables and shows it in a dialog with a single ok button. The
     * player rows are also logged, but only their first seven columns.
     */
    public void disp_DB() {
        String str = "";
        String str2 = "";

        Log.i("bb", "BaseColumns._ID  = " + BaseColumns._ID);

        Cursor game_cursor = getGameData(m_activity);
        while (game_cursor.moveToNext()) {

            // Index 15 is game_time in GAME_FROM order, formatted to the minute for the dump.
            Date date = new Date(game_cursor.getLong(15));

            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            String strNow = sdfNow.format(date);
            str += GAME_TABLE + " "
                    + game_cursor.getString(0) + " ||  "
                    + game_cursor.getString(1) + " ||  "
                    + game_cursor.getString(2) + " ||  "
                    + game_cursor.getString(3) + " ||  "
                    + game_cursor.getString(4) + " ||  "
                    + game_cursor.getString(5) + " ||  "
                    + game_cursor.getString(6) + " ||  "
                    + game_cursor.getString(7) + " ||  "
                    + game_cursor.getString(8) + " ||  "
                    + game_cursor.getString(9) + " ||  "
                    + game_cursor.getString(10) + " ||  "
                    + game_cursor.getString(11) + " ||  "
                    + game_cursor.getString(12) + " ||  "
                    + game_cursor.getString(13) + " ||  "
                    + game_cursor.getString(14) + " ||  "
                    + game_cursor.getLong(15) + " => 변환 : " + strNow + " || "
                    + game_cursor.getString(16) + "\n";

        }
        Cursor player_cursor = getPlayerData(m_activity);
        while (player_cursor.moveToNext()) {
            Log.i("bb", PLAYER_TABLE + " || " + player_cursor.getString(0) + " || "
                    + player_cursor.getString(1) + " || "
                    + player_cursor.getString(2) + " || "
                    + player_cursor.getString(3) + " || "
                    + player_cursor.getString(4) + " || "
                    + player_cursor.getString(5) + " || "
                    + player_cursor.getString(6) + " || ");

            str2 += PLAYER_TABLE + " || "
                    + player_cursor.getString(0) + " || "
                    + player_cursor.getString(1) + " || "
                    + player_cursor.getString(2) + " || "
                    + player_cursor.getString(3) + " || "
                    + player_cursor.getString(4) + " || "
                    + player_cursor.getString(5) + " || "
                    + player_cursor.getString(6) + " || "
                    + player_cursor.getString(7) + " || "
                    + player_cursor.getString(8) + " \n";
        }

        AlertDialog.Builder DB_pop = new AlertDialog.Builder(m_activity);
        DB_pop.setMessage(str + " \n " + str2).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DB_pop.show();
    }

    /**
     * Resets the database to four sample players. Color ids are derived as consecutive integers
     * from _p01, so the ten entries depend on those drawables having consecutive resource ids.
     */
    public void init_DB() {
        Integer[] player_color = new Integer[10];
        Integer first = R.drawable._p01;
        player_color[0] = first;
        for (int i = 1; i < player_color.length; i++) {
            player_color[i] = first + i;
        }
        // del_DB recreates empty tables, so the count below is zero and the four players are
        // added.
        del_DB();
        PlayerData pd = new PlayerData();
        Cursor player_cursor = getPlayerData(m_activity);
        if (player_cursor.getCount() == 0) {
            // Only the first four colors are used. The same PlayerData object serves every insert,
            // because each call copies its values into fresh ContentValues.
            for (int i = 0; i < 4; i++) {
                pd.setPlayer_name(i + " Player");
                pd.setPlayer_sex("man");
                pd.setPlayer_color(player_color[i]);
                pd.setPlayer_age(20);
                addPlayerData(pd);
            }
        }
    }

    /**
     * Same drop and recreate as onUpgrade, run on demand on the open writable database.
     */
    public void del_DB() {

        SQLiteDatabase db = m_dbManager.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + GAME_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PLAYER_TABLE);
        m_dbManager.onCreate(db);

    }

    public void DB_close() {

        m_dbManager.close();

    }

    /**
     * Copies the raw database file to a backup folder on external storage, named with a timestamp
     * to the minute: SB_backup_, twelve digits, then .db. Any exception is shown as a toast and
     * logged rather than thrown.
     */
    public void Backup_DB(Context mContext) {

        Date now = new Date();
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmm");

        try {

            // The path is built under the data directory from the package name and a file name
            // that must equal DATABASE_NAME.
            String DBPATH = "//data//jallatia.app.scordboard//databases//";
            String DBNAME = "score_board.db";
            String myDBPath = DBPATH + DBNAME;

            File data = Environment.getDataDirectory();
            File externalsd = Environment.getExternalStorageDirectory();
            File backupDir = new File(externalsd, "//data//SB_backup//");
            if (!backupDir.exists())
                backupDir.mkdirs();
            String BackupDBName = "SB_backup_" + date.format(now) + ".db";

            // When external storage is not writable, nothing is copied and no message appears.
            if (externalsd.canWrite()) {
                File currentDB = new File(data, myDBPath);
                File backupDB = new File(backupDir, BackupDBName);

                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                // transferFrom copies from position 0 up to the source's size in one call.
                dst.transferFrom(src, 0, src.size());

                src.close();
                dst.close();

                Toast.makeText(mContext, backupDB.toString() + "에 저장되었습니다.", Toast.LENGTH_LONG).show();

            }

        } catch (Exception e) {
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
            Log.i("bb", "" + e.toString());
        }
    }

    /**
     * Replaces the live database file with the file at DBfile; failures are reported as a toast
     * and a log line.
     */
    public void restoreDB(Context mContext, String DBfile) {

        try {
            File data = Environment.getDataDirectory();
            String DBPATH = "//data//jallatia.app.scordboard//databases//";
            String DBNAME = "score_board.db";
            String myDBPath = DBPATH + DBNAME;

            File myDB = new File(data, myDBPath);

            File restoreDB = new File(DBfile);
            // Opened first, so a backup that cannot be read fails before the live file is touched.
            FileChannel src = new FileInputStream(restoreDB).getChannel();
            // Closes the open connection, so later reads and writes reach the restored file rather
            // than the deleted one it still holds.
            DB_close();

            // The live file is removed and recreated empty, so the copy below writes a file of
            // exactly the backup's length.
            if (myDB.exists()) {
                myDB.delete();
                myDB.createNewFile();
            } else {
                myDB.createNewFile();

            }
            FileChannel dst = new FileOutputStream(myDB).getChannel();
            dst.transferFrom(src, 0, src.size());

            src.close();
            dst.close();

            // The toast names the restored path and only appears after both channels have closed.
            Toast.makeText(mContext, DBfile + "로 복구되었습니다.", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
            Log.i("bb", "" + e.toString());
        }

    }
}
