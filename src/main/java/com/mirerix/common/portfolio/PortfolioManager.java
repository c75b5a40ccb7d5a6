/*
 * Keeps the user's portfolio folders, each a Fold holding Symb entries, and stores them in the
 * setup store in two forms. saveROM writes a packed Big5 record under KEY_PORTFOLIO, with a 4-char
 * header followed by fixed-width fold records. saveExtension writes the fold count plus a name key
 * and a code key for each fold ID. getROM rebuilds the list from the packed record once the
 * account listener registered in onCreate fires, and that listener then seeds default folders or
 * starts an expiry check whose result clearExpiredHistorySymbol applies. The lu_ methods convert
 * between the in-memory list and LuaArray/LuaMap values.
 */
package com.mirerix.common.portfolio;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.MyAppEnv;
import com.mirerix.common.SaveKey;
import com.mirerix.common.account.IAccountListener;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.lua.LuaMap;
import com.mirerix.common.manager.IMyAppManager;
import com.mirerix.common.manager.code.CodeManager;
import com.mirerix.common.manager.code.ExpiredCodeManager;
import com.mirerix.common.manager.code.FutureManager;
import com.mirerix.common.manager.code.RfManager;
import com.mirerix.common.struct.StructManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PortfolioManager implements IMyAppManager {
	/**
	 * Written into the Version header column and compared on load; a stored record with any other
	 * version is ignored and leaves the list empty.
	 */
	private static final String SaveVersion = "V1";
	private ArrayList<Fold> m_FoldList = null;
	private StructManager m_struct;
	
	public PortfolioManager()
	{
		m_struct = new StructManager(Column.class);
		m_FoldList = new ArrayList<Fold>();
	}
	
	/**
	 * Header width in chars, the sum of the Column widths (2 + 2 = 4); getROM uses it as the
	 * minimum length a stored record must have.
	 */
	private int getCharLength() {
		int len = 0;
		for ( Column t : Column.values() ) {
			len += t.getLen() ;
		}
		return len;
	}
	
	private boolean isFoldNameExists(String fold_name) {
		for ( Fold f : m_FoldList ) {
			if (f.getName().equals(fold_name) )
				return true;
		}
		return false;
	}
	
	/**
	 * Writes one count key, then a name key and a codes key for each fold, both suffixed with the
	 * fold ID, so keys stay aligned only while IDs match positions. With zero folds only the count
	 * is written and no change notification fires.
	 */
	private void saveExtension() {
		ArrayList<Fold> foldList = getFoldList();
		int nFolds = foldList.size();
		
		BaseMyApp.getInstance().getSetupManager().setKeywithStringwithSave(SaveKey.WATCH_KEY_PORTFOLIO_TOTAL, String.valueOf(nFolds), true);
		
		for ( Fold fold : foldList ) {
			
			ArrayList<Symb> symbList = fold.getSymbList();
			StringBuilder symbset = new StringBuilder();
			
			for ( Symb symb : symbList ) {
				// Each symbol becomes "code\tmarket;"; two symbols A/S and B/F give "A\tS;B\tF;".
				symbset.append(symb.getCode()).append("\t").append(symb.getMarket()).append(";");
			}
			
			// 投組名字存檔
			String key = String.format(SaveKey.WATCH_KEY_PORTFOLIO_FOLDERNAME + "%d",fold.getID());
			BaseMyApp.getInstance().getSetupManager().setKeywithStringwithSave(key, fold.getName(), true);
			
			// 投組商品存檔
			key = String.format(SaveKey.WATCH_KEY_PORTFOLIO_FOLDER + "%d",fold.getID());
			BaseMyApp.getInstance().getSetupManager().setKeywithStringwithSave(key, symbset.toString(), true);
			
			// Runs once per fold, inside the loop.
			BaseMyApp.getInstance().getActivityField().notifyDataChanged();
		}

	}
	
	private void saveROM() {
		if ( m_FoldList == null)return;
		
		// toNBytes runs twice here, once for the data and once for its length; each run rebuilds
		// the header and fold bytes from the current list.
		String result = CommonLib.StrFromEncoded(toNBytes(), 0, toNBytes().length, "Big5");
		// An empty packed string is not stored, but the per-fold keys are still written below.
		if ( !result.equals("") )
			BaseMyApp.getInstance().getSetupManager().setKeywithStringwithSave(SaveKey.KEY_PORTFOLIO, result, false);
		
		saveExtension();
	}
	
	/**
	 * Orders folds by ID, with m_state as the sign: with ASC, IDs 3 and 1 compare as 1 * (3 - 1) =
	 * 2, so 3 sorts after 1; DESC flips the sign.
	 */
	public static class Sort implements Comparator<Fold>
	{
		private static final int ASC = 1;
		private static final int DESC = -1;
		private int m_state;
		
		public Sort(int state)
		{
			m_state = state;
		}
		
		@Override
		public int compare(Fold src, Fold dst)
		{
			return m_state * (src.getID() - dst.getID());
		}		
	}
	
	public static void sortByFoldID(ArrayList<Fold> foldList) {
		if ( foldList == null)
			return;
		Collections.sort(foldList, new Sort(Sort.ASC));
	}
		
	/**
	 * Header (version, fold count) followed by each fold's record in list order; getROM reads it
	 * back in the same order.
	 */
	private byte[] toNBytes() {
		byte[] bytes = null;
		
		m_struct.setValue(Column.Version.ordinal(), SaveVersion);
		m_struct.setValue(Column.nFolds.ordinal(), String.valueOf(m_FoldList.size()));
		bytes = m_struct.toNBytes();
		
		for ( Fold fold : m_FoldList ) {
			bytes			= CommonLib.AppendBytes(bytes, fold.toNBytes());
		}
				
		return bytes;
	}
	
	/**
	 * Null folds and folds whose name is already in the list are dropped silently; each accepted
	 * fold is saved at once.
	 */
	public void addFold(Fold fold) {
		if ( fold == null )	return;
		if ( m_FoldList == null )
			m_FoldList = new ArrayList<Fold>();
			// This check is not inside the preceding if, so it runs whether or not the list was
			// just created.
			if ( isFoldNameExists(fold.getName()) )
				return;
		m_FoldList.add(fold);
		saveROM();
	}
	
	/**
	 * Returns -999 when the symbol or list is null, otherwise the status from Fold.addSymb. The
	 * data is saved whatever that status is, and foldIndex must be a valid list position.
	 */
	public int addSymbatFold(Symb symb, int foldIndex) {
		if ( symb == null || m_FoldList == null )
			return -999;
		
		Fold fold = m_FoldList.get(foldIndex);	
		if ( fold == null )
			return -999;
		
		final int addStatus = fold.addSymb(symb);
		saveROM();
		
		return addStatus;
	}
		
	public void clear() {
		m_FoldList.clear();
		saveROM();
	}
	
	/**
	 * Applies the expiry lookup started by removeExpiredData. resultlist holds one row per symbol,
	 * consumed in the same fold-then-symbol order in which onCreate collected the codes, and
	 * column 0 is the symbol's name. Rows are consumed in order, so a removed symbol still uses up
	 * its row and later rows stay aligned. Only the per-fold keys are rewritten at the end, not
	 * the packed KEY_PORTFOLIO record.
	 */
	public void clearExpiredHistorySymbol(ArrayList<ArrayList<String>> resultlist) {
		if (m_FoldList == null || resultlist == null || resultlist.size() <= 0) {
			saveExtension();
			return;
		}
		
		int iResultIndex = 0;
		for (int i = 0; i < m_FoldList.size(); i++) {
			if (iResultIndex >= resultlist.size())
				break;
			Fold fold = m_FoldList.get(i);
			ArrayList<Symb> symblist = fold.getSymbList();
			if (symblist == null)
				continue;
			for (int j = 0; j < symblist.size(); j++) {
				if (iResultIndex >= resultlist.size())
					continue;
				ArrayList<String> itemlist = resultlist.get(iResultIndex);
				String cName = itemlist.get(0).trim();
				iResultIndex++;
				// An empty name marks the code as expired: a futures code is replaced by the
				// nearby contract for its first 3 chars, a dotted code by the RfManager nearby
				// code, and any other code is removed.
				if (cName.equals("")) {
					Symb symb = symblist.get(j);
					if (symb.getMarket().equalsIgnoreCase("F") && symb.getCode().length() > 3) {
						FutureManager futuremanager = (FutureManager) BaseMyApp.getInstance().getCodeManager().getMarketManager("F");
						String strCode = futuremanager.lu_getNearbyCode(symb.getCode().substring(0, 3));
						Symb newSymb = new Symb(strCode.trim(), "", "F");
						symblist.remove(j);
						symblist.add(j, newSymb);
					} else if (symb.getCode().contains(".") && symb.getCode().length() > 3) {
						RfManager rfmanager = (RfManager) BaseMyApp.getInstance().getCodeManager().getMarketManager("U");
						// For "AB.C#2" the base is "AB" and the part after '#' is "2", giving
						// nIndex 1; a code without '#' uses index 0.
						String dotParts[] = symb.getCode().split("\\.");
						if (dotParts.length > 1) {
							String strCode = dotParts[0];
							String hashParts[] = symb.getCode().split("#");
							int nIndex = 0;
							if (hashParts.length > 1) {
								nIndex = Integer.parseInt(hashParts[1]) - 1;
							}
							strCode = rfmanager.lu_getNearbyCode(strCode, nIndex);
							Symb newSymb = new Symb(strCode.trim(), "", "U");
							symblist.remove(j);
							symblist.add(j, newSymb);
						}
					} else {
						symblist.remove(j);
						// Steps back so the symbol that shifted into slot j is visited next.
						j = j - 1;
					}
				} else {
					// A named symbol is still rolled to its nearby contract when its code has a
					// '#' suffix and is a futures or dotted code; otherwise it just takes the
					// returned name.
					Symb symb = symblist.get(j);
					if (symb.getCode().contains("#")) {
						if (symb.getMarket().equalsIgnoreCase("F") && symb.getCode().length() > 3) {
							FutureManager futuremanager = (FutureManager) BaseMyApp.getInstance().getCodeManager().getMarketManager("F");
							String strCode = futuremanager.lu_getNearbyCode(symb.getCode().substring(0, 3));
							Symb newSymb = new Symb(strCode.trim(), "", "F");
							symblist.remove(j);
							symblist.add(j, newSymb);
						} else if (symb.getCode().contains(".") && symb.getCode().length() > 3) {
							RfManager rfmanager = (RfManager) BaseMyApp.getInstance().getCodeManager().getMarketManager("U");
							String dotParts[] = symb.getCode().split("\\.");
							if (dotParts.length > 1) {
								String strCode = dotParts[0];
								String hashParts[] = symb.getCode().split("#");
								int nIndex = 0;
								if (hashParts.length > 1) {
									nIndex = Integer.parseInt(hashParts[1]) - 1;
								}
								strCode = rfmanager.lu_getNearbyCode(strCode, nIndex);
								Symb newSymb = new Symb(strCode.trim(), "", "U");
								symblist.remove(j);
								symblist.add(j, newSymb);
							}
						} else {
							Symb labelSymb = symblist.get(j);
							labelSymb.setName(cName);
						}
					} else {
						Symb labelSymb = symblist.get(j);
						labelSymb.setName(cName);
					}
				}
			}
		}
		saveExtension();
	}
	
	public void delSymbatFold(int symbIndex, int foldIndex) {
		if ( m_FoldList == null)
			return;
		
		Fold fold = m_FoldList.get(foldIndex);	
		if ( fold == null )
			return;
		
		fold.delSymb(symbIndex);
		
		saveROM();		
	}
	
	public ArrayList<Fold> getFoldList() {
		return m_FoldList;
	}

	public Fold getFoldatIndex(int index) {
		return m_FoldList.get(index);
	}
	
	/**
	 * Replaces the in-memory list with the stored packed record. An empty record, one shorter than
	 * the header, or one with another version leaves the list empty.
	 */
	public void getROM() {
		String data = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(SaveKey.KEY_PORTFOLIO, "", false);
		m_FoldList.clear();
		if ( data.equals("") ) return;
				
		byte[] bytes = CommonLib.StringToBytes(data, "Big5");
		if(bytes.length >=  getCharLength()) {
			byte[] nbyte = m_struct.parse(bytes);
			if ( m_struct.getValue(Column.Version.ordinal()).equals(SaveVersion) ) {
				// The fold count comes from the header; each pass builds a Fold from the front of
				// the remaining bytes and then drops Fold.getCharLength() bytes, so the next fold
				// starts at offset 0.
				int size = Integer.valueOf(m_struct.getValue(Column.nFolds.ordinal()).trim()).intValue();
				for ( int k = 0; k < size; ++k ) {
					m_FoldList.add(new Fold(nbyte));
					nbyte = CommonLib.copyByteBySize(nbyte, Fold.getCharLength(), (nbyte.length - Fold.getCharLength()));
				}
			}
		}
	}
	
	/**
	 * Returns null for an out-of-range index instead of throwing, and the lu_ readers turn that
	 * null into an empty Lua value.
	 */
	public ArrayList<Symb> getSymbList(int foldIndex) {
		if ( foldIndex < 0 || foldIndex >= m_FoldList.size() )
			return null;
		
		Fold fold = m_FoldList.get(foldIndex);	
		if ( fold == null ) 
			return null;
		
		return fold.getSymbList();		
	}
	
	public int lu_addSymbwithMarketatFold(String code, String market, int foldIndex) {
		code = code.trim();
		return addSymbatFold(new Symb(code, "", market), foldIndex);
	}
	
	// Key='folder name', Value='index'
	public Object lu_getFoldMap() {
		ArrayList<Fold> foldList = getFoldList();
		LuaMap map = new LuaMap();
		if ( foldList == null ) 
			return map;
		
		for ( Fold fold : foldList ) {
			StringBuilder sb = new StringBuilder();
			sb.append(String.format("%02d", fold.getID()));
			
			map.lu_put(fold.getName(), sb.toString());
		}
		return map;
	}
	
	// Value='folder name'
	public Object lu_getFoldNameList() {
		ArrayList<Fold> foldList = getFoldList();
		LuaArray array = new LuaArray();
		if ( foldList == null ) 
			return array;
		
		for ( Fold fold : foldList ) {
			array.lu_add(fold.getName());
		}
		
		return array;
	}
	
	/**
	 * Each entry is "ID\tname\t", with "1\t" appended when the fold holds the code, compared
	 * case-insensitively; for example "2\tTech\t1\t".
	 */
	public Object lu_getFolderListWithSymb(String code) {
		ArrayList<Fold> foldList = getFoldList();
		LuaArray array = new LuaArray();
		if ( foldList == null )
			return array;
		
		for ( Fold fold : foldList ){
			String strText = fold.getID() + "\t" + fold.getName() + "\t";
			ArrayList<Symb> list = fold.getSymbList();
			for ( Symb symb : list ){
				if (code.equalsIgnoreCase(symb.getCode()))
				{
					strText += "1\t";
					break;
				}
			}
			array.lu_add(strText);
		}
		
		return array;
	}
	
	public Object lu_getSymbCodeList(int foldIndex) {
		ArrayList<Symb> symbList = getSymbList(foldIndex);
		LuaArray array = new LuaArray();
		if ( symbList == null ) 
			return array;
		
		for ( Symb symb : symbList ) {
			// A '#' suffix is dropped, so "ABC#1" is listed as "ABC".
			String[] hashParts = symb.getCode().split("#");
			if ( hashParts.length > 1 )
        		array.lu_add(hashParts[0]);
			else
				array.lu_add(symb.getCode());
		}
		
		return array;
	}
		
	public Object lu_getSymbMap(int foldIndex) {
		ArrayList<Symb> symbList = getSymbList(foldIndex);
		LuaMap map = new LuaMap();
		if ( symbList == null ) 
			return map;
		
		for ( Symb symb : symbList ) {
			String[] hashParts = symb.getCode().split("#");
			if ( hashParts.length > 1 )
				map.lu_put(hashParts[0], symb.getMarket());
			else
				map.lu_put(symb.getCode(), symb.getMarket());
		}
		
		return map;
	}
	
	/**
	 * Rebuilds folds from a name array plus a name-to-ID map and returns true only when the count
	 * and every ID and name match in order. Each name must be a key in the map with a numeric
	 * value.
	 */
	public boolean lu_isEqualsFolds(Object foldarray, Object foldmap) {
		boolean bFlage = false;
		
		if (foldarray == null || foldmap == null) return bFlage;
		
		if ( !(foldarray instanceof LuaArray) || !(foldmap instanceof LuaMap))  return bFlage;
		
		LuaArray array = (LuaArray)foldarray;
		ArrayList<String> sourcefoldNameList = array.toNativeArray();
		LuaMap map = (LuaMap)foldmap;
		HashMap<String, String> sourcefoldMap = map.toNativeMap();
		
		ArrayList<Fold> destFolds = new ArrayList<Fold>();
		for (int nArrayIndex = 0; nArrayIndex < sourcefoldNameList.size(); nArrayIndex++) {
			String key = sourcefoldNameList.get(nArrayIndex);
			Integer FoldIndex = Integer.valueOf(sourcefoldMap.get(key).trim());
			destFolds.add(new Fold(FoldIndex.intValue(), key.trim()));
		}
		
		if (m_FoldList.size() == destFolds.size()) {
			for (int FoldIndex = 0; FoldIndex < m_FoldList.size(); FoldIndex++) {
				if ((m_FoldList.get(FoldIndex).getID() != destFolds.get(FoldIndex).getID()) || 
						(!(m_FoldList.get(FoldIndex).getName().equals(destFolds.get(FoldIndex).getName()))))
				{
					return bFlage;
				}
			}
			bFlage = true;
		}
		return bFlage;
	}

	/**
	 * Returns true when the arguments are null or of the wrong Lua types. Codes missing from the
	 * map are skipped before the count check, and only fold symbols whose code has a '#' suffix
	 * are then compared, by base code and ignoring case.
	 */
	public boolean lu_isEqualsSymbsatFold(Object symbarray, Object symbmap, int foldIndex) {
		boolean bFlage = false;
		
		if (symbarray == null || symbmap == null) return true;
		
		if ( !(symbarray instanceof LuaArray) || !(symbmap instanceof LuaMap)) return true;
		
		LuaArray array = (LuaArray)symbarray;
		ArrayList<String> sourcesymbCodeList = array.toNativeArray();
		LuaMap map = (LuaMap)symbmap;
		HashMap<String, String> sourcesymbMap = map.toNativeMap();
		
		ArrayList<Symb> destSymbs = new ArrayList<Symb>();
		for (int nArrayIndex = 0; nArrayIndex < sourcesymbCodeList.size(); nArrayIndex++) {
			String key = sourcesymbCodeList.get(nArrayIndex);
			if (sourcesymbMap.get(key) == null) continue;
			destSymbs.add(new Symb(key.trim(), "", sourcesymbMap.get(key).trim()));
		}
		
		ArrayList<Symb> foldSymbs = m_FoldList.get(foldIndex).getSymbList();
		if (destSymbs.size() != foldSymbs.size()) {
			return bFlage;
		}
		
		for (int symbIndex = 0; symbIndex < foldSymbs.size(); symbIndex++) {
			Symb symb = foldSymbs.get(symbIndex);
			Symb destSymb = destSymbs.get(symbIndex);
			String[] hashParts = symb.getCode().split("#");
			if (hashParts.length > 1) {
				if (!destSymb.getCode().equalsIgnoreCase(hashParts[0])) {
					return bFlage;
				}
			}
		}
		
		return true;
	}
	
	public boolean lu_isLegitimateFoldName(String foldName) {
		foldName = foldName.trim();
		return Fold.IsLegitimateFoldName(foldName);
	}
	
	/**
	 * Each name needs a numeric ID in the map; ID -1 makes setFoldList treat the fold as new.
	 */
	public void lu_setFoldListwithFoldMap(Object foldarray, Object foldmap) {
		if (foldarray == null || foldmap == null) return;
		
		if ( !(foldarray instanceof LuaArray) || !(foldmap instanceof LuaMap)) return;
		
		LuaArray array = (LuaArray)foldarray;
		ArrayList<String> sourcefoldNameList = array.toNativeArray();
		LuaMap map = (LuaMap)foldmap;
		HashMap<String, String> sourcefoldMap = map.toNativeMap();
		
		ArrayList<Fold> destFolds = new ArrayList<Fold>();
		for (int nArrayIndex = 0; nArrayIndex < sourcefoldNameList.size(); nArrayIndex++) {
			String key = sourcefoldNameList.get(nArrayIndex);
			Integer FoldIndex = Integer.valueOf(sourcefoldMap.get(key).trim());
			destFolds.add(new Fold(FoldIndex.intValue(), key.trim()));
		}
		
		setFoldList(destFolds);
	}
	
	public void lu_setSymbListwithSymbMapatFold(Object symbarray, Object symbmap, int foldIndex) {
		if (symbarray == null || symbmap == null) return;
		
		if ( !(symbarray instanceof LuaArray) || !(symbmap instanceof LuaMap)) return;
		
		LuaArray array = (LuaArray)symbarray;
		ArrayList<String> sourcesymbCodeList = array.toNativeArray();
		LuaMap map = (LuaMap)symbmap;
		HashMap<String, String> sourcesymbMap = map.toNativeMap();

		
		ArrayList<Symb> destSymbs = new ArrayList<Symb>();
		for (int nArrayIndex = 0; nArrayIndex < sourcesymbCodeList.size(); nArrayIndex++) {
			String key = sourcesymbCodeList.get(nArrayIndex);
			if (sourcesymbMap.get(key) == null) continue;
			Symb symb = new Symb(key.trim(), "", sourcesymbMap.get(key).trim());
			destSymbs.add(symb);
		}
		
		setSymbListatFold(destSymbs, foldIndex);
	}
	
	@Override
	public void onCreate() 
	{
		// Fires after account setup completes, so the stored list is loaded per account. The
		// first-login key is empty only until the seed branch writes "false".
		IAccountListener accountlistener = new IAccountListener() {
			@Override
			public void onComplete() {
				getROM();
			
				boolean isFirstLogin = false;
		    	String strTemp = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(SaveKey.KEY_PORTFOLIO + "FirstLogin", "", false);
		    	if (strTemp.equals(""))
		    	{
		    		isFirstLogin = true;
		    	}
		    	
		    	// Seeding needs an empty list and the first login. In each default row entry 0 is
		    	// the fold name and each later entry is "code\tname\tmarket". Symbols are attached
		    	// by row index, so rows need distinct names for every addFold to succeed and keep
		    	// positions aligned.
		    	if (m_FoldList != null && m_FoldList.size() == 0 && isFirstLogin) {
			    	String[][] saveWatchSymbolList = MyAppEnv.PortfolioManagerDefaultSymbo;
			    	if (saveWatchSymbolList.length > 0) {				    	
				    	for (int foldIndex = 0; foldIndex < saveWatchSymbolList.length; foldIndex++) {
				    		ArrayList<Symb> symbList = new ArrayList<Symb>();
				    		for (int tabindex = 0; tabindex < saveWatchSymbolList[foldIndex].length; tabindex++) {
				    			if (tabindex == 0) {
				    				Fold fold = new Fold(foldIndex, saveWatchSymbolList[foldIndex][tabindex]);
				    				addFold(fold);
				    			} else {
				    				String fields[] = saveWatchSymbolList[foldIndex][tabindex].split("\t");
				    				Symb symb = new Symb(fields[0], fields[1], fields[2]);
				    				symbList.add(symb);
				    			}
				    		}
				    		setSymbListatFold(symbList, foldIndex);
				    	}
			    	}
		    		BaseMyApp.getInstance().getSetupManager().setKeywithStringwithSave(SaveKey.KEY_PORTFOLIO + "FirstLogin", "false", false);
		    	} else {
		    		// Codes are gathered fold by fold in list order, the same order
		    		// clearExpiredHistorySymbol uses to read the result rows.
		    		ArrayList<String> expiredSymblist = new ArrayList<String>();
		    		for (Fold f : m_FoldList) {
		    			ArrayList<Symb> symblist = f.getSymbList();
		    			for (Symb symb : symblist) {
		    				expiredSymblist.add(symb.getCode());
		    			}
		    		}
					if (expiredSymblist.size() > 0)
					{
						removeExpiredData(expiredSymblist);
					}
				}
			}    		
		};
		BaseMyApp.getInstance().getAccountManager().addAccountListener(accountlistener);	

	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onRelease() {
		
	}

	@Override
	public void onResume() {
		
	}
	
	/**
	 * The "PortfolioManager" key tags the request; the callback applies only a result with that
	 * key but hides the cursor in every case.
	 */
	public void removeExpiredData(ArrayList<String> expiredSymblist) {
		new ExpiredCodeManager("PortfolioManager", expiredSymblist, new CodeManager.IExpiredCodeReceiver() {
			@Override
			public void receivelist(String key, ArrayList<ArrayList<String>> result) {
				if (key.equals("PortfolioManager")) {
					clearExpiredHistorySymbol(result);
				}
				BaseMyApp.getInstance().cursorListener.onHide();
			}
		});	
	}
	
	/**
	 * Makes each fold's ID equal its list position, which the per-fold save keys and setFoldList
	 * rely on.
	 */
	public void resetFoldID() {
		if ( m_FoldList != null ) {
			for ( int k = 0; k < m_FoldList.size(); ++k) {
				m_FoldList.get(k).setID(k);
			}
		}
	}
	
	public void setCNameatFold(ArrayList<String> cnamelist, int index) {
		if ( m_FoldList == null) 
			return;
		
		Fold fold = m_FoldList.get(index);	
		if ( fold == null )
			return;
							
		fold.setSymbCName(cnamelist);
	}
	
	/**
	 * Rebuilds the list in the incoming order. A fold whose ID is a valid current position reuses
	 * the existing fold there, keeping its symbols, and takes the new name; other folds are added
	 * as given. For example, current [A(0), B(1)] with incoming [X(1), C(-1)] gives [B renamed X,
	 * C], A is dropped, and IDs become 0 and 1 before saving.
	 */
	public void setFoldList(ArrayList<Fold> list) {
		ArrayList<Fold> destFoldList = new ArrayList<Fold>();
		
		for (Fold fold : list) {
			Fold destFold = null;
			if (fold.getID() != -1) {
				if (fold.getID() >= 0 && fold.getID() < m_FoldList.size()) {
					destFold = m_FoldList.get(fold.getID());	
				}
				if (destFold != null) {
					destFold.setName(fold.getName());
					destFoldList.add(destFold);
					continue;
				} 
			}
			destFoldList.add(fold);
		}
		
		m_FoldList = null;
		m_FoldList = destFoldList;
		resetFoldID();
		saveROM();
	}
	
	public void setSymbListatFold(ArrayList<Symb> list, int index) {
		if ( index < 0 || index >= m_FoldList.size() )
			return;
		
		Fold fold = m_FoldList.get(index);	
		
		// Symb equality compares codes only, so a list that differs only in names or markets
		// counts as unchanged and is not saved.
		if ( fold.getSymbList().equals(list) )
			return;
		
		fold.setSymbList(list);
		saveROM();
	}
	
	/**
	 * Header columns of the packed record, 2 chars each.
	 */
	public enum Column {
		Version(2),
		nFolds(2);
		
		private int m_len;
		Column(int len) {
			m_len = len;
		}
		
		public int getLen() {
			return m_len;
		}		
		
	}
}
