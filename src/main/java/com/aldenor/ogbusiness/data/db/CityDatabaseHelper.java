/*
 * Caches city records in a local SQLite table keyed by CityId, with each city's translations
 * stored as a Gson JSON string. addCities writes a whole list through one writable handle.
 * getAllCitiesByRegionID returns every city sharing a RegionID, and getCity looks up one city by
 * its ID. deleteCountry removes every city that carries a given country's ID, and deleteTable
 * empties the table. Each method opens its own handle, and all but deleteTable close it before
 * returning.
 */
package com.aldenor.ogbusiness.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldenor.ogbusiness.data.network.responsemodel.CityModel;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.Translation;
import com.aldenor.ogbusiness.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class CityDatabaseHelper extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "CityManger.db";
    private final static int DATABASE_VERSION = 1;
    private final static String TABLE_NAME = "cities";
    private final static String COLUMN_CityName = "CityName";
    private final static String COLUMN_CityCode = "CityCode";
    /**
     * RegionID and CountryId are plain TEXT with no index or foreign key; getAllCitiesByRegionID
     * and deleteCountry only match them as strings.
     */
    private final static String COLUMN_RegionID = "RegionID";
    private final static String COLUMN_CountryId = "CountryId";
    private final static String COLUMN_CountryCode = "CountryCode";
    private final static String COLUMN_CityId = "CityId";
    private final static String COLUMN_Translations = "Translations";

    // Create table SQL query
    private String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_CityId + " TEXT PRIMARY KEY,"
            + COLUMN_CityName + " TEXT,"
            + COLUMN_CityCode + " TEXT,"
            + COLUMN_RegionID + " TEXT,"
            + COLUMN_CountryId + " TEXT,"
            + COLUMN_CountryCode + " TEXT,"
            + COLUMN_Translations + " TEXT" + ")";


    // Drop table SQL query
    private String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Constructor
     *
     * @param context
     */
    public CityDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TABLE);
    }

    /**
     * Dropping and recreating the table loses every cached city; this runs only once
     * DATABASE_VERSION is raised above the version stored in the file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Drop the table if it exists
        db.execSQL(DROP_TABLE);

        // Create tables again
        onCreate(db);

    }

    /**
     * This method is to create city records
     *
     * @param cities
     */
    public void addCities(List<CityModel> cities) {

        // get reference of the CityDatabaseHelper database
        SQLiteDatabase db = this.getWritableDatabase();
        // One handle serves the whole loop, so the list is written with a single open and close;
        // the inserts are not wrapped in a transaction, so each row commits on its own.
        for (int i = 0; i < cities.size(); i++) {
            CityModel model = cities.get(i);

            // The try sits inside the loop, so an exception from one model, such as a null entry,
            // skips only that city and the remaining ones are still inserted.
            try {

                ContentValues values = new ContentValues();
                values.put(COLUMN_CityId, model.CityId);
                values.put(COLUMN_CityName, model.CityName);
                values.put(COLUMN_CityCode, model.CityCode);
                values.put(COLUMN_RegionID, model.RegionID);
                values.put(COLUMN_CountryId, model.CountryId);
                values.put(COLUMN_CountryCode, model.CountryCode);
                // Translations become a JSON array; a CityId that is already stored is not
                // overwritten, because the insert below returns -1 on the primary key conflict
                // instead of throwing.
                values.put(COLUMN_Translations, new Gson().toJson(model.Translations));
                // insert row
                db.insert(TABLE_NAME, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.close();


    }

    /**
     * This method is to fetch all cities of a region and return the list of city records
     *
     * @return list
     */
    public ArrayList<CityModel> getAllCitiesByRegionID(String regionID) {
        // array of columns to fetch
        String[] columns = {
                COLUMN_CityId, COLUMN_CityName, COLUMN_CityCode, COLUMN_RegionID, COLUMN_CountryId, COLUMN_CountryCode, COLUMN_Translations
        };

        // Stays empty, not null, when no city has the given region.
        ArrayList<CityModel> cityList = new ArrayList<CityModel>();
        // get reference to the CityDatabaseHelper database
        SQLiteDatabase db = this.getReadableDatabase();

        // The region ID is bound as a parameter and compared as text, so "7" matches a stored "7"
        // but not "07".
        Cursor cursor = db.query(TABLE_NAME, columns, COLUMN_RegionID + " = ?",
                new String[]{regionID}, null, null, "");
        if (cursor.moveToFirst()) {
            do {
                CityModel city = new CityModel();
                city.CityId = cursor.getString(cursor.
                        getColumnIndex(COLUMN_CityId));

                city.CityName = cursor.getString(cursor.
                        getColumnIndex(COLUMN_CityName));

                city.CityCode = cursor.getString(cursor.
                        getColumnIndex(COLUMN_CityCode));
                city.RegionID = cursor.getString(cursor.
                        getColumnIndex(COLUMN_RegionID));
                city.CountryId = cursor.getString(cursor.
                        getColumnIndex(COLUMN_CountryId));
                city.CountryCode = cursor.getString(cursor.
                        getColumnIndex(COLUMN_CountryCode));

                // Gson yields a null list when the stored JSON is null.
                Gson gson = new Gson();
                city.Translations = gson.fromJson(cursor.getString(cursor.
                                getColumnIndex(COLUMN_Translations)),
                        new TypeToken<ArrayList<Translation>>() {
                        }.getType());
                // Adding city record to list
                cityList.add(city);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        // return city list
        return cityList;
    }

    public CityModel getCity(String cityId) {
        MyLog.i("getCity", " :" + cityId);
        // An empty ID, or the text "null" in any letter case such as "NULL", returns null before
        // the database is opened.
        if (cityId.isEmpty() || cityId.equalsIgnoreCase("null")) return null;
        // Starts as null so that a missing city comes back as null, unlike getBank in
        // BankDatabaseHelper, which returns an empty object.
        CityModel city = null;
        String[] columns = {COLUMN_CityId, COLUMN_CityName, COLUMN_CityCode,
                COLUMN_RegionID, COLUMN_CountryId,
                COLUMN_CountryCode, COLUMN_Translations};
        // get reference to the CityDatabaseHelper database
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME, columns, COLUMN_CityId + " = ?",
                new String[]{cityId}, null, null, null);
        // CityId is the primary key, so at most one row matches and the loop builds at most one
        // CityModel.
        if (cursor.getCount() > 0)

            if (cursor.moveToFirst()) {
                do {
                    city = new CityModel();
                    city.CityId = cursor.getString(cursor.
                            getColumnIndex(COLUMN_CityId));

                    city.CityName = cursor.getString(cursor.
                            getColumnIndex(COLUMN_CityName));

                    city.CityCode = cursor.getString(cursor.
                            getColumnIndex(COLUMN_CityCode));
                    city.RegionID = cursor.getString(cursor.
                            getColumnIndex(COLUMN_RegionID));
                    city.CountryCode = cursor.getString(cursor.
                            getColumnIndex(COLUMN_CountryCode));
                    city.CountryId = cursor.getString(cursor.
                            getColumnIndex(COLUMN_CountryId));
                    Gson gson = new Gson();
                    city.Translations = gson.fromJson(cursor.getString(cursor.
                                    getColumnIndex(COLUMN_Translations)),
                            new TypeToken<List<Translation>>() {
                            }.getType());
                } while (cursor.moveToNext());
            }
        cursor.close();
        db.close();

        // return the matching city, or null if none
        return city;
    }

    /**
     * This method is to delete the cached cities of a country
     *
     * @param country
     */
    public void deleteCountry(CountryModel country) {


        // get reference to the CityDatabaseHelper database
        SQLiteDatabase db = this.getWritableDatabase();

        // delete the country's city records

        db.delete(TABLE_NAME, COLUMN_CountryId + " = ?",
                new String[]{String.valueOf(country.CountryID)});
        // By this point every city whose CountryId text equals String.valueOf(country.CountryID)
        // has been deleted; a null country throws a NullPointerException before any delete runs.
        db.close();
    }

    /**
     * Removes every city row but keeps the table, so later addCities calls insert into it without
     * recreating the schema.
     */
    public void deleteTable() {

        // get reference to the CityDatabaseHelper database
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_NAME);
    }
}
