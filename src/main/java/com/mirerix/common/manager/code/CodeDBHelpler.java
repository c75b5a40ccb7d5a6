/*
 * Opens the local SQLite code database and defines its ten tables: Category, Subcategory, the F
 * and O pairs of CommYYMM and CommMIdx tables, EGMCode, Exchange, RFComm and RFscode. onCreate
 * builds every table on a fresh database. onUpgrade acts only when the target version is 5, and
 * then drops and recreates just Exchange, RFComm and RFscode, so rows in those three are lost
 * while the other seven keep their data.
 */
package com.mirerix.common.manager.code;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CodeDBHelpler extends SQLiteOpenHelper {



    private static final String DATABASE_NAME = "Code.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases; with the current
     * onUpgrade, any target other than 5 leaves the schema untouched.
     */
    private static final int DATABASE_VERSION = 5;


    public CodeDBHelpler(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Lets the caller choose file name, cursor factory and version; onUpgrade still reacts only
     * when the version is 5.
     */
    public CodeDBHelpler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context,name,factory,version);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        String sCreateCategory = "CREATE TABLE Category ("

                + " _ID VARCHAR(4) PRIMARY KEY, "

                + " Name VARCHAR(10) NOT NULL, "

                + " Market VARCHAR(4) NOT NULL )";

        // Subcategory._ID is not a primary key, so one ID may appear in several rows;
        // FutureManager narrows its queries by CategoryID, Week or Type.
        String sCreateSubcategory = "CREATE TABLE Subcategory ("

                + " _ID VARCHAR(4) NOT NULL, "

                + " Name VARCHAR(40) NOT NULL, "

                + " CategoryID VARCHAR(4) NOT NULL, "

                + " Week INTEGER, "

                + " Type VARCHAR(1) )";


        // One row per listed YYYYMM of a commodity group; FCommMIdx maps a commodity _ID to its
        // MIdx, and FutureManager orders rows by MOrder.
        String sCreateFCYYMM = "CREATE TABLE FCommYYMM ("

                + " MIdx INTEGER, "

                + " YYYYMM INTEGER, "

                + " Week INTEGER, "

                + " MOrder INTEGER )";


        String sCreateFCMIdx = "CREATE TABLE FCommMIdx ("

                + " _ID VARCHAR(6) PRIMARY KEY, "

                + " MIdx INTEGER )";


        String sCreateOCYYMM = "CREATE TABLE OCommYYMM ("

                + " MIdx INTEGER, "

                + " YYYYMM INTEGER, "

                + " Week INTEGER, "

                + " MOrder INTEGER )";


        String sCreateOCMIdx = "CREATE TABLE OCommMIdx ("

                + " _ID VARCHAR(6) PRIMARY KEY, "

                + " MIdx INTEGER )";

        //columns egmcode

        String sCreateegmCode = "CREATE TABLE EGMCode ("
                + " _ID VARCHAR(6) PRIMARY KEY )";

        //exchange table,RFComm table,RFscode table

        String sCeateExchange = "CREATE TABLE Exchange ("
                + " _ID VARCHAR(2) PRIMARY KEY, "
                + " Name VARCHAR(24) NOT NULL, "
                + " Flag0 VARCHAR(1), "
                + " Flag1 VARCHAR(1), "
                + " Flag2 VARCHAR(1), "
                + " Flag3 VARCHAR(1), "
                + " lead VARCHAR(1) )";

        // RFComm._ID is not a primary key, so duplicate IDs are accepted; ExID links to
        // Exchange._ID by value only, with no foreign key.
        String sCreateRFComm = "CREATE TABLE RFComm ("
                + " _ID VARCHAR(8), "
                + " Name VARCHAR(20) NOT NULL, "
                + " kind VARCHAR(1), "
                + " fsiz VARCHAR(1), "
                + " plus1 VARCHAR(4), "
                + " plus2 VARCHAR(6), "
                + " ExID VARCHAR(2) )";

        String sCreateRFscode = "CREATE TABLE RFscode ("
                + " _ID VARCHAR(24) NOT NULL, "
                + " Name VARCHAR(24) NOT NULL, "
                + " RFID VARCHAR(8), "
                + " ExID VARCHAR(2) )";



        // No table declares a foreign key, so the creation order does not matter; SQLiteOpenHelper
        // runs onCreate inside a transaction.
        db.execSQL(sCreateCategory);

        db.execSQL(sCreateSubcategory);

        db.execSQL(sCreateFCYYMM);

        db.execSQL(sCreateFCMIdx);

        db.execSQL(sCreateOCYYMM);

        db.execSQL(sCreateOCMIdx);

        db.execSQL(sCreateegmCode);

        db.execSQL(sCeateExchange);

        db.execSQL(sCreateRFComm);

        db.execSQL(sCreateRFscode);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only the target version is checked, not oldVersion, so an upgrade from any earlier
        // version to 5 rebuilds these three tables.
        if (newVersion == 5) {

            // IF EXISTS keeps the drop from failing when a table is absent.
            String sDropTableExchange = "DROP TABLE IF EXISTS Exchange";
            String sDropTableRFComm = "DROP TABLE IF EXISTS RFComm";
            String sDropTableRFscode = "DROP TABLE IF EXISTS RFscode";

            db.execSQL(sDropTableExchange);
            db.execSQL(sDropTableRFComm);
            db.execSQL(sDropTableRFscode);

            // These definitions repeat those in onCreate; a schema change has to go into both
            // copies, or fresh installs and upgraded databases will differ.
            String sCeateExchange = "CREATE TABLE Exchange ("
                    + " _ID VARCHAR(2) PRIMARY KEY, "
                    + " Name VARCHAR(24) NOT NULL, "
                    + " Flag0 VARCHAR(1), "
                    + " Flag1 VARCHAR(1), "
                    + " Flag2 VARCHAR(1), "
                    + " Flag3 VARCHAR(1), "
                    + " lead VARCHAR(1) )";

            String sCreateRFComm = "CREATE TABLE RFComm ("
                    + " _ID VARCHAR(8), "
                    + " Name VARCHAR(20) NOT NULL, "
                    + " kind VARCHAR(1), "
                    + " fsiz VARCHAR(1), "
                    + " plus1 VARCHAR(4), "
                    + " plus2 VARCHAR(6), "
                    + " ExID VARCHAR(2) )";

            String sCreateRFscode = "CREATE TABLE RFscode ("
                    + " _ID VARCHAR(24) NOT NULL, "
                    + " Name VARCHAR(24) NOT NULL, "
                    + " RFID VARCHAR(8), "
                    + " ExID VARCHAR(2) )";

            db.execSQL(sCeateExchange);
            db.execSQL(sCreateRFComm);
            db.execSQL(sCreateRFscode);

        }

    }



}
