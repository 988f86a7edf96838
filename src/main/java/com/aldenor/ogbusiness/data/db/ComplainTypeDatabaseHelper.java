package com.aldenor.ogbusiness.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldenor.ogbusiness.data.network.responsemodel.ComplainTypeEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.Translation;
import com.aldenor.ogbusiness.utils.MyLog;

import java.util.ArrayList;

/**
 * Caches complaint types in their own database file, keyed by ComplaintTypeId, with translations
 * stored as Gson JSON text.
 */
public class ComplainTypeDatabaseHelper extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "ComplainDatebaseManger.db";
    /**
     * Raising the version drops and recreates the table, losing all cached types. Any schema
     * change needs a raise.
     */
    private final static int DATABASE_VERSION = 1;
    private final static String TABLE_NAME = "complaintypes";
    private final static String COLUMN_ComplaintTypeId = "ComplaintTypeId";
    private final static String COLUMN_Code = "Code";
    private final static String COLUMN_ComplaintType = "ComplaintType";
    private final static String COLUMN_Translations = "Translations";


    private String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ComplaintTypeId + " TEXT PRIMARY KEY,"
            + COLUMN_Code + " TEXT,"
            + COLUMN_ComplaintType + " TEXT,"
            + COLUMN_Translations + " TEXT" + ")";


    private String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Constructor
     *
     * @param context
     */
    public ComplainTypeDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Drop the table if it exists
        db.execSQL(DROP_TABLE);

        // Create tables again
        onCreate(db);

    }

    /**
     * This method is to create complaint type record
     *
     * @param complain
     */
    public void addComplainType(ComplainTypeEntity complain) {
        // Nothing in this method is caught, so exceptions reach the caller.
        MyLog.i("addComplainType", complain.ComplaintType);
        // get reference of the ComplainTypeDatabaseHelper database
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // insert returns -1 without throwing when this id is already stored, so the existing row
        // stays.
        values.put(COLUMN_ComplaintTypeId, complain.ComplaintTypeId);
        values.put(COLUMN_Code, complain.Code);
        values.put(COLUMN_ComplaintType, complain.ComplaintType);
        // A null list is stored as the text "null" and reads back as null.
        values.put(COLUMN_Translations, new Gson().toJson(complain.Translations));
        // insert row
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * This method is to fetch all complaint types and return the list of complaint type records
     *
     * @return list
     */
    public ArrayList<ComplainTypeEntity> getAllComplainTypes() {
        // array of columns to fetch
        String[] columns = {
                COLUMN_ComplaintTypeId, COLUMN_Code, COLUMN_ComplaintType, COLUMN_Translations
        };

        // The result is never null; an empty table gives an empty list. The empty sort string
        // below adds no ORDER BY, so the order is not defined.
        ArrayList<ComplainTypeEntity> complaintTypeList = new ArrayList<ComplainTypeEntity>();
        // get reference to the ComplainTypeDatabaseHelper database
        SQLiteDatabase db = this.getReadableDatabase();

        // query the complaint types table
        Cursor cursor = db.query(TABLE_NAME, //Table to query
                columns,    //columns to return
                null,        //columns for the WHERE clause
                null,        //The values for the WHERE clause
                null,        //group the rows
                null,        //filter by row groups
                "");//          sort order
        if (cursor.moveToFirst()) {
            do {
                ComplainTypeEntity complaint = new ComplainTypeEntity();
                complaint.ComplaintTypeId = cursor.getString(cursor.
                        getColumnIndex(COLUMN_ComplaintTypeId));

                complaint.Code = cursor.getString(cursor.
                        getColumnIndex(COLUMN_Code));

                complaint.ComplaintType = cursor.getString(cursor.
                        getColumnIndex(COLUMN_ComplaintType));

                Gson gson = new Gson();
                // The TypeToken keeps the element type, so Gson builds Translation objects.
                complaint.Translations = gson.fromJson(cursor.getString(cursor.
                                getColumnIndex(COLUMN_Translations)),
                        new TypeToken<ArrayList<Translation>>() {
                        }.getType());
                // Adding complaint type record to list
                complaintTypeList.add(complaint);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        // return complaint types list
        return complaintTypeList;
    }

    public void deleteTable() {

        // get reference to the ComplainTypeDatabaseHelper database
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears all rows; the table itself stays.
        db.execSQL("delete from " + TABLE_NAME);
    }
}
