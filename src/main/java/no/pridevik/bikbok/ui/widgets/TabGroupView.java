/*
 * Turns the direct children of this LinearLayout into a single-selection tab strip. initTabs must
 * run once the children exist. It gives each child a shared click handler, which marks that child
 * selected through showTab and then passes its index to the optional OnTabSelectListener.
 */
package no.pridevik.bikbok.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabGroupView extends LinearLayout {

	private OnTabSelectListener mListener;
	
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showTab(v.getId());
			if (mListener != null) {
				mListener.onTabSelected(v.getId());
			}
		}
	};

	public TabGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initTabs() {
		int childN = getChildCount();
		for (int i = 0; i < childN; i++) {
			getChildAt(i).setOnClickListener(mClickListener);
			// The id is overwritten with the child's position so that the click handler can pass
			// v.getId() straight to showTab as an index. Any id set in layout XML is lost.
			getChildAt(i).setId(i);
		}
	}
	
	public void showTab(int index) {
		int childN = getChildCount();
		for (int i = 0; i < childN; i++) {
			getChildAt(i).setSelected(false);
		}
		getChildAt(index).setSelected(true);		
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		mListener = listener;
	}

	public interface OnTabSelectListener {
		void onTabSelected(int newTabIndex);
	}
}
