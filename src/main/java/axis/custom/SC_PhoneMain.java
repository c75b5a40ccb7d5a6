/*
 * Lays out the phone's main screen inside a slide-menu container: a panel bar at the top, a bottom
 * bar, and a swappable main view whose bounds follow the map's size type. The constructor posts
 * createViewUnit, which measures the window, computes the bounds and creates both bars first, so
 * the main view takes index 2. Menu changes post the swap to the same root layout and raise
 * m_onlyOne until it finishes, so getWait reports busy meanwhile. The chosen map type is saved and
 * reread later.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import axis.common.AxisColor;
import axis.common.AxisPush;
import axis.common.AxisStream;

import com.mirerix.activity.BaseActivity;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.SaveKey;
import com.mirerix.common.manager.menu.MenuItem;
import com.mirerix.common.screen.KwLayout;

import java.util.ArrayList;

public class SC_PhoneMain extends KwLayout 
{

	public final int INDEX_PANELBAR=0;
	public final int INDEX_BOTTOMBAR=1;
	public final int INDEX_MAINVIEW=2;
	public char m_currentSizeType; //current readmap type 'P','M','B' or 'F'
	
	/**
	 * Main-view bounds filled in by createViewUnit. F is the whole window and M lies between the
	 * bars. B starts under the panel bar and P at the top, both with a scaled height of 1004.
	 */
	public Rect m_rectP,m_rectM,m_rectB,m_rectF;
	
	private SlideModeView gSlideModeView;
	private FrameLayout gMenuView;
	
    /**
     * Key of the lazily created menu view; 0 means it has not been built yet.
     */
    public int menukey = 0;
	
    
	public SC_PhoneMain(Context context, Rect r) 
	{
		super(context, r);
        BaseMyApp.getInstance().getViewManager().setMainLayout(this);
		createViewUnit();

    		//init Slide height view
        initSlideMode();
	}
    
    /**
     * Builds a full-size menu frame and the SlideModeView holding both it and the root layout;
     * getView hands out this container.
     */
    private void initSlideMode() {
    	gMenuView = new FrameLayout(m_context);
    	RelativeLayout.LayoutParams r = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    	gMenuView.setLayoutParams(r);
    	gSlideModeView = new SlideModeView(getContext(), m_rootLayout,gMenuView);//slide_menu
    	gSlideModeView.post(new Runnable() {
			@Override
			public void run() {
			}
		});
    }
    
    public boolean IsMemuMode(){
    	return gSlideModeView.IsMemuMode();
    }

	@Override
	public View getView() 
	{
		return gSlideModeView; //slide_menu
	}
	
	public void closeMenu(){
		gSlideModeView.MainMapIn();
	}
	/**
	 * Only the first call creates the menu view, at a scaled 640 by 1096, and attaches its form;
	 * every call then slides the main map out.
	 */
	public void openMenu(){
		if(menukey == 0){
			BaseActivity activity = BaseMyApp.getInstance().getCurrentActivity();
			Rect r = new Rect(0,0,(int)activity.scaleWidth(640),(int)activity.scaleHeight(1096));
			menukey = m_custom.createView(r, gMenuView);
			attachForm(menukey,"KWPXX70F");
		}
		gSlideModeView.MainMapOut();
	}
	
	@Override
	public void changeMainView(MenuItem mi) {
		// The saved map type becomes the index, falling back to 0 when it is empty or not all
		// digits, e.g. "3" gives 3 and "x" gives 0.
		String MapIdx = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(SaveKey.KEY_MAP_TYPE, "", true);
		
		int etype = 0;
		if(!MapIdx.equalsIgnoreCase("")&&TextUtils.isDigitsOnly(MapIdx))
			etype = Integer.parseInt(MapIdx);
		changeMainViewWithType(mi, etype);
	}
	public void changeMainView(String rmfun){
		// The first letter of the map's size type picks the bounds; any other letter falls back to
		// the middle area.
		char t = MenuItem.getMapSizeType(rmfun).charAt(0);
		Rect r=null;
		switch(t)
		{	case 'P':r=m_rectP;break;
			case 'M':r=m_rectM;break;
			case 'F':r=m_rectF;break;
			case 'B':r=m_rectB;break;
			default :r=m_rectM;break;
		}
		// When more than the two bars are present, the old main view is closed first so the new
		// one is created at INDEX_MAINVIEW.
		if (m_arView.size()>2) closeView(INDEX_MAINVIEW);

		FrameLayout mainLayout = new FrameLayout(m_context);
		FrameLayout.LayoutParams mainlp = new FrameLayout.LayoutParams(r.width(), r.height(), Gravity.TOP|Gravity.LEFT);
		
		mainlp.topMargin = r.top;
		mainlp.leftMargin = r.left;
		mainLayout.setLayoutParams(mainlp);

		Rect Rc = new Rect(0, 0, r.width(), r.height());
		createView(Rc, mainLayout);
		
		m_currentSizeType=t;
		
		attachForm(m_arView.get(INDEX_MAINVIEW).ViewKey,rmfun);
		// Balances the increment made in changeMainViewWithType once the form is attached.
		m_onlyOne--;
	}
	@Override
	public void changeMainViewWithType(final MenuItem menu,final int Index)
	{
		// Counted before posting, so getWait reports busy while the swap is still queued.
		m_onlyOne++;
		if(gMenuView==null)
			initSlideMode();
		m_rootLayout.post(new Runnable() {
			public void run(){
				String rmfun = menu.getMapNamewithType(Index);
				changeMainView(rmfun);
				
				String panelBarIcon = menu.getItemValue("PanelBarIcons");
				
				// The leading digit of the icon code follows the type: "1abc" with Index 2 becomes
				// "3abc". A leading 0 or an Index of 0 keeps it unchanged.
				if(panelBarIcon.charAt(0)!='0'&&Index!=0)
					panelBarIcon = String.valueOf(Index+1)+panelBarIcon.substring(1);
				
				String title = menu.getItemValue("Title");
				triggerRunProc(m_arView.get(INDEX_PANELBAR).ViewKey, "ChangeIcon", panelBarIcon);
				triggerRunProc(m_arView.get(INDEX_PANELBAR).ViewKey, "ChangeTitle", title);
				
				BaseMyApp.getInstance().getSetupManager().setKeywithStringwithSave(SaveKey.KEY_MAP_TYPE, String.valueOf(Index), true);
			}
		});
	}
	
	@Override
	public void dealloc() 
	{
	}
	
	public void createViewUnit() {
		// Posted to the root layout's queue, so the measurements below run later rather than
		// inside the constructor.
		m_rootLayout.post(new Runnable() {
			@Override
			public void run() {
				Rect r = new Rect();
				m_rootLayout.getWindowVisibleDisplayFrame(r);
				int screenHeight = m_rootLayout.getRootView().getHeight();

				BaseActivity activity = BaseMyApp.getInstance().getCurrentActivity();;
				m_rectF = activity.getWindowRect();

				Rect panelBarRec = new Rect(0, 0, m_rectF.width(), (int)activity.scaleHeight(92));

				int mainHeight = m_rectF.height();
				
			    //r will be populated with the coordinates of your view that area still visible.
			    int keypadHeight = screenHeight - r.bottom;

			    // Example: a root height of 2000 with a visible bottom of 1200 leaves 800. That is
			    // above 300, so the keyboard counts as open and the main height is capped at 2000
			    // minus the visible top.
			    if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
			        // keyboard is opened	
			    	if(m_rectF.height()>(screenHeight - r.top))
			    		mainHeight = screenHeight - r.top;
			    } else {
			        // keyboard is closed
			    	if(m_rectF.height()>r.height())
			    		mainHeight = r.height();
			    }

				m_rectM = new Rect(0, panelBarRec.bottom,
			    		panelBarRec.width(), mainHeight - (int)activity.scaleHeight(92));
				
				// The bottom bar spans from a scaled 92 above mainHeight down to the window's
				// bottom, so m_rectM ends where it begins.
				Rect bottomBarRec = new Rect(0, mainHeight - (int)activity.scaleHeight(92), panelBarRec.width(), m_rectF.bottom);

				m_rectB = new Rect(0, panelBarRec.bottom, panelBarRec.width(),panelBarRec.bottom + (int)activity.scaleHeight(1004));
				m_rectP = new Rect(0, 0, panelBarRec.width(), (int)activity.scaleHeight(1004));
				
				Rect tmpRec[] = { panelBarRec, bottomBarRec }; 

	            for (int i = 0; i < tmpRec.length; i++) {
	                FrameLayout layout = new FrameLayout(m_context);
	                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
	                        tmpRec[i].width(), tmpRec[i].height(),
	                        Gravity.TOP | Gravity.LEFT);

	                lp.topMargin = tmpRec[i].top;
	                lp.leftMargin = tmpRec[i].left;
	                layout.setLayoutParams(lp);
	                layout.setBackgroundColor((int) AxisColor.getColor(0L));

	                Rect Rc = new Rect(0, 0, tmpRec[i].width(), tmpRec[i].height());
	                createView(Rc, layout);
	            }
	            
	            attachForm(m_arView.get(INDEX_PANELBAR).ViewKey,"KWPXX30C");
	            attachForm(m_arView.get(INDEX_BOTTOMBAR).ViewKey,"KWPXX40C");
	            
	            m_isViewReady = true;
			}
		});
	}
	

	@Override
	public void onNotice(String name) {
		
	}

	@Override
	public void onAlert(String sender, ArrayList<AxisPush> params, AxisPush result) {
		
	}

	@Override
	public void onReceive(AxisStream stream, byte[] sendData, int sendLen) {
		
	}

	@Override
	public void onTriggerSystem(String sender, String receiver) {
		
	}

	@Override
	public void onTriggerAndRun(String sender, String receiver, int style) {
		
	}

	@Override
	public int getMainViewIndex() {
		return INDEX_MAINVIEW;
	}

	private int m_onlyOne=0; //for multi run ( changemenu )
	@Override
	public boolean getWait(){
		boolean bol = super.getWait();
		// Busy if the base layout is waiting or any swap is pending; otherwise returns the base
		// result.
		return (bol || m_onlyOne != 0) ? true : bol;
	}
	
    public void triggerSaveHistoryViewData(){

    	if(m_arView.size()>2)
    		triggerRunProc(m_arView.get(INDEX_MAINVIEW).ViewKey, "SaveHistoryViewData", "");
    }
}
