/*
 * Caches regions in their own SQLite database, with each row tagged by a CountryId and its
 * Translations list stored as a Gson JSON string. addRegions writes a batch through one writable
 * handle. getAllRegionsByCountryID returns the regions whose stored CountryId matches, and
 * getRegion looks one up by RegionId after rejecting empty or "null" IDs. onUpgrade drops and
 * rebuilds the table and deleteTable empties it; every method that opens a handle closes it,
 * except deleteTable.
 */
package com.aldenor.ogbusiness.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldenor.ogbusiness.data.network.responsemodel.RegionModel;
import com.aldenor.ogbusiness.data.network.responsemodel.Translation;
import com.aldenor.ogbusiness.utils.MyLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RegionDatabaseHelper extends SQLiteOpenHelper {

    // Database Info
    private static final String DATABASE_NAME = "RegionManger.db";
    private static final int DATABASE_VERSION = 1;

    // Table Names
    private static final String TABLE_NAME = "regions";

    // Table Columns

    private static final String COLUMN_RegionId = "RegionId";
    private static final String COLUMN_RegionName = "RegionName";
    private static final String COLUMN_RegionCode = "RegionCode";
    private static final String COLUMN_CountryId = "CountryId";
    private static final String COLUMN_CountryCode = "CountryCode";
    private static final String COLUMN_Translations = "Translations";


    /**
     * CountryId is a plain TEXT column with no foreign key, so regions can be stored for a country
     * that is not cached. RegionId as primary key keeps one row per region.
     */
    private String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            "(" +
            COLUMN_RegionId +" TEXT PRIMARY KEY," +
            COLUMN_RegionName +" TEXT," +
            COLUMN_RegionCode +" TEXT," +
            COLUMN_CountryId +" TEXT," +
            COLUMN_CountryCode + " TEXT," +
            COLUMN_Translations + " TEXT" +
            ")";

    private String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;

    public RegionDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version bump discards every cached region rather than migrating rows.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    // Insert regions into the database
    public void addRegions(List<RegionModel> regions) {
        // One handle serves the whole batch and is closed once after the loop. An empty list opens
        // and closes it without writing anything.
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i=0;i<regions.size();i++) {
            RegionModel region = regions.get(i);
            // The try sits inside the loop, so a failing region is printed and skipped while the
            // rest are still inserted. A region whose RegionId already exists is not replaced,
            // because insert returns -1 for it.
            try {
                ContentValues values = new ContentValues();
                values.put(COLUMN_RegionId, region.RegionId);
                values.put(COLUMN_RegionName, region.RegionName);
                values.put(COLUMN_RegionCode, region.RegionCode);
                values.put(COLUMN_CountryId, region.CountryId);
                values.put(COLUMN_CountryCode, region.CountryCode);
                // A null Translations list becomes the JSON text null and parses back to null on
                // read.
                values.put(COLUMN_Translations, new Gson().toJson(region.Translations));

                db.insert(TABLE_NAME, null, values);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.close(); // Closing database connection
    }

    public ArrayList<RegionModel> getAllRegionsByCountryID(String countryID) {
        String[] columns = {
                COLUMN_RegionId,
                COLUMN_RegionName,
                COLUMN_RegionCode,
                COLUMN_CountryId,
                COLUMN_CountryCode,
                COLUMN_Translations
        };
        String sortOrder =
                "";
        ArrayList<RegionModel> regionList = new ArrayList<RegionModel>();
        SQLiteDatabase db = this.getReadableDatabase();


        // Bound as a parameter, so countryID is compared as literal text against the stored
        // CountryId.
        String selection = COLUMN_CountryId + " = ?";
        String[] selectionArgs = {countryID};


        // An empty sortOrder means no ORDER BY. A country with no cached regions yields an empty
        // list, not null.
        Cursor c = db.query(TABLE_NAME, columns, selection,
                selectionArgs, null, null, sortOrder);


        // Traversing through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                RegionModel region= new RegionModel();
                region.RegionId = c.getString(c.getColumnIndex(COLUMN_RegionId));
                region.RegionName = c.getString(c.getColumnIndex(COLUMN_RegionName));
                region.RegionCode = c.getString(c.getColumnIndex(COLUMN_RegionCode));
                region.CountryId = c.getString(c.getColumnIndex(COLUMN_CountryId));
                region.CountryCode = c.getString(c.getColumnIndex(COLUMN_CountryCode));

                // The TypeToken keeps the ArrayList<Translation> element type, which Gson needs to
                // build Translation objects instead of maps.
                Type translationsType = new TypeToken<ArrayList<Translation>>() {
                }.getType();
                region.Translations = new Gson().fromJson(c.getString(c.getColumnIndex(COLUMN_Translations)), translationsType);

                regionList.add(region);
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        // return region list
        return regionList;
    }

    public RegionModel getRegion (String regionID) {
        // Logs the raw ID before validation, so empty and "null" requests also appear in the log.
        MyLog.i("getRegion","1_"+regionID);
        // regionID must be non-null. The empty string, and the text "null" in any letter case,
        // return null without opening the database.
        if (!regionID.isEmpty() && !regionID.equalsIgnoreCase("null")) {

            String[] columns = {
                    COLUMN_RegionId,
                    COLUMN_RegionName,
                    COLUMN_RegionCode,
                    COLUMN_CountryId,
                    COLUMN_CountryCode,
                    COLUMN_Translations
            };


            // Specify criteria for selecting row
            String selection = COLUMN_RegionId + " = ?";
            String[] selectionArgs = {regionID};
            // query the region table
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME,
                    columns,
                    selection,
                    selectionArgs,
                    null, null, null);

            // Stays null when no row has this RegionId. Since the primary key allows at most one
            // match, the loop body runs once at most.
            RegionModel region = null;
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    region = new RegionModel();
                    region.RegionId = cursor.getString(cursor.getColumnIndex(COLUMN_RegionId));
                    region.RegionName = cursor.getString(cursor.getColumnIndex(COLUMN_RegionName));
                    region.RegionCode = cursor.getString(cursor.getColumnIndex(COLUMN_RegionCode));
                    region.CountryCode = cursor.getString(cursor.getColumnIndex(COLUMN_CountryCode));
                    region.CountryId = cursor.getString(cursor.getColumnIndex(COLUMN_CountryId));

                    region.Translations = new Gson().fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_Translations)), new TypeToken<List<Translation>>(){}.getType());
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            // return region object
            return region;
        }else{
            return null;

        }
    }

    public void deleteRegion(RegionModel region) {
        // Create and/or open the database for writing
        SQLiteDatabase db = this.getWritableDatabase();

        // Only RegionId picks the row, and deleting an ID that is not stored changes nothing.
        db.delete(TABLE_NAME, COLUMN_RegionId + " = ?",
                new String[] { String.valueOf(region.RegionId) });
        db.close(); // Closing database connection
    }

    public void deleteTable() {

        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the table but keeps its schema, so addRegions can refill it straight away.
        db.execSQL("delete from "+ TABLE_NAME);
    }
}
