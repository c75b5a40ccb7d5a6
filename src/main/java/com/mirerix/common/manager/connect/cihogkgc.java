package com.mirerix.common.manager.connect;

/**
 * 連線
 */
public class cihogkgc {
	/** 送出rawdata 結構 */
    public static enum cihogkgc_mid {
    	/**
    	 * Each field has a fixed width given by its number, so the request is 10+2+50+1+8 = 71
    	 * bytes.
    	 */
    	sUID    		(10)		// uid
		,sDeviceType 	(2)		// 裝置類別 	 A:Android , I:IOS
		,sDeviceID 		(50)		// 裝置識別碼 push token
		,sVenderID		(1)		// 裝置廠商  A:Apple , G:Google
		,sSerial		(8)		// 序號 use "xxxx"
        ;
        private int m_len = 0;
        private cihogkgc_mid(int len) {
        	m_len = len;
        }
        public int getLen() {
        	return m_len;
        }
    }
    /** 收到rawdata 結構 */
    public static enum cihogkgc_mod {
    	/**
    	 * Reply widths add up to 4+80 = 84 bytes.
    	 */
    	sEcode   		(4)		// 錯誤代碼 0:無錯誤 其他:有錯誤
		,sEMsg 			(80)		// 錯誤訊息
		;
        private int m_len = 0;
        private cihogkgc_mod(int len) {
        	m_len = len;
        }
        public int getLen() {
        	return m_len;
        }
    }
}
