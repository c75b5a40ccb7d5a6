/*
 * Shows a non-cancelable alert on the activity that is current when the object is built. The alert
 * has a positive button and an optional negative one, both routed to an OnClick callback.
 * createDialog picks a path from the TYPE given to the constructor. On the instance path each
 * object shows at most one alert; on the shared static path a second alert on the same activity is
 * dropped until a button on the first is pressed. Both paths build the alert the same way and
 * dismiss it after the callback runs.
 */
package com.mirerix.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.mirerix.activity.BaseMyApp;

public class KwDialog {
	/**
	 * Receives a button press; the matching method runs before the alert is dismissed.
	 */
	public interface OnClick{
		public void onPositive();
		public void onNegative();
	}
	public  enum TYPE{
		SINGLETON,
		UNSINGLETON
	};
	private Context m_Context=null;
	private String m_Title=null;
	private String m_msg=null;
	private AlertDialog.Builder m_Dialog=null;
	/**
	 * Non-null while a singleton alert is showing. Later singleton requests on the same activity are
	 * dropped until a button press clears it; one left on another activity (finished or recreated
	 * without a button press) went with that activity and holds nothing back.
	 */
	private static AlertDialog.Builder m_SingletonDialog;
	private static Context m_SingletonContext;
	private TYPE m_DialogType=TYPE.SINGLETON;
	/**
	 * The activity is captured here, so the alert appears on the activity current at construction,
	 * not at createDialog time.
	 */
	public KwDialog(TYPE type){
		m_Context=BaseMyApp.getInstance().getCurrentActivity();
		m_DialogType=type;
	}
	private void create(String msg,String title,String posstr,String negstr,final OnClick onClock){
		// Once this object has built an alert it ignores later calls, so an UNSINGLETON instance
		// shows only one alert in its life.
		if (m_Dialog!=null){
			return;
		}
		
		m_Title=title;
		m_msg=msg;
		if (m_Dialog==null){
				m_Dialog=new AlertDialog.Builder(m_Context,AlertDialog.THEME_HOLO_LIGHT).setCancelable(false);
		        // Consuming every key, together with setCancelable(false), leaves the buttons as
		        // the only way to close the alert.
		        m_Dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						return true;//終結back key
					}
				});
		    DialogInterface.OnClickListener dialoglistener = new  DialogInterface.OnClickListener(){
		    	@Override
		    	public void onClick(DialogInterface dialog, int which) {
		    		switch (which){
		    		case AlertDialog.BUTTON_POSITIVE:
		    			if (onClock!=null){
		    				onClock.onPositive();	
		    			}		    			
		    			break;
		    		case AlertDialog.BUTTON_NEGATIVE:
		    			if (onClock!=null){
		    				onClock.onNegative();	
		    			}	
		    			break;
		    		}
		    		dialog.dismiss();		    	

		    	}
		    	
		    };
		    // A null title falls back to a default title, a null message shows empty text, a null
		    // positive label uses the default label, and a null negative label leaves that button
		    // out.
		    m_Dialog.setTitle((m_Title==null)?"Info":m_Title);
		    m_Dialog.setMessage((m_msg==null)?"":m_msg);
		    m_Dialog.setPositiveButton((posstr==null)?"確認":posstr,dialoglistener);
		    if (negstr!=null){
		    	m_Dialog.setNegativeButton(negstr,dialoglistener);	    	
		    }
		    m_Dialog.show();
		}
	}
	private void createSingleton(String msg,String title,String posstr,String negstr,final OnClick onClock){
		if (m_SingletonDialog!=null && m_SingletonContext==m_Context){
			return;
		}
		// Reached when no singleton is pending or the stored one belongs to another activity; the
		// old reference is dropped so a fresh alert is built for this activity.
		m_SingletonDialog=null;
		
		m_Title=title;
		m_msg=msg;
		if (m_SingletonDialog==null){
			m_SingletonDialog=new AlertDialog.Builder(m_Context,AlertDialog.THEME_HOLO_LIGHT).setCancelable(false);
			m_SingletonContext=m_Context;
			m_SingletonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						return true;//終結back key
					}
				});
		    DialogInterface.OnClickListener dialoglistener = new  DialogInterface.OnClickListener(){
		    	@Override
		    	public void onClick(DialogInterface dialog, int which) {
		    		switch (which){
		    		case AlertDialog.BUTTON_POSITIVE:
		    			if (onClock!=null){
		    				onClock.onPositive();	
		    			}		    			
		    			break;
		    		case AlertDialog.BUTTON_NEGATIVE:
		    			if (onClock!=null){
		    				onClock.onNegative();	
		    			}	
		    			break;
		    		}
		    		dialog.dismiss();
		    		// Clearing the shared reference after a press lets the next singleton request
		    		// on this activity show.
		    		m_SingletonDialog=null;
		    	}
		    	
		    };
		    m_SingletonDialog.setTitle((m_Title==null)?"Info":m_Title);
		    m_SingletonDialog.setMessage((m_msg==null)?"":m_msg);
		    m_SingletonDialog.setPositiveButton((posstr==null)?"確認":posstr,dialoglistener);
		    if (negstr!=null){
		    	m_SingletonDialog.setNegativeButton(negstr,dialoglistener);	    	
		    }
		    m_SingletonDialog.show();
		}
	}
	public void createDialog(String msg,String title,String posstr,String negstr,final OnClick onClock){
		if (m_DialogType==TYPE.SINGLETON){
			createSingleton(msg,title, posstr, negstr, onClock);
		}else{
			create(msg,title, posstr, negstr, onClock);
		}			
	}
	

}
