/*
 * Wraps one D3Des instance for the piAxisEncrypt hooks. onEncrypt with a null key starts the
 * exchange: it turns encryption off, asks D3Des for key 1, writes two fixed bytes into sec and
 * returns 2. A later non-empty key switches encryption on through GetRealKey. encrypt and decrypt
 * return the input array unchanged until both m_bTalkOver and m_keyl are set. After that they run
 * D3Des into a 16 KB scratch buffer and copy out the reported length.
 */
package axis.services.auth;

import axis.services.define.piAxisEncrypt;

import com.mirerix.common.KwLog;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.d3des.D3Des;

import java.nio.ByteBuffer;

/**
 * 加密.
 */
public class AxisEncrypt implements piAxisEncrypt {
    /**
     * Becomes true only when onEncrypt receives a non-empty key, and is set back to false by the
     * null-key step.
     */
    private boolean m_bTalkOver=false;
    public D3Des m_des=new D3Des();
    public int m_nKeyNo=0;
    public int m_nBytes=0;
    public char m_pBytes[]=new char[1024*16];
    /**
     * Set to 2 only by the null-key step, so the exchange must begin with a null key before any
     * data is transformed.
     */
    private int m_keyl=0;
    public char m_keyb[]=new char[3];
    private int step = 0;

    public AxisEncrypt() {
        super();
    }

    /**
     * 解密.
     */
    @Override
    public byte[] decrypt(byte[] data, int size) {
        KwLog.i("Richar...", this, "decrypt...");
        if(m_bTalkOver==false)
            return data;

        if (m_keyl==0)
            return data;

        byte[] textS = new byte[1024*16];
        // The first decrypted byte is dropped: if GetDecrypt reports 17 bytes, 16 are returned.
        int len = m_des.GetDecrypt(data, textS, data.length, size);
        // 略過第一個位元組
        byte[] nText = new byte[len - 1];
        for (int i = 0; i < len - 1; i++)
        {
            nText[i] = textS[i + 1];
        }
        return nText;
    }

    /**
     * 加密
     */
    @Override
    public byte[] encrypt(byte[] data, int size) {
        KwLog.i("Richar...", this, "encrypt...,data.length:"+data.length);
        if(!m_bTalkOver)
            return data;

        if (m_keyl==0)
            return data;

        if(data.length==0)
            return data;
        ByteBuffer buffer = ByteBuffer.wrap(data);
        if (buffer.remaining() >= Long.SIZE / Byte.SIZE)
            buffer.getLong();
        byte[] textD = new byte[1024*16];
        // Only the first len bytes of the scratch buffer are returned, so the result length
        // follows D3Des, not the input.
        int len = m_des.GetEncrypt(data, textD, data.length, size);

        byte[] encryptbuf = new byte[len];
        for (int i = 0; i < len; i++)
        {
            encryptbuf[i] = textD[i];
        }

        return encryptbuf;
    }

    /**
     * 釋放加密物件.
     */
    @Override
    public void free() {

    }

    /**
     * 要指定加密的KEY
     */
    @Override
    public int onEncrypt(byte[] mkey, byte[] sec, int maxSizeSec) {
        if(mkey==null)//尋求識別步驟
        {
            m_bTalkOver=false;//不加密
            char[] keyb = m_keyb;
            keyb[0] = (char) m_nKeyNo;
            // m_pBytes is replaced by the three-char m_keyb array, and only its first two entries
            // are counted.
            m_pBytes = keyb;
            m_nBytes = 2;
            m_des.GetKey(1);

            sec[0] = (byte) 0x30;//回傳例
            sec[1] = (byte) 0x31;
            m_keyl=2;

            return 2;
        }
        // An empty key array changes no state and returns 0.
        if(mkey.length>0) // 要指定加密的KEY
        {
            step = 0;
            m_bTalkOver=true;

            char[] pIn = new char[mkey.length];
            for(int i = 0; i < mkey.length; i++)
            {
                pIn[i] = (char)mkey[i];
            }

            m_des.GetRealKey(mkey, maxSizeSec);

        }



        return 0;
    }
}
