/*
 * Answers code lookups for market code "F" from the local code database: listing and searching
 * commodities in Subcategory, resolving a display name, reading year-month listings through
 * FCommMIdx and FCommYYMM, and building symbol codes. Each query method takes the shared helper
 * from CodeManager, opens a readable database and closes it before returning. getSymbUnit turns an
 * ID, YYYYMM and week into a code and name; the nearby-code and symbol-list methods call it once
 * per listing row. The lu_ methods wrap results in a LuaArray, mostly as tab-separated "ID\tName"
 * style strings.
 */
package com.mirerix.common.manager.code;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.code.unit.CommYYMM;
import com.mirerix.common.manager.code.unit.Commodity;
import com.mirerix.common.manager.code.unit.Subcategory;
import com.mirerix.common.manager.code.unit.SymbUnit;

import java.util.ArrayList;

public class FutureManager extends MarketManager {


    public FutureManager(String sub, String reuters) {
        super(sub, reuters);
    }

    /**
     * Builds one Commodity per row; an empty cursor gives an empty list. Type must be non-null and
     * non-empty, or charAt(0) throws. The caller closes the cursor.
     */
    private ArrayList<Commodity> commListFromCursor(Cursor cursor) {

        ArrayList<Commodity> commList = new ArrayList<Commodity>();

        if (cursor.moveToFirst()) {

            do {

                String ID = cursor.getString(cursor.getColumnIndex("_ID"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                char type = cursor.getString(cursor.getColumnIndex("Type")).charAt(0);
                int week = cursor.getInt(cursor.getColumnIndex("Week"));

                Commodity o = new Commodity(ID, name, type, week);

                commList.add(o);

            } while (cursor.moveToNext());

        }

        return commList;

    }

    public static String getCode() {

        return "F";

    }

    /**
     * Type 'A' returns every type; any other char adds an exact Type match. Rows of Type '9' are
     * always left out. For 'S' the parameters become {"F", "9", "S"}.
     */
    public ArrayList<Commodity> getCommList(char type) {

        String sql = "SELECT _ID, Name, Type, Week FROM Subcategory WHERE"
                + " CategoryID IN (SELECT _ID FROM Category WHERE Market =?) AND Type != ?";

        String flag = String.valueOf('9');

        String[] condition = new String[]{getCode() + "", flag};

        if (type != 'A') {

            sql += " AND Type = ?";

            condition = new String[]{getCode() + "", String.valueOf('9'), String.valueOf(type)};

        }

        CodeDBHelpler dbHelper = CodeManager.getDBHelper();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, condition);

        ArrayList<Commodity> commList = commListFromCursor(cursor);

        cursor.close();

        db.close();

        return commList;

    }

    /**
     * Loads candidates by exact ID when then_week is 0, or by week otherwise, both under
     * CategoryID "F", then returns {ID, name} of the candidate whose ID matches the request in the
     * most character positions; ties keep the earliest row, and no candidates gives {ID, ""}.
     */
    public String[] getCommName(String ID, int then_week) {

        class IDNameScore {

            public String id;

            public String name;

            public int score = 0;

            public IDNameScore(String id, String name) {

                this.id = id;

                this.name = name;

            }

        }

        ArrayList<IDNameScore> IDNameScoreList = new ArrayList<IDNameScore>();

        String prefix = ID;

        // Request and candidate IDs are split the same way, so positions line up; for "ABC",
        // candidate "ABC" outscores "ABX", which outscores "XBX".
        String[] prefix_array = prefix.split("");

        CodeDBHelpler dbHelper = CodeManager.getDBHelper();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {

            Cursor cursor;

            if (then_week == 0) {

                cursor = db.rawQuery("SELECT _ID,Name FROM Subcategory WHERE _ID = ?" + " AND CategoryID = ?",

                        new String[]{ID, getCode() + ""});

            } else {

                cursor = db.rawQuery("SELECT _ID,Name FROM Subcategory WHERE Week = ?" + " AND CategoryID = ?",

                        new String[]{then_week + "", getCode() + ""});

            }

            if (cursor != null) {

                cursor.moveToFirst();

                for (int q = 0; q < cursor.getCount(); q++) {

                    String _ID = cursor.getString(cursor.getColumnIndex("_ID"));

                    String Name = cursor.getString(cursor.getColumnIndex("Name"));

                    IDNameScoreList.add(new IDNameScore(_ID, Name));

                    cursor.moveToNext();

                }

                cursor.close();

            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            // Runs even when the query throws; the list then holds only the rows read before the
            // failure.
            db.close();

        }

        // score each candidate by how many leading characters match the requested ID
        for (IDNameScore o : IDNameScoreList) {

            String[] compair = o.id.split("");

            for (int q = 0; q < prefix_array.length; q++) {

                if (q < compair.length) {

                    if (compair[q].equals(prefix_array[q]))
                        o.score++;
                }

            }

        }

        if (IDNameScoreList.isEmpty())
            return new String[]{ID, ""};

        IDNameScore IDNameScoreWithMostScore = IDNameScoreList.get(0);

        for (IDNameScore o : IDNameScoreList) {

            System.out.println(o.id + " " + o.score);

            if (o.score > IDNameScoreWithMostScore.score)
                IDNameScoreWithMostScore = o;

        }

        ID = IDNameScoreWithMostScore.id;

        String name = IDNameScoreWithMostScore.name;

        // A name ending in a digit gets "-" so the two-digit month getSymbUnit appends stays
        // apart: "X2" becomes "X2-" and then "X2-06".
        if (name != null && !name.equals("") && CommonLib.isInteger("" + name.charAt(name.length() - 1)))

            name += "-";

        return new String[]{ID, name};

    }

    public String getCommType(String prefix) {

        return getCommType(prefix, getCode());

    }

    /**
     * Returns the listings ordered by MOrder, empty when ID has no MIdx, and null if the query
     * throws before the list is made.
     */
    public ArrayList<CommYYMM> getCommYearMonth(String ID) {

        ArrayList<CommYYMM> list = null;

        CodeDBHelpler dbHelper = CodeManager.getDBHelper();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {

            Cursor cursor = db.rawQuery("SELECT YYYYMM,Week FROM FCommYYMM WHERE MIdx = "

                    + "(SELECT MIdx FROM FCommMIdx WHERE _ID = ?)" + " ORDER BY MOrder ASC",

                    new String[]{ID});

            if (cursor != null) {

                list = new ArrayList<>();

                cursor.moveToFirst();

                for (int q = 0; q < cursor.getCount(); q++) {

                    int YYMM = cursor.getInt(cursor.getColumnIndex("YYYYMM"));

                    int week = cursor.getInt(cursor.getColumnIndex("Week"));

                    list.add(new CommYYMM(YYMM, week));

                    cursor.moveToNext();

                }

                cursor.close();

            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            db.close();

        }

        return list;

    }

    public SymbUnit getSymbUnit(String ID, int YYYYMM, int week) {

        String code = ID;

        // For 202406: month 6 and digit 4 (202406 % 1000 = 406, / 100 = 4); 6 + 64 gives 'F', so
        // month 1 maps to 'A' and month 12 to 'L'.
        int YYYYMM_first = YYYYMM % 100;

        int YYYYMM_second = YYYYMM % 1000 / 100;

        int YYYYMM_first_toCode = YYYYMM_first + 64;

        char YYYYMM_first_CharCode = (char) YYYYMM_first_toCode;

        String date = String.valueOf(YYYYMM_second);

        // Always queried for the display name; its resolved ID replaces the caller's only when
        // week is non-zero.
        String[] commName = getCommName(ID, week);

        String then_ID = commName[0];

        String name = commName[1];

        if (week != 0) // filtered ID specify than use it, or use from invoker

            ID = then_ID;

        // ID "ABC" with 202406 gives "ABCF4".
        code = ID + YYYYMM_first_CharCode + date;

        // TAX uses the two-digit month instead, so 202406 gives "TAX06".
        if (ID.equals("TAX")) {

            code = ID + String.format("%02d", YYYYMM_first);

        }

        // The name always ends with the two-digit month, whatever the code form.
        name += String.format("%02d", YYYYMM_first);

        return new SymbUnit("F", code, name);

    }

    /**
     * Only the first char of type is used, so "A" lists every type and an empty string throws;
     * entries read "ID\tName".
     */
    public Object lu_getCommList(String type) {

        ArrayList<String> list = new ArrayList<>();

        // get commodity name and id

        ArrayList<Commodity> commList = getCommList(type.charAt(0));

        for (Subcategory subcategory : commList) {

            list.add(subcategory.getID() + "\t" + subcategory.getName());

        }

        return new LuaArray(list);

    }

    public String lu_getCommType(String ID) {

        return getCommType(ID);

    }

    /**
     * getCommList already filters by type.charAt(0), then each row is compared case-insensitively
     * with the whole string, so a type longer than one char counts zero and "A" counts only rows
     * typed 'A' or 'a'.
     */
    public int lu_getCommTypeCount(String type) {

        int result = 0;

        ArrayList<Commodity> commList = getCommList(type.charAt(0));

        for (Commodity commodity : commList) {

            if (("" + commodity.getType()).equalsIgnoreCase(type)) {

                result++;

            }

        }

        return result;

    }

    public Object lu_getCommTypeList() {

        ArrayList<String> list = new ArrayList<>();

        list.add("I" + "\t" + "指數");

        list.add("S" + "\t" + "股票期");

        return new LuaArray(list);

    }

    /**
     * Same query as getCommYearMonth, but each YYYYMM is zero-padded to six digits, so 2406
     * becomes "002406".
     */
    public Object lu_getCommYYMM(String ID) {

        ArrayList<String> list = new ArrayList<>();

        CodeDBHelpler dbHelper = CodeManager.getDBHelper();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {

            Cursor cursor = db.rawQuery("SELECT YYYYMM,Week FROM FCommYYMM WHERE MIdx = "

                    + "(SELECT MIdx FROM FCommMIdx WHERE _ID = ?)" + " ORDER BY MOrder ASC",

                    new String[]{ID});

            if (cursor != null) {

                cursor.moveToFirst();

                for (int q = 0; q < cursor.getCount(); q++) {

                    int YYYYMM = cursor.getInt(cursor.getColumnIndex("YYYYMM"));

                    String YYYYMM_target = String.format("%06d", YYYYMM);

                    list.add(YYYYMM_target);

                    cursor.moveToNext();

                }

                cursor.close();

            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            db.close();

        }

        return new LuaArray(list);

    }

    /*
     * get nearby futures code
     */

    public String lu_getNearbyCode(String code) {

        // Returns "" when code has no MIdx or no listing rows.
        String result = "";

        CodeDBHelpler dbHelper = CodeManager.getDBHelper();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Rows come back in MOrder order, so the first row is the one used.
        Cursor cursor = db.rawQuery("SELECT YYYYMM,Week FROM FCommYYMM WHERE MIdx = "

                        + "(SELECT MIdx FROM FCommMIdx WHERE _ID = ?)" + " ORDER BY MOrder ASC",

                new String[]{code});

        String targetYYYYMM = "", targetWeek = "";

        if (cursor != null && cursor.moveToFirst()) {

            targetYYYYMM = cursor.getString(cursor.getColumnIndex("YYYYMM"));

            targetWeek = cursor.getString(cursor.getColumnIndex("Week"));

        }

        if (cursor != null)
            cursor.close();

        db.close();

        if (!targetYYYYMM.equals("") && !targetWeek.equals(""))

            result = getSymbUnit(code, ComStrLib.stringToInt(targetYYYYMM, 0),

                    ComStrLib.stringToInt(targetWeek, 0)).getCode();

        return result;

    }

    /*
     * request code nearby (+)(-) some value
     */

    public String lu_getNearbyWithDiff(String code, int diff) {

        // The first three characters are taken as the commodity ID, so code needs at least three;
        // "ABCF4" looks up "ABC".
        String prefix = code.substring(0, 3);

        String result = "";

        CodeDBHelpler dbHelper = CodeManager.getDBHelper();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT YYYYMM,Week FROM FCommYYMM WHERE MIdx = "

                        + "(SELECT MIdx FROM FCommMIdx WHERE _ID = ?)" + " ORDER BY MOrder ASC",

                new String[]{prefix});

        String targetYYYYMM = "", targetWeek = "";

        if (cursor != null) {

            cursor.moveToFirst();

            for (int q = 0; q < cursor.getCount(); q++) {

                targetYYYYMM = cursor.getString(cursor.getColumnIndex("YYYYMM"));

                targetWeek = cursor.getString(cursor.getColumnIndex("Week"));

                SymbUnit symbUnit = getSymbUnit(prefix,

                        ComStrLib.stringToInt(targetYYYYMM, 0),

                        ComStrLib.stringToInt(targetWeek, 0));

                // Each row is rebuilt into a code and compared case-insensitively with the input;
                // a match at row 2 with diff 1 picks row 3, with diff -2 row 0.
                if (symbUnit.getCode().equalsIgnoreCase(code)) {

                    int target = q + diff;

                    // When no row matches, or q + diff falls outside the rows, the values last
                    // read stay set. That row's code is then returned.
                    if (target >= 0 && target < cursor.getCount()) {

                        cursor.moveToPosition(target);

                        targetYYYYMM = cursor.getString(cursor.getColumnIndex("YYYYMM"));

                        targetWeek = cursor.getString(cursor.getColumnIndex("Week"));

                        break;

                    }

                }

                cursor.moveToNext();

            }

            cursor.close();

        }

        db.close();

        // The chosen row is rebuilt with the three-character prefix, so the result has the same
        // form as the input.
        if (!targetYYYYMM.equals("") && !targetWeek.equals(""))

            result = getSymbUnit(prefix, ComStrLib.stringToInt(targetYYYYMM, 0),

                    ComStrLib.stringToInt(targetWeek, 0)).getCode();

        return result;

    }

    public Object lu_getSymbUnits(String ID) {

        ArrayList<String> list = new ArrayList<>();

        // Each listing is turned into "code\tname" in MOrder order.
        ArrayList<CommYYMM> commList = getCommYearMonth(ID);

        for (CommYYMM CommYYMM : commList) {

            SymbUnit symbUnit = getSymbUnit(ID, CommYYMM.getYYYYMM(), CommYYMM.getWeek());

            list.add(symbUnit.getCode() + "\t" + symbUnit.getName());

        }

        return new LuaArray(list);

    }

    /**
     * Matches names or IDs that start with typing, within market "F", sorted by ID; % or _ inside
     * typing act as LIKE wildcards. Null or empty typing returns null rather than an empty list.
     */
    public ArrayList<Commodity> search(String typing) {

        if (typing != null && !typing.equals("")) {

            CodeDBHelpler dbHelper = CodeManager.getDBHelper();

            SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor cursor = db.rawQuery(

                    "SELECT _ID,Name,Type,Week FROM Subcategory WHERE CategoryID IN "

                            + "(SELECT _ID FROM Category WHERE Market =?)"

                            + " AND (Name LIKE ? OR _ID LIKE ?) ORDER BY _ID ASC",

                    new String[]{getCode() + "", typing + "%", typing + "%"});

            ArrayList<Commodity> list = commListFromCursor(cursor);

            cursor.close();

            db.close();

            return list;

        }

        return null;

    }

}
