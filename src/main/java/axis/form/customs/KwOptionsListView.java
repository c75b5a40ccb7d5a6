/*
 * Shows an option chain as a horizontally sliding list, with call columns on the left, a middle
 * strike column and put columns on the right. addControls must run first: it builds the list view,
 * the call/put header with a drag handle, and the title row. lu_Querywithcodwithmmyywithweek
 * stores the query and sends bO041540. The reply arrives in setData with seqno 1 and is parsed on
 * the UI thread by recv_option into m_listMap, which is shown through UpdateAxList. Pushes
 * reaching pushObject are dropped until that first load clears m_InitRefresh; after that,
 * computeData patches single rows and updataItem redraws only those rows.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.objects.axLabel;

import com.galsaro.securities.R;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyR;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.KwMapControl;
import com.mirerix.common.control.options.Option;
import com.mirerix.common.control.options.OptionsListView;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.lua.LuaOptions;
import com.mirerix.common.manager.connect.ConnectKey;
import com.mirerix.common.manager.connect.ConnectManager;
import com.mirerix.common.struct.StructManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class KwOptionsListView extends KwMapControl implements LuaOptions{
	/**
	 * One row: a string for each gmod field from c_400 onward, plus the row's order in the reply
	 * and the call and put codes it was built from.
	 */
	public class unitAxlist extends ArrayList<String>
	{
		public int		 m_RowIndex = -1;
		/**
		 * getFieldItem compares incoming push codes against m_Crtcd and m_Prtcd to decide whether
		 * the call side or the put side of the row changes.
		 */
		public String m_Crtcd	   = null;
		public String m_Prtcd	   = null;
		
	}
	
	// Data list
	private LinkedHashMap<String, unitAxlist>  m_listMap = new LinkedHashMap<String, unitAxlist>();
	
	// View
	private int 				 m_Width 		   = 0;
	private int 			 	 m_Height 		   = 0;
	private int					 m_TitleHeight	   = 0;
	/**
	 * Unscaled height, converted with scaleHeight in addControls.
	 */
	private int					 m_HeadHeight	   = 80;
	private int			   	     m_RowHeight       = 0;
	private FrameLayout			 m_SlideLayout     = null;
	private OptionsListView 	 m_ListView 	   = null;
	/**
	 * Set to ColName.length/2, for example 4 for nine columns; it separates the call titles from
	 * the put titles.
	 */
	private int					 m_MiddleIndex	   = -1;
	private AxisForm[]  		 m_TitleObjs    = null;
	private int m_viewKeyCol					   = 0;
	private int m_viewKeyTitle				   	   = 0;
	private axLabel MiddleLabel					   = null;
	//option
	public String m_CCOD   						   = null;
	public String m_CCOD2  						   = null;
	public String m_MMYY   						   = null;
	public String m_WEEK   						   = null;
	/**
	 * Reply row whose strike equals the atmf header value, or -1 if no row matched.
	 */
	private int 	  m_MaskIndex				   = -1;  
	private boolean m_isUpdate					   = false;
	private boolean m_InitRefresh                  = true;  // 尚未收到初始資料前不處理推播
	/**
	 * Strike values in reply order, rebuilt by each recv_option and returned whole by
	 * lu_getStrikePrice.
	 */
	private LuaArray strikePrice;
	/**
	 * Holds the left and right title groups built in createTitleView; addControls hands the array
	 * to m_ListView.setTitleLayout.
	 */
	private FrameLayout[]  	m_TitleLayout		= new FrameLayout[OptionsListView.TITLE.values().length];
	
	/**
	 * 建構子
	 * @param ctx :Context
	 * @param fp :foLayoutProperties
	 * @param rect :接受顯示物件的長	寬與位置
	 */
	public KwOptionsListView(Context ctx, fmProperties.foLayoutProperties fp, Rect rect)
	{	
		super(ctx, fp, rect);
	}
	
	/**
	 * 設定表格資料
	 */
	private ArrayList<ArrayList<String>> MapToList(){
		// Maps each gmod slot to a display column: row.get(i) lands in cells[ColumnIndex[i]]. For
		// example, if the gmod value at position 2 has index 5, its text fills column 5. Slots
		// with index -1 are dropped, and any display column nobody maps to stays null.
		int [] ColumnIndex = getColumnIndex();
		ArrayList<unitAxlist> rows = new ArrayList<unitAxlist>();
		
		if (m_listMap != null){
			for (Map.Entry<String, unitAxlist> single:m_listMap.entrySet()){
				rows.add(single.getValue());
			}
		}
    	ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		for (ArrayList<String> row : rows){
			String[] cells = new String[ColumnIndex.length];
			for (int i = 0 ; i < ColumnIndex.length;i++){		
				int index = ColumnIndex[i];
				if(index != -1){
					String value = row.get(i);
					cells[index] = value;
				}
			}
			
			result.add(new ArrayList<String>(Arrays.asList(cells)));
		}
		
		return result;
	}
	
	private void TEST(){
		lu_Querywithcodwithmmyywithweek("TXO", "201406", "2");
	}
	
	private void TEST_PRINTF(ArrayList<ArrayList<String>> result) {
		
		int index = 0;
		int colm= 0;
		
		if (result == null){
			return;
		}             
		
		for (index = 0; index < result.size(); index++){			
			ArrayList<String> singlerow = result.get(index);
			for (colm = 0; colm < singlerow.size(); colm++){
				String value = singlerow.get(colm);
		       KwLog.d("Richar...", this, "@TEST_PRINTF row:" +index+ "col:"+ colm + ",Data:"+value);
			}
		}
	}
	
	/**
	 * 做表格初始化
	 */
	private void UpdateAxList(){
		// Clearing m_InitRefresh here is what lets pushObject start applying real-time pushes.
		if (m_listMap == null || m_ListView == null){
			return;
		}
		m_ListView.setListItem(MapToList());
		m_InitRefresh = false;
	}
	
	
	/**
	 * 依據code跟push資料去搜尋哪一筆資料需要更新
	 * @param code
	 * @param push
	 */
	private void computeData(String code, AxisPush push){
		// Only pushes whose data item 0 starts with O, P or Q are handled; every other push is
		// ignored.
		if(push == null) return;
		
		String d= push.getData(0);
		char c = d.charAt(0);	
		if(c != 'O' && c != 'P' && c != 'Q'){
			return; //not option data < skip >
		}
		// Derives the key the same way recv_option does, by cutting the last two characters and
		// trimming. Codes that differ only in those two characters therefore reach the same row.
		String mapkey = code.substring(0, code.length()-2).trim();
		if (m_listMap == null){
			return;
		}
		final unitAxlist list = m_listMap.get(mapkey);
		if (list == null) {
			KwLog.e("Richar...", this, "@list == null , key:" +mapkey);
			return;
		}
		// Returns 0 when the code equals the row's call code, 3 when it equals the put code, and
		// -1 otherwise; that value selects which RTSFields group is copied.
		int fieldItem = getFieldItem(""+c,code,list);
		if (fieldItem == -1){
			KwLog.i("Richar...", this, "@fieldItem == -1,key:" +mapkey);
			return ;
		}
		
		// For each field in the group, the gmod ordinal is the slot in the row and getID is the
		// push field number. Non-null values overwrite the slot, and the row is redrawn after each
		// change.
		for ( Option.gmod singleSeq : Option.RTSFields[fieldItem]) {
			int index = singleSeq.ordinal();
			int field = singleSeq.getID();
			if(push.getData(field) != null){
				list.set(index, push.getData(field));
				m_listMap.put(mapkey, list);
		    	updataItem(mapkey, list);
		    	m_isUpdate = true;
			}
		}	
		
	}
	
	
	/**
	 * 建立表格標題（買權／賣權列）
	 * @param offset ：買權標籤的水平起始位置
	 */
	private FrameLayout createHeadView(final float offset){

		float[] widthCol = m_ListView.getWidgetsWidth();
		FrameLayout mainLayout =  new FrameLayout(m_Context);
		mainLayout.setLayoutParams(new AbsListView.LayoutParams
				(m_ListView .getRowWidth(),m_HeadHeight));	
		final float widthMiddle = widthCol[m_MiddleIndex];
		// Call and put labels each fill half the screen minus half the middle column. For example,
		// a width of 720 with a 160 middle column gives 280.
		final float labelWidth = m_Width/2 - widthMiddle/2.0F;
		TextView callBackground = new TextView(m_Context);
		callBackground.setBackgroundColor(Color.argb(255, 255, 181, 197));
		callBackground.setLayoutParams(createParams(m_ListView.getScrollWidth()
				,m_HeadHeight,0,0));
		
		TextView callLabel = new TextView(m_Context);
		callLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonLib.dip2px(21.0F));
		callLabel.setText("買權");
		callLabel.setTextColor(Color.BLACK);
		callLabel.setLayoutParams(createParams((int)labelWidth,m_HeadHeight, 
				(int)offset, 0));
		callLabel.setGravity(Gravity.CENTER); 
		
		ImageView handle = new ImageView(m_Context);
		MyR.getMyR().getDrawable();
		handle.setImageResource(R.drawable.arrow_two_head);
		handle.setBackgroundColor(Color.RED);
		// The handle sits right after the call label, over the middle column.
		final float pos = offset + labelWidth;		
		handle.setLayoutParams(createParams((int)widthMiddle,m_HeadHeight, 
				  (int)pos, 0));
		// 拖曳箭頭左右捲動，放開時依位置對齊
		handle.setOnTouchListener(new View.OnTouchListener() {
			public float startX = 0.0F;
			private void dispatchPosition(MotionEvent event){
				final float posRawX = event.getRawX();
				// Snaps the slide layout by the raw X where the finger lifts, using screen thirds.
				// With 720/160/280, a lift at or below 240 scrolls to 280, a lift up to 480
				// scrolls to 0, and a lift further right scrolls to -(720-160-280) = -280.
				final float widthcalc = m_Width/3; //near mid
				int x;
				int y;
				if(posRawX <= 0.0F || (posRawX > 0.0F && posRawX <= widthcalc)){
					x = (int)labelWidth;
					y = 0;
					m_SlideLayout.scrollTo(x, y);
				}else if(posRawX > widthcalc && posRawX <= widthcalc*2){
					x = 0;
					y = 0;
					m_SlideLayout.scrollTo(x, y);
				}else{
					x = (int)(m_Width - (widthMiddle + labelWidth)) * (-1);
					y = 0;
					m_SlideLayout.scrollTo(x, y);
				}
			}
		    @Override  
		    public boolean onTouch(View v, MotionEvent event) {
				
						// DOWN records the start X. Each MOVE slides by the distance since the
						// last event and then resets the start. UP snaps to a third. Returning
						// true consumes the gesture, so the MOVE and UP events keep arriving here.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							startX = event.getRawX();
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							
								dispatchPosition(event);
								startX = 0.0F;							
						} else if(event.getAction() ==  MotionEvent.ACTION_MOVE){
							float capture = event.getRawX() - startX;
							slideLayout(capture);
							startX =event.getRawX();
						}

					return true;
		    }  
		});  
	
		TextView putBackground = new TextView(m_Context);
		putBackground.setBackgroundColor(Color.argb(255, 191, 239, 255));
		putBackground.setLayoutParams(createParams(m_ListView.getScrollWidth()
				,m_HeadHeight, (int)(m_ListView.getScrollWidth()+widthMiddle),0));
		TextView putLabel = new TextView(m_Context);
		putLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonLib.dip2px(21.0F));
		putLabel.setText("賣權");
		putLabel.setTextColor(Color.BLACK);
		putLabel.setGravity(Gravity.CENTER);
		putLabel.setLayoutParams(createParams((int)labelWidth,m_HeadHeight,
				(int)(pos+widthMiddle),0));

		mainLayout.addView(callBackground);		
		mainLayout.addView(callLabel);
		mainLayout.addView(handle);
		mainLayout.addView(putBackground);		
		mainLayout.addView(putLabel);
		
		return    mainLayout;
	}

	/**
	 * 建立標題
	 */
	private FrameLayout createTitleView (){	
		final String[] Titles = getTitleText();
		// Title height is taken from the middle title object, so m_TitleObjs and m_MiddleIndex
		// must already be set by addControls.
		final int height = m_TitleObjs[m_MiddleIndex].m_foLayout.m_rect.height();
		if (m_ListView == null ){ return null; }
		float[] widthCol = m_ListView.getWidgetsWidth();
		
		FrameLayout titleLayout =  new FrameLayout(m_Context);
		titleLayout.setLayoutParams(new AbsListView.LayoutParams
				(m_ListView .getRowWidth(),height));		

		m_TitleLayout[OptionsListView.TITLE.LEFT.ordinal()] = new FrameLayout(m_Context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams
				(m_ListView.getScrollWidth(),height);
		m_TitleLayout[OptionsListView.TITLE.LEFT.ordinal()].setLayoutParams(params);

		// Titles before the middle index go into the left group at their configured rects.
		for (int index = 0; index < m_MiddleIndex; index++) {
			final axLabel mlbl = new axLabel(m_Context,m_TitleObjs[index].m_foLayout, 
					m_TitleObjs[index].m_foLayout.m_rect);
			mlbl.lu_settext(Titles[index]);			
			m_TitleLayout[OptionsListView.TITLE.LEFT.ordinal()].addView(mlbl.getView());
		}

		// MiddleLabel is kept because recv_option later writes the remaining-days text into it,
		// and send_bo041540 blanks it.
		MiddleLabel = new axLabel(m_Context,m_TitleObjs[m_MiddleIndex].m_foLayout, 
				m_TitleObjs[m_MiddleIndex].m_foLayout.m_rect);
		
		titleLayout.addView(MiddleLabel.getView());
		
		m_TitleLayout[OptionsListView.TITLE.RIGHT.ordinal()] = new FrameLayout(m_Context);
		m_TitleLayout[OptionsListView.TITLE.RIGHT.ordinal()].setLayoutParams(params);
		
		// The right group starts at m_MiddleIndex+2. Its rects are shifted in place so the first
		// right title sits at x 0 inside the group, which changes the stored title rects
		// themselves.
		int left_pos = m_TitleObjs[m_MiddleIndex+2].m_foLayout.m_rect.left;
		for (int index = (m_MiddleIndex+2); index < m_TitleObjs.length; index++){
			Rect rect = m_TitleObjs[index].m_foLayout.m_rect;
			rect.left -= left_pos;
			rect.right -= left_pos;
			AxisForm myBtn = m_TitleObjs[index];
			final axLabel mlbl = new axLabel(m_Context,myBtn.m_foLayout, rect);
			mlbl.lu_settext(Titles[index]);			
			m_TitleLayout[OptionsListView.TITLE.RIGHT.ordinal()].addView(mlbl.getView());
		}
		
		float leftSize = m_ListView.getScrollWidth();
		titleLayout.addView(m_TitleLayout[OptionsListView.TITLE.LEFT.ordinal()],
				createParams(m_ListView.getScrollWidth(),height,0,0));
		// The right group is offset by the scroll width plus the middle column width, matching the
		// put background in createHeadView.
		titleLayout.addView(m_TitleLayout[OptionsListView.TITLE.RIGHT.ordinal()],
				createParams(m_ListView.getScrollWidth(),height,
						(int)((leftSize+widthCol[m_MiddleIndex])),0));
		
		return	titleLayout;
	}
	
	/*
	 *  列舉所有欄位的index
	 */
	private int[] getColumnIndex(){
		// Position i holds the display column of the i-th gmod value, or -1 when that value is not
		// shown.
		Option.gmod[] values = Option.gmod.values();
		int[] result = new int[values.length];
		
		for (int i = 0; i < values.length;i++){
			Option.gmod m = values[i]; 
			result[i] = m.getIndex();
		}
		return result;
	}
	
	private String[] getTitleText(){
		// Titles are stored by display column, so every gmod getIndex must be between 0 and the
		// value count minus 1 here.
		Option.gmod[] values = Option.gmod.values();
		String[] result = new String[values.length];
		
		for (Option.gmod i : values){
			int a = i.getIndex(); 
			result[a] = i.getTitle();
		}
		return result;
	}
	
	/**
	 * 設定索引用
	 * @return ：索引號碼-1為不存在
	 */
	private int getFieldItem(String first,String code,unitAxlist list){
		// The letter switch only matters when list is null. computeData always passes a row, so
		// the result comes from matching the code: 0 for call, 3 for put, -1 for neither.
		int result = -1;
		switch (first.charAt(0)) {
			case 'Q':
				result = Option.RTS_DEF.RTS_CALL_Q.ordinal();
				break;
			case 'O':
				result = Option.RTS_DEF.RTS_CALL_O.ordinal();
				break;
			case 'P':
				result = Option.RTS_DEF.RTS_CALL_P.ordinal();
				break;
			default:
				break;
		}
		
		
		if(list != null){
			if (list.m_Crtcd != null && list.m_Crtcd.equals(code)){
				result = 0;
			}else if (list.m_Prtcd != null && list.m_Prtcd.equals(code)){
				result = 3;
			}else{
				result = -1;
			}
		}
		return result;
	}
	
	/**
	 * 收到bo041540回傳過來的資料，依系統規劃的類別順廠叫出欄位名稱。
	 * @param nbuf：傳回的資料
	 */
	private void recv_option(final byte[] nbuf){
		
		// Each reply replaces all rows and resets the ATM marker before parsing.
		if(m_listMap != null){
			m_listMap.clear();
			m_MaskIndex = -1;
		}
		
		strikePrice = new LuaArray();
		String atmf  = null;
		
		StructManager sm = new StructManager(Option.srop_mod.class);
		// parse returns the bytes left after the header, and these feed the per-row parsing below.
		byte[] m_remain = sm.parse(nbuf);
		
		String rday = sm.getValue(Option.srop_mod.rday.ordinal()).trim();
		// A non-empty remaining-days value gets 天 appended and is shown in the middle title.
		if(rday != null && !rday.equalsIgnoreCase("")){
			rday +="天";
			MiddleLabel.lu_settext(rday);
		}
		atmf = sm.getValue(Option.srop_mod.atmf.ordinal()).trim();
		
		String Grec = sm.getValue(Option.srop_mod.grec.ordinal());
		int nGrec = 0;
		
		Grec = Grec.trim();
		// A non-numeric or blank record count yields zero rows, leaving the list empty.
		if(CommonLib.isDigit(Grec)){
			nGrec = Integer.parseInt(Grec);
		}
		
		for (int i = 0; i < nGrec; i++) {
			
			StructManager sm2 = new StructManager(Option.gmod.class);
			// Each pass parses one gmod record from the remaining bytes; m_remain advances at the
			// end of the loop.
			final byte[] m_other = sm2.parse(m_remain);
			String callRtu = sm2.getValue(Option.gmod.c_400.ordinal());
			String putRtu = sm2.getValue(Option.gmod.p_400.ordinal());
			String mapkey = callRtu.substring(0, callRtu.length()-2).trim();
			
			unitAxlist single = new unitAxlist();
			String value_temp = null;
			
			strikePrice.lu_add(sm2.getValue(Option.gmod._435.ordinal()));
			
			for (int j = Option.gmod.c_400.ordinal(); j < Option.gmod.values().length; j++){
				if(j == Option.gmod.c_400.ordinal() || j == Option.gmod.p_400.ordinal()){  
					value_temp = sm2.getValue(j);
					// Both codes are kept at their full length, untrimmed, because getFieldItem
					// compares them to push codes with equals.
					value_temp = sm2.getValue(j).substring(0, value_temp.length());
				}else if(j== Option.gmod._435.ordinal()){					
					String column = sm2.getValue(Option.gmod._435.ordinal()).trim();
					// The strike equal to atmf gets a ★ prefix and records its row in m_MaskIndex.
					// If several strikes match, the last one wins.
					if (column.equals(atmf)){
						value_temp = "★"+sm2.getValue(j).trim();
						m_MaskIndex = i;
					}else{
						value_temp = sm2.getValue(j).trim();
					}
				}else{
					value_temp = sm2.getValue(j);
				}
				single.add(value_temp);
			}
			single.m_RowIndex = i;  
			single.m_Crtcd = callRtu; 
			single.m_Prtcd = putRtu;
			
			m_listMap.put(mapkey, single);
			m_remain = m_other;
		}
		
	    UpdateAxList();
	}
	
	/**
	 * 發送bo041540,資料送出窗口
	 */
	private void send_bo041540(){
		// Pushes are ignored from now until the reply has been parsed and UpdateAxList has run.
		m_InitRefresh = true;
		if(MiddleLabel!=null) MiddleLabel.lu_settext("");
		StructManager sm= null;
		sm = new StructManager(Option.srop_mid.class);
    	sm.setValue(Option.srop_mid.ccod.ordinal(), 
    			m_CCOD);		
		sm.setValue(Option.srop_mid.mmyy.ordinal(), 
				m_MMYY);
		sm.setValue(Option.srop_mid.week.ordinal(), 
			m_WEEK);
		// Stays -1 when no ConnectManager is available.
		int session	= -1;
		
		ConnectManager manager = BaseMyApp.getInstance().getConnectManager();
		
		if (manager != null){
			session = manager.getAttributes(ConnectKey.QUOTE).getSession();
		}
		// Request number 1 matches the only branch handled in setData.
		sendTR(session, 1, "bO041540", sm.toNBytes(), 4);
	}
	
	/**
	 * 更新單筆資料
	 * @param code  ：商品代號
	 * @param list  ：資料內容
	 */
	private void updataItem(String code,final ArrayList<String> list)
	{		
		if(m_listMap==null || m_ListView==null || list == null){
			return ;
		}
	     if (m_listMap.containsKey(code)){
				// Builds the single row with the same slot-to-column mapping as MapToList.
				int [] ColumnIndex = getColumnIndex();
				ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
				
				String[] cells = new String[ColumnIndex.length];
				for (int i = 0 ; i < ColumnIndex.length;i++){		
					int index = ColumnIndex[i];
					if(index != -1){
						String value = list.get(i);
						cells[index] = value;
					}
				}
		    	ArrayList<String> cellList = new ArrayList<String>(Arrays.asList(cells));
		    	// Counts keys in insertion order until it finds the code, which gives the row's
		    	// position in the list view.
		    	int Position = 0;
				for (String anSingleKey : m_listMap.keySet()) {					
					if(anSingleKey.equals(code)){
						this.m_ListView.updateItemView(Position,cellList);
						break;
					}
					Position++;
				}	
		 }
	 }
	
	/**
	 * 重設表格資料
	 */
	private void updatetData(){
		if (m_listMap == null || m_ListView == null){
			return;
		}
		// Rebuilds the full list from the map through setListData, whereas UpdateAxList uses
		// setListItem.
		m_ListView.setListData(MapToList());
	}
	
	@Override
	public void addControls(FrameLayout fmView){
		try{
			// Cell size comes from 160×50 scaled to the current screen.
			int cellWidth = (int) BaseMyApp.getInstance().getCurrentActivity().scaleSize(160);
			int cellHeight = (int) BaseMyApp.getInstance().getCurrentActivity().scaleSize(50);
			String map = getProperties("rowmap","");
			m_viewKeyCol = createView(new Rect(0, -150, 680, -50), fmView);  
			attachForm(m_viewKeyCol, map); 
			map = getProperties("titlemap","");
			m_viewKeyTitle = createView(new Rect(0, -150, 680, -50), fmView);  
			attachForm(m_viewKeyTitle, map);    
			String[] ColName    = getProperties("colName", "").split(";");    
			String[] TitleName    = getProperties("titleName", "").split(";"); 
			m_Width = m_Rect.width();
			m_Height  = m_Rect.height();  
			m_TitleHeight = ComStrLib.stringToInt(getProperties("titleheight","100"), 100);
			m_TitleHeight = (int)BaseMyApp.getInstance().getCurrentActivity().scaleHeight(m_TitleHeight);
			m_HeadHeight = (int)BaseMyApp.getInstance().getCurrentActivity().scaleHeight(m_HeadHeight);
			AxisForm[] AxsisFormArray = null; 
			AxisForm bbtn = null;
			
			// split never returns null, so this block always runs and the array has one slot per
			// configured name.
			if(ColName != null){
				int nCount = ColName.length;
				AxsisFormArray = new AxisForm[nCount];
				
				for(int i=0; i<ColName.length; i++){
					bbtn = getObject(m_viewKeyCol, ColName[i]);
					if(bbtn != null){
						AxsisFormArray[i] = bbtn;
						//第0個座標取得所設定的起始位置
						if(i == 0){
							final int left = AxsisFormArray[i].m_foLayout.m_rect.left;
							final int top  = AxsisFormArray[i].m_foLayout.m_rect.top;
							// The first column is set to zero width. Each later column starts at
							// the previous column's right edge and is cellWidth wide, so the
							// configured rects are overwritten.
							AxsisFormArray[i].m_foLayout.m_rect.set(left, top, left, top + (cellHeight));
						}else{
							//後面排列以前一個元件的right座標，加上固定的寬度來排列
							final int left = AxsisFormArray[i-1].m_foLayout.m_rect.right;
							final int top  = AxsisFormArray[i-1].m_foLayout.m_rect.top;							
							AxsisFormArray[i].m_foLayout.m_rect.set(left, top, left + (cellWidth), top + (cellHeight));
						}
					}
				}
				m_MiddleIndex = ColName.length/2; 
				// m_RowHeight is set to cellHeight as soon as any column object was found.
				for (int pos = 0;pos < nCount;pos++){
					AxisForm single = AxsisFormArray[pos];
					if(single != null && single.m_foLayout !=null){
						m_RowHeight = cellHeight;
						break;
					}
				}
			}
		
			if(TitleName != null){
				m_TitleObjs = new AxisForm[TitleName.length];
				for(int i=0; i< TitleName.length; i++){
					bbtn = getObject(m_viewKeyTitle, TitleName[i]); 
					if(bbtn != null){
						m_TitleObjs[i] = bbtn;		
						//第0個座標取得所設定的起始位置
						if(i == 0){
							final int left = m_TitleObjs[i].m_foLayout.m_rect.left;
							final int top  = m_TitleObjs[i].m_foLayout.m_rect.top;	
							m_TitleObjs[i].m_foLayout.m_rect.set(left, top, left, top + (cellHeight));
						}else{
							//後面排列以前一個元件的right座標，加上固定的寬度來排列
							final int left = m_TitleObjs[i-1].m_foLayout.m_rect.right;
							final int top  = m_TitleObjs[i-1].m_foLayout.m_rect.top;							
							m_TitleObjs[i].m_foLayout.m_rect.set(left, top, left + (cellWidth), top + (cellHeight));
						}
					}
				}
				
			}
			
			m_ListView = new OptionsListView(m_Context,AxsisFormArray,this);
	        float[] widthCol    = m_ListView.getWidgetsWidth();
	      	final int widthMiddle = (int)widthCol[widthCol.length/2];
	      	// Shifting the slide layout left by MoveWidth centres the middle column on screen. For
	      	// example, scroll 600, width 720 and middle 160 give 600-360+80 = 320, so the middle
	      	// spans 280 to 440.
	      	final float MoveWidth = (float)(m_ListView.getScrollWidth() - (m_Width/2) + (widthMiddle/2));
	      	m_SlideLayout =  new FrameLayout(m_Context);
	      	m_SlideLayout.setLayoutParams(createParams(m_Width,m_Height  
	      			, (int)(-1.0F*MoveWidth),0));
	      	m_SlideLayout.addView(createHeadView(MoveWidth),
	      			createParams(m_ListView .getRowWidth(),m_HeadHeight,0,0));  
	      	final int titleHeight = m_TitleObjs[this.m_MiddleIndex].m_foLayout.m_rect.height();
			m_SlideLayout.addView(createTitleView(),
					createParams((int)(m_ListView.getRowWidth()+MoveWidth),titleHeight,0, m_HeadHeight));
			
			// The list sits below the head and the title row, and its height is what remains of
			// m_Height after m_TitleHeight and the title row.
			m_SlideLayout.addView(m_ListView ,
					createParams((int)(m_ListView.getRowWidth()+MoveWidth)
							,m_Height-m_TitleHeight-titleHeight,0, m_HeadHeight+titleHeight));
			
			fmView.addView(m_SlideLayout,
					createParams((int)(m_ListView.getRowWidth()+MoveWidth),m_Height  
							, (int)(-1.0F*MoveWidth),0));
			
			m_ListView.setTitleLayout(m_TitleLayout);

		}catch (NullPointerException e) {
			KwLog.e("Richar...", this, "@addControls e:" + e.getMessage());
		}
		
	}
	
	@Override
	public void clear(){
		super.clear();
		// Releases this control's own views after the base class clear.
		free();
	}
	
	@Override
	public void dec_OnClick(int eventId,int seqno,String response){
		
	}
	
	@Override 
	public void free() {
		// After free, m_ListView is null, so later updates and grid queries return early or return
		// an empty array.
		if (m_TitleObjs != null) {
			for(int i=0; i<m_TitleObjs.length; i++)
			{
				if(m_TitleObjs[i]!=null){
					m_TitleObjs[i].free();
				}
			}

			m_TitleObjs = null;
		}
		
		closeView(m_viewKeyCol, getLayout()); 
		closeView(m_viewKeyTitle, getLayout());
		
		if(m_SlideLayout != null){
			m_SlideLayout.removeAllViews();
			m_SlideLayout = null;
		}
		
		if(m_ListView != null){
			m_ListView.free();
			m_ListView = null;
		}
		
	}		
	
	//------------------------------------------------------------------
    //Lua export
	//------------------------------------------------------------------
	@Override
	public void lu_Querywithcodwithmmyywithweek(String ccod, String MMyymmDD,String Week){
		m_CCOD  = ccod;
		// ccod needs at least two characters, or substring throws.
		m_CCOD2 = ccod.substring(0, 2);		
		m_MMYY  = MMyymmDD;
		m_WEEK  = Week;
		send_bo041540();
	}
	
	@Override
	public Object lu_getGridDataArrayatColumn(final int columnlabel){
		
		if(m_ListView == null){
			return new LuaArray();
		}
		
		return  m_ListView.lu_getGridDataArrayatColumn(columnlabel);	
	}

	public Object lu_getStrikePrice(int nColumn)
	{		
	   // nColumn is ignored; the whole strike array is returned, and it is null before the first
	   // reply.
	   return strikePrice;
	}
		
	//------------------------------------------------------------------
    //setData & real-time push
	//------------------------------------------------------------------
	@Override
	public void setData(final byte[] result,int size,int seqno){
		//bO041540 回傳
		if (seqno == 1){	
			// recv_option updates views, so parsing is posted to the UI thread.
			BaseMyApp.getInstance().getCurrentActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					recv_option(result);
				}
			});
			return;
		}
	}
	/**
	 * AxisPush是listview專用更新介面的內容
	 * @param code
	 * @param list
	 * @param all
	 */
	@Override
	public void pushObject(String code,ArrayList<AxisPush> list,AxisPush all){
		
		// Pushes arriving between a query and its parsed reply are discarded, not queued.
		if(m_InitRefresh) return; //no init data yet

		rts_option(code,list,all);
	}
		
	public void rts_option(String code,ArrayList<AxisPush> list,AxisPush all){
		// Items in the list are applied first, then the combined push.
		if(list != null){
			for(AxisPush p:list){
				computeData(code,p);
			}
		}	
		if(all != null){
			computeData(code,all);
		}
	}
	
	
	//------------------------------------------------------------------
	// private function or lib block
	//------------------------------------------------------------------

	/**
	 * slideLayout 左右移動
	 * @param x
	 */
	private void slideLayout(float x){
		if(m_SlideLayout != null){
			// The drag delta is negated because scrollBy moves the viewport, so a finger moving
			// right shifts the content right.
			m_SlideLayout.scrollBy((int)(x)*(-1), 0);
		    m_SlideLayout.requestLayout();
		}
	}
}
