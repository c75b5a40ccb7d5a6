/*
 * Loads a transaction layout from a text file in the app's "trlayout" files and uses it to build
 * request strings and decode replies and real-time push data. parseTRLayout fills shared lists of
 * input, output, grid and real-time items. getTRSend, both parseReceiveData overloads and
 * parseRTSData then read those lists, and each returns early (empty string or null) while its list
 * is unset. Because getInstance hands out one shared instance, setContext must run before
 * parseTRLayout. clear should run before loading another layout, since parsing appends to lists
 * that already exist.
 */
package com.galsaro.securities;

import android.content.Context;
import android.util.Log;

import axis.common.AxisPush;
import axis.common.util.axFile;
import axis.common.util.axMisc;

import com.quarinex.axis.chartsolution.charttrparser.GlobalFunction;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class TRTranslator 
{
	static final String TRTYPE_OOP = "OOP";
	static final String TRTYPE_STRUCTURE = "Structure";
	static final String KEY_TYPE_TR = "TR";
	static final String KEY_TYPE_FORMAT = "FORMAT";
	static final String KEY_TYPE_PQNUM = "PQNUM";
	static final String KEY_TYPE_RTS = "RTS";
	static final String KEY_TYPE_INPUT = "IN";
	static final String KEY_TYPE_OUTPUT = "OUT";
	static final String KEY_TYPE_GRIDOUTPUT = "GRIDOUT";
	static final String KEY_TYPE_GRID = "GRID";	
	static final String KEY_TYPE_OUTPUT3 = "$";
	static final String KEY_TYPE_OUTPUT4 = "@";
	static final String SP_LINE = "\n";
	static final String SP_BASE = "=";
	static final String SP_ITEM = ",";
	static final String SP_SUBITEM = ":";
	/**
	 * Lazily created by getInstance and shared by all its callers, so the layout state below is
	 * shared too.
	 */
	private static TRTranslator singleton = null;
	/**
	 * Set to 1 by a FORMAT=Structure line, and to 0 for OOP or any other value.
	 */
	public int m_nTRType = 0;
	private static final String STRING_ENCODING = "UTF-8";
	
	/**
	 * Replaced by the number on a PQNUM line in the layout.
	 */
	public int m_pqnum = 5;//set output quantity default
	
	public String m_strTRName;
	/**
	 * Filled from IN lines; its order matches the ';'-separated values given to getTRSend.
	 */
	ArrayList<TRItem> m_arrInput;
	/**
	 * Output items from plain OUT lines; parseReceiveData(byte[]) stores reply fields under their
	 * out keys by position.
	 */
	ArrayList<TRItem> m_arrOutput;
	/**
	 * Fixed-width fields of one grid row, in byte order, read by parseReceiveData(byte[],
	 * String[]).
	 */
	ArrayList<TRItem> m_arrGridOutput;
	/**
	 * Grid header items; only the first one's length is used, as the width of the row count.
	 */
	ArrayList<TRItem> m_arrGrid;
	/**
	 * RTS items whose symbol is a numeric push field id and whose out is the result key.
	 */
	ArrayList<TRItem> m_arrRTS;
	private Context m_pContext;
	
	public static TRTranslator getInstance()
	{
		if (singleton == null)
		{
			singleton = new TRTranslator();
		}

		return singleton;
	}
	
	public TRTranslator()
	{		
				
	}
	
	public void setContext(Context context)
	{
		m_pContext = context;
	}
	
	/**
	 * Drops the parsed layout; m_nTRType, m_pqnum and the context are kept.
	 */
	public void clear()
	{
		
		m_strTRName = null;
		
		if (m_arrInput != null)
		{
			m_arrInput.clear();
			m_arrInput = null;
		}
		
		if (m_arrOutput != null)
		{
			m_arrOutput.clear();
			m_arrOutput = null;
		}
		
		if (m_arrGridOutput != null)
		{
			m_arrGridOutput.clear();
			m_arrGridOutput = null;
		}
		
		if(m_arrGrid != null)
		{
			m_arrGrid.clear();
			m_arrGrid = null;
		}
		
		if(m_arrRTS != null)
		{
			m_arrRTS.clear();
			m_arrRTS = null;
		}
		
	}
	
	/**
	 * One layout field: symbol is its id, length its fixed width and out the name results are
	 * stored under. Which of these are set depends on the line type.
	 */
	public class TRItem
	 {
	  String symbol;
	  int length;
	  String out;
	 }
	
	
	/**
	 * Builds a request from each input symbol joined to its value by '@', with no separator
	 * between pairs, then a tab, then each output symbol followed by a tab. indata must hold at
	 * least one ';'-separated value per input item. With inputs A and B, indata "1;2" and output
	 * X, the result is "A@1B@2\tX\t".
	 */
	public String getTRSend(String inout, String indata)
	{				
		String sendstr = "";

		if (m_arrInput == null)
		{
			return sendstr;
		}
		
		String strLine[] = null;
		strLine = indata.split(";");
		
		for (int j = 0; j < m_arrInput.size(); j++)
		{			
				TRItem item = m_arrInput.get(j);
				sendstr += item.symbol + "@" + strLine[j];
		}
		sendstr+='\t';
		if (m_arrOutput == null)
		{
			return sendstr;
		}
		
		for (int j = 0; j < m_arrOutput.size(); j++)
		{
			TRItem item = m_arrOutput.get(j);
			sendstr += item.symbol+'\t';
		}
		 
		return sendstr;
	}
	
	/**
	 * Parses UTF-8 lines of the form KEY=data, with items split by ',' and sub-fields by ':'. A
	 * byte-order mark is removed first, and blank lines and lines without '=' are skipped. A null
	 * file read leaves all state unchanged.
	 */
	public void parseTRLayout(String strFileName)
	{
		int i;
		
		byte[] chBuffRead = readFile(m_pContext, strFileName);
		if (chBuffRead == null)
		{
			return;
		}
		
		try
		{
			String strData = new String(chBuffRead, STRING_ENCODING);			
			strData = strData.replaceAll("\ufeff", "");
				
			String strLine[] = null;		
			
			strLine = strData.split("\n");
													
			for (i = 0; i < strLine.length; i++)
			{
				if(strLine[i] == null || strLine[i].length() == 0){
			      
				}else{
					// key
					int jj = strLine[i].indexOf(SP_BASE);
					if(jj == -1) continue; 
					
					 
					String keys = strLine[i].substring(0,jj); jj++;
					String data = strLine[i].substring(jj);				
					
					if(keys.equals(KEY_TYPE_TR)){
						m_strTRName = data;
					}else if(keys.equals(KEY_TYPE_FORMAT)){
						if(data.trim().equals(TRTYPE_OOP)){
							m_nTRType = 0;
						}else if(data.trim().equals(TRTYPE_STRUCTURE)){
							m_nTRType = 1;
						}else{
							m_nTRType = 0;
						}
					}else if(keys.equals(KEY_TYPE_PQNUM)){
						m_pqnum=Integer.parseInt(data.trim());
					}else if(keys.equals(KEY_TYPE_RTS)){
						if (m_arrRTS == null)
						{
							m_arrRTS = new ArrayList<TRItem>();
						}
						int j;
					    String[] arrItem = data.split(SP_ITEM);						
						 for (j=0; j < arrItem.length; ++j)
						 {
							 // In RTS and IN lines, items starting with '@' or '$' are skipped;
							 // each RTS item needs at least two sub-fields.
							 if(arrItem[j].charAt(0) == '@' || arrItem[j].charAt(0) == '$') continue;
							 
							 String[] arrSub = arrItem[j].split(SP_SUBITEM);						
							 TRItem item = new TRItem();
							 item.symbol = arrSub[0].trim();  
							 item.out = arrSub[1].trim();
							 Log.i("TRTranslator","parseTRLayout item.symbol:"+item.symbol+";item.out:"+item.out);
							 m_arrRTS.add(item);
						 }
					}else if(keys.equals(KEY_TYPE_INPUT)){
						if (m_arrInput == null)
						{
							m_arrInput = new ArrayList<TRItem>();
						}
						
						int j;
					    String[] arrItem = data.split(SP_ITEM);						
						 for (j=0; j < arrItem.length; ++j)
						 {
							 if(arrItem[j].charAt(0) == '@' || arrItem[j].charAt(0) == '$') continue;
							 
							 String[] arrSub = arrItem[j].split(SP_SUBITEM);						
							 TRItem item = new TRItem();
							 item.symbol = arrSub[0].trim();  
							 // IN items need at least three sub-fields; the third is the width,
							 // and an optional fourth sets out.
							 item.length = Integer.parseInt(arrSub[2]);
							 if(arrSub.length > 3)
								 item.out = arrSub[3];
							 m_arrInput.add(item);
						 }
					}
					else if(keys.equals(KEY_TYPE_OUTPUT)){
				
						int j;
					    String[] arrItem = data.split(SP_ITEM);	
					    
					    //check data
					    if(arrItem[0].charAt(0) == '$' || arrItem[0].charAt(0) == '@')
					    {
					    	
					    }else
					    {					    	
					    	// Only an OUT line whose first item has no '@' or '$' prefix fills
					    	// m_arrOutput. Each of its items needs four sub-fields, the fourth
					    	// being the out key.
					    	if (m_arrOutput == null){
								m_arrOutput = new ArrayList<TRItem>();
							}
					    	
							 for (j=0; j < arrItem.length; ++j)
							 {
								 String[] arrSub = arrItem[j].split(SP_SUBITEM);						
								 TRItem item = new TRItem();
								 item.symbol = arrSub[0].trim();  
								 item.out = arrSub[3].trim();
								 m_arrOutput.add(item);
							 }
					    }			    
					    
					    
					    
						// Every OUT line reaches this loop. A '@' or '$' first item marks a grid
						// line, and then each item adds one entry to m_arrGrid and its repeating
						// groups to m_arrGridOutput; plain lines keep diff at 1 and add nothing.
						for (j=0; j < arrItem.length; ++j)
						{
						 int start = 0;
						 int diff = 1;
						 
						 String[] arrSub = arrItem[j].split(SP_SUBITEM);
						 
						 if (m_arrGridOutput == null){
								m_arrGridOutput = new ArrayList<TRItem>();
							}
							 
							//check grid
						if(arrItem[0].charAt(0) == '@')
						{
							if (m_arrGrid == null){
								m_arrGrid = new ArrayList<TRItem>();
							}
							
							TRItem item = new TRItem();
							item.symbol = arrSub[2].trim();
							item.length = Integer.parseInt(arrSub[1]);
							m_arrGrid.add(item);
							
							// For '@' items, sub-field 1 is the width, sub-field 2 the symbol, and
							// groups of four start at index 3.
							start = 3;
							diff = 4;
						}
						else if(arrItem[0].charAt(0) == '$')
						{
							if (m_arrGrid == null){
								m_arrGrid = new ArrayList<TRItem>();
							}
							
							TRItem item = new TRItem();
							// '$' items carry their symbol after the '$'. For example,
							// "$CNT:4:A:x:3:B:y:5" gives grid item CNT of width 4, then groups of
							// three from index 2: A with width 3 and B with width 5.
							item.symbol = arrSub[0].substring(1,arrSub[0].length());
							item.length = Integer.parseInt(arrSub[1]);
							m_arrGrid.add(item);
							
							start = 2;
							diff = 3;
						}		
						
						if(diff > 1)
						{
							// A group is taken only while it fits entirely; its symbol is at start
							// and its width two places later.
							while ((start+diff) <= arrSub.length)
							{
								 TRItem item = new TRItem();
								 item.symbol = arrSub[start].trim();  
								 item.length = Integer.parseInt(arrSub[start+2].trim());
								 m_arrGridOutput.add(item);
								 start += diff;
							}
						}
						}//grid			
						
		
					}//if
				}//else				
			}//for
		}//try
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads from the "trlayout" area under the package name of the context set by setContext;
	 * parseTRLayout stops on a null result.
	 */
	public byte[] readFile(Context context,String strFileName)
	{
		byte[] chBuffRead = null;
		
		chBuffRead = axFile.readFile(m_pContext,m_pContext.getPackageName(),"trlayout",strFileName);

		return chBuffRead;
	}	
		
	/**
	 * Decodes a grid reply whose first m_arrGrid.get(0).length bytes hold the row count; each row
	 * then walks m_arrGridOutput field by field. A field is kept, tab-terminated, only when its
	 * symbol contains the next name in out, so out must list wanted fields in layout order. With
	 * fields A(3) and B(5) and out {"B"}, each row yields B's five characters plus a tab. Returns
	 * null without a grid layout.
	 */
	public String[] parseReceiveData(byte[] byteData,String[] out)
	{
		String strData = "";
		if(m_arrGrid == null){
			return null;
		}
		
		try
		{
			int i, nIndex = 0;
			nIndex = 0;
			int nCount = 0;
			strData = GlobalFunction.GetString(byteData, nIndex, nIndex+m_arrGrid.get(0).length, false); 
			nCount = Integer.parseInt(strData.trim());

			nIndex += m_arrGrid.get(0).length;
			
			String line[] = new String[nCount];
			
			int outindex = 0;
			for (i = 0; i < nCount; i++)
			{
				outindex = 0;
				StringBuilder sb = new StringBuilder();
								
				//outdata line
				for (int j = 0; j < m_arrGridOutput.size(); j++)
				{
				    TRItem item = m_arrGridOutput.get(j);
				    		    
				    strData = axMisc.getString(byteData, nIndex, item.length);
				    
				    if(outindex<out.length&&item.symbol.contains(out[outindex])){
					    sb.append(strData+'\t');
					    outindex++;
				    }
					nIndex += item.length;
					
					// Ends the current row once the offset reaches the end of the data.
					if(nIndex >= byteData.length) break;
				}				
				line[i] = sb.toString();
			}
			
			return line;
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Decodes a tab-separated BIG5 reply: field 0 is skipped, and field j is stored under the out
	 * key of output item j-1. Blank fields and fields beyond the output list are dropped, so
	 * "h\t10\t \t30" with keys p, q, r gives {p=10, r=30}. Returns null without an output layout
	 * or if BIG5 is unsupported.
	 */
	public HashMap<String, String> parseReceiveData(byte[] byteData)
	{
		if(m_arrOutput == null){
			return null;
		}
		HashMap<String, String> data = new HashMap<String, String>();
		try
		{
			String[] arrData = new String(byteData,"BIG5").split("\t");
			
			for (int j = 1; j < arrData.length; j++)
			{
				if(arrData[j].trim().equalsIgnoreCase("")) continue;
				    if(m_arrOutput.size() > j-1){
						TRItem outitem = m_arrOutput.get(j -1);			
						//key
						String key = outitem.out;
						
						data.put(key, arrData[j]);					
				}
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return null;
		}
		
		return data;
	}
	
	/**
	 * Looks up each RTS item's numeric symbol in the push message and stores non-null values under
	 * its out key; a non-numeric symbol makes parseInt throw.
	 */
	public HashMap<String, String> parseRTSData(AxisPush rtsData)
	{
		if(m_arrRTS == null){
			return null;
		}
		
		HashMap<String, String> data = new HashMap<String, String>();
		
		
		for(int i=0;i<m_arrRTS.size();i++)
		{
			TRItem rtsitem = m_arrRTS.get(i);
			
			String rtskey = rtsitem.symbol;
			String rtsdata = rtsData.getData(Integer.parseInt(rtskey));
			
			if(rtsdata != null)
			{
				String rtsname = rtsitem.out;
				
				data.put(rtsname, rtsdata);
			}
		}
		
		return data;
	}
	
	
	
}
