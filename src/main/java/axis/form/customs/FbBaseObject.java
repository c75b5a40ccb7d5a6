/*
 * Base class for form controls that gives empty default UI and data hooks for subclasses to
 * override, plus helpers that pack fixed-width headers and delimited request strings. Requests and
 * lookups go up as android Message objects through OnObjectEvent, with their fields in an
 * AxisEvents.evArgs array. Paging state is read from a server header by setGridHeader and written
 * into the next request by getGridHeader. clear resets the end and top flags and the header key.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;

import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;

/**
 * fb ctrl base class
 */
public class FbBaseObject extends AxisForm {

	public static final String scriptOut  		= "out";
	public static final String scriptRTS  		= "@";
	/**
	 * Separator used to split the title, contents and trNo arguments in the request builders.
	 */
	public static final String scriptSEP  		= ";";
	public static final String stringByte  		= "BIG5"; 

	/**
	 * Control characters that delimit request strings: gnCHAR joins a name to its value, subSEP
	 * ends each pair, gridSEP and gridEND close grid data, and lfCHAR and crCHAR end grid request
	 * lists.
	 */
	public class TrSymbol {
		public static final char crCHAR = 0x0D;
		public static final char lfCHAR = 0x0A;
		public static final char subSEP = 0x13;
		public static final char gnCHAR = 0x7F;
		public static final char gridSEP = '\t';//0x09;
		public static final char gridEND = 0x1B;
	}
	
	public    Context m_Context 	= null;
	public    String mHeaderSave    = "";
	/**
	 * Four characters copied from header offsets 19 to 22 by setGridHeader and written back by
	 * getGridHeader.
	 */
	public 	  String mCurrPage	    = "0000"; 
	public 	  boolean mDataEnd      = true;
	public    boolean mDataTop      = true;
	
	/**
	 * Written with %1s, so a value of 10 or more widens the header by a character.
	 */
	public 	  int mHeaderKey	    = 0;
	/**
	 * Row count used by requestGridOOPTR; 0 means the default of 50.
	 */
	public    int mRow 				= 0;
	
	public FbBaseObject(Context context,fmProperties.foLayoutProperties p, Rect position) {
		super(context,p, position);
		m_Context = context;
	}
	
	// get ui common data
	public Rect  getRect(boolean includeFrame) 			{ return null; }
	/**
	 * These defaults report no view and a disabled, hidden control until a subclass overrides
	 * them.
	 */
	public boolean isEnable() 							{ return false;}
	public boolean isVisible() 							{ return false;}
	public View  getView() 								{ return null; }
	public long  getBackColor() 						{ return 0; }
	public long  getTextColor() 						{ return 0; }
	
	// set ui common data
	public void setDomino() {}
	public void setLayout(Rect pos, boolean isNeedSwap) {}

	// set ui uncommon data
	public void setVisible(boolean visible)             {}
	public void setBackColor(long backColor)            {}
	public void setTextColor(long textColor)            {}
	public void setEnable(boolean enable)               {}
	public void setRect(Rect rect)                      {}
	public void setFocus()                              {}
	
	public String getData() {return null;}
	public int getRowCount(){return 0;}
	public int getValidRowCount(){return 0;}
	public int getColCount(){return 0;}

	// set control data
	public void clear() {
		// mCurrPage and mHeaderSave are left as they are; only the flags and the key return to
		// their start values.
		mDataEnd = true;
		mDataTop = true;
		mHeaderKey = 0;
	}
	
	public void setData(String data, boolean disprefresh) {}
	public void setItemData(String data,int row,int col,boolean disprefresh) {}
	public void setAllData(String message) {}
	public void setData(byte[] arg0,int len,int ukey) {}	
	public String getItemData(int x, int y) {return null;}
	public void reload() {}
	public void refresh() {}
	
	// to free control (to save memory)
	public void free() {}
	
	public void timeout(int id) {};
	
	
	/** server data */
	public void pushData(String data) {}
	public void pushItemData(String data,int row,int col) {}
	public void pushObject(String key, ArrayList<AxisPush> array, AxisPush message)
	{
		// Only checks that the list exists; reading element 0 throws on an empty list.
		if (array == null)
			return;
		array.get(0).getData(0);
	}

	public String getGridHeader() {return null;}
    public int getGridHeaderLength()
	{
		return 103;
	}
    public String getGridHeader(int count,int l) 
	{
   		StringBuilder sb = new StringBuilder(); 
   		// count is capped at 99 to fit its two-character field.
   		if(count > 99)
   			count = 99;
   		// count is right-aligned in 2 characters and l in 4, e.g. count 5 and l 50 give " 5" then
   		// "  50", followed by 19 filler, mHeaderKey, mCurrPage and mHeaderSave at width 79.
   		sb.append("").append(String.format("%2d", count))
 	         .append(String.format("%4s", l));
	 	sb.append(ObjectUtils.convertStringToNString("",19,true))
	 					 .append(String.format("%1s",mHeaderKey))
		                 .append(String.format("%4s",mCurrPage))
		                 .append(ObjectUtils.convertStringToNString(mHeaderSave,79,true));
		return sb.toString();
	}
	
    // local trigger funciton
	public void  performTrigger(int event,String argObj1,String argObj2) 
	{ 
	
		// event and both arguments fill evArgs slots 0 to 2, and the message goes to OnObjectEvent
		// with this control as sender.
		Message msg = new Message();
		msg.what = 135;
		AxisEvents.evArgs evargs = new AxisEvents.evArgs();
		evargs.m_countObj = 3;
		evargs.m_obj = new Object[evargs.m_countObj];
		evargs.m_obj[0] = event;
		evargs.m_obj[1] = argObj1;
		evargs.m_obj[2] = argObj2;
		msg.obj = evargs;
		OnObjectEvent(msg, this);
	}
	

	public void insert(int row, String data) {}
	public void remove(int row) {}
	
	
	public AxisForm getObject(int objId,String objName) 
	{
		Message msg = new Message();
		msg.what = 133;
		msg.obj = objName;
		msg.arg1 = objId;
		// The handler has to replace msg.obj with the form it finds; if msg.obj is left as the
		// name string or anything else, null is returned.
		OnObjectEvent(msg,this);
		if (msg.obj instanceof AxisForm)
			return  (AxisForm) msg.obj;
		else 
			return null;
	}
	
	public void requestTR(int iOpt,String id,byte[] data,int type)
	{
		Message msg = new Message();
		msg.what = 134;
		AxisEvents.evArgs ev = new AxisEvents.evArgs();
		ev.m_countObj = 6;
		ev.m_obj = new Object[ev.m_countObj];
		// Slot 0 stays null; slots 1 to 5 hold option, id, payload, payload byte length and type,
		// so data must not be null.
		ev.m_obj[1] = iOpt;
		ev.m_obj[2] = id;
		ev.m_obj[3] = data;
		ev.m_obj[4] = data.length;
		ev.m_obj[5] = type;
		msg.obj = ev;
		OnObjectEvent(msg,this);
	}
	
	// like requestTR, with the job id appended as the last argument
    public void requestTR2(int jobId,int iOpt,String id,byte[] data,int type)
	{
		Message msg = new Message();
		msg.what = 146;
		AxisEvents.evArgs ev = new AxisEvents.evArgs();
		ev.m_countObj = 7;
		ev.m_obj = new Object[ev.m_countObj];
		ev.m_obj[1] = iOpt;
		ev.m_obj[2] = id;
		ev.m_obj[3] = data;
		ev.m_obj[4] = data.length;
		ev.m_obj[5] = type;
		ev.m_obj[6] = jobId;
		msg.obj = ev;
		OnObjectEvent(msg,this);
	}	
	public void request0090TR(int sessionId,String msgId,String title, String contents) 
	{

		String strAry[] = null;
		// Example: title "A;B" and contents "x\ty" give 91999$, a header for 2, "  2", "A\tB\t",
		// "x\ty" and gridEND, sent as type 4 in the platform default charset.
		strAry = title.split(scriptSEP);
		String subAry[] = contents.split("\t");
		String stack = "91999$"; 
		stack += getGridHeader(subAry.length,subAry.length);
		stack += String.format("%3s",strAry.length);
		for(int l=0;l<strAry.length;l++){
			stack += String.format("%s%c",strAry[l],TrSymbol.gridSEP);			
		}
		stack +=  contents;
		stack += String.format("%c",TrSymbol.gridEND);
		requestTR(sessionId, msgId, stack.getBytes(), 4);
	}
	
	public void requestOOPTR(int sessionId, String msgId,String title, String contents, String trNo) 
	{
		String strAry[] = null;
		strAry = title.split(scriptSEP);
		String subAry[] = contents.split(scriptSEP, -1);
		// Each title is paired with the contents entry at the same index, e.g. title "A;B",
		// contents "1;2" and trNo "T" give A gn 1 sub B gn 2 sub T sub. Missing contents become
		// empty, and split with -1 keeps trailing empty values.
		String stack = String.format("%s%c%s",strAry[0],TrSymbol.gnCHAR,subAry[0]);
		if(strAry.length>1)		
			for(int l=1;l<strAry.length;l++){
				stack += String.format("%c%s%c%s",TrSymbol.subSEP,strAry[l],TrSymbol.gnCHAR,(l<subAry.length?subAry[l]:""));
			}
		stack += String.format("%c",TrSymbol.subSEP);	
		strAry = trNo.split(scriptSEP);
		for(int l=0;l<strAry.length;l++){
			stack += String.format("%s%c",strAry[l],TrSymbol.subSEP);			
		}
		requestTR(sessionId, msgId, stack.getBytes(), 4);
	}
	
	public void requestGridOOPTR(int sessionId, String msgId,String title, String contents, String Condition,String trNo) 
	{

		String strAry[] = null;
		strAry = title.split(scriptSEP);
		String subAry[] = contents.split(scriptSEP, -1);
		String stack = String.format("%s%c%s",strAry[0],TrSymbol.gnCHAR,subAry[0]);
		if(strAry.length>1)		
			for(int l=1;l<strAry.length;l++){
				stack += String.format("%c%s%c%s",TrSymbol.subSEP,strAry[l],TrSymbol.gnCHAR,(l<subAry.length?subAry[l]:""));
			}
		stack += String.format("%c",TrSymbol.subSEP);	
		// After the pairs come '$', Condition and gnCHAR, then a header for 30 rows using mRow or
		// 50, then each trNo followed by a line feed, and a final carriage return.
		stack += String.format("%c%s%c",'$',Condition,TrSymbol.gnCHAR);
		if(mRow!=0)
		stack+=getGridHeader(30,mRow);		
		else
		stack+=getGridHeader(30,50);		
		strAry = trNo.split(scriptSEP);
		for(int l=0;l<strAry.length;l++){
			stack += String.format("%s%c",strAry[l],TrSymbol.lfCHAR);			
		}
		stack += String.format("%c",TrSymbol.crCHAR);
		requestTR(sessionId, msgId, stack.getBytes() ,4);
	}

	public String setPriceOutput(String val) 
	{
		String temp = null;
		if(null != val && val.trim().length()>=1)
			temp = val.trim().substring(1).trim();
		return temp;
	}
	
	@Override
	public void setGridHeader(String message) 
	{
		// A message of 18 characters or fewer has no flag at index 18 and changes nothing.
		if(message.length()<=18)return;
		// The flag at index 18 selects the case. 'B', 0x02 or 0x03 mean more data: page and save
		// are read and mDataTop is cleared. '@', 0x00 or 0x01 set mDataEnd with mDataTop false.
		// Other values up to '@' with bit 1 clear, like 0x04, change nothing. Values above '@'
		// other than 'B', like 'C', set both flags true.
		if(((byte)message.charAt(18) <= '@') || ((byte)message.charAt(18) == 'B')){
			if(((byte)message.charAt(18) & 2) <= 0 && ((byte)message.charAt(18) != 'B')){
				if(((byte)message.charAt(18) > 0x01) && ((byte)message.charAt(18) != '@'))
					return;
				mDataEnd = true;
				mDataTop = false;
				return;
			}
			mDataEnd = false;
			// Needs at least 23 characters; mHeaderSave is taken only when the message is longer
			// than 102.
			mCurrPage = message.substring(19, 23);
			if(message.length()>102){
				mHeaderSave = message.substring(23, 102);
			}
			if((byte)message.charAt(18) >= 0x02){
				mDataTop = false;
				return;
			}
		} else {
			mDataEnd = true;
		}
		mDataTop = true;
	}

}
