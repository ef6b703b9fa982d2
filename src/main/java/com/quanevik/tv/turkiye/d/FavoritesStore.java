/*
 * Keeps favorite channels in a single SQLite table keyed by channel id, reached through one shared
 * open helper built on the application context. saveFavorite works as a toggle by asking
 * isFavorite first. getFavorites turns every stored row back into a Channel marked as favorite,
 * and deleteFavorite removes a row by id. The table is created on first open and has no upgrade
 * steps.
 */
package com.quanevik.tv.turkiye.d;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quanevik.tv.turkiye.model.Channel;

import java.util.ArrayList;
import java.util.Collections;

public class FavoritesStore {
    private FavoritesDbHelper dbHelper;

    public FavoritesStore(Context context) {
        dbHelper = FavoritesDbHelper.getInstance(context);
    }

    /**
     * Returns the inserted row id when the channel was not stored yet, or the count of deleted
     * rows when it was, so a second call with the same channel undoes the first.
     */
    public long saveFavorite(Channel channel) {
        if (isFavorite(channel)) {
            return deleteFavorite(channel);
        } else {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", channel.getId());
            values.put("name", channel.getChannelTitle());
            values.put("thumb", channel.getThumbUrl());
            values.put("streamUrl", channel.getChannelUrl());
            return db.insert("channels", null, values);
        }
    }

    public ArrayList<Channel> getFavorites() {
        ArrayList<Channel> channels = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("channels",
                new String[]{"id", "name", "thumb", "streamUrl", "description"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String streamUrl = cursor.getString(cursor.getColumnIndex("streamUrl"));
            String thumbUrl = cursor.getString(cursor.getColumnIndex("thumb"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            // saveFavorite never writes description, so for rows stored through it this reads back
            // as null.
            Channel channel = new Channel(id, 0, name, streamUrl, thumbUrl, description);
            channel.setFavorite(true);
            channels.add(channel);
        }
        cursor.close();
        // Reverses the order in which the query returned rows; the query itself sets no ORDER BY.
        Collections.reverse(channels);
        return channels;
    }

    public long deleteFavorite(Channel channel) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete("channels", "id = ?",
                new String[]{channel.getId() + ""});
    }

    public boolean isFavorite(Channel channel) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Any row with the channel's id counts, and the primary key on id allows at most one.
        Cursor cursor = db.rawQuery("Select * from channels where id = " + channel.getId(), null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    private static class FavoritesDbHelper extends SQLiteOpenHelper {
        private static FavoritesDbHelper instance = null;
        Context context;

        FavoritesDbHelper(Context context) {
            super(context, "FavoriteChannels", null, 1);
            this.context = context;
        }

        /**
         * Holding the application context rather than the passed one keeps the shared instance
         * from retaining an activity.
         */
        static FavoritesDbHelper getInstance(Context context) {
            if (instance == null) {
                instance = new FavoritesDbHelper(context.getApplicationContext());
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS channels (id INTEGER PRIMARY KEY, name VARCHAR(100), thumb VARCHAR(250), description VARCHAR(250), streamUrl VARCHAR(250));");
            } catch (SQLException e) {
                Log.d("SQLEXCEPTION", "" + e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
