/*
 * Uploads the folders currently held by the shared PortfolioManager to the trade server, one
 * folder per request. `uploadbyAccount` captures the list and sends an 'F' packet carrying the
 * folder count. Each acknowledged 'F' or 'M' packet in `setData` advances `m_OubCount` and sends
 * the next folder, and 'L' follows the last folder. Replies are matched by `m_CurrentKey`, and any
 * error stops the sequence.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import axis.common.fmProperties;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyAppEnv;
import com.mirerix.common.control.KwControl;
import com.mirerix.common.manager.connect.ConnectKey;
import com.mirerix.common.manager.connect.ConnectManager;
import com.mirerix.common.portfolio.Fold;
import com.mirerix.common.portfolio.PortfolioManager;
import com.mirerix.common.portfolio.UsrInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class KwInterUpload extends KwControl{
	
	private PortfolioManager m_PortfolioManager = null;
	private ArrayList<Fold> m_FoldList = null;
	private int m_OubCount = 0;
	private UsrInfo	m_UsrInfo = null;
	private int m_CurrentKey = 0;
	private int m_SessionID = -1;
	private boolean m_bError = false;
	private String m_Account = "";

	public KwInterUpload(Context context, fmProperties.foLayoutProperties foLayoutproperties, Rect rect) {
		super(context, foLayoutproperties, rect);
		init();
	}
	
	private void init(){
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
	 * Each request is a UsrInfo header followed by one fixed-size Fold block, space-filled so a
	 * missing folder leaves blanks.
	 */
	private void send(final char cont, final int foldIndex){
		getLayout().post(new Runnable() {
			@Override
			public void run() {
				if(m_FoldList == null)
					return;
				if(m_UsrInfo == null)
					m_UsrInfo = new UsrInfo();
				m_UsrInfo.setUpgb("B000");
				m_UsrInfo.setAccn(m_Account);
				m_UsrInfo.setCont(cont);
				m_UsrInfo.setFoldIndex(foldIndex);
				m_UsrInfo.setDirect('U');
				int si = 0;
				// For 'F', the header's fold index carries the folder count, but the block slot
				// still holds folder 0. For 'M', the index picks the folder to send.
				if(cont != 'F'){
					si = foldIndex;
				}
				int len = UsrInfo.getCharLength() + Fold.getCharLength();
				byte[] sBuf = new byte[len];
				Arrays.fill(sBuf, (byte)0x20);
				byte[] usrinfoBuf = m_UsrInfo.toNBytes();
				System.arraycopy(usrinfoBuf, 0, sBuf, 0, UsrInfo.getCharLength());
				// An index outside the list, as with the closing 'L' sent with 0, sends whatever
				// folder sits at that index, or blank space if none.
				if(si >= 0 && si < m_FoldList.size()){
					byte[] foldBuf = m_FoldList.get(si).toNBytes();
					System.arraycopy(foldBuf, 0, sBuf, UsrInfo.getCharLength(), Fold.getCharLength());
				}
				
				if(-1 != m_SessionID){
					try {
						KwLog.d("dev..", this, "sleep");
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					sendTR(m_SessionID, m_CurrentKey, MyAppEnv.INTER_MYST, sBuf, 0);
				}
				try {
					byte[] tempBuf = new byte[len];
					System.arraycopy(sBuf, 0, tempBuf, 0, len);
					String temp = new String(sBuf, "big5");
					new StringBuilder().append("send = ").append(temp);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void setData( byte[] databyte, int length , int key){
		if(key != m_CurrentKey || m_bError)
			return;
		
		if(databyte==null){
			m_bError = true;
			onError("資料錯誤");
			return;	
		}else{
			byte[] revBuf = new byte[length];
			System.arraycopy(databyte, 0, revBuf, 0, length);
			if(m_UsrInfo == null)
				return;

			UsrInfo usrInfo = new UsrInfo(revBuf);
			
			if (!usrInfo.isError()) {
				switch (usrInfo.getCont()) {
                case 'M':
                case 'F':
                	// Each acknowledged 'F' or 'M' request moves to the next folder. For example,
                	// with 3 folders, the replies raise the count to 1, 2 and 3, so M1 and M2 are
                	// sent and then 'L'.
                	++m_OubCount;
                	
		        	if (m_OubCount < m_FoldList.size())
		        		send('M', m_OubCount);
		        	if(m_OubCount >= m_FoldList.size())
		        		send('L', 0);
                	return;
                // Only the final 'L' acknowledgement reports success to the script.
                case 'L':
            		onReceive("處理完成");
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
		m_PortfolioManager = null;
		m_UsrInfo = null;
		m_FoldList = null;
	}

	/**
	 * The list is captured by reference from the manager at call time. An empty list reports an
	 * error without contacting the server.
	 */
	public void uploadbyAccount(String szAccount){
		m_Account = szAccount;
		m_FoldList = m_PortfolioManager.getFoldList();
		if(m_FoldList.size() > 0){
			m_OubCount = 0;
			m_UsrInfo = new UsrInfo();
			m_bError = false;
			m_CurrentKey = (m_CurrentKey+1) % 128;
			send('F', m_FoldList.size());
		}else{
			onError("無設定之自選股內容!");
		}
	}
	
	public void lu_uploadbyAccount(String szAccount){
		uploadbyAccount(szAccount);
	}
}
