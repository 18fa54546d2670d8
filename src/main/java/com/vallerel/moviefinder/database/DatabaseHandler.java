/*
 * Stores movie items in a local SQLite database with three tables: a history list, a watch-later
 * list and a per-category thumbnail cache. The history and watch-later tables share one
 * seven-column layout and have parallel add, list, count, delete-one, clear and trim methods. The
 * category table keeps only an id and an image URL. Each method opens the database through the
 * helper, runs one statement or query, and closes it again, so no connection is held between
 * calls. The list getters each refill and return one reused ArrayList field per table.
 */
package com.vallerel.moviefinder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.vallerel.moviefinder.rssfinder.RssFshare;
import com.vallerel.moviefinder.rssfinder.RssItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * onUpgrade runs when an installed database has a lower version than this. Raising it rebuilds
     * all three tables and loses their rows.
     */
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "DBManager";

    // Table names
    private static final String TABLE_PLAYLIST = "table_playlist";
    /**
     * Has the same columns as TABLE_PLAYLIST, so the add and read code for the two tables differs
     * only in the table name and the result list.
     */
    private static final String TABLE_WATCHLATER = "table_playlist_later";
    /**
     * Holds only the id and thumbnail columns; rows are grouped by the id passed to addFilmCat.
     */
    private static final String TABLE_PLAYLIST_CATEGORY = "table_playlist_cat";

    // Table column names
    private final String KEY_PLAYLIST_ID = "playlist_id";
    private final String KEY_PLAYLIST_TITLE = "playlist_name";
    private final String KEY_PLAYLIST_DESCRIPTION = "playlist_description";
    private final String KEY_PLAYLIST_LINK = "playlist_link";
    private final String KEY_PLAYLIST_THUMBNEIL = "playlist_thumbneil";
    private final String KEY_PLAYLIST_FSHARE = "playlist_fshare";
    /**
     * The add methods fill this with a "yyyy-MM-dd HH:mm:ss.SSS" timestamp. Every field is
     * zero-padded and runs from the largest unit to the smallest, so sorting this TEXT column as
     * strings gives chronological order; an hour of "09" sorts before "10".
     */
    private final String KEY_PLAYLIST_CREATE_TIME = "playlist_time";

    /**
     * One result list per table, created once and reused. Each getter clears and refills its own
     * list, so a list returned earlier changes on the next call to the same getter.
     */
    private final ArrayList<RssItem> playlist_list, playlist_list_cat, playlist_list_later;

    /**
     * The superclass opens or creates the file lazily on the first getWritableDatabase or
     * getReadableDatabase call, and runs onCreate or onUpgrade at that point.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        playlist_list = new ArrayList<>();
        playlist_list_cat = new ArrayList<>();
        playlist_list_later = new ArrayList<>();
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // All columns are TEXT with no primary key or unique constraint, so the same item can be
        // inserted any number of times. The read code fetches columns by index, so this order (id,
        // title, description, link, thumbnail, fshare, time) must not change.
        String CREATE_PLAYLIST_TABLE = "CREATE TABLE " + TABLE_PLAYLIST + "("
                + KEY_PLAYLIST_ID + " TEXT,"
                + KEY_PLAYLIST_TITLE + " TEXT,"
                + KEY_PLAYLIST_DESCRIPTION + " TEXT,"
                + KEY_PLAYLIST_LINK + " TEXT, "
                + KEY_PLAYLIST_THUMBNEIL + " TEXT,"
                + KEY_PLAYLIST_FSHARE + " TEXT,"
                + KEY_PLAYLIST_CREATE_TIME + " TEXT)";

        String CREATE_WATCH_LATER_TABLE = "CREATE TABLE " + TABLE_WATCHLATER + "("
                + KEY_PLAYLIST_ID + " TEXT,"
                + KEY_PLAYLIST_TITLE + " TEXT,"
                + KEY_PLAYLIST_DESCRIPTION + " TEXT,"
                + KEY_PLAYLIST_LINK + " TEXT, "
                + KEY_PLAYLIST_THUMBNEIL + " TEXT,"
                + KEY_PLAYLIST_FSHARE + " TEXT,"
                + KEY_PLAYLIST_CREATE_TIME + " TEXT)";

        String CREATE_PLAYLIST_CAT_TABLE = "CREATE TABLE " + TABLE_PLAYLIST_CATEGORY + "("
                + KEY_PLAYLIST_ID + " TEXT,"
                + KEY_PLAYLIST_THUMBNEIL + " TEXT)";

        db.execSQL(CREATE_PLAYLIST_TABLE);
        db.execSQL(CREATE_WATCH_LATER_TABLE);
        db.execSQL(CREATE_PLAYLIST_CAT_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WATCHLATER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST_CATEGORY);
        // Create tables again
        onCreate(db);
    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */

    // Adding new HISTORY
    public void addFilm(RssItem obj) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PLAYLIST_ID, obj.getId()); // movie id
        values.put(KEY_PLAYLIST_TITLE, obj.getTitle()); // movie title
        values.put(KEY_PLAYLIST_DESCRIPTION, obj.getDescription());
        values.put(KEY_PLAYLIST_LINK, obj.getLink());
        values.put(KEY_PLAYLIST_THUMBNEIL, obj.getImageUrl());
        // The fshare list is stored as a Gson JSON array; a null list is stored as an empty string
        // rather than SQL NULL.
        values.put(KEY_PLAYLIST_FSHARE, obj.getFshare() != null ? new Gson().toJson(obj.getFshare()) : "");

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date date = new Date();
        // Insert time in the device's default time zone; the shown code uses it only for ordering
        // and trimming.
        values.put(KEY_PLAYLIST_CREATE_TIME, dateFormat.format(date));

        // Inserting Row
        db.insert(TABLE_PLAYLIST, null, values);
        db.close(); // Closing database connection
    }

    // Gettings list HISTORY
    public ArrayList<RssItem> getLFilmList() {
        try {
            // Clearing first keeps rows from an earlier call out of this result.
            playlist_list.clear();
            SQLiteDatabase db = this.getWritableDatabase();
            // Newest first, relying on the timestamp format sorting correctly as text.
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PLAYLIST + " ORDER BY " + KEY_PLAYLIST_CREATE_TIME + " DESC", null);
            if (cursor.moveToFirst()) {
                do {
                    RssItem film = new RssItem();
                    // Indexes 0 to 5 follow the CREATE TABLE order; the time column at index 6 is
                    // not copied into the item.
                    film.setId(cursor.getString(0));
                    film.setTitle(cursor.getString(1));
                    film.setDescription(cursor.getString(2));
                    film.setLink(cursor.getString(3));
                    film.setImageUrl(cursor.getString(4));

                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<RssFshare>>() {
                    }.getType();
                    // Turns the stored JSON back into a list of RssFshare. setFshare is called
                    // only when this yields a non-null list; otherwise the item keeps whatever the
                    // RssItem constructor gave it.
                    ArrayList<RssFshare> list = gson.fromJson(cursor.getString(5), type);
                    if (list != null) {
                        film.setFshare(list);
                    }

                    playlist_list.add(film);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close(); // Closing database connection
            return playlist_list;
        } catch (Exception e) {
            // On any exception the error is logged and the list is returned holding the rows added
            // before the failure, possibly none.
            Log.e("all_playlist", "" + e);
        }
        return playlist_list;
    }

    // Getting HISTORY Count
    public int getCountFilm() {
        // getCount on a SELECT * cursor gives the row count, and duplicate rows are each counted.
        String countQuery = "SELECT  * FROM " + TABLE_PLAYLIST;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        db.close(); // Closing database connection
        return cnt;
    }

    public void deleteSingleFilm(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches the argument against the title column, not the id column, and removes every row
        // with that title, including duplicates.
        db.delete(TABLE_PLAYLIST, KEY_PLAYLIST_TITLE + " = ?",
                new String[]{id});
        db.close(); // Closing database connection
    }

    public void deleteDataTablePlaylist() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where-clause deletes every row; the table itself stays.
        db.delete(TABLE_PLAYLIST, null, null);
        db.close(); // Closing database connection
    }

    public void deleteFilmOver(int number) {
        // Removes every row whose title is among the titles of the `number` oldest rows. For
        // example, with number 2 and oldest titles A then B, all A and B rows go, including newer
        // copies. A number of 0 deletes nothing. In SQLite a negative LIMIT means no limit, so a
        // negative number removes every row with a non-null title.
        String sqlTotal = "DELETE FROM " + TABLE_PLAYLIST
                + " WHERE " + KEY_PLAYLIST_TITLE
                + " IN (SELECT " + KEY_PLAYLIST_TITLE
                + " FROM " + TABLE_PLAYLIST
                + " ORDER BY " + KEY_PLAYLIST_CREATE_TIME + " ASC"
                + " LIMIT " + number
                + ")";
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(sqlTotal);
        db.close(); // Closing database connection
    }

    /**
     * Same row layout and timestamping as addFilm, written to the watch-later table.
     */
    public void addFilmLater(RssItem obj) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PLAYLIST_ID, obj.getId()); // movie id
        values.put(KEY_PLAYLIST_TITLE, obj.getTitle()); // movie title
        values.put(KEY_PLAYLIST_DESCRIPTION, obj.getDescription());
        values.put(KEY_PLAYLIST_LINK, obj.getLink());
        values.put(KEY_PLAYLIST_THUMBNEIL, obj.getImageUrl());
        values.put(KEY_PLAYLIST_FSHARE, obj.getFshare() != null ? new Gson().toJson(obj.getFshare()) : "");

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date date = new Date();
        values.put(KEY_PLAYLIST_CREATE_TIME, dateFormat.format(date));

        // Inserting Row
        db.insert(TABLE_WATCHLATER, null, values);
        db.close(); // Closing database connection
    }

    // Getting watch-later list
    public ArrayList<RssItem> getLFilmListLater() {
        // Mirrors getLFilmList on the watch-later table, with its own reused list field and the
        // same partial result on an exception.
        try {
            playlist_list_later.clear();
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_WATCHLATER + " ORDER BY " + KEY_PLAYLIST_CREATE_TIME + " DESC", null);
            if (cursor.moveToFirst()) {
                do {
                    RssItem film = new RssItem();
                    film.setId(cursor.getString(0));
                    film.setTitle(cursor.getString(1));
                    film.setDescription(cursor.getString(2));
                    film.setLink(cursor.getString(3));
                    film.setImageUrl(cursor.getString(4));

                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<RssFshare>>() {
                    }.getType();
                    ArrayList<RssFshare> list = gson.fromJson(cursor.getString(5), type);
                    if (list != null) {
                        film.setFshare(list);
                    }

                    playlist_list_later.add(film);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close(); // Closing database connection
            return playlist_list_later;
        } catch (Exception e) {
            Log.e("all_playlist", "" + e);
        }
        return playlist_list_later;
    }

    // Getting watch-later count
    public int getCountFilmLater() {
        String countQuery = "SELECT  * FROM " + TABLE_WATCHLATER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        db.close(); // Closing database connection
        return cnt;
    }

    /**
     * As in deleteSingleFilm, the argument is matched against the title column.
     */
    public void deleteSingleFilmLater(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_WATCHLATER, KEY_PLAYLIST_TITLE + " = ?",
                new String[]{id});
        db.close(); // Closing database connection
    }

    public void deleteDataTablePlaylistLater() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_WATCHLATER, null, null);
        db.close(); // Closing database connection
    }

    /**
     * Same oldest-titles trimming as deleteFilmOver, applied to the watch-later table.
     */
    public void deleteFilmOverLater(int number) {
        String sqlTotal = "DELETE FROM " + TABLE_WATCHLATER
                + " WHERE " + KEY_PLAYLIST_TITLE
                + " IN (SELECT " + KEY_PLAYLIST_TITLE
                + " FROM " + TABLE_WATCHLATER
                + " ORDER BY " + KEY_PLAYLIST_CREATE_TIME + " ASC"
                + " LIMIT " + number
                + ")";
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(sqlTotal);
        db.close(); // Closing database connection
    }

    /**
     * Stores only the category id and the item's image URL; the other item fields are dropped.
     */
    public void addFilmCat(String id, RssItem obj) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PLAYLIST_ID, id); // category id
        values.put(KEY_PLAYLIST_THUMBNEIL, obj.getImageUrl());
        db.insert(TABLE_PLAYLIST_CATEGORY, null, values);
        db.close(); // Closing database connection
    }

    public ArrayList<RssItem> getLFilmListCat(String id) {
        try {
            playlist_list_cat.clear();
            // The id is bound as a parameter, so quotes or other SQL characters in it are treated
            // as part of the value.
            String countQuery = "SELECT * FROM " + TABLE_PLAYLIST_CATEGORY + " WHERE " + KEY_PLAYLIST_ID + "=?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(countQuery, new String[]{id});
            if (cursor.moveToFirst()) {
                do {
                    RssItem film = new RssItem();
                    // Column 1 is the thumbnail. Items built here carry only an image URL, with no
                    // id, title or link.
                    film.setImageUrl(cursor.getString(1));
                    playlist_list_cat.add(film);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close(); // Closing database connection
            return playlist_list_cat;
        } catch (Exception e) {
            Log.e("all_playlist", "" + e);
        }
        return playlist_list_cat;
    }

    public int getCountFilmCat(String id) {
        // Counts the rows for one category id. CategoryViewFragment uses a count above zero to
        // choose the cache over a network fetch.
        String countQuery = "SELECT  * FROM " + TABLE_PLAYLIST_CATEGORY + " WHERE " + KEY_PLAYLIST_ID + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{id});
        int cnt = cursor.getCount();
        cursor.close();
        db.close(); // Closing database connection
        return cnt;
    }

    public void deleteDataTablePlaylistCat() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears the cache for every category id at once, not just one.
        db.delete(TABLE_PLAYLIST_CATEGORY, null, null);
        db.close(); // Closing database connection
    }
}
