/*
 * Gives named get and set methods for fixed-offset fields of the 256-byte ledger header. The
 * layout is time 0-3, flag 4-13, server name 14-33, server id 34-35, program id 36-65, usid 66-73,
 * dept 74-76, term 77-91, user name 92-121, trcd 122-125, screen 126-129, kend 130, fxcp 131, ikey
 * 132, eofd 133, function 134-137, ecod 138-141, emsg 142-221 and accn 222-231. Bytes 232-255 have
 * no accessor here.
 */
package axis.services.login;

import axis.common.util.axMisc;
import axis.services.define.AxisLedger;

/**
 * 傳送表頭.
 */
public class axLedger extends AxisLedger {

    /**
     * The base constructor fills all 256 bytes with spaces, so any unset field reads back as
     * spaces.
     */
    public axLedger() {
        super();
    }

    public String lu_gettime() {
        // Getters read the full field width, so values shorter than the field come back with their
        // padding.
        return axMisc.getString(m_ledger,0, 4);//Tplusledge time
    }

    public String lu_getflag() {
        return axMisc.getString(m_ledger,4, 10);//Tplusledge flag
    }

    public String lu_getsvcn() {
        return axMisc.getString(m_ledger,14, 20);//Tplusledge server name
    }

    public String lu_getsvid() {
        return axMisc.getString(m_ledger,34, 2);//Tplusledge server id
    }

    public String lu_getpgid() {
        return axMisc.getString(m_ledger,36, 30);//Tplusledge program id
    }

    public String lu_getikey() {
        // ikey sits at 132, between fxcp (131) and eofd (133), not in layout order with the other
        // getters.
        return axMisc.getString(m_ledger,132, 1);//Tplusledge ikey
    }

    public String lu_getscrn() {
        return axMisc.getString(m_ledger,126, 4);//Tplusledge screen num
    }

    public String lu_getreqn() {
        return axMisc.getString(m_ledger,134, 4);//Tplusledge function num
    }

    public String lu_getkend() {
        return axMisc.getString(m_ledger,130, 1);//Tplusledge kend
    }

    public String lu_getfxcp() {
        return axMisc.getString(m_ledger,131, 1);//Tplusledge fxcp
    }

    public String lu_geteofd() {
        return axMisc.getString(m_ledger,133, 1);//Tplusledge eofd
    }

    public String lu_getecod() {
        return axMisc.getString(m_ledger,138, 4);//Tplusledge ecod
    }

    public String lu_getemsg() {
        return axMisc.getString(m_ledger,142, 80);//Tplusledge emsg
    }

    public String lu_gettrcd() {
        // trcd begins at 122, right after the 30-byte user name that ends at 121.
        return axMisc.getString(m_ledger,122, 4);//Tplusledge trcd
    }

    public String lu_getaccn() {
        // accn ends at 231, the last byte any accessor uses.
        return axMisc.getString(m_ledger,222, 10);//Tplusledge accn
    }

    public String lu_getdept() {
        // The user fields from here on read the same offsets that AxisLedger.getLedgerData writes.
        return axMisc.getString(m_ledger,74,3);
    }

    public String lu_getterm() {
        return axMisc.getString(m_ledger,77,15);
    }

    public String lu_getusid() {
        return axMisc.getString(m_ledger,66,8);
    }

    public String lu_getusnm() {
        return axMisc.getString(m_ledger,92,30);
    }

    public void lu_settime(String value) {
        byte[] temp = axMisc.getBytes(value);
        // Setters copy at most the field width and never pad. Setting "AB" into the 4-byte time
        // changes bytes 0-1 and leaves 2-3, so an earlier longer value stays partly visible.
        axMisc.copyMemory(m_ledger,0,temp,0,Math.min(temp.length,4));//Tplusledge time
    }

    public void lu_setflag(String value) {
        byte[] temp = axMisc.getBytes(value);
        axMisc.copyMemory(m_ledger,4,temp,0,Math.min(temp.length,10));//Tplusledge flag
    }

    public void lu_setsvcn(String value) {
        byte[] temp = axMisc.getBytes(value);
        axMisc.copyMemory(m_ledger,14,temp,0,Math.min(temp.length,20));//Tplusledge server name
    }

    public void lu_setsvid(String value) {
        byte[] temp = axMisc.getBytes(value);
        axMisc.copyMemory(m_ledger,34,temp,0,Math.min(temp.length,2));//Tplusledge server id
    }

    public void lu_setpgid(String value) {
        byte[] temp = axMisc.getBytes(value);
        axMisc.copyMemory(m_ledger,36,temp,0,Math.min(temp.length,30));//Tplusledge program id
    }

    public void lu_setikey(String value) {
        byte[] temp = axMisc.getBytes(value);
        axMisc.copyMemory(m_ledger,132,temp,0,Math.min(temp.length,1));//Tplusledge ikey
    }

    public void lu_setscrn(String value) {
        byte[] temp = axMisc.getBytes(value);
        axMisc.copyMemory(m_ledger,126,temp,0,Math.min(temp.length,4));//Tplusledge screen num
    }

    public void lu_setreqn(String value) {
        byte[] temp = axMisc.getBytes(value);
        axMisc.copyMemory(m_ledger,134,temp,0,Math.min(temp.length,4));//Tplusledge function num
    }

    public void lu_setkend(String value) {
        byte[] temp = axMisc.getBytes(value);
        axMisc.copyMemory(m_ledger,130,temp,0,Math.min(temp.length,1));//Tplusledge kend
    }

    public void lu_setfxcp(String value) {
        byte[] temp = axMisc.getBytes(value);
        axMisc.copyMemory(m_ledger,131,temp,0,Math.min(temp.length,1));//Tplusledge fxcp
    }

    public void lu_seteofd(String value) {
        byte[] temp = axMisc.getBytes(value);
        axMisc.copyMemory(m_ledger,133,temp,0,Math.min(temp.length,1));//Tplusledge eofd
    }

    public void lu_setecod(String value) {
        byte[] temp = axMisc.getBytes(value);
        axMisc.copyMemory(m_ledger,138,temp,0,Math.min(temp.length,4));//Tplusledge ecod
    }

    public void lu_setemsg(String value) {
        byte[] temp = axMisc.getBytes(value);
        // A message longer than 80 bytes is cut at 80 and cannot spill into accn at 222.
        axMisc.copyMemory(m_ledger,142,temp,0,Math.min(temp.length,80));//Tplusledge emsg
    }

    public void lu_settrcd(String value) {
        byte[] temp = axMisc.getBytes(value);
        axMisc.copyMemory(m_ledger,122,temp,0,Math.min(temp.length,4));//Tplusledge trcd

    }

    public void lu_setaccn(String value) {
        byte[] temp = axMisc.getBytes(value);
        axMisc.copyMemory(m_ledger,222,temp,0,Math.min(temp.length,10));//Tplusledge accn
    }

    public void lu_setdept(String value) {

    }

    public void lu_setterm(String value) {

    }

    public void lu_setusid(String value) {

    }

    public void lu_setusnm(String value) {

    }
} // end axLedger
