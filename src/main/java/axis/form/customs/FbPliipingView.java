/*
 * Shows a horizontally paged set of forms: each name in the MapNames setting gets a transparent
 * MapLoadView frame into which a form is created and attached, and a ViewPager inside a SubView
 * pages through those frames. Settings come from the layout data string, or from the lu_set calls
 * before lu_initView. The constructor builds the empty frames, but the forms and the pager are
 * created only when the handler processes the CREATEMAP message it posts to itself. m_arrMapKey
 * and m_arrMapLoadView are parallel lists indexed by page, which free and lu_initView walk to
 * close each form. A page selection after a scroll reaches scripts as a "changeEvent" trigger,
 * sent 200 ms later through the same handler.
 */
package axis.form.customs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import axis.common.fmProperties;

import java.util.ArrayList;

import androidx.viewpager.widget.PagerAdapter;

public class FbPliipingView extends FbBaseObject 
{
	/**
	 * CREATEMAP is compared with msg.what, while CHANGEMAP is compared with msg.arg1, so the two
	 * message kinds are told apart by different fields; a change message keeps what at 0.
	 */
	private static final int CREATEMAP  = 100;
	private static final int CHANGEMAP  = 200;
	
	/**
	 * Stays null until createViewPager runs, either from the CREATEMAP message or from
	 * lu_initView.
	 */
	private CustomViewPager mPager;
	private int m_nStartIndex = 0;
	
	//////////////////////////////////////////////////
	//객체 변수
	private int m_nSubViewID = -1;

	//plate 파일의 크기와위치
	private Rect m_Rect = null;
	private fmProperties.foLayoutProperties m_Prop = null;
	//Application context
	private Context			m_Context = null;
	//font 크기
	private int				m_fontSize = 26;
	//App실행 folder path.
	private	String			m_sdHome = "";
	/**
	 * Set by any scroll callback and cleared only by lu_initView; it decides whether
	 * onPageSelected reports a change.
	 */
	public Boolean			m_bScroll = false;
	
	/**
	 * One frame per map name, in name order, so entry i shows m_arrMapName[i].
	 */
	public ArrayList<MapLoadView>	m_arrMapLoadView = null;
	/**
	 * Keys returned by createView, stored as decimal strings in the order maps were created, so
	 * entry i belongs to frame i; free and lu_initView parse them back to int.
	 */
	public ArrayList<String>		m_arrMapKey		= null;
	public String[]					m_arrMapName	= new String[0];
	
	/**
	 * Page count reported by the adapter, set apart from the number of names; the default 0 means
	 * the pager shows no pages.
	 */
	private	int				m_nViewCount = 0;
	private int				m_nCurrViewNumber = 0;
	
	//Handler
	private Handler			m_pHandler = null;
	
	private SubView			m_pSubView;
	
	/**
	 * Baseform을 상속한 customcontrol
	 * @param context : Application Context
	 * @param p : layout 속성
	 * @param rect : Form객체의 크기 ,좌통단 위치 
	 */
	@SuppressLint("HandlerLeak")
	public FbPliipingView(Context context , fmProperties.foLayoutProperties p, Rect rect)
	{
		super(context , p , rect);
		
		m_Rect = rect;
		m_Prop = p;
		m_Context = context;		
		
		m_arrMapKey = new ArrayList<String>();
		m_arrMapLoadView = new ArrayList<MapLoadView>();
				
		m_pSubView = new SubView(context);
		m_pSubView.setProperties();
		
		// m_arrMapName is filled from the MapNames entry by the call above (empty without one). One
		// MapLoadView is made per name, and i is its index.
		for(int i = 0; i < m_arrMapName.length; i++)
		{
			MapLoadView mapView = new MapLoadView(m_Context,m_Rect, i);
			m_arrMapLoadView.add(mapView);
		}
		
		// The handler is tied to the constructing thread's looper, so CREATEMAP work runs on that
		// thread after the constructor returns.
		m_pHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if(msg.what == CREATEMAP)
				{
					for(int i = 0; i < m_arrMapLoadView.size(); i++)
					{
						m_arrMapLoadView.get(i).setProperties(i);
					}
					
					createViewPager();
				}
				
				if(msg.arg1 == CHANGEMAP)
				{
					// The selected page travels in arg2 and is sent as text, e.g. page 2 becomes
					// "2".
					performTrigger(-1, "changeEvent",String.format("%s", msg.arg2));
				}
				
			}
		};
		// Map creation waits for this message, so right after construction m_arrMapKey is empty
		// and mPager is null.
		m_pHandler.sendEmptyMessage(CREATEMAP);
	}
	
	/**
	 * Each call builds a new full-size pager with a new adapter, so lu_initView removes the old
	 * pager from the SubView first.
	 */
	private void createViewPager()
	{
		mPager = new CustomViewPager(m_Context);
		mPager.setBackgroundColor(Color.TRANSPARENT);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_Rect.width(),m_Rect.height(),Gravity.LEFT | Gravity.TOP);
		mPager.setLayoutParams(params);
				
		mPager.setAdapter(new PagerAdapterClass(m_Context.getApplicationContext()));
		
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				new StringBuilder("onPageScrollStateChanged[").append(m_bScroll).append("][").append(arg0).append("]");
				
				m_bScroll = true;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				new StringBuilder("onPageScrolled[").append(m_bScroll).append("][").append(arg0).append("][").append(arg1).append("][").append(arg2).append("]");
				
				m_bScroll = true;
			}
			
			@Override
			public void onPageSelected(int arg0)
			{
				new StringBuilder("onPageSelected_arg0[").append(arg0).append("][").append(m_bScroll).append("]");
				
				// Recorded on every selection, reported or not, so lu_getViewNumber always matches
				// the pager.
				m_nCurrViewNumber = arg0;
				
				// Only a selection that follows a scroll callback is reported. m_bScroll starts
				// false and lu_initView resets it, so the setCurrentItem(m_nStartIndex) below stays
				// silent. Once set, it stays true, so later lu_moveToIndex calls do report.
				if(m_bScroll)
				{
					Message msg = m_pHandler.obtainMessage();				
					msg.arg1 = CHANGEMAP;
					msg.arg2 = m_nCurrViewNumber;
					
					// The delayed message carries CHANGEMAP in arg1 and the page in arg2, and the
					// handler turns it into the "changeEvent" trigger.
					m_pHandler.sendMessageDelayed(msg, 200);
				}
							
			}
		});
		
		// m_nStartIndex and m_nViewCount are read only when a pager is built, so the lu_set calls
		// take effect at the next lu_initView.
		mPager.setCurrentItem(m_nStartIndex, false);
		
		m_pSubView.addView(mPager);
		
	}

	@Override
	public void clear()
	{
	}

	@Override
	public void free() 
	{
		// Drops a CREATEMAP still waiting, so no forms are created for a control that is already
		// freed.
		m_pHandler.removeMessages(CREATEMAP);
		
		for(int i = 0; i < m_arrMapKey.size(); i++)
		{
			// Only frames with a key are closed; if CREATEMAP never ran, the key list is empty and
			// nothing is closed.
			int key = Integer.parseInt(m_arrMapKey.get(i));
			MapLoadView mapView = m_arrMapLoadView.get(i);
			
			closeView(key, mapView);
		}
	}

	//해당 객체의 view를 반환
	@Override
	public View getView() 
	{
		return m_pSubView;
	}

	//현재 선택된 view 번호를 반환
	public int lu_getViewNumber()
	{
		return m_nCurrViewNumber;
		
	}
	
	//기존 맵들을 닫고 view를 다시 생성
	public void lu_initView()
	{
		// Cleared first so the setCurrentItem inside createViewPager does not fire a changeEvent.
		m_bScroll = false;
		
		for(int i = 0; i < m_arrMapKey.size(); i++)
		{
			int key = Integer.parseInt(m_arrMapKey.get(i));
			MapLoadView mapView = m_arrMapLoadView.get(i);
			
			closeView(key, mapView);
		}
		
		// Both lists are emptied together to keep key i paired with frame i for the rebuild.
		m_arrMapLoadView.clear();
		m_arrMapKey.clear();
		
		if(mPager != null)
		{
			mPager.removeAllViews();
			m_pSubView.removeView(mPager);
		}
		
		for (int i = 0; i < m_arrMapName.length; i++)
		{
			MapLoadView mapView = new MapLoadView(m_Context,m_Rect, i);
			m_arrMapLoadView.add(mapView);
		}
		
		// Unlike the constructor, lu_initView creates the forms and the pager right away rather
		// than through the handler.
		for (int i = 0; i < m_arrMapLoadView.size(); i++)
		{
			m_arrMapLoadView.get(i).setProperties(i);
		}
		
		createViewPager();
		
	}
	
	public void lu_moveToIndex(int nIndex)
	{
		// Needs mPager, so call it only after the pager has been built.
		mPager.setCurrentItem(nIndex,false);
	}
	
	public void lu_setMapNames(String names)
	{
		new StringBuilder("lu_setMapNames_START[").append(names).append("]");
		
		// For example "a,b,c" gives three names; frames are built from them at the next
		// lu_initView.
		m_arrMapName = names.split(",");
	}

	public void lu_setStartIndexNumber(String number)
	{
		// A non-numeric value throws NumberFormatException here, since nothing catches it.
		m_nStartIndex = Integer.parseInt(number);
	}
	
	public void lu_setViewNumber(String number)
	{
		m_nViewCount = Integer.parseInt(number);
	}
	
	public class PagerAdapterClass extends PagerAdapter
	{
		public PagerAdapterClass(Context applicationContext)
		{
		}

		@Override
		public int getCount()
		{
			return m_nViewCount;
		}
	
		/**
		 * Pages are the MapLoadView frames themselves, so destroying one detaches it from the
		 * pager without freeing its form.
		 */
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			new StringBuilder("destroyItem position:").append(position);
			
			((ViewPager)container).removeView((View)object);
		}
	
		@Override
		public void finishUpdate(View container)
		{
			
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			new StringBuilder("instantiateItem position:").append(position);
			
			// Positions past the last frame fall back to frame 0; with 3 names and ViewCount 5,
			// positions 3 and 4 both return frame 0.
			if(m_arrMapLoadView.size() <= position)
			{
				position = 0;
			}
		
			FrameLayout v = m_arrMapLoadView.get(position).getView();
			// A frame already attached (such as frame 0 reused by the fallback) is not added a
			// second time.
			if(v.getParent() == null)
			{
				((ViewPager)container).addView(v, 0);
			}
			
			return v;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// instantiateItem returns the page view itself, so identity is the match.
			return view == object;
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{

		}
		
		@Override
		public Parcelable saveState()
		{
			return null;
		}
		
		@Override
		public void startUpdate(View container)
		{
			
		}
	}


	/**
	 * While getWait() returns true, every touch is intercepted by the pager, so the forms inside
	 * the pages receive none.
	 */
	public class CustomViewPager extends ViewPager
	{
		public CustomViewPager(Context context)
		{
			super(context);
			
		}
	    
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onInterceptTouchEvent(MotionEvent event)
		{
		    if(getWait())
			{
				return true;
			}
			else
			{
				return super.onInterceptTouchEvent(event);
			}
		}
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			return super.onTouchEvent(event);
		}
	}
	
	/*
	 * 최종 뷰가 붙여지는 각각의 맵에 해당하는 내용
	 */
	public class MapLoadView extends FrameLayout
	{
		/**
		 * Holds the control's full rectangle; setProperties uses its size for the form and its
		 * top-left corner for the frame's margins.
		 */
		private Rect m_maploadRect = null;
		private int  m_nIndex = 0;
		
		public MapLoadView(Context context, Rect rect, int nIndex)
		{
			super(context);
			
			setBackgroundColor(Color.TRANSPARENT);
			
			m_maploadRect = rect;
			m_nIndex	  = nIndex;
		}
		
		/**
		 * Creates a form inside subView, records its key in m_arrMapKey, then attaches the named
		 * form to that key, so the key order follows the creation order.
		 */
		public void createMap(Rect rect, String mapName, ViewGroup subView)
		{
			int key = createView(rect, subView);
			m_arrMapKey.add(String.format("%s", key));
			
			attachForm(key, mapName);
		}
		
		public MapLoadView getView()
		{
			return this;
		}
		
		/**
		 * Callers pass this frame's own index, so the frame looked up here is this one and it
		 * receives the form named m_arrMapName[index].
		 */
		public void setProperties(int index)
		{
			// The form is placed at 0,0 inside the frame, with the control's width and height.
			Rect loadRect = new Rect(0,0, m_maploadRect.width(),m_maploadRect.height());
			MapLoadView mapView = m_arrMapLoadView.get(index);	
			mapView.createMap(loadRect,m_arrMapName[index],m_arrMapLoadView.get(index));
			
			FrameLayout.LayoutParams params = 
					new FrameLayout.LayoutParams(m_maploadRect.width(),
							m_maploadRect.height(),Gravity.LEFT | Gravity.TOP);
			
			params.topMargin	= m_maploadRect.top;
			params.leftMargin = m_maploadRect.left;
			
			this.setLayoutParams(params);
		}
	}
	
	/**
	 * Root view returned by getView; it holds the pager, and setProperties reads the layout data
	 * into the outer fields.
	 */
	public class SubView extends FrameLayout
	{
		public SubView(Context context)
		{
			super(context);
		}
		
		public void setProperties()
		{
			if( m_Prop.m_data != null)
			{
				if( m_Prop.m_data.length() > 0 )
				{
					try
					{
						// Data looks like "MapNames=a,b:StartIndex=1:ViewCount=2", with
						// colon-separated entries, each split at its "=".
						String[] valController = m_Prop.m_data.split(":");

						for(int i = 0; i<valController.length; i++)
						{
							String[] field = valController[i].split("=", -1);
							if(field[0].equals("MapNames") )
							{
								if( field[1] != null )
								{
									m_arrMapName = field[1].split(",");
								}								
							}
							else if(field[0].equals("StartIndex")) 
							{
								if( field[1] != null )
								{
									m_nStartIndex = Integer.parseInt(field[1]);
								}								
							}
							else if(field[0].equals("ViewCount"))
							{
								if( field[1] != null )
								{
									m_nViewCount = Integer.parseInt(field[1]);
								}
							}
			 			}
					}
					catch(NumberFormatException e)
					{
						// Entries are parsed in order inside one try, so a bad number stops
						// parsing there; with "MapNames=a:StartIndex=x:ViewCount=3", the names are
						// set but ViewCount stays 0.
						e.printStackTrace();
					}
				}
			}
			//배경을 투명하게 지정한다.
			m_pSubView.setBackgroundColor(Color.TRANSPARENT);
			
			//layout 위치 및 크기 지정
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					m_Rect.width(),m_Rect.height(),Gravity.LEFT | Gravity.TOP );
			params.setMargins(0, 0, 0, 0);
			// The root fills the control's rectangle with no margins, and m_pSubView already
			// refers to this object because it is assigned before setProperties is called.
			m_pSubView.setLayoutParams(params);
		}
	}
}
