/*
 * Builds the two views of a chapter in the course list: a compact one showing only its name, and
 * an expanded one that also lists its sections as rows. Both views look up the chapter's part
 * through PartManager and compare it by identity with AppContext.activePart to choose black or
 * gray text. In the expanded view each section row opens the content screen when the finger lifts.
 * Tapping the chapter name shows or hides the row container, but only while the chapter belongs to
 * the active part.
 */
package com.pelrimex.finance.model;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.utils.ActivityUtils;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.manager.PartManager;

import java.util.ArrayList;

public class Chapter  extends VBean  {
	private static final long serialVersionUID = 1L;


	

	/**
	 * VBean builds this chapter's mIds from the parent ids and the order as two digits, so order 3
	 * under "02" becomes "02-03".
	 */
	public Chapter(int order,String code,String pIds){
		super(order,pIds);
		this.code=code;
		
	}

	public String code;
	
	/**
	 * Sections shown as rows in getBigView, in list order.
	 */
	public ArrayList<Section> childList=new ArrayList<Section>();
	
	public String name;
	
	
	/**
	 * get the chapter big view for section list expanded
	 */
	public View getBigView(final AbstractBaseActivity act){
		
		LinearLayout chapterLayout = (LinearLayout) act.inflateView(R.layout.chapter_bigview);
	    LinearLayout layListSection= (LinearLayout) chapterLayout.findViewById(R.id.layListSection);
	    
		TextView textChapterName = (TextView) chapterLayout.findViewById(R.id.textChapterName);
		textChapterName.setText(this.name);
		boolean isActive=false;
		// The comparison is by reference, so only the same Part instance as AppContext.activePart
		// counts as active.
		Part curPart=PartManager.getPartByIds(this.getIds());
		if(curPart== AppContext.activePart){
			isActive=true;
		}
		if(isActive){
			textChapterName.setTextColor(Color.BLACK);
		}else{
			textChapterName.setTextColor(Color.GRAY);
		}
		
	    
	   if(this.childList!=null){
		   for(Section section:this.childList){
			   LinearLayout layout= (LinearLayout) act.inflateView(R.layout.section_itemview);
				TextView textSection = (TextView) layout.findViewById(R.id.textSection);
				
				// The row carries its Section as a tag so the touch handler can read it back on
				// ACTION_UP.
				layout.setTag(section);
				layout.setOnTouchListener(new View.OnTouchListener(){

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						LinearLayout layout=(LinearLayout)v;
						ImageView img = (ImageView) layout.findViewById(R.id.imgSection);
						TextView text= (TextView) layout.findViewById(R.id.textSection);
						
						// Down highlights the row, up restores the colors and navigates, and any
						// other action such as move or cancel only restores, so navigation happens
						// only when the finger lifts.
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							img.setBackgroundResource(R.drawable.section_item_head_active);
							text.setTextColor(Color.rgb(119, 181, 192));
							
						}else if(event.getAction() == MotionEvent.ACTION_UP){
							img.setBackgroundResource(R.drawable.section_item_head);
							text.setTextColor(Color.BLACK);
							
							Section s=(Section) v.getTag();
							//open the content view
							Bundle params = new Bundle();
							// Only the section's ids string goes into the bundle, under
							// SECTION_IDS_KEY.
							params.putString(CourseContentActivity.SECTION_IDS_KEY, s.getIds());
							ActivityUtils.changeActivity(AppContext.activeActivity, CourseContentActivity.class, params);
						
							
						}else{
							img.setBackgroundResource(R.drawable.section_item_head);
							text.setTextColor(Color.BLACK);
							
						}
						
						
						// Returning true consumes the event so the row keeps receiving the rest of
						// the gesture, including the ACTION_UP that navigates.
						return true;
					}
             	   
                });
				
				textSection.setText(section.name);
				
				if(isActive){
					textSection.setTextColor(Color.BLACK);
		    	}else{
					textSection.setTextColor(Color.GRAY);
		    	}
				layListSection.addView(layout);
				
				
				
		   }
		   
		   // The name view carries the section container as its tag, so the click handler can
		   // reach it through the clicked view.
		   textChapterName.setTag(layListSection);
		   textChapterName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					
					// The active part is checked again at click time, since it may have changed
					// after the view was built.
					Part curPart=PartManager.getPartByIds(Chapter.this.getIds());
				    if(curPart== AppContext.activePart){
				    	
				    	View childView=(View)v.getTag();
				    	// Any non-visible state, INVISIBLE or GONE, becomes VISIBLE; VISIBLE
				    	// becomes GONE, which also releases its layout space.
				    	if(childView.getVisibility()!=View.VISIBLE){
				    		childView.setVisibility(View.VISIBLE);
				    	}else{
				    		childView.setVisibility(View.GONE);
				    	}
				      
				    }
				    
					
				}
		   });
		   
	   }
		
		return chapterLayout;
	}
	
	
	
	/**
	 * Compact variant with only the name: same active-part coloring as getBigView, and bold text
	 * in both cases.
	 */
	public View getSmallView(AbstractBaseActivity act){
		
		 
		LinearLayout chapterLayout = (LinearLayout) act.inflateView(R.layout.chapter_smallview);
	    
		
		TextView textChapterName = (TextView) chapterLayout.findViewById(R.id.textChapterName);
		textChapterName.setText(this.name);
		Part curPart=PartManager.getPartByIds(this.getIds());
		if(curPart== AppContext.activePart){
			
			textChapterName.setTextColor(Color.BLACK);
			textChapterName.getPaint().setFakeBoldText(true);
		}else{
			textChapterName.setTextColor(Color.GRAY);
			textChapterName.getPaint().setFakeBoldText(true);
		}
		
		return chapterLayout;
	}
	
	
	
	
	
}
