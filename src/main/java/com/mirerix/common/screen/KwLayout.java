/*
 * Keeps a list of the child views this screen creates so they can be closed by position and
 * refreshed. createView adds the group to the root frame and records its key, closeView undoes
 * both, and free closes everything. refresh sends a Global_Refresh run request to the view chosen
 * by getMainViewIndex once m_isViewReady is true.
 */
package com.mirerix.common.screen;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class KwLayout extends KwScreen implements IScreenLayout{
	
	/**
	 * refresh does nothing until this is set to true.
	 */
	public boolean m_isViewReady = false;
	public ArrayList<MapViewUnit> m_arView = new ArrayList<MapViewUnit>();
	
	public KwLayout(Context context, Rect rect) {
		super(context, rect);
	}
	
	//화면 제거
	public void closeView(int index) {
		
		// Index is a list position, not a view key, so positions of later entries shift down after
		// removal.
		MapViewUnit unit = m_arView.get(index);
		m_arView.remove(index);
		
		m_rootLayout.removeView(unit.Layout);
		closeView(unit.ViewKey, unit.Layout);
	}
	
	//화면 생성
	@Override
	public int createView(Rect rect, ViewGroup groupLayout) {
		
		// The group is attached to the root frame before the base class registers it and the list
		// records its key.
		m_rootLayout.addView(groupLayout);
		
		int viewKey = super.createView(rect, groupLayout);
		m_arView.add(new MapViewUnit(viewKey, rect, groupLayout));
		return viewKey;
	}
	
	@Override
	public void free() {
		
		// Walks backward because closeView removes by position; a forward walk would skip every
		// other entry.
		for(int i = m_arView.size() - 1; i >= 0; i--) {
			
			closeView(i);
		}
	}
	
	public abstract int getMainViewIndex();
	
	//화면  정보
	public MapViewUnit getViewUnit(int index) {
		
		// Out-of-range positions yield null instead of throwing.
		if(index >= 0 && index < m_arView.size()) {
			return m_arView.get(index);
		}
		return null;
	}
	
	//새로고침
	public void refresh() {
			
		if (m_isViewReady) {
			int mainIndex = getMainViewIndex();
			// getMainViewIndex must return a valid list position, otherwise get throws
			// IndexOutOfBoundsException.
			MapViewUnit unit = m_arView.get(mainIndex);
			triggerRunProc(unit.ViewKey, "Global_Refresh", "");
		}
	}
	
	/**
	 * 화면 레이어 정보
	 */
	public class MapViewUnit {
		
		public ViewGroup Layout;
		public int ViewKey;
		
		public MapViewUnit(int viewKey, Rect rect, ViewGroup layout) {
			
			Layout = layout;
			ViewKey = viewKey;
		}
	};
}
