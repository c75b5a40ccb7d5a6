/*
 * Drives a staged connection: it loads server addresses from a config file or from yellow-page XML
 * into axis and asset lists and a name-keyed map, then connects to the first axis server with a
 * LoginAxis work. Each step is an IWork installed by setWork and started by doStateWork, and each
 * state's onNextState queues the next work the same way. A network receiver releases the heartbeat
 * and calls onDisconnect on signal loss, but only after the first login completes. Retries pass
 * through a 5000 ms ActionLock into doRetryConnect, and a missing network posts a delayed handler
 * message that ends in onDisconnect. loadYellowPage must run before connectToAxis or
 * getAttributes.
 */
package com.mirerix.common.manager.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.common.network.ConnectionChangeReceiver;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.AdjustTime;
import com.mirerix.common.AppEnv;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyAppEnv;
import com.mirerix.common.SaveKey;
import com.mirerix.common.commonlib.ActionLock;
import com.mirerix.common.manager.IMyAppManager;
import com.mirerix.common.manager.connect.heartbeat.BaseHeartBeat;
import com.mirerix.common.manager.connect.states.LoginAxis;
import com.mirerix.common.manager.connect.states.LoninUser;
import com.mirerix.common.manager.connect.states.ParseXML;
import com.mirerix.common.manager.connect.states.UnitServer;
import com.mirerix.common.manager.setup.SetupManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

abstract public class ConnectManager implements IMyAppManager, ActionLock.IActionLock
{
    /**
     * Passed as the message to onDisconnect, both on network loss and from the delayed handler
     * check.
     */
    public static String DISCONNECT = "0x01"; //斷線
    public static String CHANGENET = "0x02"; //網路變化
    private String m_DeviceID;
    /**
     * setWork releases the work held here before replacing it, and doStateWork runs it.
     */
    public IWork m_currentWork;
    /**
     * True until onLoginComplete, and set back to true by doUserLoginFromMap; while true,
     * network-change notifications are ignored and AssetState takes the certificate-check path.
     */
    public boolean m_bFirstConenct = true;
    public boolean m_bFirstLaunch = true;
    /**
     * Set by connectToAxis to the same LoginAxis object as the current work; reConnect installs it
     * again as the current work.
     */
    private IWork m_reConnectState = null;
    
    /**
     * m_Connected drops to false in onBeforeConnect and returns to true only at the end of
     * onLoginComplete.
     */
    public boolean m_Connected = true;
    public boolean m_Connecting = false;
    /**
     * Error kinds handed to the states' onInterrupt, each pairing a numeric code (10, 11, 13, 14,
     * 15) with a message key.
     */
    public enum CONNECT_ERROR {
        AXIS_FAIL(10, "CONNECT_AXIS_FAIL"),
        ASSET_FAIL(11, "CONNECT_ASSET_FAIL"),
        LOGIN_FAIL(13, "CONNECT_LOGIN_FAIL"), 
        VERSION_FAIL(14, "CONNECT_VERSION_FAIL"),
        DISCONNECT(15, "CONNECT_DISCONNECT");
    
        private int m_erCode;
        private String m_erMsg = "";
        
        CONNECT_ERROR(int errCode, String errMsg) {
            m_erCode = errCode;
            m_erMsg = errMsg;
        }
    
        public String gerErrorMsg() {
            return m_erMsg;
        }
    
        public int getErrorCode() {
            return m_erCode;
        }
    }
    
    /**
     * Created lazily on the first load and kept across reloads, so an entry with the same name
     * overwrites the older one; before any load getAttributes returns null.
     */
    private HashMap<String, UnitServer> m_Attributes = null;
    private List<IConnectManagetListener> m_listener = null;
    
    private final int CHECK_NETWORK = 0;
    /**
     * Index 0 names the axis server elements and index 1 the asset server elements; the RF pair is
     * used when the CONNECT_RF setting is "Y".
     */
    private String[] XMLtags = {"SERVER", "ASSET"};
    private String[] RFXMLtags = {"RFSERVER", "RFASSET"};
    private ArrayList<UnitServer> m_AxisServers = new ArrayList<UnitServer>();
    private ArrayList<UnitServer> m_AssetServers = new ArrayList<UnitServer>();
    private String m_KPNS_IP = "";
    private String m_KPNS_Port = "";
    
    /**
     * Lock time in milliseconds given to the ActionLock built in onRetryConnect.
     */
    private int m_LimtTime = 5000; // 5秒
    private ActionLock m_ActionLock = null;

    private ConnectionChangeReceiver m_NetChangeListener = null;
    public abstract void doUserLogin();
    public abstract void doRetryConnect(String msg);
    public abstract void onTimeout(String msg);
    public abstract void onDisconnect(String msg);
    public abstract BaseHeartBeat createHeartBeat();
    public abstract void Connect();
    
    public ConnectManager()
    {
        m_bFirstConenct = true;
        // The network listener is registered as soon as the manager is built, before any server
        // list exists.
        registConnectChange();
    }

    /**
     * 加鎖實作
     */
    @Override
    public void dolockAction(Object param)
    {
        // Reached through the IActionLock interface from the lock that onRetryConnect uses; it
        // hands off to the subclass retry with a null message.
        doRetryConnect(null);
    }
    
    /**
     * 取得裝置的 IPv4 位址(非 loopback)，取不到時回傳空字串
     */
    public static String getDeviceIPAddress(boolean flag)
    {
        try
        {
            Iterator<NetworkInterface> it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (it.hasNext())
            {
                for (InetAddress addr : Collections.list(it.next().getInetAddresses()))
                {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address)
                    {
                        return addr.getHostAddress().toUpperCase();
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        return "";
    }
    
    /***** 判斷網路狀態 *****/
    public boolean checkNetwork() {
        boolean retV = false;
        ConnectionChangeReceiver.NET_STATE netStatus = m_NetChangeListener.getNetState(3);
        // Only the CONNECTED state counts as online; every other state returns false.
        if( netStatus.equals(ConnectionChangeReceiver.NET_STATE.CONNECTED) ) {
            retV = true;
        } else {
            retV = false;
        }
        
        return retV;
    }

    /***** ConnectionChangeReceiver *****/
    private void registConnectChange()
    {
        if (null == m_NetChangeListener)
        {
            m_NetChangeListener = ConnectionChangeReceiver.getInstance();
        }
        // The receiver is a shared instance, and this anonymous listener reads the enclosing
        // manager's first-connect flag.
        m_NetChangeListener.registerListener(new ConnectionChangeReceiver.INetChangeListener()
        {
            @Override
            public void onChange(ConnectionChangeReceiver.NET_INFO info, ConnectionChangeReceiver.NET_INFO oldInfo)
            {

            }

            @Override
            public void onNotify(ConnectionChangeReceiver.NET_STATE stateTMP, ConnectionChangeReceiver.NET_INFO info)
            {
                // Before the first login finishes, signal changes are ignored so the connect
                // sequence itself decides what to do.
                if( !m_bFirstConenct ) 
                {
                    if( stateTMP.equals(ConnectionChangeReceiver.NET_STATE.DISCONNECT) )
                    {
                    	// The heartbeat obtained from the subclass is released before onDisconnect
                    	// so it stops before the disconnect is reported.
                    	ConnectManager.this.createHeartBeat().release();
                        onDisconnect(DISCONNECT);
                    }
                    else if( stateTMP.equals(ConnectionChangeReceiver.NET_STATE.CONNECTED) )
                    {
                        
                    }
                }
            }
        });
    }

    /**
     * 設定重連時使用的工作
     */
    public void setReconnect(IWork state)
    {
        // The previous reconnect work is released before being replaced; passing null only clears
        // it after that release.
        if (m_reConnectState != null)
        {
            m_reConnectState.release();
        }
        m_reConnectState = state;
    }

    public void setWork(IWork work)
    {
        if (m_currentWork != null)
        {
            m_currentWork.release();
        }
        m_currentWork = work;
    }

    public void doUserLoginFromMap()
    {
        // Resetting the flag makes the next login take the first-connection path (certificate
        // check, ignored network events); a pending LoninUser work restarts directly from the axis
        // connection, and any other work goes through the throttled retry.
        m_bFirstConenct = true;
        loadYellowPage();

        if (m_currentWork != null && m_currentWork.getClass() == LoninUser.class)
        {
        	connectToAxis(new AxisState());
        }
        else
        {
            onRetryConnect();
        }
    }

    public void doStateWork()
    {
        if (null != m_currentWork)
        {
            if (m_currentWork.m_State != null)
            {
                // m_Connecting becomes false only while the user-login work runs; every other
                // stage with a state marks the manager as still connecting.
                m_Connecting = m_currentWork.getClass() != LoninUser.class;
                String stateText = m_currentWork.m_State.getStateText();
                KwLog.i("Morgan...", this , "@doStateWork getStateText:" + stateText);
                // The state's text is pushed to the view before the work runs, so the screen shows
                // the step that is about to start.
                BaseMyApp.getInstance().getViewManager().triggerRunProc("dec_UpdateState", stateText);
            }
            // The work runs even when it has no state; only the text update is skipped.
            m_currentWork.run();
        }
    }

    public ArrayList<UnitServer> getAxisServers()
    {
        return m_AxisServers;
    }

    public ArrayList<UnitServer> getAssetServers()
    {
        return m_AssetServers;
    }

    /**
     * Returns null when nothing is loaded or the name is absent; the states call getSession on the
     * result directly, so the loaded servers must include a TRADE entry.
     */
    public UnitServer getAttributes(String key)
    {
        if (m_Attributes != null)
        {
            return m_Attributes.get(key);
        }
        return null;
    }

    private void Test()
    {
        // Logs name, IP, port and session of every map entry and needs m_Attributes already
        // created.
        Set<String> keys = m_Attributes.keySet();
        UnitServer us = null;
        for (String key : keys)
        {
            us = m_Attributes.get(key);

            KwLog.i("Morgan...", this, "@setConnectAttribute Key:" + key);
            KwLog.i("Morgan...", this, "@setConnectAttribute Name:" + us.getName());
            KwLog.i("Morgan...", this, "@setConnectAttribute IP:" + us.getIP());
            KwLog.i("Morgan...", this, "@setConnectAttribute Port:" + us.getPort());
            KwLog.i("Morgan...", this, "@setConnectAttribute Session:" + us.getSession());
        }
    }

    // 讀取連線host
    public void loadYellowPage()
    {
        setConnectAttribute();
    }

    private void setConnectAttribute()
    {
        // Both lists are rebuilt on every load while m_Attributes is kept, so the lists show only
        // this load and the map keeps older names.
        m_AxisServers = new ArrayList<UnitServer>();
        m_AssetServers = new ArrayList<UnitServer>();
        String DeviceID = "";
        ParseXML readxml = new ParseXML();
        NodeList nl = readxml.readXML("YELLOWPAGEXX.XML", "DEVICESIDS");
        if (nl != null)
        {
            NamedNodeMap nnm = null;
            // The DEVICESIDS element's first item supplies the device ID from its "Phone" or "Pad"
            // attribute, chosen by the app's device type.
            String deviceType = MyAppEnv.APP_DEVICE == AppEnv.DEVICE_GPHONE ? "Phone" : "Pad";
            nnm = nl.item(0).getAttributes();
            DeviceID = nnm.getNamedItem(deviceType).getNodeValue();
            m_DeviceID = DeviceID;
        }
        
        // A readable config file replaces the XML server entries entirely; the device ID above is
        // still read from XML.
        if( getConnectSetting() ) 
        {
            return;
        }

        String[] tmpAry = XMLtags;
        SetupManager sm = BaseMyApp.getInstance().getSetupManager();
        if( sm != null && sm.lu_getStringForKeywithDefaultwithSave( 
                SaveKey.CONNECT_RF, "N", true ).equalsIgnoreCase("Y") ) 
        {
            //使用 RF 連線
            tmpAry = RFXMLtags;
        }
        int axisCnt = tmpAry.length;
        for (int i = 0; i < axisCnt; i++)
        {
            nl = readxml.readXML("YELLOWPAGEXX.XML", tmpAry[i]);
            if (nl != null)
            {
                if (m_Attributes == null)
                {
                    m_Attributes = new HashMap<String, UnitServer>();
                }
                for (int j = 0; j < nl.getLength(); j++)
                {
                    Element element = (Element) nl.item(j);
                    String key = element.getAttribute("Name");
                    if (key != null)
                    {
                        String port = "";
                        // Comparing with index 0 sends the first tag of either set (SERVER or
                        // RFSERVER) to the axis list and the second to the asset list.
                        if (tmpAry[i].equals(tmpAry[0]))
                        {
                            // 取得黃頁裝置key
                            String deviceKey = MyAppEnv.APP_DEVICE.equals(AppEnv.DEVICE_GPHONE) == true ? "GPhonePort" : "GPadPort";
                            port = element.getAttribute(deviceKey);
                            m_AxisServers.add(new UnitServer(key, element.getAttribute("IP"), port, element.getAttribute("Session")));
                        }
                        // setting資產port
                        else
                        {
                            port = element.getAttribute("Port");
                            m_AssetServers.add(new UnitServer(key, element.getAttribute("IP"), port, element.getAttribute("Session")));
                        }

                        // The map receives its own UnitServer instance, separate from the one
                        // placed in the list.
                        m_Attributes.put(key, new UnitServer(key, element.getAttribute("IP"), port, element.getAttribute("Session")));
                    }
                }
            }
        }
    }
    /**
     * 讀取config
     * @return 是否取得設定
     */
    private boolean getConnectSetting() 
    {
        boolean retV = false;
        String config = getConnectSettingFromFile();
        if( config != null ) 
        {
            // Expects at least three ';' records of name:ip:port:session, the first two being axis
            // servers and the third the asset server; for example
            // "n1:h1:p1:s1;n2:h2:p2:s2;n3:h3:p3:s3" gives two axis entries and one asset entry.
            String[] arryData = config.split(";");
            if( arryData.length < 3 ) {
                return retV;
            }
            
            if( m_Attributes == null ) {
                m_Attributes = new HashMap<String, UnitServer>();
            }
            
            //取得 Axis
            for(int f = 0; f < 2; f++) 
            {
                String[] axisSet = arryData[f].split(":");
                // A record with fewer than four fields returns false; entries already added remain
                // in the lists and map, and the caller then also loads from XML.
                if( axisSet.length < 4) {
                    return retV;
                }
                m_AxisServers.add(new UnitServer(axisSet[0], axisSet[1], axisSet[2], axisSet[3]));
                m_Attributes.put(axisSet[0], new UnitServer(axisSet[0], axisSet[1], axisSet[2], axisSet[3]));
            }
            
            //取得 ASSET
            String[] assetSet = arryData[2].split(":");
            if( assetSet.length < 4) {
                return retV;
            }
            m_AssetServers.add(new UnitServer(assetSet[0], assetSet[1], assetSet[2], assetSet[3]));
            m_Attributes.put(assetSet[0], new UnitServer(assetSet[0], assetSet[1], assetSet[2], assetSet[3]));
            
            retV = true;
        }
        
        return retV;
    }
    /**
     * 從檔案中取得參數
     * @return 內容
     */
    public String getConnectSettingFromFile() 
    {
        String APP_ENV_READ = BaseMyApp.getInstance().appEnv;
        String settingFile = "";
        // An empty environment name means no config file is used and XML loading takes over.
        if( APP_ENV_READ.equalsIgnoreCase("") ) {
            return null;
        }
        String path = BaseMyApp.getInstance().getWizard().getResourceFullPath();
        File filename = new File( path );
        if( !filename.exists() ) {
            return null;
        }
        
        try 
        {             
            // The file is "APP_ENV_" followed by the environment name inside the resource
            // directory; for example, name "UAT" reads "<resource path>/APP_ENV_UAT".
            settingFile = "APP_ENV_" + APP_ENV_READ;
            path += "/";
            InputStream instream = new FileInputStream( path + settingFile);
            if ( instream != null ) 
            {
                // available() gives the buffer size, and the bytes read are decoded as UTF-8 text.
                int size = instream.available();
                byte[] buffer = new byte[size];
                instream.read(buffer);
                instream.close();
                return new String(buffer, "UTF-8");
            } 
        } 
        catch( IOException e ) {
            // 讀取失敗時清除環境設定
            BaseMyApp.getInstance().getApplicationContext().getSharedPreferences( "APP_ENV", Context.MODE_PRIVATE ).edit().clear().commit();
            BaseMyApp.getInstance().appEnv = "";
            return null;
        }
        
        return null;
    }

    public void onBeforeConnect()
    {
        // The manager is marked disconnected and connecting before old sockets are closed and
        // listeners are told.
        m_Connected = false;
        m_Connecting = true;
        // 清除socket
        if (m_AxisServers != null)
        {
            // Each axis entry's session is disconnected separately, while the asset disconnect
            // takes no session and is called once per asset entry.
            for (UnitServer us : m_AxisServers)
            {
                int session = us.getSession();
                BaseMyApp.getInstance().getWizard().disconnectAxisServer(session);
            }
            for (UnitServer us : m_AssetServers)
            {
                BaseMyApp.getInstance().getWizard().disconnectAssetsServer();
            }
        }

        if (m_listener != null)
        {
            for (IConnectManagetListener listener : m_listener)
            {
                listener.onBeforeConnect();
            }
        }
    }

    public void connectToAxis(IConnectState state)
    {
        // Needs a connected network; otherwise a CHECK_NETWORK message is posted after 1500 ms.
        // With the network up but no axis entries, nothing happens.
        if (m_AxisServers != null && checkNetwork() )
        {
            if (!m_AxisServers.isEmpty())
            {
                // Axis
                String ip = m_AxisServers.get(0).getIP();
                int port = m_AxisServers.get(0).getPort();
                int sess = m_AxisServers.get(0).getSession();
                // Only the first axis entry is used, and this state runs after the axis login.
                LoginAxis axis = new LoginAxis(this, ip, port, sess, state);
                setWork(axis);
                // The same work object is stored as the reconnect target, so reConnect repeats
                // this axis login.
                setReconnect(axis);
                doStateWork();
            }
        }
        else 
        {
            if( m_Handler != null )
            {
                Message msg = m_Handler.obtainMessage();
                msg.what = CHECK_NETWORK; //檢查網路
                m_Handler.sendMessageDelayed(msg, 1500);
            }
        }
    }

    public void onLoginComplete()
    {
        if (m_listener != null)
        {
            for (IConnectManagetListener listener : m_listener)
            {
                listener.onLoginComplete();
            }
        }
        // The flag is cleared only after listeners are told, and from then on network loss
        // triggers onDisconnect.
        m_bFirstConenct = false;

        createHeartBeat().send();
        AdjustTime.getInstance().request();
        BaseMyApp.getInstance().cursorListener.onHide();
        // Heartbeat, time adjustment and cursor hiding run before m_Connected turns true.
        m_Connected = true;
    }

    public void onLoginError(String msg)
    {
        // The view hears of the error before the registered listeners do.
        BaseMyApp.getInstance().getViewManager().triggerRunProc("dec_onLogInError", msg);
        if (m_listener != null)
        {
            for (IConnectManagetListener listener : m_listener)
            {
                listener.onLoginError(msg);
            }
        }
    }

    public void addConnectManagerListener(IConnectManagetListener listener)
    {
        if (listener == null)
        {
            return;
        }
        if (m_listener == null)
        {
            m_listener = new ArrayList<IConnectManagetListener>();
        }
        // No duplicate check is made, so a listener added twice is notified twice.
        m_listener.add(listener);
    }

    public void removeConnectListener(IConnectManagetListener listener)
    {
        if (m_listener != null)
        {
            m_listener.remove(listener);
        }
    }

    public void clearConnectListener()
    {
        if (m_listener != null)
        {
            m_listener.clear();
        }
    }

    public boolean getFirstConnect()
    {
        return this.m_bFirstConenct;
    }

    public boolean getFirstLaunchAPP()
    {
        SetupManager sm = BaseMyApp.getInstance().getSetupManager();
        if( sm != null ) {
            // The saved text goes through Boolean.valueOf, so only "true" in any case gives true;
            // the default "true" holds until setFirstLaunch saves false. With no SetupManager the
            // last cached value is returned.
            m_bFirstLaunch = Boolean.valueOf( sm.lu_getStringForKeywithDefaultwithSave(SaveKey.CONNECT_FIRST_LAUNCH, "true", true ) );
        }
        return this.m_bFirstLaunch;
    }

    public void setFirstLaunch(Boolean launched)
    {
        SetupManager sm = BaseMyApp.getInstance().getSetupManager();
        if( sm != null ) {
            sm.lu_setKeywithStringwithSave(SaveKey.CONNECT_FIRST_LAUNCH, String.valueOf(launched), true);
        }
    }

    public boolean getConnected()
    {
        return this.m_Connected;
    }

    public boolean getConnecting()
    {
        return this.m_Connecting;
    }

    public String getDeviceID()
    {
        return m_DeviceID;
    }

    public String getKPNSIP()
    {
        return m_KPNS_IP;
    }

    public String getKPNSPort()
    {
        return m_KPNS_Port;
    }

    // connectListener notify
    public void notifyListener(int msgID, int action, String msg)
    {
        if (m_listener != null)
        {
            for (IConnectManagetListener listener : m_listener)
            {
                new StringBuilder().append("updateMsg(msg:" + msg + ")");
                // Each listener receives the current first-connect flag along with the action and
                // message.
                listener.onResult(m_bFirstConenct, action, msg);
            }
        }

    }

    @Override
    public void onRelease()
    {
    	// Releases the heartbeat and stops receiving network notifications.
    	createHeartBeat().release();
        if( null != m_NetChangeListener )
        {
            m_NetChangeListener.unregister();
        }
    }

    public void onRetryConnect()
    {
        KwLog.e("Morgan...", this, "@onRetryConnect...");
        if (m_ActionLock == null)
        {
            // Every retry shares one lock, built on first use with m_LimtTime, and passes through
            // lockAction rather than calling doRetryConnect directly.
            m_ActionLock = new ActionLock(m_LimtTime, this);
        }
        m_ActionLock.lockAction(null);
    }
    
    /***** 防呆重連 ****/
    public void reConnect() {
        //判斷網路先
        if( m_reConnectState == null || !checkNetwork() ) {
            if( m_Handler != null )
            {
                Message msg = m_Handler.obtainMessage();
                msg.what = CHECK_NETWORK; //檢查網路
                m_Handler.sendMessageDelayed(msg, 500);
            }
            return;
        }
        
        if (m_reConnectState != null)
        {
            setWork(m_reConnectState);
            doStateWork();
        }
    }
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * the delayed network checks run on that thread.
     */
    private Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch( msg.what ) {
                // Posted by connectToAxis and reConnect. Both delays end in
                // onDisconnect(DISCONNECT).
                case CHECK_NETWORK:
                    onDisconnect(DISCONNECT);
                    break;
                default:
                    break;
            }
        }
        
    };
}
