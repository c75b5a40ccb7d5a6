/*
 * Keeps a 256-byte ledger header, filled with spaces (0x20) at creation, and copies it to and from
 * message buffers at a given offset. getLedgerData writes user fields straight into a caller's
 * buffer at the same offsets that axLedger reads.
 */
package axis.services.define;

import axis.common.util.axMisc;

/**
 * 帳本表頭區 256-byte.
 */
public abstract class AxisLedger {
    public byte[] m_ledger ;

    public AxisLedger()
    {
        m_ledger=new byte[256];
        axMisc.fillMemory(m_ledger,0,256,(byte)0x20);//空白 fill
    }

    public static void getLedgerData(byte[] ledgerS, String usid, String dept,String term,String usname)
    {
        byte[] temp = axMisc.getBytes(usid);
        // Each value is cut to its field width. A shorter value leaves the rest of the field as it
        // was, e.g. a 5-byte id fills 66-70 and keeps 71-73.
        axMisc.copyMemory(ledgerS,66,temp,0,Math.min(temp.length,8));//Tplusledge usid
        temp = axMisc.getBytes(dept);
        axMisc.copyMemory(ledgerS,74,temp,0,Math.min(temp.length,3));//Tplusledge dept
        temp = axMisc.getBytes(term);
        axMisc.copyMemory(ledgerS,77,temp,0,Math.min(temp.length,15));//Tplusledge term
        temp = axMisc.getBytes(usname);
        axMisc.copyMemory(ledgerS,92,temp,0,Math.min(temp.length,30));//Tplusledge usname
    }

    public int getLedgerH(byte[] ldg,int offset)
    {
        // Writes the whole header into ldg at offset and always reports 256 bytes used.
        axMisc.copyMemory(ldg,offset,m_ledger,0,256);
        return 256;
    }

    /**
     * 設定表頭區域.
     * @return 表頭域長
     */
    public int setLedgerH(byte[] ldg,int offset,int size)
    {
        // With fewer than 256 bytes available, the header is kept as it was and size is returned
        // instead of 256.
        if(size<256){
            return size;
        }
        axMisc.copyMemory(m_ledger,0,ldg,offset,256);
        return 256;
    }

    public void setDefault(String usid, String dept,String term,String usname)
    {
    }
}
