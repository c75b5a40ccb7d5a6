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
 * </pre>
 */

public class push_message_FB {

    /**
     * Header widths: ecod 4 plus emsg 80 give an 84-wide header.
     */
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
     * Body widths sum to 20+8+256+1+48+128 = 461.
     */
    public static enum mid {
        user_id(20),//用户id
        device_type(8),//android或ios
        token(256),//推播token
        /**
         * A single position, so only one-digit codes such as 0, 1 or 2 fit.
         */
        msttype(1),//存送操作，0新增，1更新，2刪除
        msgid(48),//消息id
        udid(128);//udid

        private int m_len = 0;

        mid(int len) {
            m_len = len;
        }

        public int getLen() {
            return m_len;
        }
    }
}
