/*
 * Lays out a single full-area view for the rotated screen and registers itself as the view
 * manager's orient layout. The constructor posts createViewUnit. When a current activity exists,
 * it sizes a frame to the root's visible rect and installs that activity's content layout on the
 * main activity. It then creates the one view at index 0 and tells the view manager the
 * orientation changed. Menu changes attach the menu's orient form into that view.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisPush;
import axis.common.AxisStream;

import com.mirerix.activity.BaseActivity;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.manager.menu.MenuItem;
import com.mirerix.common.manager.view.IViewAction;
import com.mirerix.common.screen.KwLayout;

import java.util.ArrayList;

public class SC_PhoneOrient extends KwLayout
{
	public final int INDEX_MAINVIEW=0;
	
	public SC_PhoneOrient(Context context, Rect r) 
	{
		super(context, r);
		
		BaseMyApp.getInstance().getViewManager().setOrientLayout(this);
		
		createViewUnit();
	}
	
	@Override
	public View getView() 
	{
		return m_rootLayout;
	}
	

	@Override
	public void changeMainView(MenuItem mi) {
		// The type index passed on is 0, so no saved map type is consulted here.
		changeMainViewWithType(mi, 0);
	}
	@Override
	public void changeMainViewWithType(final   MenuItem menu,final int Index)
	{
		m_rootLayout.post(new Runnable() {
			public void run(){
				// Menus without an orient view leave the current form in place.
				if(menu.hasOrientView())
				{
					KwLog.i("Alex", this, "@changeMainViewWithType m_isViewReady:"+m_isViewReady);
					attachForm(m_arView.get(INDEX_MAINVIEW).ViewKey, menu.getOrientMapNamewithType(Index));
				}
				
			}
		});
	}
	

	@Override
	public void dealloc() 
	{
	}
	
	public void createViewUnit() {
		m_rootLayout.post(new Runnable() {
			public void run(){
				BaseActivity tmp = BaseMyApp.getInstance().getCurrentActivity();
				// Without a current activity nothing is built and m_isViewReady is left unchanged.
				if(tmp!=null)
				{
					//set Wire Main Layout
					Rect r = new Rect();
					m_rootLayout.getLocalVisibleRect(r);
					FrameLayout viewLayout = new FrameLayout(m_context);
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(r.width(), r.height(), Gravity.TOP|Gravity.LEFT);
					
					lp.topMargin = r.top;
					lp.leftMargin = r.left;
					viewLayout.setLayoutParams(lp);
					
					
					BaseMyApp.getInstance().getMainActivity().setContentView(tmp.getContentLayout(), lp);

					createView(r, viewLayout);
					
					m_isViewReady = true;
					
					// this function must be called after createView(..)
					BaseMyApp.getInstance().getViewManager().onOriented(IViewAction.ACTION.CHANGEMAP); 	
				}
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

	@Override
	public void free() {
		
	}
}
