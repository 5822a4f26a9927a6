/*
 * Keeps a local SQLite copy of library books in one table whose rows map to LibraryModel objects.
 * insertBook writes one model per row, getUserData reads every row back in column order, and
 * deleteTitle and clearTable remove rows.
 */
package com.bririfen.shemrockaudio.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bririfen.shemrockaudio.ModelData.LibraryModel;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME="Audio";
    private static final String TABLE_LIBRARY_DETAIL="LIBRARY_DETAIL";
    /**
     * Raising this makes onUpgrade run, which drops the table and all of its stored rows.
     */
    private static final int DATABASE_VERSION=1;
    private static final String library_id="library_id";
    private static final String useremail="useremail";
    private static final String appMedia="appMedia";
    private static final String price="price";
    private static final String barcode="barcode";
    private static final String description="description";
    private static final String name="name";
    private static final String product_image="product_image";
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Column order fixes the cursor indices used in getUserData: library_id 0, useremail 1,
        // name 2, product_image 3, price 4, barcode 5, description 6. All columns are TEXT with no
        // key, so the same book can be inserted twice.
        String CREATE_LIBRARY_TABLE="CREATE TABLE "+TABLE_LIBRARY_DETAIL+"("+library_id+" TEXT,"+useremail+" TEXT,"+name+" TEXT,"+product_image+" TEXT,"+price+" TEXT,"+barcode+" TEXT,"+description+" TEXT);";
        sqLiteDatabase.execSQL(CREATE_LIBRARY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+TABLE_LIBRARY_DETAIL);
        onCreate(sqLiteDatabase);
    }
    public boolean insertBook(LibraryModel libraryModel) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The "" + prefix turns a null field into the text "null" rather than SQL NULL; a model
        // with no library id is stored as "null".
        values.put(library_id, "" + libraryModel.getLibrary_id());
        values.put(useremail, "" + libraryModel.getUserId());
        values.put(name, "" + libraryModel.getBook_title());
        values.put(product_image, "" + libraryModel.getImageUrl());
        values.put(price, "" + libraryModel.getPrice());
        values.put(barcode, "" + libraryModel.getBarcode());
        values.put(description, "" + libraryModel.getBook_subTitle());
        // insert returns the new row id or -1 on failure, so the result is true only when a row
        // was written.
        boolean check = sqLiteDatabase.insert(TABLE_LIBRARY_DETAIL, null, values)>0;
        sqLiteDatabase.close();
        return check;
    }
    public ArrayList<LibraryModel> getUserData() {
        ArrayList<LibraryModel> arrayList = new ArrayList<>();
        // Reads every row with no filter on useremail.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + TABLE_LIBRARY_DETAIL, null);
        // On an empty table moveToFirst is false, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                LibraryModel libraryModel=new LibraryModel();
                libraryModel.setLibrary_id(cursor.getString(0));
                libraryModel.setUserId(cursor.getString(1));
                libraryModel.setBook_title(cursor.getString(2));
                libraryModel.setImageUrl(cursor.getString(3));
                libraryModel.setPrice(cursor.getString(4));
                libraryModel.setBarcode(cursor.getString(5));
                libraryModel.setBook_subTitle(cursor.getString(6));
                arrayList.add(libraryModel);
            } while (cursor.moveToNext());

        }
        cursor.close();
        return arrayList;
    }
    public void clearTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row for all users in one statement.
        db.execSQL("delete from "+TABLE_LIBRARY_DETAIL);
    }
    public boolean deleteTitle(String libraryId) {
        // a null id matches no row
        if (libraryId == null) {
            return false;
        }
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // delete returns the number of rows removed; every row with a matching id is deleted, and
        // the result is true if there was at least one.
        return sqLiteDatabase.delete(TABLE_LIBRARY_DETAIL, library_id + "=?", new String[]{libraryId}) > 0;
    }

}
