/*
 * Loads a transaction layout text file into lists of field descriptors, then uses them to build
 * request records and to split response bytes and push messages into named values. loadLayout
 * reads KEY=VALUE lines and fills the in, out, grid, grid-out and real-time lists, plus the
 * transaction code, format, option bits and count. The parse methods then cut data by each field's
 * byte width, or by tabs, and key the values by alias. All of this lives on one shared instance,
 * so reset must come before loading another layout, and every parse reflects the layout loaded
 * last.
 */
package app.auth;

import android.content.Context;

import axis.common.AxisPush;
import axis.common.util.axMisc;

import com.mirerix.activity.BaseMyApp;

import market.feed.ByteCodec;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class TrLayoutParser {

	public static final String CHARSET_UTF8 = "UTF-8";
	public static final String LINE_SEPARATOR = "\n";
	public static final String KEY_VALUE_SEPARATOR = "=";
	public static final String FIELD_SEPARATOR = ",";
	public static final String PART_SEPARATOR = ":";

	/**
	 * Keys that loadLayout compares exactly and case-sensitively with the untrimmed text before a
	 * line's first '=', so a space around the key stops it matching.
	 */
	public static final String SECTION_IN = "IN";
	public static final String SECTION_OUT = "OUT";
	public static final String SECTION_RTS = "RTS";
	public static final String PREFIX_DOLLAR = "$";
	public static final String PREFIX_AT = "@";
	public static final String SECTION_GRIDOUT = "GRIDOUT";
	public static final String SECTION_GRID = "GRID";
	public static final String SECTION_FORMAT = "FORMAT";
	public static final String FORMAT_OOP = "OOP";
	public static final String FORMAT_STRUCTURE = "Structure";
	public static final String SECTION_OPTION = "OPTION";
	public static final String OPTION_CA = "CA";
	public static final String OPTION_ENC = "ENC";
	public static final String SECTION_TR = "TR";
	public static final String SECTION_PQNUM = "PQNUM";

	public Context context;
	public String transactionCode;
	// The name of the layout last loaded since the last reset, for the controls that share this instance.
	public String loadedLayout = "";
	public ArrayList<LayoutField> inFields;
	public ArrayList<LayoutField> outFields;
	public ArrayList<LayoutField> gridOutFields;
	public ArrayList<LayoutField> gridFields;
	public ArrayList<LayoutField> rtsFields;

	/**
	 * 0 for OOP or an unrecognised value, 1 for Structure.
	 */
	public int format;
	/**
	 * Bit 1 means ENC and bit 2 means CA; OPTION lines OR into this, so bits build up until reset.
	 */
	public int options = 0;
	/**
	 * Replaced only by a PQNUM line, and reset leaves it as it is.
	 */
	public int pqNum = 5;

	public static TrLayoutParser instance = null;

	/**
	 * One instance is shared by every caller, so a load or reset by one caller changes what the
	 * others parse.
	 */
	public static TrLayoutParser getInstance() {
		if (instance == null) {
			instance = new TrLayoutParser();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Clears the field lists, the transaction code and the options. format and pqNum keep their
	 * values, and loadLayout appends to existing lists, so call this before loading another
	 * layout.
	 */
	public void reset() {
		transactionCode = null;
		loadedLayout = "";
		options = 0;
		if (inFields != null) {
			inFields.clear();
			inFields = null;
		}
		if (outFields != null) {
			outFields.clear();
			outFields = null;
		}
		if (gridFields != null) {
			gridFields.clear();
			gridFields = null;
		}
		if (gridOutFields != null) {
			gridOutFields.clear();
			gridOutFields = null;
		}
		if (rtsFields != null) {
			rtsFields.clear();
			rtsFields = null;
		}
	}

	/**
	 * Total byte width of one fixed-width output record, for example widths 4, 10 and 6 give 20;
	 * with no output fields it is 0.
	 */
	public int sumOutLength() {
		int length = 0;

		if (outFields == null || outFields.size() <= 0) {
			return 0;
		}
		
		for (int i=0;i<outFields.size();i++){
			length += outFields.get(i).length;
		}
		
		return length;
	}
	
	public int getOptions()
	{
		return options;
	}

	public String buildRecord(String columns, String values)
	{
		String record = "";

		if (inFields == null)
			return "";

		// String.split drops trailing empty parts, so "1;" gives one value; values needs at least
		// one part per input field, or the indexing fails.
		String[] data = values.split(";");
		for (int i = 0; i < inFields.size(); i++) {
			// Each pair is name@value with no separator, so input fields A and B with "1;2" and
			// output field X give "A@1B@2\tX\t".
			record = record + inFields.get(i).name + "@" + data[i];
		}
		record = record + "\t";

		if (outFields == null)
			return record;

		for (int i = 0; i < outFields.size(); i++) {
			record = record + outFields.get(i).name + "\t";
		}

		return record;
	}

	public HashMap<String, String> collectPushData(AxisPush push) {
		HashMap<String, String> dataMap = null;

		if (rtsFields == null) {
			return null;
		}

		dataMap = new HashMap<String, String>();
		for (int i=0;i<rtsFields.size();i++){
			LayoutField field = rtsFields.get(i);
			// For RTS fields the name is the numeric index into the push message and the alias is
			// the map key; a null value leaves the key absent.
			String value = push.getData(Integer.parseInt(field.name));
			if (value != null)
				dataMap.put(field.alias, value);
		}

		return dataMap;
	}

	public HashMap<String, String> parseOutFields(byte[] data) {
		HashMap<String, String> dataMap = null;

		if (outFields == null) {
			return null;
		}

		dataMap = new HashMap<String, String>();
		String str;
		try {
			// Tab-separated text decoded as BIG5. Element 0 is skipped and element i fills output
			// field i-1, so "h\tA\t\tC" with three fields maps only the first and third.
			str = new String(data, "BIG5");
			String[] fields = str.split("\t");
			for (int i=1;i<fields.length;i++){
				if (!fields[i].trim().equalsIgnoreCase("") && outFields.size() > i - 1) {
					dataMap.put(outFields.get(i - 1).alias, fields[i]);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		
		return dataMap;
	}

	public String[] parseGridRecords(byte[] data, String[] prefixes) {
		String[] records = null;

		if (gridOutFields == null) {
			return null;
		}

		int offset = 0;

		int recordCount = 0;
		try {
			// The first grid-out field's width holds the record count as text. The count may not
			// exceed the bytes left after it, and a negative count returns null.
			String sRecordCount = ByteCodec.bytesToString(data,offset, offset+gridOutFields.get(0).length, false);
			recordCount = Integer.parseInt(sRecordCount.trim());
			
			offset = offset + gridOutFields.get(0).length;
			if (recordCount < 0 || recordCount > data.length - offset) {
				return null;
			}
			records = new String[recordCount];

			int rcdIndex = 0;
			while (rcdIndex < recordCount) {
				StringBuilder sb = new StringBuilder();
				int prefixIndex = 0;

				for (int j = 0; j < gridFields.size(); j++) {
					LayoutField field = gridFields.get(j);
					String value = axMisc.getString(data, offset, field.length);
					// Prefixes are consumed in order, one per match. With fields CODE, NAME and
					// PRICE and prefixes {CODE, PRICE}, NAME is skipped but its width is still
					// passed over, so the record is "code\tprice\t".
					if (prefixIndex < prefixes.length && field.name.contains(prefixes[prefixIndex])) {
						sb.append(value + "\t");
						prefixIndex++;
					}

					offset += field.length;
					// When the data runs out in the middle of a record, the rest of that record's
					// fields are skipped.
					if (offset >= data.length) {
						break;
					}
				}

				records[rcdIndex++] = sb.toString();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		return records;
	}

	/**
	 * Same walk as parseGridRecords but starting at the given offset. It keeps the first
	 * prefixes.length fields of each record whatever their names: two prefixes keep the first two
	 * grid fields.
	 */
	public String[] parseGridRecordsAt(int offset, byte[] data, String[] prefixes) {
		String[] records = null;

		if (gridOutFields == null || gridOutFields.size() <= 0) {
			return null;
		}

		int recordCount = 0;
		try {
			String sRecordCount = ByteCodec.bytesToString(data,offset, offset+gridOutFields.get(0).length, false);
			recordCount = Integer.parseInt(sRecordCount.trim());
		
			offset = offset + gridOutFields.get(0).length;
			if (recordCount < 0 || recordCount > data.length - offset) {
				return null;
			}
			records = new String[recordCount];

			int rcdIndex = 0;

			while (rcdIndex < recordCount) {
				StringBuilder sb = new StringBuilder();
				int prefixIndex = 0;

				for (int j = 0; j < gridFields.size(); j++) {
					LayoutField field = gridFields.get(j);
					String value = axMisc.getString(data, offset, field.length);
					if (prefixIndex < prefixes.length ) {
						sb.append(value + "\t");
						prefixIndex++;
					}

					offset += field.length;
					if (offset >= data.length) {
						break;
					}
				}

				records[rcdIndex++] = sb.toString();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		return records;
	}

	public HashMap<String, String> parseOutput(byte[] data) {
		HashMap<String, String> dataMap = new HashMap<String, String>();

		if (outFields == null) {
			// Returns an empty map, never null, when no output fields are loaded.
			return dataMap;
		}

		if (outFields == null || outFields.size() <= 0) {
			return dataMap;
		}

		try {
			int offset = 0;
			int len = sumOutLength() ;
			ByteCodec.bytesToString(data, offset, len, false).trim();

			offset = 0;
			for (int i = 0; i < outFields.size(); i++) {
				LayoutField field = outFields.get(i);
				// Fields are cut one after another, for example widths 4 and 6 take bytes 0-3 and
				// 4-9. A field without an alias still uses up its width.
				String value = axMisc.getString(data, offset, field.length);
				offset += field.length;
				
				if (field.alias != null && !field.alias.equalsIgnoreCase("")) {
					dataMap.put(field.alias, value);
				}
				if (offset >= data.length) {
					break;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return dataMap;
	}

	public HashMap<String, String> parseOutputWithKeys( byte[] data, String[] keys) {
	HashMap<String, String> dataMap = new HashMap<String, String>();

	if (outFields == null) {
		return dataMap;
	}
	
	// Keys replace the aliases by position, so their count must equal the number of output fields;
	// a blank key skips storing that field but its width is still passed over.
	if(outFields.size() != keys.length){
		return dataMap;
	}

	if (outFields == null || outFields.size() <= 0) {
		return dataMap;
	}

	try {
        int offset = 0;
        int len = sumOutLength() ;
        ByteCodec.bytesToString(data, offset, len, false).trim();

        offset = 0;

		for (int i = 0; i < outFields.size(); i++) {
			LayoutField field = outFields.get(i);
			String value = axMisc.getString(data, offset, field.length);
			offset += field.length;

			String key = keys[i].trim();

			if (!key.equalsIgnoreCase("")) {
				dataMap.put(key, value);
			}
			
			if (offset >= data.length) {
				break;
			}
		}
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}

	return dataMap;
	}

	public void loadLayout(String layout) {
		// Set before reading, so the name is recorded even when the file cannot be read and
		// nothing else changes.
		loadedLayout = layout;
		byte[] data = readLayoutFile(context, layout);
		if (data == null)
			return;
			
		try {
			String sData = new String(data, CHARSET_UTF8);
			
			// strip the byte order mark
			String sLineFix = "\ufeff";
			sData = sData.replaceAll(sLineFix, "");			
			
			// Lines are split on '\n' only. A trailing '\r' stays in the value, where only some of
			// the parsing below trims it.
			String[] lines = sData.split("\n");

			for (int i = 0; i < lines.length; i++) {
				if ((lines[i] == null) || (lines[i].length() == 0)) {
					continue;
				}

				int idxKeyValueSep = lines[i].indexOf(KEY_VALUE_SEPARATOR);
				if (idxKeyValueSep == -1) {
					continue;
				}

				// Only the first '=' splits, so a value may itself contain '='.
				String key = lines[i].substring(0, idxKeyValueSep);
				String value = lines[i].substring(idxKeyValueSep + 1);

				if (key.equals(SECTION_TR)) {
					transactionCode = value;
				} else if (key.equals(SECTION_FORMAT)) {
					if (value.trim().equals(FORMAT_OOP)) {
						format = 0;
					} else if (value.trim().equals(FORMAT_STRUCTURE)) {
						format = 1;
					} else {
						format = 0;
					}
				}
				else if (key.equals(SECTION_OPTION)) 
				{
					// Substring tests: any value containing both CA and ENC gives 3, CA alone
					// gives 2, ENC alone gives 1.
					if(value.trim().contains(OPTION_CA)&&value.trim().contains(OPTION_ENC))
					{
						options |= 3;
					}
					else if(value.trim().contains(OPTION_CA)&&!value.trim().contains(OPTION_ENC))
					{
						options |= 2;
					}
					else if(!value.trim().contains(OPTION_CA)&&value.trim().contains(OPTION_ENC))
					{
						options |= 1;
					}					
				}
				else if (key.equals(SECTION_PQNUM)) {
					// A value that is not a number throws out of loadLayout; only the encoding
					// exception is caught.
					pqNum = Integer.parseInt(value.trim());
				}
				else if (key.equals(SECTION_RTS)) {
					if (rtsFields == null) {
						rtsFields = new ArrayList<LayoutField>();
					}

					String[] sRtsFields = value.split(FIELD_SEPARATOR);

					for (int j=0;j<sRtsFields.length;j++){
						// Entries starting with '@' or '$' are skipped; the others are name:alias.
						if ((sRtsFields[j].charAt(0) == '@') || (sRtsFields[j].charAt(0) == '$')) {
							continue;
						}

						String[] parts = sRtsFields[j].split(":");
						LayoutField field = new LayoutField();
						field.name = parts[0].trim();
						field.alias = parts[1].trim();

						rtsFields.add(field);
					}
				} else if (key.equals(SECTION_IN)) {
					if (inFields == null) {
						inFields = new ArrayList<LayoutField>();
					}

					String[] sInFields = value.split(FIELD_SEPARATOR);
					for (int j=0;j<sInFields.length;j++){
						if ((sInFields[j].charAt(0) == '@') || (sInFields[j].charAt(0) == '$')) {
							continue;
						}

						String[] parts = sInFields[j].split(":");
						LayoutField field = new LayoutField();
						field.name = parts[0].trim();
						// Entries are name:?:length[:alias]; the second part is not read, and the
						// length is parsed untrimmed.
						field.length = Integer.parseInt(parts[2]);
						if (parts.length > 3) {
							field.alias = parts[3];
						}

						inFields.add(field);
					}
				} else if (key.equals(SECTION_OUT)) {
					String[] sOutFields = value.split(FIELD_SEPARATOR);

					// The first entry's leading character decides the kind of the whole OUT line:
					// plain output fields, or a grid with '@' or '$' headers.
					if ((sOutFields[0].charAt(0) != '$') && (sOutFields[0].charAt(0) != '@')) {
						if (outFields == null) {
							outFields = new ArrayList<LayoutField>();
						}

						for (int j=0;j<sOutFields.length;j++){
							String[] parts = sOutFields[j].split(":");
							LayoutField field = new LayoutField();
							field.name = parts[0].trim();
							if (parts.length > 2) {
								field.length = Integer.parseInt(parts[2].trim());
							}
							
							if (parts.length>3)
								field.alias = parts[3].trim();

							outFields.add(field);
						}	
					}
					
					for (int j=0;j<sOutFields.length;j++){
						String[] parts = sOutFields[j].split(":");
						
						if ( gridFields == null )
							gridFields = new ArrayList<LayoutField>();

						int partOffset = 0;
						int partStride = 1;
						// An '@' entry is name:length:countName followed by groups of four from
						// part 3. For "@G:4:CNT:CODE:x:6:y", CNT gets width 4 and CODE gets width
						// 6.
						if (sOutFields[0].charAt(0) == '@') {
							if (gridOutFields == null) {
								gridOutFields = new ArrayList<LayoutField>();
							}

							LayoutField field = new LayoutField();
							field.name = parts[2].trim();
							field.length = Integer.parseInt(parts[1]);
							gridOutFields.add(field);

							partOffset = 3;
							partStride = 4;
						} else if (sOutFields[0].charAt(0) == '$') {
							if (gridOutFields == null) {
								gridOutFields = new ArrayList<LayoutField>();
							}

							LayoutField field = new LayoutField();
							// A '$' entry is $name:length followed by groups of three from part 2.
							// For "$CNT:4:CODE:x:6:NAME:y:20", CNT gets width 4, CODE 6 and NAME
							// 20.
							field.name = parts[0].substring(1, parts[0].length());
							field.length = Integer.parseInt(parts[1]);
							gridOutFields.add(field);

							partOffset = 2;
							partStride = 3;
						}

						// Plain OUT lines add no grid fields, but gridFields is still created
						// above.
						if (partStride == 1) {
							continue;
						}

						// name at the current part, its length two parts further
						while ((partOffset + partStride) <= parts.length) {
							LayoutField field = new LayoutField();
							field.name = parts[partOffset].trim();					
							partOffset += 2;
							field.length = Integer.parseInt(parts[partOffset].trim());

							gridFields.add(field);

							// Brings partOffset to the start of the next group: plus 1 for '$',
							// plus 2 for '@'.
							partOffset += (partStride - 2);
						}
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public byte[] readLayoutFile(Context context, String filePath) {
		byte[] data = null;

		// Reads from the "trlayout" area through the app's wizard; the context argument is not
		// used for this.
		data = BaseMyApp.getInstance().getWizard().readFile("trlayout", filePath);

		return data;
	}

	/**
	 * One entry of a layout list. length is its byte width in fixed-width data, and alias is the
	 * key used in result maps.
	 */
	public class LayoutField {
		public String name;
		public int length;
		public String alias;
	}
}
