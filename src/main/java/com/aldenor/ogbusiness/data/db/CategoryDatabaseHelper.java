package com.aldenor.ogbusiness.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantCategoryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.Translation;
import com.aldenor.ogbusiness.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches merchant categories in their own database file, keyed by CatID, with translations stored
 * as Gson JSON text.
 */
public class CategoryDatabaseHelper extends SQLiteOpenHelper {
    private final static String DATABASE_NAME = "CategoryManger.db";
    /**
     * Raising the version wipes the table through onUpgrade. Any schema change needs a raise,
     * because an existing table keeps its old columns.
     */
    private final static int DATABASE_VERSION = 1;
    private final static String TABLE_NAME = "categories";
    private final static String COLUMN_CatName = "CatName";
    private final static String COLUMN_CatID = "CatID";
    private final static String COLUMN_Translations = "Translations";

    // Create table SQL query
    private String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_CatID + " TEXT PRIMARY KEY," + COLUMN_CatName
            + " TEXT," + COLUMN_Translations + " TEXT" + ")";


    // Drop table SQL query
    private String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Constructor
     *
     * @param context
     */
    public CategoryDatabaseHelper(Context context) {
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
     * This method is to create category record
     *
     * @param category
     */
    public void addCategory(MerchantCategoryModel category) {
        // get reference of the CategoryDatabaseHelper database
        SQLiteDatabase db = this.getWritableDatabase();

        // Unlike addBank, nothing here is caught. A CatID already stored makes insert return -1
        // without throwing, and the stored row is kept.
        ContentValues values = new ContentValues();
        values.put(COLUMN_CatID, category.CatID);
        values.put(COLUMN_CatName, category.CatName);
        // A null translation list is stored as the text "null" and reads back as null.
        values.put(COLUMN_Translations, new Gson().toJson(category.Translations));

        // insert row
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * This method is to fetch all category and return the list of category records
     *
     * @return list
     */
    public ArrayList<MerchantCategoryModel> getAllCategories() {
        // array of columns to fetch
        String[] columns = {
                COLUMN_CatID, COLUMN_CatName, COLUMN_Translations
        };

        // The result is never null; an empty table gives an empty list. The empty sort string
        // below adds no ORDER BY, so the order is not defined.
        ArrayList<MerchantCategoryModel> categoryList = new ArrayList<MerchantCategoryModel>();
        // get reference to the CategoryDatabaseHelper database
        SQLiteDatabase db = this.getReadableDatabase();

        // query the categories table
        Cursor cursor = db.query(TABLE_NAME, //Table to query
                columns,    //columns to return
                null,        //columns for the WHERE clause
                null,        //The values for the WHERE clause
                null,        //group the rows
                null,        //filter by row groups
                "");//          sort order
        if (cursor.moveToFirst()) {
            do {
                MerchantCategoryModel category = new MerchantCategoryModel();
                category.CatID = cursor.getString(cursor.
                        getColumnIndex(COLUMN_CatID));

                category.CatName = cursor.getString(cursor.
                        getColumnIndex(COLUMN_CatName));

                Gson gson = new Gson();
                // The TypeToken keeps the element type, so Gson builds Translation objects, not
                // generic maps.
                category.Translations = gson.fromJson(cursor.getString(cursor.
                                getColumnIndex(COLUMN_Translations)),
                        new TypeToken<ArrayList<Translation>>() {
                        }.getType());
                // Adding categories record to list
                categoryList.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        // return categories list
        return categoryList;
    }

    /**
     * Returns a blank MerchantCategoryModel, not null, when the id matches no row. Callers must
     * check its fields rather than test for null.
     */
    public MerchantCategoryModel getCategory(String id) {
        MyLog.i("getCategory()", id);
        MerchantCategoryModel category = new MerchantCategoryModel();
        String[] columns = {COLUMN_CatID, COLUMN_CatName, COLUMN_Translations};
        // get reference to the CategoryDatabaseHelper database
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME, columns, COLUMN_CatID + " = ?",
                new String[]{id}, null, null, null);
        if (cursor.getCount() > 0)

            if (cursor.moveToFirst()) {
                do {
                    MerchantCategoryModel found = new MerchantCategoryModel();
                    found.CatID = cursor.getString(cursor.
                            getColumnIndex(COLUMN_CatID));
                    found.CatName = cursor.getString(cursor.
                            getColumnIndex(COLUMN_CatName));
                    Gson gson = new Gson();
                    found.Translations = gson.fromJson(cursor.getString(cursor.
                                    getColumnIndex(COLUMN_Translations)),
                            new TypeToken<List<Translation>>() {
                            }.getType());
                    // CatID is the primary key, so at most one row matches and this assignment
                    // happens once.
                    category = found;
                } while (cursor.moveToNext());
            }
        cursor.close();
        db.close();

        // return the matching category
        return category;
    }

    /**
     * This method is to delete category record
     *
     * @param category
     */
    public void deleteCategory(MerchantCategoryModel category) {


        // get reference to the CategoryDatabaseHelper database
        SQLiteDatabase db = this.getWritableDatabase();

        // delete category record by id

        db.delete(TABLE_NAME, COLUMN_CatID + " = ?",
                new String[]{String.valueOf(category.CatID)});
        db.close();
    }

    public void deleteTable() {

        // get reference to the CategoryDatabaseHelper database
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears all rows; the table itself stays.
        db.execSQL("delete from " + TABLE_NAME);
    }
}
