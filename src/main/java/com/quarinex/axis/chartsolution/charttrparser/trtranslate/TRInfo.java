/*
 * Builds the request string for a chart data query and parses the reply bytes into an AxChartData,
 * in one of two wire formats chosen by m_nTRType. OOP uses delimited text with a gridHGraph
 * header, and STRUCTURE uses fixed-width byte fields. The four item lists describe the fields in
 * order. Each item's option string is looked up in TRTranslator's define-value tables ("IN",
 * "OUT", "GRIDOUT") to get an ID, which is matched against TRTableDefineSymbol. setTRInput must be
 * called before getTRData or parseReceiveData, since both read m_pInput. Summary fields go into an
 * AxChartSiseData, and grid rows become a UnitData array that is set on, or appended to, the chart
 * data format.
 */
package com.quarinex.axis.chartsolution.charttrparser.trtranslate;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxChartSiseData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.charttrparser.CommonFunction;
import com.quarinex.axis.chartsolution.charttrparser.GlobalFunction;
import com.quarinex.axis.chartsolution.charttrparser.gridHGraph;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class TRInfo {
	/** TR타입 */
	public int m_nTRType;
	
	/** TR 이름명 */
	public String m_strTRName;
	
	/**
	 * Request parameters shared by building and parsing; null until setTRInput is called.
	 */
	private TRInput m_pInput;
	
	/** Input Item List */
	ArrayList<TRItem> m_arrInput;
	
	/** TR 일반 Item List */
	ArrayList<TRItem> m_arrOutput;

	/** TR Grid Item List */
	ArrayList<TRItem> m_arrGrid;
	
	/** TR Grid Output Item List */
	ArrayList<TRItem> m_arrGridOutput;

	/**
	 * For OOP the result is the input fields, then each output symbol plus CR, then "?" + first
	 * grid symbol + 0x7F + grid header, then each grid output symbol plus LF, then a final CR.
	 * STRUCTURE returns only the fixed-width input fields. Any other type returns "".
	 */
	public String getTRData() {
		String strResult="";
		
		// OOP
		if(m_nTRType == TRType.OOP){
			strResult+=getInputString();
	    	strResult+=getOutputString();
	    	// m_pInput.m_strNextKey must be non-null because getTRGrid calls length() on it.
	    	// m_arrGrid must hold at least one item for the next line.
	    	gridHGraph grid = getTRGrid(m_pInput.m_nRealTimePeriod,m_pInput.m_strNextKey,m_pInput.m_bAdjustedPrice);
	    	// TR specific
	    	strResult += String.format("?%s%c%s",m_arrGrid.get(0).symbol,TrSymbol.gnCHAR,grid.getGridH());
	    	
	    	strResult+=getGridString();
	    	strResult+="\r";
		}else if(m_nTRType == TRType.STRUCTURE){
			strResult+=getInputString();
		}

		return strResult;
	}
	
	/**
	 * Fills arrChartData from one reply. It returns early, leaving later fields untouched, when
	 * the reply is too short or has too few pieces.
	 */
	public void parseReceiveData(byte[] byteData, AxChartData arrChartData){
		// OOP type
		if(m_nTRType == TRType.OOP){
			try {
				
				// The whole buffer is decoded and trimmed, so a reply shorter than the grid header
				// length carries no grid and is dropped.
				String strOutput = CommonFunction.GetString(byteData, 0, byteData.length, true).trim();
				// 헤더 길이 체크
				if(strOutput.length() < gridHGraph.LENGTH){ 
					return;
				}
				ArrayList<String> arrOutput = new ArrayList<String>();
				// Splitting on CR gives the summary values in m_arrOutput order, followed by the
				// grid block at index m_arrOutput.size(). At least size()+1 pieces are therefore
				// required.
				CommonFunction.ParsingCharString(strOutput, arrOutput,  TrSymbol.crCHAR);
				if(arrOutput.size() <= m_arrOutput.size()){
					return;
				}
				AxChartSiseData pSiseData = new AxChartSiseData();
				
				
				// arrOutput에 각 항목별로 데이터가 저장
				
				
				// 일자/시간/현재가/거래량/거래대금 
				for(int i=0; i<m_arrOutput.size(); i++){
					TRItem item = m_arrOutput.get(i);
					// nID stays -1 when the option is not in the "OUT" table, so the item matches
					// no branch and is ignored.
					int nID = -1;
					
					// Process에서 정의된 값들과 대조하여 ID값 Return
					if(TRTranslator.getInstance().getDefineValueTable().get("OUT").get(item.option) != null)
						nID = TRTranslator.getInstance().getDefineValueTable().get("OUT").get(item.option);
					
					String strData=arrOutput.get(i).trim();
					
					// When a field holds a space, only the text after the first space is kept,
					// e.g. "X 3500" gives "3500". A field without a space is used whole.
					String[] parts= strData.split(" ");	
					if(parts.length > 1)
						strData = parts[1].trim();
					
					// An empty field is skipped, so the matching pSiseData value keeps its
					// default.
					if(strData.length() < 1) 
						continue;
					
					// 일반 데이터이므로 구분해서 처리
					if(nID == TRTableDefineSymbol.OUTPUT_CODENAME){
						arrChartData.setCodeName(strData);
					}else if(nID == TRTableDefineSymbol.OUTPUT_START){
						pSiseData.m_dOpen = Double.parseDouble(strData); 
					}else if(nID == TRTableDefineSymbol.OUTPUT_HIGH){
						pSiseData.m_dHigh = Double.parseDouble(strData);
					}else if(nID == TRTableDefineSymbol.OUTPUT_LOW){
						pSiseData.m_dLow = Double.parseDouble(strData);
					}else if(nID == TRTableDefineSymbol.OUTPUT_CLOSE){
						pSiseData.m_dClose = Double.parseDouble(strData);
					}else if(nID == TRTableDefineSymbol.OUTPUT_VOLUME){
						pSiseData.m_dVolume = Double.parseDouble(strData);
					}else if(nID == TRTableDefineSymbol.OUTPUT_VOLUMEPRICE){
						// 거래대금은 사용하지 않음
					}else if(nID == TRTableDefineSymbol.OUTPUT_UPPER){
						pSiseData.m_dUpper = Double.parseDouble(strData);
					}else if(nID == TRTableDefineSymbol.OUTPUT_LOWER){
						pSiseData.m_dLower = Double.parseDouble(strData);
					}else if(nID == TRTableDefineSymbol.OUTPUT_STANDARDPRICE){
						pSiseData.m_dStanard = Double.parseDouble(strData);
					}
				}
				// The summary is stored even if the grid block later proves too short.
				arrChartData.setChartSiseData(pSiseData);
				
				// Grid Data
				String strChartData = arrOutput.get(m_arrOutput.size());
				
				// 헤더 길이 체크
				if(strChartData.length() < gridHGraph.LENGTH){ 
					return;
				}
				// The header is the first gridHGraph.LENGTH characters, and the rows follow
				// directly after it.
				String m_strGridHeader = strChartData.substring(0, gridHGraph.LENGTH);
				
				gridHGraph grid = new gridHGraph(m_strGridHeader.getBytes());
				// 차트에서 다음 데이터 요청시 입력값으로 넣는다
				arrChartData.setNextKey(new String(grid.save));
				
				// getTRGrid writes '!' here for TR data and '"' otherwise. Any other marker leaves
				// the base-data flag unchanged.
				if(grid.option2[0] == '"') {
					// 기본
					arrChartData.setBaseData(false);
				}else if(grid.option2[0] == '!') {
					// 목록
					arrChartData.setBaseData(true);
				}
				
				// 마지막 데이터인지 체크 하는 로직
				if(grid.xpos[0] == gridHGraph.statEND){
					// An xpos of statEND means no further pages. Anything else lets the chart
					// request more.
					arrChartData.setNext(false);
				}else if(grid.xpos[0] != gridHGraph.statEND){
					arrChartData.setNext(true);
				}
				
				ArrayList<String> arrGrid = new  ArrayList<String>();
				
				// TR data
				CommonFunction.ParsingCharString(strChartData.substring(gridHGraph.LENGTH), arrGrid, TrSymbol.lfCHAR );
				int nCount = arrGrid.size();
				
				if(nCount == 0){
					return;
				}
				
				UnitData [] arrUnitData = new UnitData[nCount];
				
				// 한 종목의 하루 데이터
				for(int rowIndex=0; rowIndex<nCount; ++rowIndex){
					ArrayList<String> arrGridItem = new  ArrayList<String>();
					CommonFunction.ParsingCharString(arrGrid.get(rowIndex), arrGridItem, TrSymbol.gridSEP );
					
					// A row with fewer columns than m_arrGridOutput is skipped, leaving a null
					// slot in arrUnitData.
					if(arrGridItem.size() < m_arrGridOutput.size()){
						continue;
					}
					UnitData unitData = new UnitData();
					
					// 임시로 배열 받는다
					double [] arrData = new double[6];
					for(int k=0; k<6; k++)
						arrData[k] = 0.0;
					
					// 일자/시간/시작가/고가/저가/현재가/거래량/거래대금
					for(int j=0; j<m_arrGridOutput.size(); j++){
						TRItem item = m_arrGridOutput.get(j);
						// Requires every grid output option to be present in the "GRIDOUT" table.
						int nID = TRTranslator.getInstance().getDefineValueTable().get("GRIDOUT").get(item.option);
						String strData=arrGridItem.get(j).trim();
						
						String[] parts= strData.split(" ");	
						if(parts.length > 1)
							strData = parts[1];
						
						if(strData.length() < 1) 
							continue;
						
						if(m_pInput.m_bTRData){
							if(nID == TRTableDefineSymbol.GRIDOUTPUT_DATE){
								// Date and time are stored from the raw column, not from the value
								// after the space.
								unitData.m_strDate = arrGridItem.get(j);
							}else if(nID == TRTableDefineSymbol.GRIDOUTPUT_TIME){
								unitData.m_strTime = arrGridItem.get(j);
							}else if(nID == TRTableDefineSymbol.GRIDOUTPUT_START) {
								// With m_bFloatType set, prices are divided by 100, e.g. "350000"
								// becomes 3500.0. Volume and trade value are never scaled.
								if(m_pInput.m_bFloatType){
									arrData[0] = Double.parseDouble(strData) / (double)100;
								}else{
									arrData[0] = Double.parseDouble(strData); 
								}
							}else if(nID == TRTableDefineSymbol.GRIDOUTPUT_HIGH){
								if(m_pInput.m_bFloatType){
									arrData[1] = Double.parseDouble(strData) / (double)100;
								}else{
									arrData[1] = Double.parseDouble(strData);
								}
							}else if(nID == TRTableDefineSymbol.GRIDOUTPUT_LOW){
								if(m_pInput.m_bFloatType){
									arrData[2] = Double.parseDouble(strData) / (double)100;
								}else{
									arrData[2] = Double.parseDouble(strData);
								}
							}else if(nID == TRTableDefineSymbol.GRIDOUTPUT_CLOSE){
								if(m_pInput.m_bFloatType){
									arrData[3] = Double.parseDouble(strData) / (double)100;
								}else{
									arrData[3] = Double.parseDouble(strData);
								}
							}else if(nID == TRTableDefineSymbol.GRIDOUTPUT_VOLUME){
								arrData[4] = Double.parseDouble(strData);
							}else if(nID == TRTableDefineSymbol.GRIDOUTPUT_VOLUMEPRICE){
								arrData[5] = Double.parseDouble(strData);
							}
						}else{
							// For strategy/indicator data in OOP format, only the date is read and
							// all six slots stay 0.0.
							if(nID == TRTableDefineSymbol.GRIDOUTPUT_DATE){
								unitData.m_strDate = arrGridItem.get(j);
							}
						}
					}
					unitData.m_arrData = arrData;
					if(rowIndex < arrUnitData.length){
						arrUnitData[rowIndex] = unitData;
					}
				}
				// 데이터(UnitData)가 있을 경우에만 객체에 저장해둔다.
				if(arrUnitData.length != 0 && arrUnitData[0] != null){
					// 이미 데이터(UnitData)가 셋팅되어 있는 경우 => 과거 데이터 계속 요청시 추가되는 부분.
					if(arrChartData.getChartDataFormat().getUnitData() != null && arrChartData.getChartDataFormat().getUnitData().length != 0){
						// Nothing is stored when the first row was skipped, even if later rows
						// parsed. If earlier pages are already present, this batch is appended
						// with false as the second argument. Otherwise it becomes the initial
						// array.
						arrChartData.getChartDataFormat().appendUnitData(arrUnitData,false);
					}
					// 처음 받는 데이터의 경우
					else{
						arrChartData.getChartDataFormat().setUnitData(arrUnitData);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// 구조체 type
		else if(m_nTRType == TRType.STRUCTURE){
			try {
				String strOutput = CommonFunction.GetString(byteData, 0, byteData.length, true).trim();
				AxChartSiseData pSiseData = new AxChartSiseData();
				
				// nIndex is the running byte offset. An output item whose field decodes empty
				// still advances the offset and is then skipped.
				int nIndex = 0;
				// Record count taken from the OUTPUT_COUNT field. It stays 0 if that field is
				// absent or empty, and then no grid records are read.
				int nCount = 0;
				
				// 시간/일자/현재가/시작가/고가/저가/거래량/거래대금
				for(int i=0; i<m_arrOutput.size(); i++){
					TRItem item = m_arrOutput.get(i);
					
					// Each field occupies item.length bytes starting at nIndex. For example,
					// widths 20, 8 and 8 read bytes [0,20), [20,28) and [28,36).
					String strData=GlobalFunction.GetString(byteData, nIndex, item.length+nIndex, true);
					if(strData.length() < 1){
						nIndex += item.length;
						continue;
					}
					
					int nID = -1;
					// As in the OOP branch, an option missing from "OUT" gives -1 and the field is
					// ignored.
					if(TRTranslator.getInstance().getDefineValueTable().get("OUT").get(item.option) != null)
						nID = TRTranslator.getInstance().getDefineValueTable().get("OUT").get(item.option);
					
					// 일반 데이터이므로 구분해서 처리
					if(nID == TRTableDefineSymbol.OUTPUT_CODENAME){
						arrChartData.setCodeName(strData);
					}else if(nID == TRTableDefineSymbol.OUTPUT_START){
						pSiseData.m_dOpen = Double.parseDouble(strData); 
					}else if(nID == TRTableDefineSymbol.OUTPUT_HIGH){
						pSiseData.m_dHigh = Double.parseDouble(strData);
					}else if(nID == TRTableDefineSymbol.OUTPUT_LOW){
						pSiseData.m_dLow = Double.parseDouble(strData);
					}else if(nID == TRTableDefineSymbol.OUTPUT_CLOSE){
						pSiseData.m_dClose = Double.parseDouble(strData);
					}else if(nID == TRTableDefineSymbol.OUTPUT_VOLUME){
						pSiseData.m_dVolume = Double.parseDouble(strData);
					}else if(nID == TRTableDefineSymbol.OUTPUT_VOLUMEPRICE){
						// 거래대금은 사용하지 않음
					}else if(nID == TRTableDefineSymbol.OUTPUT_UPPER){
						pSiseData.m_dUpper = Double.parseDouble(strData);
					}else if(nID == TRTableDefineSymbol.OUTPUT_LOWER){
						pSiseData.m_dLower = Double.parseDouble(strData);
					}else if(nID == TRTableDefineSymbol.OUTPUT_STANDARDPRICE){
						pSiseData.m_dStanard = Double.parseDouble(strData);
					}else if(nID == TRTableDefineSymbol.OUTPUT_NEXTKEY){
						arrChartData.setNextKey(strData);
					}else if(nID == TRTableDefineSymbol.OUTPUT_COUNT){
						nCount = Integer.parseInt(strData.trim());
					}
					// The offset advances by the declared width whether or not the field matched
					// an ID, keeping later fields aligned.
					nIndex += item.length;
				}
				arrChartData.setChartSiseData(pSiseData);
				// 구조체일 경우에는 한번에 받으므로... 이값을 셋팅한다
				arrChartData.setBaseData(false);
				arrChartData.setNext(false);
				
				// Grid records are read only when the count is at least 1.
				if(nCount > 0){
					// Moves past the first grid item's width and then back one byte, and records
					// start from that offset. For example, summary fields ending at 36 with a grid
					// item of width 5 give 40.
					nIndex += m_arrGrid.get(0).length;
					arrChartData.getChartDataFormat().getUnitData();
					
					nIndex -= 1;
					
					// 수신 버퍼에 실제로 들어있는 레코드 수를 넘지 않도록 한다
					int nRecordLength = 0;
					// The record width is the sum of the grid column widths. The count is capped
					// to the whole records left in the buffer, e.g. 100 bytes left with 30-byte
					// records allows at most 3. A zero width leaves the count unchanged.
					for(TRItem gridItem : m_arrGridOutput){
						nRecordLength += gridItem.length;
					}
					if(nRecordLength > 0){
						int nAvailable = Math.max(0, byteData.length - nIndex);
						nCount = Math.min(nCount, nAvailable / nRecordLength);
					}
					UnitData [] arrUnitData = new UnitData[nCount]; // nCount 만큼 설정
					for(int i=0; i<nCount; i++){
						
						UnitData unitData = new UnitData();
						// 임시로 배열 받는다
						double [] arrData = new double[6];
						
						// 일자/시간/시작가/고가/저가/현재가/거래량/거래대금
						for(int j=0; j<m_arrGridOutput.size(); j++){
							TRItem item = m_arrGridOutput.get(j);
							
							// As in the OOP branch, every grid option must exist in "GRIDOUT".
							int nID = TRTranslator.getInstance().getDefineValueTable().get("GRIDOUT").get(item.option);
							
							// A column that decodes empty advances nIndex and is then skipped.
							String strData=GlobalFunction.GetString(byteData, nIndex, item.length+nIndex, true);
							if(strData.length() < 1){
								nIndex += item.length;
								continue;
							}
							
							if(m_pInput.m_bTRData){
								if(nID == TRTableDefineSymbol.GRIDOUTPUT_DATE){
									unitData.m_strDate = strData;
								}else if(nID == TRTableDefineSymbol.GRIDOUTPUT_TIME){
									unitData.m_strTime = strData;
								}else if(nID == TRTableDefineSymbol.GRIDOUTPUT_START) {
									if(m_pInput.m_bFloatType){
										arrData[0] = Double.parseDouble(strData) / (double)100;
									}else{
										arrData[0] = Double.parseDouble(strData); 
									}
								}else if(nID == TRTableDefineSymbol.GRIDOUTPUT_HIGH){
									if(m_pInput.m_bFloatType){
										arrData[1] = Double.parseDouble(strData) / (double)100;
									}else{
										arrData[1] = Double.parseDouble(strData);
									}
								}else if(nID == TRTableDefineSymbol.GRIDOUTPUT_LOW){
									if(m_pInput.m_bFloatType){
										arrData[2] = Double.parseDouble(strData) / (double)100;
									}else{
										arrData[2] = Double.parseDouble(strData);
									}
								}else if(nID == TRTableDefineSymbol.GRIDOUTPUT_CLOSE){
									if(m_pInput.m_bFloatType){
										arrData[3] = Double.parseDouble(strData) / (double)100;
									}else{
										arrData[3] = Double.parseDouble(strData);
									}
								}else if(nID == TRTableDefineSymbol.GRIDOUTPUT_VOLUME){
									arrData[4] = Double.parseDouble(strData);
								}else if(nID == TRTableDefineSymbol.GRIDOUTPUT_VOLUMEPRICE){
									arrData[5] = Double.parseDouble(strData);
								}
							}else{
								// For strategy/indicator data, only the date and the REALPURCHASE
								// value (into slot 0) are read.
								if(nID == TRTableDefineSymbol.GRIDOUTPUT_DATE){
									unitData.m_strDate = strData.trim();
								}else if(nID == TRTableDefineSymbol.GRIDOUTPUT_REALPURCHASE){
									arrData[0] = Double.parseDouble(strData.trim());
								}
							}
							// Advancing per column keeps the next record aligned even when a
							// column matches no ID.
							nIndex += item.length;
						}
						unitData.m_arrData = arrData;
						arrUnitData[i] = unitData;
					}
					// 데이터(UnitData)가 있을 경우에만 객체에 저장해둔다.
					if(arrUnitData.length != 0 && arrUnitData[0] != null){
						// 이미 데이터(UnitData)가 셋팅되어 있는 경우 => 과거 데이터 계속 요청시 추가되는 부분.
						if(arrChartData.getChartDataFormat().getUnitData() != null && arrChartData.getChartDataFormat().getUnitData().length != 0){
							// Here every slot up to nCount is filled, so any count of at least 1
							// is stored, either appended to earlier pages or as the first array.
							arrChartData.getChartDataFormat().appendUnitData(arrUnitData,false);
						}
						// 처음 받는 데이터의 경우
						else{
							arrChartData.getChartDataFormat().setUnitData(arrUnitData);
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns "" when m_arrInput is null. OOP emits "symbol 0x7F value 0x13" per matching item,
	 * and STRUCTURE emits each value padded to item.length. Items whose ID matches no branch add
	 * nothing.
	 */
	private String getInputString(){
		String strResult="";
		
		if (m_arrInput == null)
			return strResult;
		
		// OOP
		if(m_nTRType == TRType.OOP){
			for (int i=0; i < m_arrInput.size(); i++){
				TRItem item = m_arrInput.get(i);
				// Requires every input option to be present in the "IN" table. Unlike the
				// STRUCTURE branch, the option is not trimmed first.
				int nID = TRTranslator.getInstance().getDefineValueTable().get("IN").get(item.option);
				
				// TR data인지 전략/지표 TR Data인지 구분
				if(m_pInput.m_bTRData){
					// NAME
					if(nID == TRTableDefineSymbol.INPUT_CODE){
						strResult+=String.format("%s%c%s%c", item.symbol, TrSymbol.gnCHAR, m_pInput.m_strCode, TrSymbol.subSEP);
					}
				}else{
					// 전략 TR 데이터
					if(nID == TRTableDefineSymbol.INPUT_SJCD){
						// Strategy mode cuts m_strCode into two-character pieces at 0-2, 2-4 and
						// 4-6, so the code must be at least 6 characters. For example, "ABCDEF"
						// gives "AB", "CD" and "EF".
						strResult+=String.format("%s%c%s%c", item.symbol, TrSymbol.gnCHAR, m_pInput.m_strCode.substring(0,2), TrSymbol.subSEP);
					}else if(nID == TRTableDefineSymbol.INPUT_TJCD){
						strResult+=String.format("%s%c%s%c", item.symbol, TrSymbol.gnCHAR, m_pInput.m_strCode.substring(2,4), TrSymbol.subSEP);
					}else if(nID == TRTableDefineSymbol.INPUT_UPCD){
						strResult+=String.format("%s%c%s%c", item.symbol, TrSymbol.gnCHAR, m_pInput.m_strCode.substring(4,6), TrSymbol.subSEP);
					}
				}
			}
		}else if(m_nTRType == TRType.STRUCTURE){
			for (int i=0; i < m_arrInput.size(); i++){
				TRItem item = m_arrInput.get(i);
				int nID = TRTranslator.getInstance().getDefineValueTable().get("IN").get(item.option.trim());
				
				// TR data인지 전략/지표 TR Data인지 구분
				if(m_pInput.m_bTRData){
					// NAME
					if(nID == TRTableDefineSymbol.INPUT_CODE){
						strResult+=GlobalFunction.ConvertStringToNString(m_pInput.m_strCode, item.length);
					}else if(nID == TRTableDefineSymbol.INPUT_REALTIME){
						strResult+=GlobalFunction.ConvertStringToNString(m_pInput.m_nRealTimePeriod+"", item.length);
					}else if(nID == TRTableDefineSymbol.INPUT_NEXTKEY){
						strResult+=GlobalFunction.ConvertStringToNString(m_pInput.m_strNextKey, item.length);
					}else if(nID == TRTableDefineSymbol.INPUT_DATACOUNT){
						strResult+=GlobalFunction.ConvertStringToNString(m_pInput.m_nTRDataCount+"", item.length);
					}else if(nID == TRTableDefineSymbol.INPUT_ADJUST){
						// The adjust field is always sent as "1", independent of m_bAdjustedPrice.
						strResult+=GlobalFunction.ConvertStringToNString("1", item.length);
					}else if(nID == TRTableDefineSymbol.INPUT_DUMMY){
						// A dummy field carries the item's own symbol as its content.
						strResult+=GlobalFunction.ConvertStringToNString(item.symbol, item.length);
					}
				}else{
					// 전략 TR 데이터
					if(nID == TRTableDefineSymbol.INPUT_CODE){
						// Strategy mode splits m_strCode at 0-6, 6-7, 7-8 and 8-9, so the code
						// must be at least 9 characters.
						strResult+=GlobalFunction.ConvertStringToNString(m_pInput.m_strCode.substring(0,6), item.length);
					}else if(nID == TRTableDefineSymbol.INPUT_TJCD){
						strResult+=GlobalFunction.ConvertStringToNString(m_pInput.m_strCode.substring(6,7), item.length);
					}else if(nID == TRTableDefineSymbol.INPUT_GUBN){
						strResult+=GlobalFunction.ConvertStringToNString(m_pInput.m_strCode.substring(7,8), item.length);
					}else if(nID == TRTableDefineSymbol.INPUT_UNIT){
						strResult+=GlobalFunction.ConvertStringToNString(m_pInput.m_strCode.substring(8,9), item.length);
					}
				}
			}
		}

		return strResult;
	}
	
	/**
	 * Only OOP produces output. Each output symbol is followed by CR, in the order the reply
	 * returns the values.
	 */
	private String getOutputString(){
		String strResult="";
		
		if((m_arrOutput == null))
			return strResult;
		
		if(m_nTRType == TRType.OOP){
			for (int i=0; i < m_arrOutput.size(); i++){
				TRItem item = m_arrOutput.get(i);
				strResult+=String.format("%s%c", item.symbol, TrSymbol.crCHAR);
			}
		}
		return strResult;	
	}
	
	/**
	 * Only OOP produces output. Each grid output symbol is followed by LF.
	 */
	private String getGridString(){
		String strResult="";
		
		if((m_arrGridOutput == null))
			return strResult;
		
		if(m_nTRType == TRType.OOP){
			for (int i=0; i < m_arrGridOutput.size(); i++){
				TRItem item = m_arrGridOutput.get(i);
				strResult+=String.format("%s%c", item.symbol, TrSymbol.lfCHAR);
			}
		}
		return strResult;
	}
	
	/**
	 * Builds the OOP grid request header. It fills today's date as yyyyMMdd, a six-digit count
	 * (500 gives "000500"), the adjusted-price and data-kind markers, the paging key, and a period
	 * unit and gap derived from nRealTimePeriod.
	 */
	private gridHGraph getTRGrid(int nRealTimePeriod, String strNextKey, boolean bAdjustedOption){
		gridHGraph grid = new gridHGraph();
		
		grid.dindex[0] = gridHGraph.GI_DAY;
		grid.save = GlobalFunction.ConvertStringToBytes("", 80);
		
		// 오늘 날짜 세팅
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat ("yyyyMMdd");
		String strDate = simpleDateFormat.format(calendar.getTime());
		
		grid.pday = GlobalFunction.ConvertStringToBytes(strDate, strDate.length());
		// m_nTRDataCount must fit in six digits, the width written into grid.count.
		String strCount = String.format("%06d", m_pInput.m_nTRDataCount);
		grid.count = GlobalFunction.ConvertStringToBytes(strCount, grid.count.length); // 건수 cnt
		
		grid.dkey[0] = 1; // 일자
		grid.dunit[0] = 1; // 데이터 구분
		grid.dindex[0] = 1; // 단위 
		// The "0010" gap written here is always replaced below, because one of the three period
		// branches always sets lgap.
		grid.lgap = GlobalFunction.ConvertStringToBytes(String.format("%04d", 10), grid.lgap.length); // 시간 간격
		
		// 수정주가반영여부
		if(bAdjustedOption)
			grid.option1[0] = '!'; // 반영
		else
			grid.option1[0] = ' '; // 미반영
		
		// 데이터 구분
		if(m_pInput.m_bTRData)
			grid.option2[0] = '!'; // 데이터 구분
		else
			grid.option2[0] = '"';
		
		if( strNextKey.length() != 0){
			grid.xpos[0] = gridHGraph.statNEXT;
			grid.save = GlobalFunction.ConvertStringToBytes(strNextKey, 80);
		}else{
			grid.count = GlobalFunction.ConvertStringToBytes(strCount, grid.count.length); // 건수 cnt
		}
		
		// Periods from 366 up are ticks counted from 1, e.g. 366 gives "0001" and 370 gives
		// "0005". Below 361 the value is minutes, e.g. 5 gives "0005". 361, 362 and 363 select
		// day, week and month with gap "0000".
		if(nRealTimePeriod >= 366){
			// 4자리 숫자로 변환
			String strTick = String.format("%04d", nRealTimePeriod - 366 + 1);
			// tick 타입인 경우
			grid.lgap = GlobalFunction.ConvertStringToBytes(strTick, grid.lgap.length);
			grid.dindex[0] = gridHGraph.GI_TICK;
		}else if(nRealTimePeriod < 361){
			// 4자리 숫자로 변환
			String strTick = String.format("%04d", nRealTimePeriod);
			// 분 단위인 경우
			grid.lgap = GlobalFunction.ConvertStringToBytes(strTick, grid.lgap.length);
			grid.dindex[0] = gridHGraph.GI_MINUTE;
		}else{
			// 4자리 숫자로 변환
			String strTick = String.format("%04d", 0);
			grid.lgap = GlobalFunction.ConvertStringToBytes(strTick, grid.lgap.length);
			if(nRealTimePeriod == 361){
				grid.dindex[0] = gridHGraph.GI_DAY;
			}else if(nRealTimePeriod == 362){
				grid.dindex[0] = gridHGraph.GI_WEEK;
			}else if(nRealTimePeriod == 363){
				grid.dindex[0] = gridHGraph.GI_MONTH;
			}
		}

		return grid;
	}
	
	/**
	 * Must be called before getTRData or parseReceiveData, which both dereference m_pInput.
	 */
	public void setTRInput(TRInput input){
		m_pInput=input;
	}

	/**
	 * Delimiters of the OOP format. CR separates summary fields, 0x7F joins a symbol to its value,
	 * LF separates grid rows and grid symbols, tab separates grid columns, and 0x13 ends each
	 * input field.
	 */
	private static class TrSymbol{
		public static final char crCHAR = 0x0D;
		public static final char gnCHAR = 0x7F;
		public static final char lfCHAR = 0x0A;
		public static final char gridSEP = 0x09;
		public static final char subSEP = 0x13;
	}
	/**
	 * Selects which of the two wire formats every method in TRInfo uses.
	 */
	public class TRType {
		public static final int OOP = 0;
		public static final int STRUCTURE = 1;
	}
	/**
	 * Set ID 순서에 따라 맞추어 줘야함
	 *
	 */
	private class TRTableDefineSymbol {
		/**
		 * The INPUT, OUTPUT and GRIDOUTPUT groups each restart their numbering, so an ID is
		 * meaningful only against its own table ("IN", "OUT" or "GRIDOUT").
		 */
		public static final int INPUT_CODE = 0;
		public static final int INPUT_REALTIME = 1;
		public static final int INPUT_NEXTKEY = 2;
		public static final int INPUT_DATACOUNT = 3;
		public static final int INPUT_ADJUST = 4;
		public static final int INPUT_DUMMY = 5;
		
		public static final int INPUT_SJCD = 6; // 상품구분
		public static final int INPUT_TJCD = 7; // 투자구분
		public static final int INPUT_UPCD = 8; // 업종구분
		public static final int INPUT_GUBN = 9; // 구분
		public static final int INPUT_UNIT = 10; //단위
		
		public static final int OUTPUT_CODENAME = 0;
		public static final int OUTPUT_START = 1;
		public static final int OUTPUT_HIGH = 2;
		public static final int OUTPUT_LOW = 3;
		public static final int OUTPUT_CLOSE = 4;
		public static final int OUTPUT_VOLUME = 5;
		public static final int OUTPUT_VOLUMEPRICE = 6;
		
		public static final int OUTPUT_UPPER = 7;
		public static final int OUTPUT_LOWER = 8;
		public static final int OUTPUT_STANDARDPRICE = 9;
		public static final int OUTPUT_NEXTKEY = 10;
		public static final int OUTPUT_DUMMY = 11;
		public static final int OUTPUT_COUNT = 12;
		
		public static final int GRIDOUTPUT_DATE = 0;
		public static final int GRIDOUTPUT_TIME = 1;
		public static final int GRIDOUTPUT_START = 2;
		public static final int GRIDOUTPUT_HIGH = 3;
		public static final int GRIDOUTPUT_LOW = 4;
		public static final int GRIDOUTPUT_CLOSE = 5;
		public static final int GRIDOUTPUT_VOLUME = 6;
		public static final int GRIDOUTPUT_VOLUMEPRICE = 7;
		public static final int GRIDOUTPUT_DUMMY = 8;
		/**
		 * Read only for strategy/indicator data in the STRUCTURE format.
		 */
		public static final int GRIDOUTPUT_REALPURCHASE = 9;
		
	}
}
