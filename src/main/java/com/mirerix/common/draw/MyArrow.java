/*
 * Draws a short arrow, optionally labeled, whose tip sits at a given point, using one Paint for
 * the shaft and head and one for text. The public calls use the left-pointing routines, which
 * place the arrow and label to the right of the tip. They switch to a right-pointing layout when
 * that would reach the right limit. The direction setting slants the shaft up or down by a fixed
 * offset and moves the label to match. The arrow type picks an open two-stroke head or a filled
 * triangle.
 */
package com.mirerix.common.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.mirerix.common.commonlib.CommonLib;

public class MyArrow extends BaseDraw {
	public enum ArrowType{
		Normal,
		Solid
	};
	public enum ArrowDirection{
		Normal,
		Down_Arrow,
		Up_Arrow
	};
	public enum PaintType{
		Line,
		Text
	};
	/**
	 * Arrow length in pixels; the starting 15 is converted from dip in the constructor, as is any
	 * value passed to setArrowWidth.
	 */
	private int m_ArrowWidth=15;
	/**
	 * Vertical offset of the tail in raw pixels, not converted from dip.
	 */
	private int m_OffsetY=10;
	private int m_RightLimit=Integer.MAX_VALUE;
	private ArrowDirection m_Direction=ArrowDirection.Normal;
	private ArrowType m_ArrowType=ArrowType.Normal;
	public MyArrow(Canvas cas) {
		super(cas);		
		m_ArrowWidth=(int)CommonLib.dip2px(m_ArrowWidth);
	}
	
	private double deg2rad(double degree){
		return degree*Math.PI/180;
	}
	/**
	 * Applies the standard 2D rotation by ang radians, then rescales the result to newLen.
	 */
	private double[] rotateVec(int px, int py, double ang, boolean isChLen, double newLen){
        double rotated[] =new double[2];
       
        // 算出旋轉後新的X, Y  
        double vx = px * Math.cos(ang) - py * Math.sin(ang);  
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        // only the rescaled vector is returned; otherwise the result stays zero
        if(isChLen){
            double d = Math.sqrt(vx * vx + vy * vy);  
            vx = vx / d * newLen;  
            vy = vy / d * newLen;  
            rotated[0]=vx;
            rotated[1]=vy;
        }
        return rotated;
    }
	/**
	 * (x1, y1) is the tail and (x2, y) the tip. Each barb is the shaft direction rotated by ±headAngle,
	 * scaled to lineL, and taken back from the tip.
	 */
	private void drawArrow(int x1, int y1,int x2,int y)
    {
        double headAngle=0;
        double arrowWidth=m_ArrowWidth;
        // Normal halves the width with integer division: a width of 30 px gives 15, lineWidth 3.75
        // and lineL = sqrt(225 + 14.0625) ≈ 15.46, with 30° barbs; Solid divides by 1.5, giving 20
        // and 15° sides.
        if (m_ArrowType==ArrowType.Normal){
        	arrowWidth=m_ArrowWidth/2;
        	headAngle=(30.0*Math.PI/180.0);
        }else if (m_ArrowType==ArrowType.Solid){
        	arrowWidth=m_ArrowWidth/1.5;
        	headAngle=(15.0*Math.PI/180.0);
        }
         
        double lineWidth=arrowWidth/4;
         
        // 計算 線 個長度   
        double lineL=Math.sqrt((arrowWidth*arrowWidth)+(lineWidth*lineWidth));   
         
        double[] fP1=rotateVec(x2-x1,y- y1,headAngle,true,lineL);
        double[] fP2=rotateVec(x2-x1,y-y1,0-headAngle,true,lineL);
      
        // Subtracting from the tip sets both barb ends back along the shaft, one on each side of
        // it.
        double newP1x=x2-fP1[0];
        double newP1y=y-fP1[1];
       
        double newP2x=x2-fP2[0];
        double newP2y=y-fP2[1];
         
        
        // Barb ends are truncated toward zero to whole pixels.
        int point0x=new Double(newP1x).intValue();
        int point0y=new Double(newP1y).intValue();
        int point1x=new Double(newP2x).intValue();
        int point1y=new Double(newP2y).intValue();

        m_Canvas.drawLine(x1, y1,x2, y, getPaint(PaintType.Line.ordinal()));
        // Normal draws two barb lines; Solid fills the tip–barb–barb triangle with the line
        // Paint's FILL_AND_STROKE style.
        if (m_ArrowType==ArrowType.Normal){
            m_Canvas.drawLine(x2, y,point0x,point0y, getPaint(PaintType.Line.ordinal()));
            m_Canvas.drawLine(x2, y, point1x,point1y, getPaint(PaintType.Line.ordinal()));
        }else if (m_ArrowType==ArrowType.Solid){
        	Path pa=new Path();
        	pa.moveTo(x2,y);
        	pa.lineTo(point0x,point0y);
        	pa.lineTo(point1x, point1y);
        	pa.close();
        	m_Canvas.drawPath(pa, getPaint(PaintType.Line.ordinal()));
        }
        
    } 
	
	private void drawLeftArrow(int x,int y){
		int offsetY=0;
		// The tail lies to the right at x + m_ArrowWidth; if that reaches the right limit, the
		// arrow points right instead, with its tail left of x.
		if (x+m_ArrowWidth>=m_RightLimit){ //比實際指定長度還長, 就用另外一種箭頭形式
			drawRightArrow(x,y);
		}else{
			// Down_Arrow raises the tail so the shaft slopes down to the tip, Up_Arrow lowers it,
			// and Normal keeps it level.
			switch(ArrowDirection.values()[m_Direction.ordinal()]){
			case Down_Arrow:{
				offsetY=-m_OffsetY;
				break;
			}
			case Up_Arrow:{
				offsetY=m_OffsetY;
				break;
			}
			}
			drawArrow(x+m_ArrowWidth,y+offsetY,x, y);
		}						
	}
	private void drawLeftArrowText(int x,int y,String str){ 
		// Switches layout when tail plus text width reaches the limit minus another text width;
		// with limit 500, text 60 and width 30 this happens at x ≥ 350.
		if (x+m_ArrowWidth+getTextBounds(str).width()>=(m_RightLimit-getTextBounds(str).width())){ //比實際指定長度還長, 就用另外一種箭頭形式
			drawRightArrowText(x,y,str);
		}else{
			drawLeftArrow(x,y);	
			// Baseline sits half a text height below the tip for Normal, one height above for
			// Down_Arrow and two heights below for Up_Arrow, starting at the tail.
			int offsetHeight=getTextBounds(str).height()/2;
			switch(ArrowDirection.values()[m_Direction.ordinal()]){
			case Down_Arrow:{
				offsetHeight=-getTextBounds(str).height();
				break;
			}
			case Up_Arrow:{
				offsetHeight=getTextBounds(str).height()*2;
				break;
			}
			}	
			m_Canvas.drawText(str, x+m_ArrowWidth, y+offsetHeight, getPaint(PaintType.Text.ordinal()));
		}
		
	}
	private void drawRightArrow(int x,int y){
		int offsetY=0;
		switch(ArrowDirection.values()[m_Direction.ordinal()]){
			case Down_Arrow:{
				offsetY=-m_OffsetY;
				break;
			}
			case Up_Arrow:{
				offsetY=m_OffsetY;
				break;
			}
		}
		drawArrow(x-m_ArrowWidth,y+offsetY,x, y);
	}
	private void drawRightArrowText(int x,int y,String str){		
		drawRightArrow(x,y);    
		int offsetHeight=getTextBounds(str).height()/2;
	    switch(ArrowDirection.values()[m_Direction.ordinal()]){
		    case Down_Arrow:{
			    offsetHeight=-getTextBounds(str).height();
			    break;
		    }
		    case Up_Arrow:{
			    offsetHeight=getTextBounds(str).height()*2;
			    break;
		    }
	    }	    
	    // The label ends at the tail, so its right edge sits m_ArrowWidth left of x.
	    m_Canvas.drawText(str, x-m_ArrowWidth-getTextBounds(str).width(), y+offsetHeight, getPaint(PaintType.Text.ordinal()));                          
		
	}
	public void drawArrow(int x,int y){
		drawLeftArrow(x,y);
	}
	public void drawArrowText(int x,int y,String str){
		drawLeftArrowText(x,y,str);
	}
	/**
	 * Centers the label horizontally on x with its baseline at y.
	 */
	public void drawTextNoArrow(int x,int y,String str){
		int offsetWidth=getTextBounds(str).width()/2;
        int offsetHeight=getTextBounds(str).height()/2;
        switch(ArrowDirection.values()[m_Direction.ordinal()]){
	        case Down_Arrow:{
		        offsetHeight=-getTextBounds(str).height();
		        break;
	        }
	        case Up_Arrow:{
		        offsetHeight*=2;
		        break;
	        }
        }	    
        m_Canvas.drawText(str, x-offsetWidth, y, getPaint(PaintType.Text.ordinal()));
	}
	/**
	 * Measures with the text Paint, so results follow setTextsize; str must be non-null.
	 */
	public Rect getTextBounds(String str){
		Rect r=new Rect();
		getPaint(PaintType.Text.ordinal()).getTextBounds(str, 0, str.length(), r);
		return r;        
	}
	
	/**
	 * Builds a new array with one slot per PaintType, indexed by ordinal: anti-aliased magenta for
	 * the arrow and black for text.
	 */
	@Override
	public void initPaint(){
		Paint paints[]=new Paint[PaintType.values().length];
		for (PaintType p:PaintType.values()){
			switch (p){
				case Line:{
					if (paints[p.ordinal()]==null){
						paints[p.ordinal()]=new Paint();
						paints[p.ordinal()].setAntiAlias(true);
					    paints[p.ordinal()].setColor(Color.MAGENTA);
					    paints[p.ordinal()].setStyle(Paint.Style.FILL_AND_STROKE);
					}
					break;
				}
				case Text:{
					if (paints[p.ordinal()]==null){
						paints[p.ordinal()]=new Paint();
						paints[p.ordinal()].setAntiAlias(true);
					    paints[p.ordinal()].setColor(Color.BLACK);
					    paints[p.ordinal()].setStyle(Paint.Style.FILL_AND_STROKE);
					}
					break;
				}
			}
			
		}
		setPaints(paints);
		
	}
	public void setArrowDirection(ArrowDirection di){
		m_Direction=di;
	}
	public void setArrowType(ArrowType ty){
		m_ArrowType=ty;
	}
	/**
	 * Width is given in dip and stored in pixels.
	 */
	public void setArrowWidth(int width){
		m_ArrowWidth=(int)CommonLib.dip2px(width);
	}
	/**
	 * Compared against raw pixel x coordinates, not converted from dip.
	 */
	public void setRightLimit(int limit){
		m_RightLimit=limit;
	}
	@Override
	public void setTextsize(float size) {
		getPaint(PaintType.Text.ordinal()).setTextSize(size);
	}
}
