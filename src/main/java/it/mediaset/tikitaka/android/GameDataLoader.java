/*
 * Wraps one SQLite file with two tables. ZGAME holds games with a level, a played flag, an image
 * id, a response and a category; ZCOUPON holds the sponsor and coupon items in config order.
 * Helper creates both tables on first open, and open gets the writable database that every other
 * method uses on the caller's thread. Games are read one at a time by level and marked played by
 * key. Items are replaced as a whole by saveItems in one transaction and read back by type and
 * position, with Z_PK order standing for config order.
 */
package it.mediaset.tikitaka.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import it.mediaset.tikitaka.android.model.Coupon;
import it.mediaset.tikitaka.android.model.TNormalGame;

/**
 * The app's store: the games of the installed packs (ZGAME) and the sponsor and coupon items of
 * the last config (ZCOUPON). open() must run before any other call; callers close the database
 * (or the helper) when done.
 */
public final class GameDataLoader {
    private static final String DATABASE_NAME = "tikitaka.sqlite";
    /**
     * Raising the version would call onUpgrade, which changes nothing.
     */
    private static final int DATABASE_VERSION = 1;

    public final SQLiteOpenHelper helper;
    /**
     * Null until open(); a query before it throws NullPointerException.
     */
    public SQLiteDatabase database;

    public GameDataLoader(Context context) {
        this.helper = new Helper(context);
    }

    public final void open() {
        // On first use getWritableDatabase creates the file and calls Helper.onCreate.
        this.database = this.helper.getWritableDatabase();
    }

    /** The games not played yet. */
    public final int countUnplayedGames() {
        // queryNumEntries returns a long, cast here; ZALREADYPLAYED 0 means unplayed.
        return (int) DatabaseUtils.queryNumEntries(this.database, "ZGAME", "ZALREADYPLAYED = ?", new String[] { "0" });
    }

    /** The games already played. */
    public final int countPlayedGames() {
        // Any value other than 0 counts as played, not only the 1 that markGamePlayed writes.
        return (int) DatabaseUtils.queryNumEntries(this.database, "ZGAME", "ZALREADYPLAYED <> ?", new String[] { "0" });
    }

    /** The unplayed game of the lowest level (the first stored among equals), or null. */
    public final TNormalGame getNextGame() {
        // Example: unplayed games (Z_PK 5, level 2), (Z_PK 3, level 2) and (Z_PK 9, level 1) give
        // Z_PK 9, or Z_PK 3 without the level 1 game; the cursor closes on every return.
        try (Cursor cursor = this.database.query("ZGAME", null, "ZALREADYPLAYED = ?", new String[] { "0" }, null,
                null, "ZLEVELID, Z_PK", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing.
            return new TNormalGame(cursor.getInt(cursor.getColumnIndexOrThrow("Z_PK")),
                    cursor.getString(cursor.getColumnIndexOrThrow("ZIMAGEID")),
                    cursor.getString(cursor.getColumnIndexOrThrow("ZRESPONSE")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("ZCATEGORY")));
        }
    }

    /** Marks the game with this Z_PK played. */
    public final void markGamePlayed(int id) {
        ContentValues values = new ContentValues();
        values.put("ZALREADYPLAYED", 1);
        // An id with no row updates nothing and reports nothing.
        this.database.update("ZGAME", values, "Z_PK = ?", new String[] { String.valueOf(id) });
    }

    /** The coupon at index (0 for the first) in the config's order, or null when there is none. */
    public final Coupon getCoupon(int index) {
        // index counts only rows of type coupon, not all rows.
        return readItem("coupon", index);
    }

    /** The sponsor of the last config, or null. */
    public final Coupon getSponsorCoupon() {
        return readItem("sponsor", 0);
    }

    /** Removes the stored item with this name and type. */
    public final void removeSponsor(String name, String type) {
        // Deletes every matching row, duplicates included; the others keep their Z_PK, so later
        // getCoupon indexes shift down by one per removed coupon.
        this.database.delete("ZCOUPON", "ZNAME = ? AND ZTYPE = ?", new String[] { name, type });
    }

    /** Replaces the stored sponsor and coupon items with items, in their order. */
    public final void saveItems(List<Coupon> items) {
        // The delete and the inserts commit together: if a step throws, endTransaction runs
        // without setTransactionSuccessful, everything rolls back and the old items stay.
        this.database.beginTransaction();
        try {
            // With AUTOINCREMENT, new rows get keys above any used before, so insert order is
            // still Z_PK order.
            this.database.delete("ZCOUPON", null, null);
            for (Coupon item : items) {
                ContentValues values = new ContentValues();
                values.put("ZNAME", item.name);
                values.put("ZTYPE", item.type);
                values.put("ZURL", item.url);
                values.put("ZTITLE", item.title);
                values.put("ZDESCRIPTION", item.description);
                values.put("ZCODE", item.code);
                values.put("ZID", item.id);
                values.put("ZEXPIRY", item.expiry);
                values.put("ZSTATUS", item.status);
                values.put("ZINFOURL", item.infoUrl);
                values.put("ZSERVICEID", item.serviceId);
                // insert returns -1 on failure instead of throwing, so a failed row is skipped
                // without a rollback.
                this.database.insert("ZCOUPON", null, values);
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    private Coupon readItem(String type, int index) {
        try (Cursor cursor = this.database.query("ZCOUPON", null, "ZTYPE = ?", new String[] { type }, null, null,
                "Z_PK", index + ",1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Coupon item = new Coupon();
            item.name = cursor.getString(cursor.getColumnIndexOrThrow("ZNAME"));
            item.type = cursor.getString(cursor.getColumnIndexOrThrow("ZTYPE"));
            item.url = cursor.getString(cursor.getColumnIndexOrThrow("ZURL"));
            item.title = cursor.getString(cursor.getColumnIndexOrThrow("ZTITLE"));
            item.description = cursor.getString(cursor.getColumnIndexOrThrow("ZDESCRIPTION"));
            item.code = cursor.getString(cursor.getColumnIndexOrThrow("ZCODE"));
            item.id = cursor.getInt(cursor.getColumnIndexOrThrow("ZID"));
            item.expiry = cursor.getString(cursor.getColumnIndexOrThrow("ZEXPIRY"));
            item.status = cursor.getInt(cursor.getColumnIndexOrThrow("ZSTATUS"));
            item.infoUrl = cursor.getString(cursor.getColumnIndexOrThrow("ZINFOURL"));
            item.serviceId = cursor.getString(cursor.getColumnIndexOrThrow("ZSERVICEID"));
            return item;
        }
    }

    /** Creates the schema on first use. */
    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keys follow insertion order, which getNextGame and readItem use to
            // break ties and to keep config order.
            db.execSQL("CREATE TABLE ZGAME (Z_PK INTEGER PRIMARY KEY AUTOINCREMENT, ZLEVELID INTEGER, "
                    + "ZALREADYPLAYED INTEGER, ZIMAGEID TEXT, ZRESPONSE TEXT, ZCATEGORY INTEGER)");
            db.execSQL("CREATE TABLE ZCOUPON (Z_PK INTEGER PRIMARY KEY AUTOINCREMENT, ZNAME TEXT, ZTYPE TEXT, "
                    + "ZURL TEXT, ZTITLE TEXT, ZDESCRIPTION TEXT, ZCODE TEXT, ZID INTEGER, ZEXPIRY TEXT, "
                    + "ZSTATUS INTEGER, ZINFOURL TEXT, ZSERVICEID TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only schema.
        }
    }
}
