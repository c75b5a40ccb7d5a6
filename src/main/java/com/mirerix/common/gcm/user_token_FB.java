package com.mirerix.common.gcm;

/**
 * <pre>
 * 推播廣播資訊 使用Fix Length Pocket
 *
 * 詳細內容：
 *
 * ecod     header node	amount=4
 *
 * emsg     emsg node		len=80
 *
 *是否接收新闻	flag_orpt	flag_orpt	amount=1	是否接收新闻，1接收，0不接收
 *是否接收研报	flag_drpt	flag_drpt	amount=1	是否接收研报，1接收，0不接收
 *是否接收公告	flag_bull	flag_bull	amount=1	是否接收公告，1接收，0不接收
 *udid        	udid	    udid	    amount=128	udid
 *是否接收自选	flag_select	flag_select	amount=1	是否接收自选，1接收，0不接收
 *自选idx     	flag_idx	flag_idx	amount=2	自选idx
 *新闻消息ids	orpt_tosave	orpt_tosave	amount=2	新闻消息ids
 *研报消息ids	drpt_tosave	drpt_tosave	amount=2	研报消息ids
 *公告消息ids	bull_tosave	bull_tosave	amount=2	公告消息ids
 *自选消息ids	select_tosave	select_tosave	amount=2	自选消息ids
 * other   	empty	empty	30
 * </pre>
 */
public class user_token_FB {

    public static enum mod {
        ecod(4), emsg(80);

        private int m_len = 0;

        mod(int len) {
            m_len = len;
        }

        public int getLen() {
            return m_len;
        }
    }

    /**
     * Body widths sum to 458: 284 for id, type and token, 3 flags, 128 udid, 1 flag, six 2-wide
     * fields, then 30 empty.
     */
    public static enum mid {
        user_id(20),//用户id
        device_type(8),//android或ios
        token(256),//推播token
        /**
         * Each flag_ field is 1 wide and holds 1 to receive or 0 not to.
         */
        flag_orpt(1),//是否接收新闻，1接收，0不接收
        flag_drpt(1),//是否接收研报，1接收，0不接收
        flag_bull(1),//是否接收公告，1接收，0不接收
        udid(128),//udid
        flag_select(1),//是否接收自选，1接收，0不接收
        flag_idx(2),//自选idx，可不传
        orpt_tosave(2),//新闻消息ids，可不传
        drpt_tosave(2),//研报消息ids，可不传
        bull_tosave(2),//公告消息ids，可不传
        select_tosave(2),//自选消息ids，可不传
        /**
         * Takes 2 like the other _tosave fields and has no row in the class table above.
         */
        stock_tosave(2),// 股票價變訂閱，可不傳
        empty(30);//空

        private int m_len = 0;

        mid(int len) {
            m_len = len;
        }

        public int getLen() {
            return m_len;
        }
    }
}
