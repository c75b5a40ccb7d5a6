/*
 * Fixed-width record layouts: each constant is a field whose byte length getLen returns, and its
 * declaration order (ordinal) is the index callers pass to StructManager to set or read it.
 */
package com.mirerix.login;

public class Login {
	public enum i_logon{
		usid(15), // 15
		pswd(40),
		optn(10);
		private int m_len;
		
		private i_logon(int len){
			m_len = len;
		}
		
		public int getLen(){
			return m_len;
		}
	}
	
	/**
	 * Field lengths here add up to 256, against 65 for i_logon.
	 */
	public enum o_info{
		// 驗證資訊
		secvld(1),
		secid(4),
		edate(3),
		name(20),
		grade(8),
		fill0(4),
		muti(1),
		pwch(1),
		sign_auth(120),
		accn(16),
		agree(1),
		clttp(1),
		errflg(1),
		envf(1),
		brdf(1),
		vipf(1),
		cstat(2),
		expdl(16),
		isact(1),
		actdl(16),
		cafg(1),
		lsfg(1),
		osufg(1),
		fill1(34);	
		
		private int m_len;
		private o_info(int len){
			m_len = len;
		}
		
		public int getLen(){
			return m_len;
		}		
	}
}
