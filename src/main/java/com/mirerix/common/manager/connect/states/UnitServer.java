/*
 * Holds one server entry (name, IP, port and session number) built from string fields and exposed
 * through read-only getters.
 */
package com.mirerix.common.manager.connect.states;

import com.mirerix.common.commonlib.ComStrLib;

public class UnitServer
{
    private String m_Name = "";
    private String m_IP = "";
    private int m_Port = 0;
    private int m_Session = -1;

    public UnitServer(String name, String ip, String port, String session)
    {
        m_Name = name;
        m_IP = ip;
        // The second argument is the fallback handed to stringToInt: 0 for the port and -1 for the
        // session, matching the field initialisers.
        m_Port = ComStrLib.stringToInt(port, 0);
        m_Session = ComStrLib.stringToInt(session, -1);
    }
    
    /**
     * 取得 IP
     * 
     * @return IP
     */
    public String getIP() 
    {
        return m_IP;
    }

    /**
     * 取得 name
     * 
     * @return name
     */
    public String getName()
    {
        return m_Name;
    }

    /**
     * 取得 port
     * 
     * @return port
     */
    public int getPort()
    {
        return m_Port;
    }

    /**
     * 取得 session
     * 
     * @return session
     */
    public int getSession()
    {
        return m_Session;
    }
}
