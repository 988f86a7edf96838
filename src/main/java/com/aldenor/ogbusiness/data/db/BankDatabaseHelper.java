/*
 * Caches bank records in a local SQLite table, one row per BankEntity, keyed by its ID. Scalar
 * fields are stored as TEXT columns. The Translations, BankBranchList and AccountTypeList lists
 * are turned into JSON with Gson on write and parsed back with TypeToken-typed Gson on read. Each
 * public method opens its own database handle from the helper, and all but deleteTable close it
 * before returning. getAllBanks rebuilds every field of every row, while getBank restores only the
 * scalar fields and the translations.
 */
package com.aldenor.ogbusiness.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldenor.ogbusiness.data.network.responsemodel.AccountTypeList;
import com.aldenor.ogbusiness.data.network.responsemodel.BankBranchList;
import com.aldenor.ogbusiness.data.network.responsemodel.BankEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.Translation;
import com.aldenor.ogbusiness.utils.MyLog;

import java.util.ArrayList;

public class BankDatabaseHelper extends SQLiteOpenHelper {
    private final static String DATABASE_NAME = "BankDataBaseManger02122019.db";
    private final static int DATABASE_VERSION = 1;
    private final static String TABLE_NAME = "banks";
    private final static String COLUMN_ID = "ID";
    private final static String COLUMN_Info1 = "Info1";
    private final static String COLUMN_Info2 = "Info2";
    private final static String COLUMN_Status = "Status";
    private final static String COLUMN_RealTimeStatus = "RealTimeStatus";
    private final static String COLUMN_BankCode = "BankCode";
    private final static String COLUMN_BankName = "BankName";
    private final static String COLUMN_CountryCode = "CountryCode";
    private final static String COLUMN_CreatedDate = "CreatedDate";
    private final static String COLUMN_Translations = "Translations";
    private final static String COLUMN_Branch = "branchlist";
    private static final String COLUMN_AccountTypeList = "COLUMN_AccountTypeList";
    /**
     * Every column is TEXT and only ID is constrained, as the primary key; the branchlist,
     * COLUMN_AccountTypeList and Translations columns hold the JSON arrays that addBank writes.
     */
    private String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
            COLUMN_ID + " TEXT PRIMARY KEY," +
            COLUMN_BankName + " TEXT," +
            COLUMN_BankCode + " TEXT," +
            COLUMN_CountryCode + " TEXT," +
            COLUMN_CreatedDate + " TEXT," +
            COLUMN_Branch + " TEXT," +
            COLUMN_AccountTypeList + " TEXT," +
            COLUMN_Info1 + " TEXT," +
            COLUMN_Info2 + " TEXT," +
            COLUMN_Status + " TEXT," +
            COLUMN_RealTimeStatus + " TEXT," +
            COLUMN_Translations + " TEXT" + ")";
    private String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public BankDatabaseHelper(Context context) {
        // A null CursorFactory selects the default cursor; the database file is opened or created
        // on the first getWritableDatabase or getReadableDatabase call, and that call triggers
        // onCreate when the file is new.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Runs only when DATABASE_VERSION is raised above the version stored in the file; it discards
     * every cached bank rather than migrating rows, so the table stays empty until addBank is
     * called again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    public void addBank(BankEntity bankEntity) {
        // Any exception in the body, such as a NullPointerException from a null bankEntity, is
        // caught and printed, so the caller gets no signal that the row was not stored.
        try {
            MyLog.i("addBank", bankEntity.BankName);
            MyLog.i("addBankCode", bankEntity.BankCode);
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(COLUMN_ID, bankEntity.ID);
            values.put(COLUMN_CountryCode, bankEntity.CountryCode);
            values.put(COLUMN_BankName, bankEntity.BankName);
            values.put(COLUMN_BankCode, bankEntity.BankCode);
            values.put(COLUMN_CreatedDate, bankEntity.CreatedDate);
            values.put(COLUMN_Info1, bankEntity.Info1);
            values.put(COLUMN_Info2, bankEntity.Info2);
            values.put(COLUMN_Status, bankEntity.Status);
            values.put(COLUMN_RealTimeStatus, bankEntity.RealTimeStatus);
            // Each list is written as a JSON string, and getAllBanks parses these three columns
            // back with matching ArrayList TypeTokens, so the element types used on both sides
            // must stay in step.
            values.put(COLUMN_Translations, new Gson().toJson(bankEntity.Translations));
            values.put(COLUMN_Branch, new Gson().toJson(bankEntity.BankBranchList));
            values.put(COLUMN_AccountTypeList, new Gson().toJson(bankEntity.AccountTypeList));
            // Because ID is the primary key, adding a bank whose ID is already stored does not
            // replace it: insert reports the conflict by returning -1 instead of throwing, and the
            // older row stays.
            db.insert(TABLE_NAME, null, values);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<BankEntity> getAllBanks() {
        // Column order here does not matter, because each value below is read by name through
        // getColumnIndex.
        String[] columns = {COLUMN_ID, COLUMN_CountryCode, COLUMN_BankName, COLUMN_BankCode, COLUMN_Branch, COLUMN_AccountTypeList, COLUMN_CreatedDate, COLUMN_Info1, COLUMN_Info2,
                COLUMN_Status, COLUMN_RealTimeStatus, COLUMN_Translations};
        ArrayList<BankEntity> bankEntityArrayList = new ArrayList<BankEntity>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, columns, null, null,
                null, null, "");
        // moveToFirst returns false on an empty table, so the method returns an empty list rather
        // than null.
        if (cursor.moveToFirst()) {
            do {
                BankEntity bankEntity = new BankEntity();
                bankEntity.ID = cursor.getString(cursor.
                        getColumnIndex(COLUMN_ID));

                bankEntity.CountryCode = cursor.getString(cursor.
                        getColumnIndex(COLUMN_CountryCode));

                bankEntity.BankName = cursor.getString(cursor.
                        getColumnIndex(COLUMN_BankName));
                bankEntity.BankCode = cursor.getString(cursor.
                        getColumnIndex(COLUMN_BankCode));
                bankEntity.CreatedDate = cursor.getString(cursor.
                        getColumnIndex(COLUMN_CreatedDate));
                bankEntity.Info1 = cursor.getString(cursor.
                        getColumnIndex(COLUMN_Info1));
                bankEntity.Info2 = cursor.getString(cursor.
                        getColumnIndex(COLUMN_Info2));
                bankEntity.Status = cursor.getString(cursor.
                        getColumnIndex(COLUMN_Status));
                bankEntity.RealTimeStatus = cursor.getString(cursor.getColumnIndex(COLUMN_RealTimeStatus));

                // When a stored JSON column is null, Gson yields a null list, so callers can
                // receive null Translations, BankBranchList or AccountTypeList.
                Gson gson = new Gson();
                bankEntity.Translations = gson.fromJson(cursor.getString(cursor.
                                getColumnIndex(COLUMN_Translations)),
                        new TypeToken<ArrayList<Translation>>() {
                        }.getType());
                bankEntity.BankBranchList = gson.fromJson(cursor.getString(cursor.
                                getColumnIndex(COLUMN_Branch)),
                        new TypeToken<ArrayList<BankBranchList>>() {
                        }.getType());
                bankEntity.AccountTypeList = gson.fromJson(cursor.getString(cursor.
                                getColumnIndex(COLUMN_AccountTypeList)),
                        new TypeToken<ArrayList<AccountTypeList>>() {
                        }.getType());
                bankEntityArrayList.add(bankEntity);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return bankEntityArrayList;
    }

    public BankEntity getBank(String bankID) {
        // Created before the query so that an unknown bankID yields a BankEntity with default
        // field values instead of null.
        BankEntity bankEntity = new BankEntity();
        // This projection leaves out branchlist and COLUMN_AccountTypeList, so the returned entity
        // carries no branch or account type lists; getAllBanks is the method that restores them.
        String[] columns = {COLUMN_ID, COLUMN_CountryCode, COLUMN_BankName, COLUMN_BankCode, COLUMN_CreatedDate,
                COLUMN_Info1, COLUMN_Info2,
                COLUMN_Status, COLUMN_RealTimeStatus,
                COLUMN_Translations};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, columns, COLUMN_ID + " = ?",
                new String[]{bankID}, null, null, null);
        // ID is the primary key, so at most one row matches and the loop body runs at most once.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                bankEntity.ID = cursor.getString(cursor.
                        getColumnIndex(COLUMN_ID));
                bankEntity.CountryCode = cursor.getString(cursor.
                        getColumnIndex(COLUMN_CountryCode));
                bankEntity.BankName = cursor.getString(cursor.
                        getColumnIndex(COLUMN_BankName));
                bankEntity.BankCode = cursor.getString(cursor.
                        getColumnIndex(COLUMN_BankCode));
                bankEntity.CreatedDate = cursor.getString(cursor.
                        getColumnIndex(COLUMN_CreatedDate));
                bankEntity.Info1 = cursor.getString(cursor.
                        getColumnIndex(COLUMN_Info1));
                bankEntity.Info2 = cursor.getString(cursor.
                        getColumnIndex(COLUMN_Info2));
                bankEntity.Status = cursor.getString(cursor.
                        getColumnIndex(COLUMN_Status));
                bankEntity.RealTimeStatus = cursor.getString(cursor.getColumnIndex(COLUMN_RealTimeStatus));
                Gson gson = new Gson();
                bankEntity.Translations = gson.fromJson(cursor.getString(cursor.
                                getColumnIndex(COLUMN_Translations)),
                        new TypeToken<ArrayList<Translation>>() {
                        }.getType());

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return bankEntity;
    }

    public void deleteBank(String bankId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null bankId into the text "null", so the delete then matches only
        // a row stored under that literal ID.
        db.delete(TABLE_NAME, COLUMN_ID + " = ?",
                new String[]{String.valueOf(bankId)});
        db.close();
    }

    public void deleteTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the banks table but keeps its schema, unlike onUpgrade, which drops the table
        // and recreates it.
        db.execSQL("delete from banks");
    }
}
