/*
 * Wraps an EditText sized to the form rectangle and set up from the layout data string, where
 * colon-separated key=value entries choose the input type ("type") and a maximum length ("max").
 * Scripts read and change its text, enabled state and keyboard action through the lu_ methods, all
 * of which use the EditText that initView builds; free drops the references.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import axis.common.fmProperties;
import axis.form.define.AxisForm;

public class FbText extends FbBaseObject
{
    private Context m_context = null;
    public EditText m_pView = null;
	public boolean	m_bPressed = false;
	public boolean	m_bLongPressed = false;
	public AxisForm	m_pSelf = null;
	
	public fmProperties.foLayoutProperties m_Prop = null;
	public	Rect m_Rect = null;
	
    public FbText(Context context, fmProperties.foLayoutProperties p, Rect rect)
    {
        super(context, p, rect);

        m_context = context;
        m_pSelf = this;

		//객체 생성시 인자값 멤버 변수로 저장
		m_Prop = p;
		m_Rect = rect;

        initView(context, p, rect);
    }

    private void initView(Context context, fmProperties.foLayoutProperties p, Rect rect) 
	{
		// Without properties no EditText is made, so getView returns null and every lu_ call would
		// find m_pView null.
		if(p == null)
		{
			return;
		}
		
        //1. 객체 생성
        m_pView = new EditText(context);
        
        //2. 객체 크기 및 위치 설정
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rect.width(), rect.height());
        m_pView.setLayoutParams(params);
        m_pView.setPadding(20,10,10,10);
        // A minimum height equal to the rectangle keeps the box from shrinking below its layout
        // height.
        m_pView.setMinHeight(rect.height());

        //3. 객체의 attribute 별 값 설정
        String [] vData = null;

        if( p.m_data  != null)
        {
            if( p.m_data.length() > 0 )
            {            	
                vData = p.m_data.split(":");
        		for (int i = 0; i < vData.length; i++)
                {
                    // Split with no limit drops trailing empty strings, so "max=" or "type="
                    // yields one element and the length check below skips it.
                    String [] vElement = vData[i].split("=");

                    if( vElement[0].equals("type") )
        			{
                    	if(vElement.length  > 1)
                    	{
	                    	// The match ignores case, so "type=password" also selects password
	                    	// input, and any unrecognized value falls back to plain text.
	                    	if(vElement[1].equalsIgnoreCase("PASSWORD"))
	                    	{
	                    		m_pView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	                    	}
	                    	else if(vElement[1].equalsIgnoreCase("ENG"))
	                    	{
	                    		m_pView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	                    	}
	                    	else
	                    	{
	                    		m_pView.setInputType(InputType.TYPE_CLASS_TEXT);
	                    	}
                    	}
        			}
                    else if( vElement[0].equals("max") )
        			{
                    	if(vElement.length  > 1)
                    	{
	        				int nMax = 0;
	        				if(!vElement[1].equalsIgnoreCase(""))
	        				{
	        					// "max=10" installs a 10-character length filter that replaces any
	        					// filters set before; a non-numeric value throws
	        					// NumberFormatException out of the constructor.
	        					nMax = Integer.parseInt(vElement[1]);
	        		        	InputFilter[] FilterArray = new InputFilter[1];
	        		        	FilterArray[0] = new InputFilter.LengthFilter(nMax);
	        		        	m_pView.setFilters(FilterArray);
	        				}
                    	}
        			}
                }
            }
        }
    }
    
    @Override
    public void free()
	{
		// After free, m_pView is null, so getView returns null.
		m_Rect = null;
		m_Prop = null;
    	m_pView = null;
	}
	
    public String lu_gettext()
    {
        return m_pView.getText().toString();
    }

    @Override
    public View getView()
    {
        // Returns null when initView stopped early or after free.
        if( m_pView != null && m_pView instanceof View)
        {
            return (View)m_pView;
        }

        return null;
    }

	public void lu_setenable(boolean bflag)
	{
		m_pView.setEnabled(bflag);
	}
	
	public void lu_settext(String text)
	{
	    m_pView.setText(text);
	}

	public void lu_setIMEhide()
	{
	    // Only the action key shown by the keyboard changes to DONE; the current text is left as
	    // it is.
	    m_pView.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
}
