/*
 * Holds a target Canvas, an indexed array of Paints and an optional Path for drawing helpers. The
 * constructor calls the subclass's initPaint, which must install the array through setPaints
 * before getPaint, setColor or setPaint are used, with indexes inside that array.
 */
package com.mirerix.common.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public abstract class BaseDraw {
	public Canvas m_Canvas=null;
	private Paint m_Paint[]=null;
	private Path m_Path=null;
	/**
	 * initPaint runs here, before the subclass's own field initializers, so it must not depend on
	 * them.
	 */
	public BaseDraw(Canvas cas){		
		m_Canvas=cas;	
		initPaint();
		
	}
	public Paint getPaint(int pos){
		if (m_Paint[pos]==null){
		    m_Paint[pos]=new Paint();
		}
		return m_Paint[pos];
	}
	public Paint[] getPaints(){
		return m_Paint;
	}
	public Path getPath(){
		return m_Path;
	}
	public abstract void initPaint();
	
	public void setColor(int pos,int cor){
		getPaint(pos).setColor(cor);
	}
	public void setPaint(int pos,Paint pa){
		// An existing Paint is overwritten in place, so holders of that object see the change; an
		// empty slot keeps the given object itself.
		if (m_Paint[pos]!=null){
			m_Paint[pos].set(pa);
		}else{
			m_Paint[pos]=pa;
		}
	}
	public void setPaints(Paint pains[]){
		m_Paint=pains;
	}
	public void setPath(Path pa){
		m_Path=pa;
	}
	public abstract void setTextsize(float size);
}
