/*
 * Applies two bundled font files to text views. Each enum constant loads its font from assets on
 * first use and keeps it for later calls. setTypefaces walks an activity's view tree recursively
 * and gives every TextView whose String tag matches a constant name that constant's font.
 * TextViews without such a tag keep their current typeface.
 */
package no.pridevik.bikbok.utils;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class TypefaceUtils {
	
	public static enum BikBokTypeface
	{
		FONT_REGULAR("fonts/itc-american-typewriter-lt-medium.ttf"),
		FONT_BOLD("fonts/itc-american-typewriter-lt-bold.ttf");

		/**
		 * Cached per enum constant, and so shared by every caller for the life of the process once
		 * created.
		 */
		private Typeface mTypeface;
		private String mPath;
		
		BikBokTypeface(String path)
		{
			mPath = path;
		}
		
		public Typeface getTypeface(AssetManager assets)
		{
			if (mTypeface == null)
			{
				mTypeface = Typeface.createFromAsset(assets, mPath);
			}
			
			return mTypeface;
		}
	}
	
	public static void setTextViewTypeface(TextView view, BikBokTypeface typeface)
	{
		if (view != null && typeface != null)
		{
			view.setTypeface(typeface.getTypeface(view.getContext().getAssets()));
		}
	}
	
    public static void setTypefaces(Activity activity) 
    { 
	     // Starting at the decor view covers the whole window, including views outside the content
	     // layout.
	     ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView(); 
	     setTypefaces(parent, activity.getAssets()); 
    }

    
    public static void setTypefaces(ViewGroup parent, AssetManager assets) 
    { 
    	int childCount = parent.getChildCount();
	    for(int i = 0; i < childCount; i++)
	    { 
	    	View view = parent.getChildAt(i); 
		    // TextViews are checked first and are not descended into. Subclasses such as buttons
		    // also receive the font.
		    if(view instanceof TextView) 
		    { 
		    	TextView textView = (TextView) view; 
		    	BikBokTypeface typeface = getTypefaceFromView(view);
		    	if (typeface != null)
		    	{
		    		textView.setTypeface(typeface.getTypeface(assets));
		    	}
		    } 
		    else if(view instanceof ViewGroup) 
		    { 
		    	setTypefaces((ViewGroup) view, assets); 
		    } 
	    } 
    }
    
    private static BikBokTypeface getTypefaceFromView(View view)
    {
    	BikBokTypeface viewTypeFace = null;
    	
    	if (view.getTag() != null && view.getTag() instanceof String)
    	{
    		String tag = (String) view.getTag();
    		for (BikBokTypeface typeface : BikBokTypeface.values())
    		{
    			// The match ignores case, so a tag of "font_bold" selects FONT_BOLD. Any other tag
    			// leaves the view unchanged.
    			if (tag.equalsIgnoreCase(typeface.name()))
    			{
    				viewTypeFace = typeface;
    				break;
    			}
    		}
    	}
    	
    	return viewTypeFace;
    }
}
