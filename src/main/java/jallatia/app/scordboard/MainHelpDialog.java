/*
 * Shows a five-page swipeable help screen in a translucent, title-less dialog with the background
 * dimmed. onCreate sets the window attributes, loads the layout and stores the dialog's context,
 * and only then builds the pager adapter, which inflates pages from that stored context. Each page
 * shows its own "n/5" label and a close button that dismisses the dialog. The first page also has
 * a button that opens a fixed web address, and page changes only record the current index in
 * nowPage.
 */
package jallatia.app.scordboard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class MainHelpDialog extends Dialog{
	
    private TextView paging1;
	private TextView paging2;
	private TextView paging3;
	private TextView paging4;
	private TextView paging5;
	/**
	 * Page count returned by the adapter; it is also the denominator of every page label.
	 */
	public static final int VIEW_PAGE_NUM = 5;
	
	private Button btn_youtube;
	
	ImageButton close_btn1;
	
	/**
	 * Starts at 0 and then follows the selected page through pageCheck.
	 */
	int nowPage = 0;
	
	ViewPager viewpager = null;
	CustomPagerAdapter cpa = null;
	Context context = null;
	
		public MainHelpDialog(Context context) {
			super(context,android.R.style.Theme_Translucent_NoTitleBar);
			
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
				// A fresh LayoutParams replaces the window's attributes. FLAG_DIM_BEHIND with
				// dimAmount 0.8 darkens what lies behind the dialog by 0.8 on a 0 to 1 scale.
				WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		        lpWindow.dimAmount = 0.8f;
		        getWindow().setAttributes(lpWindow);
		 
		        setContentView(R.layout.main_help_popup);
		        
		        // This must run before the adapter creates any page, because instantiateItem
		        // inflates its layouts with this field.
		        context = getContext();
		        
		        cpa = new CustomPagerAdapter();
		        viewpager = (ViewPager)findViewById(R.id.main_help);
		        viewpager.setAdapter(cpa);
		        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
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
				return MainHelpDialog.VIEW_PAGE_NUM;
			}
			@Override
			public Object instantiateItem(View collection, int position) {
				View view =null;
				if (position == 0) {
					view = View.inflate(context,R.layout.main_help_popup1, null);
					paging1 = (TextView)view.findViewById(R.id.paging1);
					paging1.setText(""+(position+1)+"/"+VIEW_PAGE_NUM);
					
					Button btn_youtube = (Button)view.findViewById(R.id.btn_youtube);
					btn_youtube.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Hands a view intent for a fixed address to whichever installed app
							// handles it.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse("http://youtu.be/JnkDMNu8eUA"));
							getContext().startActivity(intent);
						}	
					});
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
				
				// Every page layout holds this close button. The shared field is overwritten by
				// each new page, but every listener dismisses the same dialog.
				close_btn1 = (ImageButton)view. findViewById(R.id.close_btn1);
				close_btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dismiss();
					}
        			
        		});
				
				((ViewPager) collection).addView(view, 0);
				// Returning the page view itself as the key is what lets isViewFromObject compare
				// by identity and lets destroyItem cast the key back to a View.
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
			@Override
			public Parcelable saveState() {
				return null;
			}
			@Override
			public void startUpdate(View arg0) {}
		}
}
