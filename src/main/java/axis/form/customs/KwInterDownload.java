/*
 * Downloads an account's saved watch-list folders from the trade server and installs them into the
 * shared PortfolioManager. `downloadbyAccount` sends an 'F' request, and `setData` handles each
 * reply and requests further folders with 'M' and 'L' packets. Once every folder has arrived, all
 * symbol codes are checked through `ExpiredCodeManager`. `clearExpiredHistorySymbol` then renames,
 * rolls over or drops each symbol before storing the list and reporting completion. `m_CurrentKey`
 * and `m_bError` tie replies to the current download and stop processing after a failure.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import axis.common.fmProperties;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyAppEnv;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.KwControl;
import com.mirerix.common.manager.code.CodeManager;
import com.mirerix.common.manager.code.ExpiredCodeManager;
import com.mirerix.common.manager.code.FutureManager;
import com.mirerix.common.manager.code.RfManager;
import com.mirerix.common.manager.connect.ConnectKey;
import com.mirerix.common.manager.connect.ConnectManager;
import com.mirerix.common.portfolio.Fold;
import com.mirerix.common.portfolio.PortfolioManager;
import com.mirerix.common.portfolio.Symb;
import com.mirerix.common.portfolio.UsrInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class KwInterDownload extends KwControl{
	
	/**
	 * Folder count expected from the server comes from `m_UsrInfo` after the 'F' reply;
	 * `m_OubCount` counts folder replies received so far.
	 */
	private PortfolioManager m_PortfolioManager = null;
	private int m_OubCount = 0;
	private UsrInfo	m_UsrInfo = null;
	private ArrayList<Fold> m_FoldList = null;
	private int m_CurrentKey = 0;
	/**
	 * Stays -1 when no ConnectManager exists, and then `send` builds the header but transmits
	 * nothing.
	 */
	private int m_SessionID = -1;
	private boolean m_bError = false;
	private String m_Account = "";
	
	public KwInterDownload(Context context, fmProperties.foLayoutProperties foLayoutproperties, Rect rect) {
		super(context, foLayoutproperties, rect);
		init();
	}
	
	private void init(){
		m_FoldList = null;
		m_FoldList = new ArrayList<Fold>();
		m_PortfolioManager = BaseMyApp.getInstance().getPortfolioManager();
		ConnectManager connectManager = BaseMyApp.getInstance().getConnectManager();
		if(connectManager != null)
			m_SessionID = connectManager.getAttributes(ConnectKey.TRADE).getSession();
		
	}
	

	private void onError(String szError){
		triggerRunProc("onError", szError);
	}
	
	private void onReceive(String szResult){
		triggerRunProc("onReceive", szResult);
	}


	/**
	 * Posts onto the layout's queue, so requests go out in call order after the current handler
	 * returns. The shared `m_UsrInfo` is mutated here, and `setData` later reads its cont to tell
	 * the first 'L' reply from the second.
	 */
	private void send(final char cont, final int foldIndex){
		getLayout().post(new Runnable() {
			@Override
			public void run() {
				if(m_UsrInfo == null)
					m_UsrInfo = new UsrInfo();
				m_UsrInfo.setAccn(m_Account);
				m_UsrInfo.setCont(cont);
				m_UsrInfo.setFoldIndex(foldIndex);
				m_UsrInfo.setDirect('D');
				
				if(-1 == m_SessionID)
					return;
				byte[] bInBuf = m_UsrInfo.toNBytes();
				try {
					KwLog.d("dev..", this, "sleep");
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The request carries `m_CurrentKey`, which `setData` compares against the reply
				// key to discard answers to an older download.
				sendTR(m_SessionID, m_CurrentKey, MyAppEnv.INTER_MYST, bInBuf, 0);
			}
		});
	}
	
	/**
	 * Resets all per-download state before the first request. The key cycles 0..127, so a reply to
	 * a download started 128 runs earlier would match again.
	 */
	public void downloadbyAccount(String szAccount){
		m_Account = szAccount;
		m_FoldList.clear();
		m_OubCount = 0;
      	m_UsrInfo = new UsrInfo();
      	m_bError = false;
      	m_CurrentKey = (m_CurrentKey+1) % 128;
      	send('F', 0);
	}
	
	/**
	 * `list` holds one server row per symbol, in the same order as the folders and their symbols,
	 * so `serverindex` advances once per symbol across all folders. An empty trimmed first column
	 * marks a code the server no longer recognises.
	 */
	public void clearExpiredHistorySymbol(ArrayList<ArrayList<String>> list){
		if(m_FoldList != null && list != null && list.size() > 0){
			int serverindex = 0;
			for(int index=0;index < m_FoldList.size() && serverindex < list.size();index++){
				Fold f = m_FoldList.get(index);
				ArrayList<Symb> symblist = f.getSymbList();
				if(symblist != null){
					for(int i=0;i < symblist.size();i++){
						String name = list.get(serverindex++).get(0);
						String code = name.trim();
						if(code.equals("")){
							Symb s = symblist.get(i);
							// A future with a code longer than three characters is replaced by the
							// nearby contract for its first three characters, keeping the same
							// position in the folder.
							if (s.getMarket().equalsIgnoreCase("F") && s.getCode().length()>3){
								FutureManager fm = (FutureManager)BaseMyApp.getInstance().getCodeManager().getMarketManager("F");
								String nearbyCode = fm.lu_getNearbyCode(s.getCode().substring(0, 3));
								// 切換成最近契約代碼的符號資訊
								s = new Symb(nearbyCode.trim(), "", "F");
								symblist.remove(i);
								symblist.add(i, s);
							}else if (s.getCode().contains(".") && s.getCode().length()>3){//美股選擇權
								RfManager rf = (RfManager)BaseMyApp.getInstance().getCodeManager().getMarketManager("U");
								// For a code such as "ABC.X#2", the prefix is "ABC" and the number
								// after '#' gives orderCode 1. Without a '#' suffix, orderCode
								// defaults to 0.
								String[] arrSymb = s.getCode().split("\\.");
								String firstSymbol ="";
								if(arrSymb.length>1){ //美股選擇權前面的代號
									firstSymbol = arrSymb[0];
									String[] arrSymb2 = s.getCode().split("#");
									int orderCode = 0; //美股選擇權的種類
									if(arrSymb2.length>1)
										orderCode = Integer.parseInt(arrSymb2[1]) - 1;
									String nearbyCode = rf.lu_getNearbyCode(firstSymbol, orderCode);
									s = new Symb(nearbyCode.trim(), "", "U");
									symblist.remove(i);
									symblist.add(i, s);
								}
							}else{
								// Any other unknown code is dropped. `i` steps back so the next
								// symbol, now shifted into this slot, is still visited; the server
								// row was already consumed, so rows stay aligned.
								symblist.remove(i--);
								continue;
							}
						}else{
							// A recognised code containing '#' is still re-resolved to the current
							// nearby contract; other recognised codes just take the server's
							// trimmed name.
							if(symblist.get(i).getCode().contains("#")){
								Symb s = symblist.get(i);
								if (s.getMarket().equalsIgnoreCase("F") && s.getCode().length()>3){
									FutureManager fm = (FutureManager)BaseMyApp.getInstance().getCodeManager().getMarketManager("F");
									String nearbyCode = fm.lu_getNearbyCode(s.getCode().substring(0, 3));
									// 切換成最近契約代碼的符號資訊
									s = new Symb(nearbyCode.trim(), "", "F");
									symblist.remove(i);
									symblist.add(i, s);
								}else if (s.getCode().contains(".") && s.getCode().length()>3){//美股選擇權
									RfManager rf = (RfManager)BaseMyApp.getInstance().getCodeManager().getMarketManager("U");
									String[] arrSymb = s.getCode().split("\\.");
									String firstSymbol ="";
									if(arrSymb.length>1){ //美股選擇權前面的代號
										firstSymbol = arrSymb[0];
										String[] arrSymb2 = s.getCode().split("#");
										int orderCode = 0; //美股選擇權的種類
										if(arrSymb2.length>1)
											orderCode = Integer.parseInt(arrSymb2[1]) - 1;
										String nearbyCode = rf.lu_getNearbyCode(firstSymbol, orderCode);
										s = new Symb(nearbyCode.trim(), "", "U");
										symblist.remove(i);
										symblist.add(i, s);
									}
								}else{
									symblist.get(i).setName(code);
								}
							}else{
								symblist.get(i).setName(code);
							}
						}
					}
				}
			}
		}
		// The manager's previous content is replaced wholesale by the folders built during this
		// download.
		m_PortfolioManager.clear();
		m_PortfolioManager.setFoldList(m_FoldList);
		onReceive("處理完成");
	}
	
	/**
	 * The callback fires once the expiry check returns. Only results tagged with this control's
	 * name are applied, but the busy cursor is hidden in every case.
	 */
	public void removeExpiredData(final ArrayList<String> dataList){
		new ExpiredCodeManager("KwInterDownload", dataList, new CodeManager.IExpiredCodeReceiver() {
			
			@Override
			public void receivelist(String receiver, ArrayList<ArrayList<String>> list) {
				if(receiver.equals("KwInterDownload")){
					clearExpiredHistorySymbol(list);
				}
				BaseMyApp.getInstance().cursorListener.onHide();
			}
		});
	}
	
	@Override
	public void setData( byte[] databyte, int length , int key){
		// Stale replies (another key) and everything after a first error are ignored, so one
		// failure ends the download.
		if(key != m_CurrentKey || m_bError)
			return;
		if(databyte==null){
			m_bError = true;
			onError("資料錯誤");
			return;	
		}else{
			
			// Only the received length bytes are parsed.
			byte[] revBuf = new byte[length];
			System.arraycopy(databyte, 0, revBuf, 0, length);
			UsrInfo usrInfo = new UsrInfo(revBuf);
			// The folder payload is whatever follows the fixed-size UsrInfo header in the received
			// bytes.
			byte[] dataByte = CommonLib.copyByteBySize(revBuf, UsrInfo.getCharLength(), length-UsrInfo.getCharLength());
			
			if (!usrInfo.isError()) {				
				switch (usrInfo.getCont()) {
                case 'M':
                case 'F':
                	// The 'F' reply carries the total folder count and becomes the reference
                	// header. Zero folders ends with an error, and the count is capped at 10.
                	if (usrInfo.getCont() == 'F') {
                		m_FoldList.clear();
      		        	m_UsrInfo = usrInfo;
	                	if(m_UsrInfo.getFoldNums() == 0) {//无记忆。 结束
	                		onError("無儲存之自選股資料!");
	            			return;
	                	}
		        		m_OubCount = 0;
		        		if(m_UsrInfo.getFoldNums() > 10){//一次最多下10包
		                	m_UsrInfo.setFoldNums(10);
		                }
		        		//依序請求其餘的包
		        		for(int i=1;i<m_UsrInfo.getFoldNums()-1;i++)
		        			send('M', i);
					}
            		
            		// Each 'F' or 'M' reply adds one folder. For example, with 3 folders, the 'F'
            		// reply queues M1 and brings the count to 1. The M1 reply brings it to 2,
            		// which equals 3-1, so M2 is requested.
            		++m_OubCount;
            	
            		Fold firstFold = new Fold(dataByte);
                		
            		if (m_UsrInfo.getFoldNums() > 0) {
                        m_FoldList.add(firstFold);
                    }
                		
                	if (m_OubCount == m_UsrInfo.getFoldNums()-1) {
    		        	send('M', m_OubCount);
    				}
            		return;
                case 'L':
                	// The first 'L' reply also carries a folder, added only when its index is
                	// above 0. The follow-up `send('L',0)` sets `m_UsrInfo`'s cont to 'L', which
                	// routes the next 'L' reply to the else branch.
                	if (m_UsrInfo.getCont() != 'L') {//第一个L
                		++m_OubCount;
                    	
                		Fold fold = new Fold(dataByte);
                    		
                		if (usrInfo.getFoldIndex() > 0) {
                            m_FoldList.add(fold);
                        }
    		        	send('L', 0);
                    } else {
                    	// Once every folder has been received, all symbol codes are collected and
                    	// sent for the expiry check. An early second 'L' reply is ignored.
                    	if (m_OubCount >= m_UsrInfo.getFoldNums()) {
                    		if(m_FoldList.size() > 0){
	                    		ArrayList<String> dataList = new ArrayList<String>();
	                    		Iterator<Fold> foldItor = m_FoldList.iterator();
	                    		while(foldItor.hasNext()){
	                    			Fold fold = foldItor.next();
	                    			ArrayList<Symb> symbList = fold.getSymbList();
	                    			Iterator<Symb> symbItor = symbList.iterator();
	                    			while(symbItor.hasNext()){
	                    				Symb symb = symbItor.next();
	                    				dataList.add(symb.getCode());
	                    			}
	                    		}
	                    		if(dataList.size() > 0){
	                    			removeExpiredData(dataList);
	                    		}
	                    		return;
                    		}else{
                    			onReceive("無儲存之自選股資料!");
							}
                    	} else {
							return;
						}
					}
                    break;
                
				default:
					break;
				}
			}else{
				m_bError = true;
				onError(usrInfo.getErrMsg());
				return;
			}
		}
	}

	@Override
	public void addControls(FrameLayout layout) {
		
	}

	@Override
	public void free() {
		// After this, any further `setData` or download call would find these managers and lists
		// unset.
		m_PortfolioManager = null;
		m_UsrInfo = null;
		m_FoldList = null;
	}
	/**
	 * Script-facing entry point that only delegates to `downloadbyAccount`.
	 */
	public void lu_downloadbyAccount(String account){
		downloadbyAccount(account);
	}
}
