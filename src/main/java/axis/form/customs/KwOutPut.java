/*
 * Shows one text value whose colouring is picked by a numeric code at the front of the string. The
 * constructor inflates kwoutput_layout and scales the given rectangle from a 1080x1920 portrait or
 * 1920x1080 landscape reference to the real screen size. lu_setText then sets the text and the
 * colours on the inflated TextView.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsaro.securities.R;
import com.mirerix.common.MyR;

public class KwOutPut extends FrameLayout{
	public  View m_view;
	public 	TextView m_text_view;
	
	public KwOutPut(Context context, Rect rect) {
		super(context);
		
		boolean is_Land = false;		
		if (context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels) is_Land = true;
		// For example, a 1440-pixel-wide portrait screen gives scaleX 1440/1080 ≈ 1.33, so a rect
		// 300 wide becomes 400 pixels.
		float refWidth = (is_Land == true)?1920:1080;
		float refHeight = (is_Land == true)?1080:1920;
		float scaleX = context.getResources().getDisplayMetrics().widthPixels / refWidth;
		float scaleY = context.getResources().getDisplayMetrics().heightPixels / refHeight;		
		MyR.getMyR().getLayout();
		
		this.m_view = inflate(context, R.layout.kwoutput_layout, null);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int)(rect.width() * scaleX), (int)(rect.height() * scaleY));
		this.m_view.setLayoutParams(param);
		addView(this.m_view);
		
		MyR.getMyR().getID();
		m_text_view = (TextView)this.m_view.findViewById(R.id.kwoutput_text);
			  
	}
	
	public void lu_setText(String text){
								
		// Text without a space is shown as it is, and the current colours stay unchanged.
		if(text.split(" ").length==1){
			m_text_view.setText(text);		
			
		}else{
			// The first token must be an integer, or parseInt throws NumberFormatException. Only
			// the second space-separated token is shown.
			int select = Integer.parseInt(text.split(" ")[0]);
			
			// Codes 1 and 5 put white text on a red or green background. Code 2 gives red "▲" text
			// and code 3 gives green text. Code 4 gives white "▼" text on a transparent
			// background. Any other code leaves the view unchanged.
			switch(select){
			case 1:
				m_text_view.setText(text.split(" ")[1]);
				m_text_view.setBackgroundColor(Color.RED);
				break;
			case 2:
				m_text_view.setText("▲"+text.split(" ")[1]);
				m_text_view.setBackgroundColor(Color.TRANSPARENT);
				m_text_view.setTextColor(Color.RED);
				// The early return keeps the red text colour from being overwritten with white
				// below.
				return;
			case 3:
				m_text_view.setText(text.split(" ")[1]);
				m_text_view.setBackgroundColor(Color.TRANSPARENT);
				m_text_view.setTextColor(Color.GREEN);
				return;
			case 4:
				m_text_view.setText("▼"+text.split(" ")[1]);
				m_text_view.setBackgroundColor(Color.TRANSPARENT);
				break;
			case 5:
				m_text_view.setText(text.split(" ")[1]);				
				m_text_view.setBackgroundColor(Color.GREEN);
				break;
			default:
				return;
			}
			m_text_view.setTextColor(Color.WHITE);
		}
			
	}

}
