/*
 * Stores examination marks in one SQLite table, one row per mark with its position, scale, lesion
 * type and an ISADD flag. DataBaseAdapter exposes insert, read-all, last-id, update and delete
 * calls, each opening the database through the nested DataBaseHelper. That helper creates the
 * table and, whenever the version number changes, drops and rebuilds it. Rows come back as Entity
 * objects, keyed by the autoincrement _id column.
 */
package com.valnora.joaquin.brst;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DataBaseAdapter {

    DataBaseHelper helper;

    public DataBaseAdapter(Context context){
        helper = new DataBaseHelper(context);
    }

    /**
     * Returns the new row's _id, or -1 when SQLite rejects the insert.
     */
    public long insertData(float x, float y, float scale, int tipoLesion, int isAdd){

        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(helper.X, x);
        contentValues.put(helper.Y, y);
        contentValues.put(helper.SCALE, scale);
        contentValues.put(helper.TIPOLESION,tipoLesion);
        contentValues.put(helper.ISADD,isAdd);
        return db.insert(helper.TABLE_NAME, null , contentValues);

    }

    public ArrayList<Entity> getAllData(){
        SQLiteDatabase db = helper.getWritableDatabase();
        // This column order fixes the cursor indexes read below: 0 is _id, 1 X, 2 Y, 3 SCALE, 4
        // TIPOLESION, 5 ISADD, so the array and the getters must change together.
        String[] columns = {helper.UID,helper.X, helper.Y, helper.SCALE, helper.TIPOLESION, helper.ISADD};
        // No selection or ordering, so every row is returned in the order SQLite yields it; an
        // empty table gives an empty list.
        Cursor cursor = db.query(helper.TABLE_NAME, columns, null,null,null,null,null);
        ArrayList<Entity> entities = new ArrayList<>();

        while(cursor.moveToNext())
        {
            Entity entity = new Entity();

            entity.cid = cursor.getInt(0);

            entity.x = cursor.getFloat(1);
            entity.y = cursor.getFloat(2);

            entity.scale = cursor.getFloat(3);
            entity.tipoLesion = cursor.getInt(4);
            entity.isAdd = cursor.getInt(5);

            entities.add(entity);

        }
        cursor.close();
        return entities;
    }

    public int getData(){
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] columns = {helper.UID,helper.X, helper.Y, helper.SCALE, helper.TIPOLESION, helper.ISADD};
        // The query has no ORDER BY, so the row taken is the last one SQLite returns for a full
        // scan.
        Cursor cursor = db.query(helper.TABLE_NAME, columns, null,null,null,null,null);
        int lastId = 0;
        // Id of the last row, or 0 when the table is empty
        if(cursor!=null && cursor.moveToLast()) {
            lastId = cursor.getInt(0);
        }
        cursor.close();

        return lastId;
    }

    public void updateEntity(int cid, float x, float y, float scaleFactor, int tipoDeLesion, int estado){
        // Matches at most one row by _id, and an id with no row changes nothing; every column is
        // overwritten, so callers pass all of the mark's current values.
        String selections = helper.UID + "=" + cid;
        SQLiteDatabase db           = helper.getWritableDatabase();

        ContentValues args = new ContentValues();
        args.put(helper.X, x);
        args.put(helper.Y, y);
        args.put(helper.SCALE, scaleFactor);
        args.put(helper.TIPOLESION, tipoDeLesion);
        args.put(helper.ISADD,estado);
        db.update(helper.TABLE_NAME, args, selections,null);
    }

    public void deleteEntity(int cid){

        SQLiteDatabase db = helper.getWritableDatabase();
        // Deleting an id that has no row removes nothing and raises no error.
        String selections = helper.UID + "=" + cid;
        db.delete(helper.TABLE_NAME, selections, null);

    }

    static  class DataBaseHelper extends SQLiteOpenHelper{


        private static final String DATABASE_NAME = "SelfExamDatabase";
        private static final String TABLE_NAME = "SelfExamTable";
        /**
         * Raising this number triggers onUpgrade, which discards all stored marks.
         */
        private static final int DATABASE_VERSION = 9;
        private static final String UID = "_id";
        private static final String X = "X";
        private static final String Y = "Y";
        private static final String SCALE = "SCALE";
        private static final String TIPOLESION = "TIPOLESION";
        private static final String ISADD = "ISADD";
        /**
         * AUTOINCREMENT makes ids keep growing and never reuses the ids of deleted rows.
         */
        private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
                " (" + UID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + X + " REAL, " + Y + " REAL, "
                +SCALE+ " REAL, "+ TIPOLESION + " INTEGER, "+ ISADD + " INTEGER );";
        private static final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;

        public DataBaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_TABLE);
            }
            catch(SQLException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try{
                // No data is carried over: whatever the old version, the table is dropped and
                // recreated empty.
                db.execSQL(DROP_TABLE);
                onCreate(db);
            }
            catch(SQLException e){
                e.printStackTrace();
            }
        }

    }
}
