/*
 * Activity version of the same five-page help pager, without the close and link buttons. onCreate
 * loads the layout, stores the activity as context and then attaches the adapter. The adapter's
 * instantiateItem inflates each page from that context and writes its "n/5" label. Selecting a
 * page logs its index and stores it in nowPage.
 */
package jallatia.app.scordboard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class MainHelpPopup extends Activity {
    private TextView paging1;
	private TextView paging2;
	private TextView paging3;
	private TextView paging4;
	private TextView paging5;
	public static final int VIEW_PAGE_NUM = 5;
	
	int nowPage = 0;
	
	ViewPager viewpager = null;
	CustomPagerAdapter cpa = null;
	Context context = null;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
	        setContentView(R.layout.main_help_popup);
	        
	        // Set before the adapter exists, because page inflation reads this field.
	        context = MainHelpPopup.this;
	        
	        cpa = new CustomPagerAdapter();
	        viewpager = (ViewPager)findViewById(R.id.main_help);
	        viewpager.setAdapter(cpa);
	        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Logs under the tag "position" each time a page becomes selected, for example
					// "2" for the third page.
					Log.i("position", ""+position);
					pageCheck(position);
				}
				@Override
				public void onPageScrolled(int arg0, float arg1,
						int arg2) {}
				@Override
				public void onPageScrollStateChanged(int state) {}
			});
		}
		
		public void pageCheck(int pageNum){
			nowPage = pageNum;
		}
		
		public class CustomPagerAdapter extends PagerAdapter {
			@Override
			public int getCount() {
				return MainHelpPopup.VIEW_PAGE_NUM;
			}
			@Override
			public Object instantiateItem(View collection, int position) {
				View view =null;
				// Only positions 0 to 4 occur, because getCount returns VIEW_PAGE_NUM. Position 4
				// shows "5/5".
				if (position == 0) {
					view = View.inflate(context,R.layout.main_help_popup1, null);
					paging1 = (TextView)view.findViewById(R.id.paging1);
					paging1.setText(""+(position+1)+"/"+VIEW_PAGE_NUM);
				}else if(position == 1){
					view = View.inflate(context,R.layout.main_help_popup2, null);
					paging2 = (TextView)view.findViewById(R.id.paging2);
					paging2.setText(""+(position+1)+"/"+VIEW_PAGE_NUM);
				}else if(position == 2){
					view = View.inflate(context,R.layout.main_help_popup3, null);
					paging3 = (TextView)view.findViewById(R.id.paging3);
					paging3.setText(""+(position+1)+"/"+VIEW_PAGE_NUM);
				}else if(position == 3){
					view = View.inflate(context,R.layout.main_help_popup4, null);
					paging4 = (TextView)view.findViewById(R.id.paging4);
					paging4.setText(""+(position+1)+"/"+VIEW_PAGE_NUM);
				}else if(position == 4){
					view = View.inflate(context,R.layout.main_help_popup5, null);
					paging5 = (TextView)view.findViewById(R.id.paging5);
					paging5.setText(""+(position+1)+"/"+VIEW_PAGE_NUM);
				}
				((ViewPager) collection).addView(view, 0);
				// The page view itself is the key object, so isViewFromObject can test identity
				// and destroyItem can cast the key back to a View to remove it.
				return view;
			}
			@Override
			public void destroyItem(View arg0, int arg1, Object arg2) {
				((ViewPager) arg0).removeView((View) arg2);
			}
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			@Override
			public void finishUpdate(View arg0) {}
			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {}
			/**
			 * Nothing is saved, and restoreState ignores its input, so no page state survives
			 * through these hooks.
			 */
			@Override
			public Parcelable saveState() {
				return null;
			}
			@Override
			public void startUpdate(View arg0) {}
		}
}
