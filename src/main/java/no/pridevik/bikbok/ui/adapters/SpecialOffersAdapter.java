/*
 * Shows special offers as cached cards, one per offer, each with an image, title, description,
 * sold badge and redeem button. bindView styles a card by the offer's redeemed state and tags the
 * redeem button with the offer's index. A button click turns that index back into the offer for
 * OnRedeemListener. setCurrentlySelected then limits the visible redeem buttons to the gallery's
 * selected, unredeemed card.
 */
package no.pridevik.bikbok.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.domain.SpecialOffer;
import no.pridevik.bikbok.logic.img.ImagesLoader;
import no.pridevik.bikbok.utils.TypefaceUtils;

public class SpecialOffersAdapter extends CachingItemsAdapter<SpecialOffer> {
	
	private OnRedeemListener mOnRedeemListener;

    public SpecialOffersAdapter(Context context) {
        super(context, true);
    }
    
    public void setOnRedeemListener(OnRedeemListener l) {
    	mOnRedeemListener = l;
    }
    
    @Override protected View createCachedView(SpecialOffer offer, int pos, ViewGroup parent) {
    	View view = layoutInflater.inflate(R.layout.special_offer_list_item, parent, false);
    	
    	ViewHolder viewHolder = new ViewHolder();
    	viewHolder.image = (ImageView) view.findViewById(R.id.special_offer_image);
    	viewHolder.progress = view.findViewById(R.id.special_offer_image_progress);
    	viewHolder.title = (TextView) view.findViewById(R.id.special_offer_title);
    	viewHolder.description = (TextView) view.findViewById(R.id.special_offer_description);
    	viewHolder.shadow = view.findViewById(R.id.special_offer_shadow);
    	viewHolder.layout = view.findViewById(R.id.special_offer_layout);
    	viewHolder.redeemButton = (Button) view.findViewById(R.id.special_offer_button_redeem);
    	viewHolder.badgeSold = view.findViewById(R.id.special_offer_badge_sold);
    	viewHolder.comment = (TextView) view.findViewById(R.id.special_offer_comment);
    	viewHolder.redeemButton.setOnClickListener(mOnRedeemButtonClickedListener);
    	
    	view.setTag(viewHolder);
        TypefaceUtils.setTypefaces((ViewGroup) view, view.getContext().getAssets());
        return view;
    }
    
    @Override protected void bindView(SpecialOffer offer, int pos, View view) {
    	ViewHolder viewHolder = (ViewHolder) view.getTag();
    	// Binding the same offer instance again is skipped, leaving image loading and styling as
    	// they are.
    	if(viewHolder.offer == offer) return;
    	viewHolder.offer = offer;
    	// setCurrentlySelected compares against this stored index.
    	viewHolder.pos = pos;
    	
    	ImagesLoader.get().loadImage(viewHolder.image, viewHolder.progress, offer.getThumbnail());
    	
    	viewHolder.title.setText(offer.getTitle());
    	viewHolder.description.setText(offer.getDescription());
    	viewHolder.badgeSold.setVisibility(offer.isSold() ? View.VISIBLE : View.GONE);
    	
    	// Both branches set every styled property, so a view that switches between states carries
    	// nothing over.
    	if(offer.isRedeemed()) {
    		viewHolder.layout.setBackgroundResource(R.drawable.special_offer_background_red);
    		viewHolder.shadow.setVisibility(View.VISIBLE);
    		viewHolder.redeemButton.setVisibility(View.INVISIBLE);
    		viewHolder.comment.setTextSize(18);
    		viewHolder.comment.setText(R.string.text_special_coupon_redeemed);
    	} else {
    		viewHolder.layout.setBackgroundResource(R.drawable.special_offer_background_green);
    		viewHolder.shadow.setVisibility(View.GONE);
    		viewHolder.redeemButton.setVisibility(View.VISIBLE);
    		viewHolder.comment.setTextSize(12);
    		viewHolder.comment.setText(R.string.text_special_coupon_not_redeemed);
    	}
    	
    	// The tag is written on each new bind, so a reused button reports the offer it now shows.
    	viewHolder.redeemButton.setTag(TAG_ITEM_POS, pos);
    }
    
    public void setCurrentlySelected(ViewGroup gallery, int selection) {
    	// Only cards currently attached to the gallery are visited. Each must carry a ViewHolder
    	// from createCachedView with an offer bound.
    	int size = gallery.getChildCount();
    	for(int i = 0; i < size; i++) {
    		View child = gallery.getChildAt(i);
    		ViewHolder viewHolder = (ViewHolder) child.getTag();
    		// For example, with selection 3 only the card bound at index 3 shows its button, and
    		// even that one stays hidden if its offer is redeemed.
    		boolean isSelected = viewHolder.pos == selection && !viewHolder.offer.isRedeemed();
    		viewHolder.redeemButton.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    	}
    }
    
    private static class ViewHolder {
    	View layout;
    	SpecialOffer offer;
    	int pos;
    	ImageView image;
    	View progress;
    	TextView title;
    	TextView description;
    	View shadow;
    	Button redeemButton;
    	View badgeSold;
    	TextView comment;
    }
    
    public static interface OnRedeemListener {
    	public void onRedeem(SpecialOffer item);
    }
    
    /**
     * Key for the redeem button's position tag, which the click listener reads back.
     */
    private static final int TAG_ITEM_POS = -1;
    
    private View.OnClickListener mOnRedeemButtonClickedListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			// A missing tag or listener makes the click do nothing.
			Integer pos = (Integer) v.getTag(TAG_ITEM_POS);
			if(pos != null && mOnRedeemListener != null) {
				mOnRedeemListener.onRedeem(getItem(pos));
			}
		}
	};
}
