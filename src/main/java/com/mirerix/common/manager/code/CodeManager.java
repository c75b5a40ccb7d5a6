/*
 * Loads code and category tables into a local SQLite database from downloaded fixed-width data
 * files, and answers history and market lookups. The constructor maps each known data file name to
 * a parser and builds one market manager per matching configured market. onCreate registers a
 * download listener; when downloads finish, it runs the parser for each updated file, or for every
 * bundled file if nothing was updated, then checks the Exchange table and loads price units from
 * an INI file. Each parser wipes its tables and refills them inside one transaction, and returns
 * true only when an exception aborted that transaction. History calls pass on to a lazily created
 * history manager, and the static database helper is shared by all instances.
 */
package com.mirerix.common.manager.code;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import axis.common.util.axMisc;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.MyAppEnv;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.manager.IMyAppManager;
import com.mirerix.common.manager.code.unit.CodeType;
import com.mirerix.common.manager.code.unit.CommYYMM;
import com.mirerix.common.manager.code.unit.PriceUnit;
import com.mirerix.common.manager.code.unit.SymbUnit;
import com.mirerix.common.manager.download.IFileParser;
import com.mirerix.common.parser.INIParser;
import com.mirerix.common.struct.StructManager;
import com.mirerix.common.wizard.KwWizard;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class CodeManager implements IHistoryCodeManager ,IMyAppManager  {

	/**
	 * Created on first use by getCodeHistoryManager; all history methods go through that getter,
	 * not this field.
	 */
	private IHistoryCodeManager m_CodeHistoryManager = null;

	/**
	 * Market managers keyed by market ID, filled once in the constructor and read by
	 * getMarketManager and loadPriceUnit.
	 */
	private HashMap<String, MarketManager> m_MarketMap = null;

	/**
	 * Parser lookup keyed by the bare file name under "tab", e.g. "AllCategory.dat"; dbcheck may
	 * put the rfcode.dat entry again.
	 */
	private HashMap<String, IFileParser> m_FileParserMap;

	/**
	 * Mode passed to the parsers: with DOWNLOAD_NONE they return false at once without touching
	 * the database.
	 */
	public final static char DOWNLOAD_NONE = 'N';

	/**
	 * Only this mode deletes and reloads a table; any other mode except DOWNLOAD_NONE just opens
	 * and commits an empty transaction.
	 */
	public final static char DOWNLOAD_ALL = 'A';

	private HistoryManager m_HistoryManager = null;

	/**
	 * Static, so one helper serves every CodeManager and the static getDBHelper.
	 */
	private static CodeDBHelpler m_dbHelper;

	public CodeManager() {
		// Assigning the static helper here makes sure it exists before any parser runs.
		m_dbHelper = getDBHelper();
		m_HistoryManager = new HistoryManager();
		m_MarketMap = new HashMap<String, MarketManager>();
		m_FileParserMap = new HashMap<String, IFileParser>();
		// Each entry binds a file name to the matching parser together with its fixed arguments,
		// such as the "S" key and layout name for the SItemCategory files.
		m_FileParserMap.put("AllCategory.dat", new IFileParser() {

			public boolean parse(char cMode, byte[] by) {
				return parseCategory(cMode, by);
			}
		});
		// Both SItemCategory files use the layout-driven V2 parser and differ only in which
		// trlayout file describes the record.
		m_FileParserMap.put("SItemCategory.dat", new IFileParser() {

			public boolean parse(char cMode, byte[] by) {
				return parseSubcategoryV2("S", cMode, by, "SItemCategory");
			}
		});
		m_FileParserMap.put("SItemCategoryV2.dat", new IFileParser() {

			public boolean parse(char cMode, byte[] by) {
				return parseSubcategoryV2("S", cMode, by, "SItemCategoryV2");
			}
		});
		// The I, F and O category files share parseSubcategory, and each replaces only the
		// Subcategory rows with its own CategoryID.
		m_FileParserMap.put("IItemCategory.dat", new IFileParser() {

			public boolean parse(char cMode, byte[] by) {
				return parseSubcategory("I", cMode, by);
			}
		});
		m_FileParserMap.put("FItemCategory.dat", new IFileParser() {

			public boolean parse(char cMode, byte[] by) {
				return parseSubcategory("F", cMode, by);
			}
		});
		m_FileParserMap.put("OItemCategory.dat", new IFileParser() {

			public boolean parse(char cMode, byte[] by) {
				return parseSubcategory("O", cMode, by);
			}
		});
		// Month groups and item-to-group links are kept per exchange: "F" writes FCommYYMM and
		// FCommMIdx, "O" writes OCommYYMM and OCommMIdx.
		m_FileParserMap.put("FMonthGroup.dat", new IFileParser() {

			public boolean parse(char cMode, byte[] by) {
				return parseCommYYMM("F", cMode, by);
			}
		});
		m_FileParserMap.put("FItemMonth.dat", new IFileParser() {

			public boolean parse(char cMode, byte[] by) {
				return parseCommMIdx("F", cMode, by);
			}
		});
		m_FileParserMap.put("OMonthGroup.dat", new IFileParser() {

			public boolean parse(char cMode, byte[] by) {
				return parseCommYYMM("O", cMode, by);
			}
		});
		m_FileParserMap.put("OItemMonth.dat", new IFileParser() {

			public boolean parse(char cMode, byte[] by) {
				return parseCommMIdx("O", cMode, by);
			}
		});
		m_FileParserMap.put("EGMCode.dat", new IFileParser() {

			public boolean parse(char cMode, byte[] by) {
				return parseEGMCode(cMode, by);
			}
		});
		m_FileParserMap.put("rfcode.dat", new IFileParser() {
			public boolean parse(char cMode, byte[] by) {
				return parserRfCode(cMode, by);
			}
		});
		MarketManager qm;
		// Only markets whose ID equals one of the five manager codes get a manager; any other
		// Q_MARKETS entry stays out of the map.
		for (MyAppEnv.QMARKET qMARKET : MyAppEnv.Q_MARKETS) {
			if (qMARKET.getID() == StockManager.getCode()) {
				qm = new StockManager(qMARKET.getID(), qMARKET.getName());
				m_MarketMap.put(qMARKET.getID(), qm);
			} else if (qMARKET.getID() == IndexManager.getCode()) {
				qm = new IndexManager(qMARKET.getID(), qMARKET.getName());
				m_MarketMap.put(qMARKET.getID(), qm);
			} else if (qMARKET.getID() == FutureManager.getCode()) {
				qm = new FutureManager(qMARKET.getID(), qMARKET.getName());
				m_MarketMap.put(qMARKET.getID(), qm);
			} else if (qMARKET.getID() == OptionManager.getCode()) {
				qm = new OptionManager(qMARKET.getID(), qMARKET.getName());
				m_MarketMap.put(qMARKET.getID(), qm);
			} else if (qMARKET.getID() == RfManager.getCode()) {
				qm = new RfManager(qMARKET.getID(), qMARKET.getName());
				m_MarketMap.put(qMARKET.getID(), qm);
			}
		}
	}

	/**
	 * Lazily creates the helper on the application instance, so it can be called before any
	 * CodeManager exists.
	 */
	public static CodeDBHelpler getDBHelper() {
		if (m_dbHelper == null)
			m_dbHelper = new CodeDBHelpler(BaseMyApp.getInstance());
		return m_dbHelper;
	}

	/**
	 * Returns null for a name without a parser, which the download listener uses to ignore other
	 * files.
	 */
	public IFileParser getParser(String filename) {
		return m_FileParserMap.get(filename);
	}

	/**
	 * A success and DOWNLOAD_NONE both return false; true comes only from the catch.
	 */
	private boolean parseCategory(char cMode, byte[] byPack) {
		if (cMode == DOWNLOAD_NONE)
			return false;

		int retCode = 0;
		String str = "";

		// The delete and all inserts commit together; on an exception setTransactionSuccessful is
		// skipped, endTransaction rolls back, and the old rows stay.
		SQLiteDatabase database = getDBHelper().getWritableDatabase();
		database.beginTransaction();

		try {
			if (cMode == DOWNLOAD_ALL) {
				database.delete("Category", null, null);

				StructManager sm = new StructManager(CategoryRow.class);
				// Each turn parses one record by the CategoryRow widths and keeps whatever parse
				// returns as the rest of the input; the loop ends when that is null or empty. Diff
				// and NEWLINE are read but not stored.
				while (byPack != null && byPack.length > 0) {
					byPack = sm.parse(byPack);

					str = "";

					str = sm.getValue(CategoryRow.Code.ordinal()).trim();
					ContentValues values = new ContentValues();
					values.put("_ID", str);

					str = "";

					str = sm.getValue(CategoryRow.Name.ordinal()).trim();
					values.put("Name", str);

					str = "";

					str = sm.getValue(CategoryRow.Market.ordinal()).trim();

					values.put("Market", str);

					database.insert("Category", null, values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			retCode = -1;
		} finally {
			// The database is closed after each parse, so every parser opens its own writable
			// connection.
			database.endTransaction();
			database.close();
		}

		// retCode is set to -1 only by the catch, so true here means the load failed and was
		// rolled back.
		return retCode != 0;
	}

	private boolean parseSubcategory(String cKey, char cMode, byte[] byPack) {
		if (cMode == DOWNLOAD_NONE)
			return false;

		int retCode = 0;
		String str = "";

		SQLiteDatabase database = getDBHelper().getWritableDatabase();
		database.beginTransaction();

		try {
			if (cMode == DOWNLOAD_ALL) {
				if (cKey.equals("S"))
					database.delete("Subcategory",
							"CategoryID NOT IN ( ? , ? , ?)", new String[] {
									"O", "F", "I" });
				else
					database.delete("Subcategory", "CategoryID = ? ",
							new String[] { cKey });

				StructManager sm = new StructManager(SubcategoryRow.class);
				while (byPack != null && byPack.length > 0) {
					byPack = sm.parse(byPack);

					str = "";

					str = sm.getValue(SubcategoryRow.Code.ordinal()).trim();
					ContentValues values = new ContentValues();
					values.put("_ID", str);

					str = "";

					str = sm.getValue(SubcategoryRow.Name.ordinal()).trim();
					values.put("Name", str);

					str = "";

					str = sm.getValue(SubcategoryRow.CategoryID.ordinal())
							.trim();
					values.put("CategoryID", str);

					str = "";

					str = sm.getValue(SubcategoryRow.Week.ordinal()).trim();
					// Week is stored only when CommonLib.isDigit accepts it; otherwise the column
					// is left out of the insert.
					if (CommonLib.isDigit(str)) {
						values.put("Week",
								Integer.valueOf(sm
										.getValue(SubcategoryRow.Week.ordinal())
										.trim()).intValue());
					}

					str = "";

					// Type is stored untrimmed, unlike the other columns.
					str = sm.getValue(SubcategoryRow.Type.ordinal());
					values.put("Type", str);

					database.insert("Subcategory", null, values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			retCode = -1;
		} finally {
			database.endTransaction();
			database.close();
		}

		return retCode != 0;
	}

	/**
	 * Parses fixed-width records whose field order and widths come from the OUT line of the
	 * trlayout file named by filename. The boolean result follows the other parsers: true only
	 * after an exception.
	 */
	private boolean parseSubcategoryV2(String cKey, char cMode, byte[] byPack,
			String filename) {
		if (cMode == DOWNLOAD_NONE)
			return false;

		boolean retCode = false;
		String str = "";

		SQLiteDatabase database = getDBHelper().getWritableDatabase();
		database.beginTransaction();

		try {
			if (cMode == DOWNLOAD_ALL) {
				if (cKey.equals("S"))
					database.delete("Subcategory",
							"CategoryID NOT IN ( ? , ? , ?)", new String[] {
									"O", "F", "I" });
				else
					database.delete("Subcategory", "CategoryID = ? ",
							new String[] { cKey });

				Context context = BaseMyApp.getInstance().getBaseContext();
				// An empty layout skips the inserts but still commits the delete above, leaving no
				// rows for this key.
				ArrayList<TRItem> gTRItemList = parseTRLayout(context, filename);
				if (gTRItemList != null && gTRItemList.size() > 0) {
					// Record length is the sum of all field widths, e.g. widths 3, 32 and 1 give
					// 36.
					int len = 0;
					for (int j = 0; j < gTRItemList.size(); j++) {
						len += gTRItemList.get(j).length;
					}

					// Integer division drops a trailing partial record: 100 bytes at 36 per record
					// give 2 records and 28 unread bytes. A total width of 0 throws here, and the
					// catch turns that into a rollback.
					int count = byPack.length / len;
					int pos = 0;
					for (int i = 0; i < count; i++) {
						ContentValues values = new ContentValues();
						for (int j = 0; j < gTRItemList.size(); j++) {
							TRItem item = gTRItemList.get(j);
							str = axMisc.getString(byPack, pos, item.length).trim();
							pos += item.length;
							// Only the cknd, name and item fields are stored; any other field is
							// skipped, but its width still advances pos.
							if (item.symbol.equals("cknd")) {
								values.put("_ID", str);
							} else if (item.symbol.equals("name")) {
								values.put("Name", str);
							} else if (item.symbol.equals("item")) {
								values.put("CategoryID", str);
							}
						}
						database.insert("Subcategory", null, values);
					}
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			retCode = true;
		} finally {
			database.endTransaction();
			database.close();
		}

		return retCode;
	}

	private boolean parseCommYYMM(String exchangeCode, char cMode,
			byte[] byPack) {
		// The table name is the exchange code plus a suffix, e.g. "F" gives FCommYYMM.
		String tableName = exchangeCode + "CommYYMM";
		if (cMode == DOWNLOAD_NONE)
			return false;

		boolean retCode = false;
		String str = "";

		SQLiteDatabase database = getDBHelper().getWritableDatabase();
		database.beginTransaction();
		try {
			if (cMode == DOWNLOAD_ALL) {
				database.delete(tableName, null, null);

				StructManager sm = new StructManager(CommYYMMGroupRow.class);

				// Each group is a CommYYMMGroupRow header, then MonthCount entries of
				// CommYYMM.getCharLength() each, then one extra byte that is dropped after the
				// entries.
				while (byPack != null && byPack.length > 0) {
					byPack = sm.parse(byPack);

					str = "";

					str = sm.getValue(CommYYMMGroupRow.MIdx.ordinal());

					// A header with no MIdx is passed over without reading its months, and the
					// next loop turn parses a header from the bytes that follow.
					if (str == null)
						continue;
					str = str.trim();
					if (str.equals(""))
						continue;
					Integer dwMIdx = Integer.valueOf(str);

					str = "";

					// A non-numeric MonthCount throws NumberFormatException, which rolls back the
					// whole file.
					int dwMonthCount = Integer
							.parseInt(sm.getValue(
									CommYYMMGroupRow.MonthCount.ordinal()).trim());

					for (int i = 0; i < dwMonthCount; i++) {
						// After building the entry, byPack is replaced by copyByteBySize of the
						// bytes from CommYYMM.getCharLength() to the end.
						CommYYMM cyy = new CommYYMM(byPack);
						byPack = CommonLib.copyByteBySize(byPack,
								CommYYMM.getCharLength(), byPack.length
										- CommYYMM.getCharLength());
						ContentValues values = new ContentValues();
						values.put("MIdx", dwMIdx);
						values.put("YYYYMM", Integer.valueOf(cyy.getYYYYMM()));
						values.put("Week", Integer.valueOf(cyy.getWeek()));
						// MOrder keeps the position inside the group, e.g. a group with MonthCount
						// 3 stores MOrder 0, 1 and 2.
						values.put("MOrder", Integer.valueOf(i));
						database.insert(tableName, null, values);
					}

					// Drops the single byte that follows a group's month entries before the next
					// header is parsed.
					int n = 1;
					byPack = CommonLib.copyByteBySize(byPack, n, byPack.length
							- n);
				}
			}

			database.setTransactionSuccessful();
		} catch (Exception ex) {
			retCode = true;
		} finally {
			database.endTransaction();

			database.close();
		}

		return retCode;
	}

	private boolean parseCommMIdx(String exchangeCode, char cMode,
			byte[] byPack) {
		// E.g. "O" gives OCommMIdx, one row per commodity code pointing to its month group MIdx.
		String tableName = exchangeCode + "CommMIdx";
		if (cMode == DOWNLOAD_NONE)
			return false;

		boolean retCode = false;
		String str = "";

		SQLiteDatabase database = getDBHelper().getWritableDatabase();
		database.beginTransaction();

		try {
			if (cMode == DOWNLOAD_ALL) {
				database.delete(tableName, null, null);

				StructManager sm = new StructManager(CommMIdxRow.class);

				while (byPack != null && byPack.length > 0) {
					byPack = sm.parse(byPack);

					str = "";

					str = sm.getValue(CommMIdxRow.Comm.ordinal());
					// Blank commodity codes are skipped; a non-numeric MIdx throws and rolls back
					// the load.
					if (str == null)
						continue;
					str = str.trim();

					if (str.equals(""))
						continue;

					ContentValues values = new ContentValues();
					values.put("_ID", str);

					str = "";

					str = sm.getValue(CommMIdxRow.MIdx.ordinal()).trim();
					values.put("MIdx", Integer.valueOf(str));

					str = "";

					database.insert(tableName, null, values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			retCode = true;
		} finally {
			database.endTransaction();

			database.close();
		}

		return retCode;
	}

	/**
	 * Stores only the Code field of each ESode record, as _ID, and skips blank codes.
	 */
	private boolean parseEGMCode(char cMode, byte[] byPack) {
		if (cMode == DOWNLOAD_NONE)
			return false;

		boolean retCode = false;
		String str = "";

		SQLiteDatabase database = getDBHelper().getWritableDatabase();
		database.beginTransaction();

		try {
			if (cMode == DOWNLOAD_ALL) {
				database.delete("EGMCode", null, null);

				StructManager sm = new StructManager(ESode.class);

				while (byPack != null && byPack.length > 0) {
					byPack = sm.parse(byPack);

					str = "";

					str = sm.getValue(ESode.Code.ordinal());

					if (str == null)
						continue;
					str = str.trim();

					if (str.equals(""))
						continue;
					ContentValues values = new ContentValues();
					values.put("_ID", str);

					str = "";

					database.insert("EGMCode", null, values);
				}
			}

			database.setTransactionSuccessful();
		} catch (Exception ex) {
			retCode = true;
		} finally {
			database.endTransaction();

			database.close();
		}

		return retCode;
	}

	/**
	 * Reads a nested file: after a 4-byte header, each exchange record is followed by vrec
	 * commodity records, and each commodity record by its own vrec code records. All three tables
	 * are cleared and refilled in one transaction.
	 */
	private boolean parserRfCode(char cMode, byte[] byPack) {
		if (cMode == DOWNLOAD_NONE)
			return false;

		boolean retCode = false;
		String str = "";
		SQLiteDatabase database = getDBHelper().getWritableDatabase();
		database.beginTransaction();
		try {
			if (cMode == DOWNLOAD_ALL) {
				database.delete("Exchange", null, null);
				database.delete("RFComm", null, null);
				database.delete("RFscode", null, null);
				// skip the 4-byte header
				byte[] byNewPack = new byte[byPack.length - 4];
				// With fewer than 4 input bytes the array above gets a negative size, and the
				// catch rolls back the cleared tables.
				System.arraycopy(byPack, 4, byNewPack, 0, byPack.length - 4);
				while (byNewPack != null && byNewPack.length > 0) {
					// A new StructManager is made for each exchange record and parses it once per
					// loop turn.
					StructManager sm = new StructManager(rfcode.exchange.class);
					byNewPack = sm.parse(byNewPack);
					str = "";
					str = sm.getValue(rfcode.exchange.ecod.ordinal());
					if (str == null)
						continue;
					str = str.trim();
					if (str.equals("")) {
						continue;
					}
					ContentValues exchangeValues = new ContentValues();
					exchangeValues.put("_ID", str);
					str = "";
					// Name and flag columns are stored untrimmed; only the code is trimmed.
					str = sm.getValue(rfcode.exchange.cnam.ordinal());
					exchangeValues.put("Name", str);
					str = "";
					str = sm.getValue(rfcode.exchange.flag0.ordinal());
					exchangeValues.put("Flag0", str);
					str = "";
					str = sm.getValue(rfcode.exchange.flag1.ordinal());
					exchangeValues.put("Flag1", str);
					str = "";
					str = sm.getValue(rfcode.exchange.flag2.ordinal());
					exchangeValues.put("Flag2", str);
					str = "";
					str = sm.getValue(rfcode.exchange.flag3.ordinal());
					exchangeValues.put("Flag3", str);

					str = "";
					str = sm.getValue(rfcode.exchange.lead.ordinal());
					exchangeValues.put("lead", str);

					database.insert("Exchange", null, exchangeValues);

					str = "";
					str = sm.getValue(rfcode.exchange.vrec.ordinal());
					// Commodity records are read only when vrec is all digits, e.g. "2" reads two
					// rfcomm records; otherwise the next bytes are parsed as another exchange.
					if (str != "" && str.matches("\\d+")) {

						int vrec = Integer.parseInt(str);

						StructManager rfcomm = new StructManager(rfcode.rfcomm.class);

						for (int i = 0; i < vrec; i++) {
							byNewPack = rfcomm.parse(byNewPack);
							ContentValues commValues = new ContentValues();
							str = "";
							str = rfcomm.getValue(rfcode.rfcomm.ccod.ordinal());
							// A blank commodity code skips its insert and its code records, and
							// the next turn parses the following bytes as a commodity record.
							if (str == null)
								continue;
							str = str.trim();
							if (str.equals("")) {
								continue;
							}

							commValues.put("_ID", str);
							str = "";
							str = rfcomm.getValue(rfcode.rfcomm.codm.ordinal());
							commValues.put("Name", str);

							str = "";
							str = rfcomm.getValue(rfcode.rfcomm.kind.ordinal());
							commValues.put("kind", str);

							str = "";
							str = rfcomm.getValue(rfcode.rfcomm.fsiz.ordinal());
							commValues.put("fsiz", str);

							str = "";
							str = rfcomm.getValue(rfcode.rfcomm.plus1.ordinal());
							commValues.put("plus1", str);

							str = "";
							str = rfcomm.getValue(rfcode.rfcomm.plus2.ordinal());
							commValues.put("plus2", str);

							// Children take ExID from exchangeValues, and RFscode rows also take RFID from
							// commValues, which links each row to its parents.
							commValues.put("ExID", exchangeValues.get("_ID").toString());
							database.insert("RFComm", null, commValues);

							str = "";
							str = rfcomm.getValue(rfcode.rfcomm.vrec.ordinal());
							// Code records are read only when the commodity's vrec is all digits;
							// otherwise none are read for it.
							if (str == "" || !str.matches("\\d+")) {
								continue;
							}

							int vreccomm = Integer.parseInt(str);
							StructManager rfscode = new StructManager(
									rfcode.rfscode.class);
							// E.g. vrec "3" reads three rfscode records, each linked to this
							// commodity and its exchange.
							for (int k = 0; k < vreccomm; k++) {
								byNewPack = rfscode.parse(byNewPack);
								ContentValues scodeValues = new ContentValues();
								str = "";
								str = rfscode.getValue(rfcode.rfscode.code
										.ordinal());
								if (str == null) {
									continue;
								}
								str = str.trim();
								if (str.equals("")) {
									continue;
								}
								scodeValues.put("_ID", str);
								str = "";
								str = rfscode.getValue(rfcode.rfscode.name
										.ordinal());
								scodeValues.put("Name", str);

								scodeValues.put("RFID", commValues.get("_ID").toString());
								scodeValues.put("ExID", commValues.get("ExID").toString());
								database.insert("RFscode", null, scodeValues);
							}
							rfscode.clear();
						}
						rfcomm.clear();
					}
					sm.clear();
				}
			}

			database.setTransactionSuccessful();
		} catch (Exception ex) {
			retCode = true;
		} finally {
			database.endTransaction();

			database.close();
		}

		return retCode;
	}

	/**
	 * Counts Exchange rows; when there are none, the rfcode.dat parser is put into the map again,
	 * the same parser the constructor registers. onComplete calls this after every parse run.
	 */
	public void dbcheck() {
		Cursor c = getDBHelper().getWritableDatabase().rawQuery(
				"SELECT count(*) FROM Exchange", null);
		// count(*) always yields one row, so moveToFirst and getInt(0) read the count directly.
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		if (count <= 0) {
			m_FileParserMap.put("rfcode.dat", new IFileParser() {
				public boolean parse(char cMode, byte[] by) {
					return parserRfCode(cMode, by);
				}
			});
		}
	}

	public String getCodeName(String str) {
		return null;
	}

	/**
	 * Lazily creates the history manager; the cast in onCreate holds because this is the only
	 * place that sets the field.
	 */
	public IHistoryCodeManager getCodeHistoryManager() {
		if (m_CodeHistoryManager == null)
			m_CodeHistoryManager = new HistoryCodeManager();
		return m_CodeHistoryManager;
	}

	public int getCodeType(String str) {
		return 0;
	}

	/**
	 * Returns null for an ID that matched none of the five managers in the constructor.
	 */
	public MarketManager getMarketManager(String sMarketCode) {
		return m_MarketMap.get(sMarketCode);
	}

	/**
	 * Reads tab/PriceUnit.ini as Big5 text and attaches code types with their price units to each
	 * market manager. The Market section gives MarketCount and names sections Market0 onward; each
	 * of those gives MarketCode, TypeCount and Type0 onward, and each type section builds a
	 * CodeType. Always returns false.
	 */
	public boolean loadPriceUnit() {
		HashMap<String, PriceUnit> Unit = new HashMap<String, PriceUnit>();
		INIParser.Section mSection, tSection, pSection;
		String secName, secKey, secValue;
		String encode = "Big5";
		/* read market & type & pricUnit */
		byte[] byPack = BaseMyApp.getInstance().getWizard()
				.readFile("tab", "PriceUnit.ini");

		String section = CommonLib.StrFromEncoded(byPack, 0, byPack.length,
				encode);
		INIParser pUnitPar = new INIParser(section);
		mSection = pUnitPar.getSection("Market");
		if (mSection != null) {
			// A missing or non-numeric MarketCount throws NumberFormatException out of this
			// method, since nothing here catches it.
			int MarketCount = Integer.valueOf(mSection.getValue("MarketCount"));
			for (int i = 0; i < MarketCount; i++) {
				secName = mSection.getValue("Market" + i);
				tSection = pUnitPar.getSection(secName);
				if (tSection == null)
					continue;
				secValue = tSection.getValue("MarketCode");
				// Markets with no code, or with a code that has no manager, are skipped and keep
				// any code types set earlier.
				if (secValue == null || secValue.equals(""))
					continue;
				MarketManager market = getMarketManager(secValue);
				if (market == null)
					continue;
				ArrayList<CodeType> ct = new ArrayList<CodeType>();
				int codetypes = Integer.valueOf(tSection.getValue("TypeCount"));
				for (int j = 0; j < codetypes; j++) {
					secName = tSection.getValue("Type" + j);
					pSection = pUnitPar.getSection(secName);
					if (pSection == null)
						continue;
					CodeType codeType = new CodeType(pSection);
					secKey = codeType.getPriceUnitKey();
					// Price units are cached by key, so types naming the same key share one
					// PriceUnit object.
					PriceUnit pUnit = Unit.get(secKey);
					if (pUnit == null) {
						pUnit = new PriceUnit(pUnitPar.getSection(secKey));
						Unit.put(secKey, pUnit);
					}
					codeType.setPriceUnit(pUnit);
					ct.add(codeType);
				}
				// Replaces the market's code types with the list built here.
				market.setCodeTypes(ct);
			}
		}
		return false;
	}

	/**
	 * Callback taking a market and lists of keys; nothing in this class calls it.
	 */
	public interface IExpiredCodeReceiver {
		void receivelist(String market, ArrayList<ArrayList<String>> keylistarr);
	}

	public void ClearHistory(String markcode, ArrayList<String> listarr) {
		getCodeHistoryManager().ClearHistory(markcode, listarr);
	}

	public void delHistory(int n, String value) {
	}

	public LinkedList<SymbUnit> getHistoryList(String[] sValue) {
		return getCodeHistoryManager().getHistoryList(sValue);
	}

	public SymbUnit getLastHistory(String MCode) {
		return getCodeHistoryManager().getLastHistory(MCode);
	}

	public String getLastMarket() {
		return getCodeHistoryManager().getLastMarket();
	}

	/**
	 * Unlike the code history manager, this one is created eagerly in the constructor.
	 */
	public HistoryManager getHistoryManager() {
		return m_HistoryManager;
	}

	public void setHistoryList(String str, LinkedList<SymbUnit> sList) {
		getCodeHistoryManager().setHistoryList(str, sList);
	}

	public void setLastHistory(SymbUnit uSymb) {
		getCodeHistoryManager().setLastHistory(uSymb);
	}

	public void removeExpiredData() {
		getCodeHistoryManager().removeExpiredData();
	}

	/**
	 * Builds the listener that turns finished downloads into database loads and registers it with
	 * the wizard; onRelease removes the same object.
	 */
	private void setResourceDownloadListener() {
		tIResourceDownloadListener = new KwWizard.IResourceDownloadListener() {

			// Parsers for the files reported by onFile in this round, keyed by file name; cleared
			// at the end of onComplete so each round starts empty.
			public HashMap<String, IFileParser> gIFileParsers = new HashMap<String, IFileParser>();

			@Override
			public void onFile(String localfile, int totaldownload,
					int downloaded) {
				// Takes the part after "tab/", e.g. "x/tab/AllCategory.dat" gives
				// "AllCategory.dat"; a path containing "tab/" twice splits into three parts and is
				// ignored.
				if (localfile != null && localfile.contains("tab/")) {
					String[] strArr = localfile.split("tab/");
					if (strArr.length == 2) {
						IFileParser iFileParser = getParser(strArr[1]);
						if (iFileParser != null)
							gIFileParsers.put(strArr[1], iFileParser);
					}
				}
			}

			@Override
			public void onComplete() {
				// With no updated table files, every asset under tab that has a parser is loaded
				// in full, so the database is filled even when nothing was downloaded.
				if (gIFileParsers.isEmpty()) {
					// 沒更新，讀table
					try {
						String[] localfiles = BaseMyApp.getInstance()
								.getAssets().list("tab");
						for (String filename : localfiles) {
							IFileParser iFileParser = getParser(filename);
							// Parse results are not checked; a failed file keeps its previous rows
							// because its transaction rolled back.
							if (iFileParser != null)
								iFileParser
										.parse(DOWNLOAD_ALL, BaseMyApp.getInstance()
												.getWizard().readFile("tab", filename));
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// 有更新
					Iterator<Map.Entry<String, IFileParser>> it = gIFileParsers
							.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, IFileParser> entry = it.next();
						byte[] byPack = BaseMyApp.getInstance()
								.getWizard().readFile("tab",
										entry.getKey());
						IFileParser value = entry.getValue();
						value.parse(DOWNLOAD_ALL, byPack);
					}
				}
				// Runs after all parsing so it sees the freshly loaded Exchange rows; price units
				// are then reloaded.
				dbcheck();
				loadPriceUnit();
				gIFileParsers.clear();
			}

		};
		BaseMyApp.getInstance().getWizard().addResourceDownloadListener(tIResourceDownloadListener);
	}

	/**
	 * Must run before downloads complete so onComplete can fill the database; then calls getROM on
	 * the history manager.
	 */
	public void onCreate() {
		setResourceDownloadListener();
		((HistoryCodeManager) getCodeHistoryManager()).getROM();
	}

	public void onPause() {

	}

	public void onResume() {
	}

	/**
	 * Removes the listener registered in onCreate; the field is still null if onCreate never ran.
	 */
	public void onRelease() {
		BaseMyApp.getInstance().getWizard()
				.removeResourceDownloadListener(tIResourceDownloadListener);
	}
	
	/**
	 * Set by setResourceDownloadListener and read by onRelease, so the same object is removed.
	 */
	public KwWizard.IResourceDownloadListener tIResourceDownloadListener;

	/**
	 * Reads trlayout/sLayout as UTF-8, drops any byte-order mark, and builds one TRItem per
	 * comma-separated entry on lines whose key is "OUT". Each entry is colon-separated: field 0 is
	 * the symbol, field 2 the width and field 3 the out value; field 1 is not used. E.g.
	 * "OUT=cknd:a:3,name:b:32" gives cknd of width 3 and name of width 32. Returns an empty list
	 * when the file cannot be read.
	 */
	public ArrayList<TRItem> parseTRLayout(final android.content.Context acttt,
			final String sLayout) {
		ArrayList<TRItem> ds = new ArrayList<TRItem>();
		ArrayList<TRItem> gTRItemList = ds;
		byte[] buf = readFile(acttt, sLayout);
		if (buf == null)
			return gTRItemList;
		try {
			String s = "";
			s = new String(buf, "UTF-8");
			s = s.replaceAll("\ufeff", "");
			String line[] = s.split("\n");
			for (int i = 0; i < line.length; i++) {
				if (line[i] != null && line[i].length() != 0) {
					// Lines are split on "\n" only, so a "\r" stays at the line end; the trims
					// below remove it from the last field.
					int j = line[i].indexOf("=");
					if (j != -1) {
						String key = line[i].substring(0, j);
						String value = line[i].substring(j + 1);
						// The key is compared untrimmed, so "OUT = ..." does not match.
						if (key.equals("OUT")) {
							String item[] = value.split(",");
							for (int k = 0; k < item.length; k++) {
								String fileds[] = item[k].split(":");
								TRItem trItem = new TRItem();
								trItem.symbol = fileds[0].trim();
								// Entries with fewer than three fields keep width 0, which adds
								// nothing to the record length in parseSubcategoryV2.
								if (fileds.length > 2)
									trItem.length = Integer
											.parseInt(fileds[2].trim());
								if (fileds.length > 3)
									trItem.out = fileds[3].trim();
								gTRItemList.add(trItem);
							}
						}
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return gTRItemList;
	}

	public byte[] readFile(final android.content.Context acttt,
			final String name) {
		return BaseMyApp.getInstance().getWizard().readFile("trlayout", name);
	}

	/**
	 * One field of a TR layout: its symbol, width and optional out value, as read by
	 * parseTRLayout.
	 */
	public class TRItem {
		public String symbol;
		public String out;
		public int length;
	}

	/**
	 * Field widths of one AllCategory record in read order; getValue is indexed by ordinal, so
	 * reordering constants changes which field each column gets.
	 */
	public enum CategoryRow {
		Diff(1), Code(1), Name(10), Market(1), NEWLINE(1);

		private int m_len;

		private CategoryRow(int iLen) {
			m_len = iLen;
		}

		public int getLen() {
			return m_len;
		}
	}

	/**
	 * Subcategory record: Code width 3, Name width 32, and one each for CategoryID, Week and Type,
	 * between Diff and NEWLINE.
	 */
	public enum SubcategoryRow {
		Diff(1), Code(3), Name(32), CategoryID(1), Week(1), Type(1), NEWLINE(1);

		private int m_len;

		private SubcategoryRow(int iLen) {
			m_len = iLen;
		}

		public int getLen() {
			return m_len;
		}
	}

	/**
	 * CommMIdx record: Comm width 3 and MIdx width 2, between Diff and NEWLINE.
	 */
	public enum CommMIdxRow {
		Diff(1), Comm(3), MIdx(2), NEWLINE(1);

		private int m_len;

		private CommMIdxRow(int iLen) {
			m_len = iLen;
		}

		public int getLen() {
			return m_len;
		}
	}

	/**
	 * Group header of the month files; it has no NEWLINE because month entries and one trailing
	 * byte follow it, as parseCommYYMM reads them.
	 */
	public enum CommYYMMGroupRow {
		Diff(1), MIdx(2), MonthCount(4);

		private int m_len;

		private CommYYMMGroupRow(int iLen) {
			m_len = iLen;
		}

		public int getLen() {
			return m_len;
		}
	}

	/**
	 * EGMCode record: only Code, width 6, is stored.
	 */
	public enum ESode {
		Diff(1), Code(6), NEWLINE(1);

		private int m_len;

		private ESode(int iLen) {
			m_len = iLen;
		}

		public int getLen() {
			return m_len;
		}
	}

}
