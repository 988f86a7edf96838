/*
 * Caches country records in a local SQLite table so they can be read without the network.
 * addCountry turns a CountryModel into one row and stores its Translations list as a Gson JSON
 * string. getAllCountries and getCountry rebuild models from rows and parse that string back into
 * a list of Translation. Each public method opens its own database handle through
 * SQLiteOpenHelper, and every method except deleteTable closes it before returning. CountryID is
 * the primary key, so a country is stored once; deleteTable clears all rows so that a fresh list
 * can be added.
 */
package com.aldenor.ogbusiness.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.Translation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CountryDatabaseHelper extends SQLiteOpenHelper {

    // Database Info
    private static final String DATABASE_NAME = "CountryManger_1.1.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which drops every
     * cached country.
     */
    private static final int DATABASE_VERSION = 1;

    // Table Names
    private static final String TABLE_NAME = "countries";

    // Table Columns

    private static final String COLUMN_CountryID = "CountryID";
    private static final String COLUMN_CountryCode = "CountryCode";
    private static final String COLUMN_CountryMobCode = "CountryMobCode";
    private static final String COLUMN_CountryName = "CountryName";
    private static final String COLUMN_CurrencyCode = "CurrencyCode";
    private static final String COLUMN_ImageURL = "ImageURL";
    private static final String COLUMN_MobLength = "MobLength";
    private static final String COLUMN_SwiftCodeLength = "SwiftCodeLength";
    private static final String COLUMN_SwiftCodeValidation = "SwiftCodeValidation";
    private static final String COLUMN_IBANLength = "IBANLength";
    private static final String COLUMN_IBANValidation = "IBANValidation";
    private static final String COLUMN_AllowIndividual = "AllowIndividual";
    private static final String COLUMN_Translations = "Translations";

    /**
     * Every column is TEXT, so values that look numeric, such as MobLength or IBANLength, are
     * stored and read back as strings. CountryID as PRIMARY KEY rejects a second row with the same
     * ID.
     */
    private String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            "(" +
            COLUMN_CountryID +" TEXT PRIMARY KEY," +
            COLUMN_CountryCode +" TEXT," +
            COLUMN_CountryMobCode +" TEXT," +
            COLUMN_CountryName +" TEXT," +
            COLUMN_CurrencyCode +" TEXT," +
            COLUMN_ImageURL +" TEXT," +
            COLUMN_MobLength +" TEXT," +
            COLUMN_SwiftCodeLength +" TEXT," +
            COLUMN_SwiftCodeValidation +" TEXT," +
            COLUMN_IBANLength +" TEXT," +
            COLUMN_IBANValidation + " TEXT," +
            COLUMN_AllowIndividual + " TEXT," +
            COLUMN_Translations + " TEXT" +
            ")";

    private String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;

    public CountryDatabaseHelper(Context context) {
        // The null factory selects the default cursor factory. The database file is only created
        // or opened on the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no column-by-column migration: the table is dropped and rebuilt empty, so
        // countries must be added again after any version change.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    // Insert a country into the database
    public void addCountry(CountryModel country) {
        // Any failure while building or inserting the row is printed and swallowed, so callers get
        // no signal that the country was not stored.
        try {
            // Create and/or open the database for writing
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_CountryID, country.CountryID);
            values.put(COLUMN_CountryCode, country.CountryCode);
            values.put(COLUMN_CountryMobCode, country.CountryMobCode);
            values.put(COLUMN_CountryName, country.CountryName);
            values.put(COLUMN_CurrencyCode, country.CurrencyCode);
            values.put(COLUMN_ImageURL, country.ImageURL);
            values.put(COLUMN_MobLength, country.MobLength);
            values.put(COLUMN_SwiftCodeLength, country.SwiftCodeLength);
            values.put(COLUMN_SwiftCodeValidation, country.SwiftCodeValidation);
            values.put(COLUMN_IBANLength, country.IBANLength);
            values.put(COLUMN_IBANValidation, country.IBANValidation);
            values.put(COLUMN_AllowIndividual, country.AllowIndividual);
            // Translations is serialized to a JSON array string. A null list is written as the
            // text null, which Gson reads back as null.
            values.put(COLUMN_Translations, new Gson().toJson(country.Translations));

            // insert does not replace rows: if this CountryID already exists it returns -1 and the
            // old row and its values stay as they were.
            db.insert(TABLE_NAME, null, values);
            db.close(); // Closing database connection

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<CountryModel> getAllCountries() {
        String[] columns = {
                COLUMN_CountryID,
                COLUMN_CountryCode,
                COLUMN_CountryMobCode,
                COLUMN_CountryName,
                COLUMN_CurrencyCode,
                COLUMN_ImageURL,
                COLUMN_MobLength,
                COLUMN_SwiftCodeLength,
                COLUMN_SwiftCodeValidation,
                COLUMN_IBANLength,
                COLUMN_IBANValidation,
                COLUMN_AllowIndividual,
                COLUMN_Translations

        };
        // An empty order clause adds no ORDER BY, so countries come back in whatever order SQLite
        // scans them.
        String sortOrder =
                "";
        // Stays empty, never null, when the table has no rows.
        ArrayList<CountryModel> countryList = new ArrayList<CountryModel>();
        SQLiteDatabase db = this.getReadableDatabase();


        Cursor c = db.query(TABLE_NAME, columns, null,
                null, null, null, sortOrder);

        // Traversing through all rows and adding to list
        if (c.moveToFirst()) {
            // Each row becomes a new CountryModel. Column indexes are looked up by name, so they
            // do not depend on the order of the columns array.
            do {
                CountryModel country= new CountryModel();
                country.CountryID = c.getString(c.getColumnIndex(COLUMN_CountryID));
                country.CountryName = c.getString(c.getColumnIndex(COLUMN_CountryName));
                country.ImageURL = c.getString(c.getColumnIndex(COLUMN_ImageURL));
                country.CountryCode = c.getString(c.getColumnIndex(COLUMN_CountryCode));
                country.CountryMobCode = c.getString(c.getColumnIndex(COLUMN_CountryMobCode));
                country.CurrencyCode = c.getString(c.getColumnIndex(COLUMN_CurrencyCode));
                country.MobLength = c.getString(c.getColumnIndex(COLUMN_MobLength));
                country.SwiftCodeLength = c.getString(c.getColumnIndex(COLUMN_SwiftCodeLength));
                country.SwiftCodeValidation = c.getString(c.getColumnIndex(COLUMN_SwiftCodeValidation));
                country.IBANLength = c.getString(c.getColumnIndex(COLUMN_IBANLength));
                country.IBANValidation = c.getString(c.getColumnIndex(COLUMN_IBANValidation));
                country.AllowIndividual = c.getString(c.getColumnIndex(COLUMN_AllowIndividual));

                // The TypeToken captures the generic ArrayList<Translation> type. Gson needs it,
                // because a plain class literal loses the element type and yields untyped maps.
                Type translationsType = new TypeToken<ArrayList<Translation>>() {
                }.getType();
                country.Translations = new Gson().fromJson(c.getString(c.getColumnIndex(COLUMN_Translations)), translationsType);

                countryList.add(country);
            } while (c.moveToNext());
        }

        // The cursor is closed before the database handle it reads from.
        c.close();
        db.close();
        // return country list
        return countryList;
    }

    public CountryModel getCountry (String countryID) {
        String[] columns = {
                COLUMN_CountryID,
                COLUMN_CountryCode,
                COLUMN_CountryMobCode,
                COLUMN_CountryName,
                COLUMN_CurrencyCode,
                COLUMN_ImageURL,
                COLUMN_MobLength,
                COLUMN_SwiftCodeLength,
                COLUMN_SwiftCodeValidation,
                COLUMN_IBANLength,
                COLUMN_IBANValidation,
                COLUMN_AllowIndividual,
                COLUMN_Translations
        };


        // Specify criteria for selecting row
        String selection = COLUMN_CountryID + " = ?";
        // The ID is bound as a parameter rather than concatenated into the SQL, so any text in
        // countryID is matched literally.
        String[] selectionArgs = {countryID};
        // query the country table
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME,
                columns,
                selection,
                selectionArgs,
                null, null, null);

        // Remains null when no row matches, which is how callers learn that the country is not
        // cached.
        CountryModel country = null;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            // Because CountryID is the primary key, at most one row matches, so this loop body
            // runs once at most.
            do {
                country = new CountryModel();
                country.CountryID = cursor.getString(cursor.getColumnIndex(COLUMN_CountryID));
                country.CountryName = cursor.getString(cursor.getColumnIndex(COLUMN_CountryName));
                country.ImageURL = cursor.getString(cursor.getColumnIndex(COLUMN_ImageURL));
                country.CountryCode = cursor.getString(cursor.getColumnIndex(COLUMN_CountryCode));
                country.CountryMobCode = cursor.getString(cursor.getColumnIndex(COLUMN_CountryMobCode));
                country.CurrencyCode = cursor.getString(cursor.getColumnIndex(COLUMN_CurrencyCode));
                country.MobLength = cursor.getString(cursor.getColumnIndex(COLUMN_MobLength));
                country.SwiftCodeLength = cursor.getString(cursor.getColumnIndex(COLUMN_SwiftCodeLength));
                country.SwiftCodeValidation = cursor.getString(cursor.getColumnIndex(COLUMN_SwiftCodeValidation));
                country.IBANLength = cursor.getString(cursor.getColumnIndex(COLUMN_IBANLength));
                country.IBANValidation = cursor.getString(cursor.getColumnIndex(COLUMN_IBANValidation));
                country.AllowIndividual = cursor.getString(cursor.getColumnIndex(COLUMN_AllowIndividual));

                // This asks for List<Translation>, where getAllCountries asks for
                // ArrayList<Translation>; Gson builds an ArrayList for both.
                country.Translations = new Gson().fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_Translations)), new TypeToken<List<Translation>>(){}.getType());
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return country object
        return country;
    }

    public void deleteCountry(CountryModel country) {
        // Create and/or open the database for writing
        SQLiteDatabase db = this.getWritableDatabase();

        // Rows are picked by ID only and the other fields of the passed model are ignored. Nothing
        // happens if no row has that ID.
        db.delete(TABLE_NAME, COLUMN_CountryID + " = ?",
                new String[] { String.valueOf(country.CountryID) });
        db.close(); // Closing database connection
    }

    public void deleteTable() {

        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all rows but keeps the table and its schema, so addCountry can be called
        // straight after.
        db.execSQL("delete from "+ TABLE_NAME);
    }
}
