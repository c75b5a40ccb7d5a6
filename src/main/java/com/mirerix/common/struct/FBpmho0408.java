/*
 * Decodes a fixed-width message through StructManager using the pmho0408_mid layout and decides
 * whether the current user should see it. parse reads the fields and the message text, then, only
 * for wtype 0 or 3, picks a targeting rule by otype: no check, flagged markets with order
 * accounts, flagged markets whose companies include the branch, or a matching login ID or
 * company-account pair. On a match it sends an acknowledgement through the offline push manager
 * and shows a dialog chosen by the skip field. The StructManager is built on the first parse and
 * reused.
 */
package com.mirerix.common.struct;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.account.AccountManager;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.dialog.KwDialog;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.wizard.BaseSender;

public class FBpmho0408  implements  IParse {
    /**
     * Field layout in wire order: StructManager reads each width through getLen, and each ordinal
     * is the column index. The widths add up to 2098, so msgx starts at byte 50.
     */
    public enum pmho0408_mid {
        otype(1),
        stkflag(1),
        futflag(1),
        mhkflag(1),
        branch(8),
        idtype(1),
        target(15),
        wtype(1),
        mode(1),
        skip(1),
        msgid(14),
        leng(5),
        msgx(2048);
        private int m_len;
        pmho0408_mid(int len) {
            m_len=len;
        }
        public int getLen(){return m_len;}
    }

    private StructManager m_Struct = null;
    /**
     * Each row pairs a flag column with the ACCOUNT_TYPE ordinal it gates, stkflag with ACCNS and
     * futflag with ACCNF; otype 1 and 2 walk the rows in this order.
     */
    private int[][]TYPES = new int[][]{
            {pmho0408_mid.stkflag.ordinal(), AccountManager.ACCOUNT_TYPE.ACCNS.ordinal()},
            {pmho0408_mid.futflag.ordinal(), AccountManager.ACCOUNT_TYPE.ACCNF.ordinal()}
    };

    /**
     * skip 0 shows a dialog whose buttons do nothing; any other value shows one whose positive
     * button finishes the main activity and then logs out.
     */
    private void doAction(int skip, String msgX){
        if(skip==0) {
           new KwDialog(KwDialog.TYPE.UNSINGLETON).createDialog(msgX, "公告", "確認", null ,new KwDialog.OnClick() {

                @Override
                public void onPositive() {
                }

                @Override
                public void onNegative() {
                }
            });
        }else{
            new KwDialog(KwDialog.TYPE.UNSINGLETON).createDialog(msgX, "公告", "登出", null, new KwDialog.OnClick() {

                @Override
                public void onPositive() {
                    BaseMyApp.getInstance().getMainActivity().finish();
                    BaseMyApp.getInstance().getMainActivity().logout();
                }

                @Override
                public void onNegative() {

                }
            });
        }
    }

    /**
     * True when any company entry for the account type equals the trimmed branch; a null or empty
     * company list gives false.
     */
    private boolean needActionbyBranch(String accType, String branch){
        LuaArray companies=(LuaArray)(BaseMyApp.getInstance().getAccountManager().lu_getCompanieswithType(accType));
        if(companies!=null){
            if(companies.lu_size()>0) {
                for(int i=0; i<companies.lu_size(); i++){
                    if(companies.lu_get(i).equals(branch.trim())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when the flag is 1 and the given account type has at least one order account.
     */
    private boolean needActionbyMarket(int value, String accType){

        if(value==1) {
            LuaArray orderAccounts=(LuaArray)(BaseMyApp.getInstance().getAccountManager().lu_getOrderAccountswithType(accType));
            if(orderAccounts!=null){
                if(orderAccounts.lu_size() > 0){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * idType "I" compares the login ID with target; "A" checks every account type, joining the
     * company and order account at the same index, so company 12 with account 345 matches target
     * "12-345". Any other idType gives false.
     */
    private boolean needActionbyOrder(String idType, String target){
        if(idType.equals("I")){
            return (BaseMyApp.getInstance().getAccountManager().getLoginID()).equals(target);
        }else if(idType.equals("A")){
            for (AccountManager.ACCOUNT_TYPE t : AccountManager.ACCOUNT_TYPE.values()){
                // Index i must exist in both lists.
                LuaArray orderAccounts=(LuaArray)(BaseMyApp.getInstance().getAccountManager().lu_getOrderAccountswithType(t.getType()));
                LuaArray companies=(LuaArray)(BaseMyApp.getInstance().getAccountManager().lu_getCompanieswithType(t.getType()));
                if(orderAccounts!=null){
                    if(orderAccounts.lu_size() > 0){
                        for(int i=0;i<orderAccounts.lu_size();i++){
                            if((companies.lu_get(i) + "-" + orderAccounts.lu_get(i)).equals(target)){
                                return true;
                            }
                        }
                    }
                }
            }

        }

        return false;
    }

	@Override
	public void clear() {
        if(m_Struct != null){
            m_Struct.clear();
        }
	}

	/**
	 * The identifier methods return fixed 0 or null; only parse and clear carry behaviour.
	 */
	@Override
	public int getSessionID() {
		return 0;
	}

	@Override
	public int getStat() {
		return 0;
	}

	@Override
	public String getTrCode() {
		return null;
	}

	@Override
	public byte[] mid() {
		return null;
	}

	@Override
	public byte[] parse(byte[] input, BaseSender sender) {
		// Created on the first parse and reused for every later message.
		if(m_Struct == null){
			m_Struct = new StructManager(pmho0408_mid.class);
		}
		
		m_Struct.clear();
		byte []retBytes = m_Struct.parse(input);
        // 處理訊號資料
        String msgId=m_Struct.getValue(pmho0408_mid.msgid.ordinal()).trim();
        // leng, not the 2048-byte msgx width, sets how many message bytes are decoded.
        int len=ComStrLib.stringToInt(m_Struct.getValue(pmho0408_mid.leng.ordinal()).trim(), 0);
        int otype=ComStrLib.stringToInt(m_Struct.getValue(pmho0408_mid.otype.ordinal()).trim(), 0);

        int skip=ComStrLib.stringToInt(m_Struct.getValue(pmho0408_mid.skip.ordinal()).trim(), 0);
        // The text starts at total width minus msgx width, 2098 - 2048 = 50, and is always decoded
        // as Big5.
        String msgX= CommonLib.StrFromEncoded(input, m_Struct.getTotalLen()-m_Struct.getLen(pmho0408_mid.msgx.ordinal()), len, "Big5");
        int wType=ComStrLib.stringToInt(m_Struct.getValue(pmho0408_mid.wtype.ordinal()).trim(), 0);
        // Any other wtype skips acknowledgement and dialog but still returns the trailing bytes.
        if(wType==0||wType==3) {
            switch (otype) {
                // otype 0 acknowledges and shows the message with no account check.
                case 0:
                    BaseMyApp.getInstance().getOfflinePushManager().sendAck("2", msgId);
                    doAction(skip, msgX);
                   break;
                case 1:
                    for(int i=0; i<TYPES.length; i++){
                        // The break leaves the row loop, so even when both stkflag and futflag
                        // qualify, the acknowledgement and dialog happen once.
                        if(needActionbyMarket(ComStrLib.stringToInt(m_Struct.getValue(TYPES[i][0]).trim(), 0), AccountManager.ACCOUNT_TYPE.values()[TYPES[i][1]].getType())){
                            BaseMyApp.getInstance().getOfflinePushManager().sendAck("2", msgId);
                            doAction(skip, msgX);
                            break;
                        }
                    }
                    break;
                case 2:
                    for(int i=0; i<TYPES.length; i++){
                        // Only markets whose flag is 1 are checked against the branch field.
                        if(ComStrLib.stringToInt(m_Struct.getValue(TYPES[i][0]).trim(), 0) == 1) {
                            if(needActionbyBranch(AccountManager.ACCOUNT_TYPE.values()[TYPES[i][1]].getType() ,m_Struct.getValue(pmho0408_mid.branch.ordinal()).trim())){
                                BaseMyApp.getInstance().getOfflinePushManager().sendAck("2", msgId);
                                doAction(skip, msgX);
                                break;
                            }
                        }
                    }
                    break;
                case 3:
                    if(needActionbyOrder(m_Struct.getValue(pmho0408_mid.idtype.ordinal()).trim(), m_Struct.getValue(pmho0408_mid.target.ordinal()).trim())) {
                        BaseMyApp.getInstance().getOfflinePushManager().sendAck("2", msgId);
                        doAction(skip, msgX);
                    }
                   break;
                default:
                    break;
            }
        }
		// The bytes that follow the 2098-byte layout in the input.
		return retBytes;
	}

}
