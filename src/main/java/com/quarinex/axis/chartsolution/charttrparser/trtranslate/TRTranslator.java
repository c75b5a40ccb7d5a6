/*
 * Loads chart TR layout text files and a define-value table, reading each file from the external
 * output folder first and, if that fails, from the app assets, then copying the asset out so later
 * reads find it there. setContext stores the Android context and builds the define table, a map
 * from type to name to integer id. loadFile parses a layout file into the given TRInfo: its TR
 * name, its format type and its input, output, grid-output and grid item lists. parseReceiveData
 * then hands received bytes to that same TRInfo. One shared instance comes from getInstance, and
 * setContext should be called first, because only it supplies the context that the asset fallback
 * needs.
 */
package com.quarinex.axis.chartsolution.charttrparser.trtranslate;

import android.content.Context;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

// TR 해석기
// singleton으로 구성
public class TRTranslator {

	/**
	 * A layout line such as "IN=code:6:A,date:8:B" splits at the first "=" into key "IN" and its
	 * data. The data splits at "," into items, and each item splits at ":" into symbol "code",
	 * length 6 and option "A".
	 */
	static final String SP_BASE = "=";
	static final String SP_LINE = "\n";
	static final String SP_ITEM = ",";
	static final String SP_SUBITEM = ":";

	static final String KEY_TYPE_TR = "TR";							// TR명
	static final String KEY_TYPE_FORMAT = "FORMAT";					// 입력형식 포맷타입 "표준형식", "구조체형식" 
	static final String KEY_TYPE_INPUT = "IN";						// 입력
	static final String KEY_TYPE_OUTPUT = "OUT";					// 단일 조회시 결과
	static final String KEY_TYPE_GRIDOUTPUT = "GRIDOUT";			// 그리드 결과
	static final String KEY_TYPE_GRID= "GRID";						// 반복자료 형태
	
	static final String TRTYPE_STRUCTURE = "STRUCTURE";				// TR전문 형식이 구조체 형식
	static final String TRTYPE_OOP = "OOP";							// TR전문 형식이 000,000 형식
	
	// 전문에 Define 값을 변수로 가지고 있는 HASHTABLE
	// DefineValue 를 담고 있는 파일을 분석하여 전문에 포함된 Define 값을 찾아서 변환시켜 주기위한 테이블
	private HashMap<String, HashMap<String, Integer>> m_hashTRDefineValueTable = new HashMap<String, HashMap<String, Integer>>();
	// DefineValue를 담고 있는 파일 명 
	private static final String TRTABLE_DEFINE_VALUE_FILE_NAME = "CHART_TR_DEFINE_VALUE";
	/**
	 * Set only by setContext. readFile uses it only on the asset fallback, when the external file
	 * cannot be opened.
	 */
	private Context m_pContext;
	private static TRTranslator singleton = null;
	
	
	/**
	 * Decodes every file read and also encodes the copy written to the output folder.
	 */
	private static final String STRING_ENCODING = "UTF-8";
	
	/**
	 * Created lazily on the first call and shared after that, so the context and define table live
	 * as long as the process.
	 */
	public static TRTranslator getInstance() {
		if (singleton == null) {
			singleton = new TRTranslator();
		}
		return singleton;
	}

	
	/**
	 * Returns the live table itself, not a copy. It stays empty until setContext has read the
	 * define file.
	 */
	public HashMap<String, HashMap<String, Integer>> getDefineValueTable () {
		return m_hashTRDefineValueTable;
	}
	
	
	public void setContext(Context context) {
		m_pContext = context;
		
		// set Define Value Table
		try {
			// If both the external read and the asset read fail, readFile returns null and the
			// table is left as it was.
			byte[] defineData = readFile(m_pContext, TRTABLE_DEFINE_VALUE_FILE_NAME);
			if (defineData == null)
				return;
			
			String strData = new String(defineData, STRING_ENCODING);
			
			String[] arrMajor = strData.split(SP_LINE);
			
			// 0번째는 정보
			if (arrMajor.length >= 2 ) {
				String[] arrMinor;
				for (int i = 1; i < arrMajor.length; i ++) {
					// Every line after the first is split as type:id:name, so "COLOR:3:RED" gives
					// table["COLOR"]["RED"] = 3. Only the name is trimmed, and lines with fewer
					// than three fields are skipped. A non-numeric id throws
					// NumberFormatException, which is not caught here, so it leaves this method
					// with the context already set and the table only partly filled.
					arrMinor = arrMajor[i].split(SP_SUBITEM);
					
					if (arrMinor.length >= 3) {
						String strType = arrMinor[0];
						Integer nID = Integer.parseInt(arrMinor[1]);
						String strName = arrMinor[2].trim();
						
						// An existing per-type map is reused, so lines of one type collect
						// together. When a name repeats within a type, the later id replaces the
						// earlier one.
						HashMap<String, Integer> hash = m_hashTRDefineValueTable.get(strType);
						if (hash == null) {
							hash = new HashMap<String, Integer>();
						}
						
						hash.put(strName, nID);
						
						m_hashTRDefineValueTable.put(strType, hash);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	

	
	// TR파일을 분석해서 구조체 형태로 생성한다.
	// strFileName : TR 파일명
	public void loadFile(String strFileName, TRInfo info) {
		// info is not reset, so loading into a TRInfo that already holds lists appends to them.
		parseTRLayout(strFileName, info);
	}


	// Layout 파일이 존재하는 경로에 접근하여 이를 분석함.
	// Layout은 키=심볼:길이:옵션명,심볼:길이:옵션명 으로 구성으로 되어 있음.
	// trinfo에는 데이터를 분석하기 위해 자신의 테이블을 갖고 있게 됨.
	private void parseTRLayout( String strFileName, TRInfo info) {
		String[] strLine = null;
		String keys, data;
		byte[] chBuffRead = readFile(m_pContext, strFileName);
				
		if (chBuffRead != null) {
			try {
				String strBuff = new String(chBuffRead, STRING_ENCODING);
				// Removes the U+FEFF byte-order mark wherever it appears, so the first key on the
				// first line still compares equal to "TR".
				strBuff = strBuff.replaceAll("\ufeff", "");
				strLine = strBuff.split(SP_LINE);
				
				int jj;
				for (int i = 0; i < strLine.length; i ++) {
					if (strLine[i] == null || strLine[i].length() == 0)
						continue;
					
					// Splits at the first "=", so the data may itself contain "=". Lines without
					// "=" are ignored. Keys are compared exactly and untrimmed, so "IN =" matches
					// nothing.
					if ((jj = strLine[i].indexOf(SP_BASE)) != -1 ) {
						keys = strLine[i].substring(0, jj);								
						data = strLine[i].substring(jj + 1);

						// The TR name is stored untrimmed. The FORMAT branch below trims its value
						// and maps anything other than STRUCTURE to type 0.
						if (keys.equals(KEY_TYPE_TR)) {
							info.m_strTRName = data;
						} else if (keys.equals(KEY_TYPE_FORMAT)) {
							// 0 : OOP 형식, 1 : 구조체 형식
							if (data.trim().equals(TRTYPE_OOP))
								info.m_nTRType = 0;
							else if (data.trim().equals(TRTYPE_STRUCTURE))
								info.m_nTRType = 1;
							else 
								info.m_nTRType = 0;
						} else if (keys.equals(KEY_TYPE_INPUT)) {
							// The list is created only when the first IN line is seen, so several
							// IN lines all append to one list.
							if (info.m_arrInput == null) 
								info.m_arrInput = new ArrayList<TRItem>();
														
							String[] arrItem = data.split(SP_ITEM);
							String[] arrSub;
							
							for (int j = 0; j < arrItem.length; j ++) {
								arrSub = arrItem[j].split(SP_SUBITEM);
								
								// Items with fewer than three fields are skipped silently, and
								// fields beyond the third are ignored.
								if (arrSub.length >= 3) {
									TRItem item = new TRItem();
									
									item.symbol = arrSub[0].trim();
									// The length field is not trimmed before parsing, so it must
									// be plain digits. A value such as " 6" throws
									// NumberFormatException, which the handler below does not
									// catch.
									item.length = Integer.parseInt(arrSub[1]);
									item.option = arrSub[2].trim();
									
									info.m_arrInput.add(item);
								}								
							}
						} else if (keys.equals(KEY_TYPE_OUTPUT)) {
							// Same item parsing as IN, filling the single-query result list.
							if (info.m_arrOutput == null) 
								info.m_arrOutput = new ArrayList<TRItem>();
														
							String[] arrItem = data.split(SP_ITEM);
							String[] arrSub;
							
							for (int j = 0; j < arrItem.length; j ++) {
								arrSub = arrItem[j].split(SP_SUBITEM);
								
								if (arrSub.length >= 3) {
									TRItem item = new TRItem();
									
									item.symbol = arrSub[0].trim();
									item.length = Integer.parseInt(arrSub[1]);
									item.option = arrSub[2].trim();
									
									info.m_arrOutput.add(item);
								}								
							}
						} else if (keys.equals(KEY_TYPE_GRIDOUTPUT)) {
							// Same item parsing as IN, filling the grid result list.
							if (info.m_arrGridOutput == null) 
								info.m_arrGridOutput = new ArrayList<TRItem>();
														
							String[] arrItem = data.split(SP_ITEM);
							String[] arrSub;
							
							for (int j = 0; j < arrItem.length; j ++) {
								arrSub = arrItem[j].split(SP_SUBITEM);
								
								if (arrSub.length >= 3) {
									TRItem item = new TRItem();
									
									item.symbol = arrSub[0].trim();
									item.length = Integer.parseInt(arrSub[1]);
									item.option = arrSub[2].trim();
									
									info.m_arrGridOutput.add(item);
								}								
							}
						} else if (keys.equals(KEY_TYPE_GRID)) {
							// Same item parsing as IN, filling the repeated-data list.
							if (info.m_arrGrid == null) 
								info.m_arrGrid = new ArrayList<TRItem>();
														
							String[] arrItem = data.split(SP_ITEM);
							String[] arrSub;
							
							for (int j = 0; j < arrItem.length; j ++) {
								arrSub = arrItem[j].split(SP_SUBITEM);
								
								if (arrSub.length >= 3) {
									TRItem item = new TRItem();
									
									item.symbol = arrSub[0].trim();
									item.length = Integer.parseInt(arrSub[1]);
									item.option = arrSub[2].trim();
									
									info.m_arrGrid.add(item);
								}								
							}
						}
					}
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	// 데이터를 분석해서 Chart Data Array에 저장한다.
	public void parseReceiveData(byte[] byteData, AxChartData arrChartData, TRInfo info) {
		// Delegates to info, which reads the bytes using the item lists that loadFile placed in
		// it.
		info.parseReceiveData(byteData, arrChartData);
	}

	
	
	// chart의 TR Layout descrition file load 
	public static byte[] readFile(Context context, String strFileName) {
		// read from out folder
		byte[] data;
		
		try {
			// Any failure here, such as a missing file, sends control to the asset branch. The
			// buffer is sized by available() and filled by one read call.
			InputStream is = new FileInputStream(ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + strFileName);
			data = new byte[is.available()];
			is.read(data);
			is.close();
		} catch (Exception e) {
			// read from asset folder and save at out folder 
			try {
				// With no context set, this line throws NullPointerException. The outer catch
				// handles it, so readFile returns null and nothing is parsed.
				InputStream is = context.getResources().getAssets().open(ChartInfoDefine.TR_STORAGE_ASSET_FOLDER_NAME + strFileName);
				data = new byte[is.available()];
				is.read(data);
				is.close();
				
				// The asset bytes are decoded and written back as UTF-8 text, so the external copy
				// holds the same content for the next read.
				String strData = new String(data, STRING_ENCODING);
				
				try {
					// Creates the output folder first when it is missing, so the FileOutputStream
					// below can open its file.
					File datadir = new File(ChartInfoDefine.STORAGE_OUT_PATH, ChartInfoDefine.STORAGE_OUT_FOLDER_NAME);
					
					if (!datadir.exists()) {
						datadir.mkdirs();
					}
					
					// The writers and the file are closed also when the write throws.
					try (FileOutputStream fos = new FileOutputStream(ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + strFileName);
							OutputStreamWriter osw = new OutputStreamWriter(fos, STRING_ENCODING);
							BufferedWriter bw = new BufferedWriter(osw)) {
						bw.write(strData);
						bw.flush();
					}
				} catch (Exception e2) {
					// A failed copy is only logged.
					e2.printStackTrace();
				}
			} catch (Exception e1) {
				// A failure reading the asset makes readFile return null. A failed copy step
				// still returns the asset data.
				data = null;
				e1.printStackTrace();
			}
		}


		
		return data;
	}



	
	
}
