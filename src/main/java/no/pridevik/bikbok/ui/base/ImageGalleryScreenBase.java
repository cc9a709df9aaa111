/*
 * Base screen for a full-screen image gallery: subclasses supply the adapter and react to
 * selection and sharing, while this class wires the gallery, title, home and share buttons, and
 * the bars. Each selection resets zoom on the visible images, updates the "position of count"
 * title and stores the current item, which sharing then uses. A tap on an image toggles the top
 * and bottom bars with slide animations, tracked by mIsBarsClosed. Helpers post to Facebook
 * through one shared listener that reports results as toasts, and compose an email with the cached
 * image attached when it can be found.
 */
package no.pridevik.bikbok.ui.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.domain.ItemImage;
import no.pridevik.bikbok.logic.img.ImagesLoader;
import no.pridevik.bikbok.ui.adapters.ImageGalleryAdapter;
import no.pridevik.bikbok.ui.fragments.DialogShare;
import no.pridevik.bikbok.ui.widgets.ImageGallery;
import no.pridevik.bikbok.ui.widgets.ImageViewer;
import no.pridevik.bikbok.utils.Constants;
import no.pridevik.bikbok.utils.FacebookHelper;
import no.pridevik.bikbok.utils.SimpleAnimationListener;
import no.pridevik.bikbok.utils.TypefaceUtils;

public abstract class ImageGalleryScreenBase<T extends ItemImage> extends ActivityBase implements View.OnClickListener, ImageGalleryAdapter.OnItemClickListener
{
	/**
	 * Index of the image shown first; 0 when the extra is absent.
	 */
	public static final String EXTRA_SELECTED_POSITION = "extra_param_selected_position";
	
	private TableRow mBottomRow1;
	private TableRow mBottomRow2;
	
	private View mTopBar;
	private View mBottomBar;
	private TextView mTitle;
	
	private Animation mAnimHideTop;
	private Animation mAnimShowTop;
	private Animation mAnimHideBottom;
	private Animation mAnimShowBottom;
	
	/**
	 * True from the moment a hide animation starts until a show animation starts; onItemClick uses
	 * it to pick which pair of animations to run.
	 */
	private boolean mIsBarsClosed;
	
	/**
	 * Set on each gallery selection; the share button and getCurrentItem read it.
	 */
	private T mCurrentItem;
	
	private ImageGalleryAdapter<T> mAdapter;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_gallery);
        
        // Runs after setContentView because it needs the inflated views.
        TypefaceUtils.setTypefaces(this);
        
        int pos = getIntent().getIntExtra(EXTRA_SELECTED_POSITION, 0);
        
        final ImageGallery gallery = (ImageGallery) findViewById(R.id.gallery);
        
        // The subclass supplies the adapter, which then receives the gallery and start position,
        // gallery touch events and the item click callback.
        mAdapter = createGalleryAdapter();                
        gallery.setAdapter(mAdapter);
        mAdapter.setImageGalleryAndDefaultPosition(gallery, pos);
        mAdapter.catchGalleryTouchEvents(gallery);
        mAdapter.setOnItemClickListener(this);
        
        mTopBar = findViewById(R.id.topbar);
        mBottomBar = findViewById(R.id.bottombar);
        mTitle = (TextView) findViewById(R.id.title);
        
        findViewById(R.id.button_home).setOnClickListener(this);
        findViewById(R.id.button_share).setOnClickListener(this);
        
        mBottomRow1 = (TableRow) findViewById(R.id.bottombar_row1);
        mBottomRow2 = (TableRow) findViewById(R.id.bottombar_row2);

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				// Try to reset the zoom value on the view
				for(int i = 0; i < gallery.getChildCount(); i++)
				{
				    ImageViewer iv = (ImageViewer) gallery.getChildAt(i).findViewById(R.id.image_viewer);
				    iv.zoomToInitialState();
				}
        		
				int size = mAdapter.getValidCount();
				// The adapter position is mapped to an index among valid items, plus one for
				// display; if it maps to 2 of 5 valid items, the title receives 3 and 5.
				int pos = mAdapter.getValidPosition(position) + 1;
				mTitle.setText(getString(R.string.title_image_gallery, pos, size));
				
				mCurrentItem = mAdapter.getItem(position);
				// Qualified call because this anonymous listener has its own onItemSelected with
				// different parameters.
				ImageGalleryScreenBase.this.onItemSelected(mCurrentItem);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				// Do nothing				
			}
		});
        
        initAnimations();
    }
	
	private void initAnimations()
	{
		mAnimHideTop = AnimationUtils.loadAnimation(this, R.anim.hide_slide_bottom_to_up);
		mAnimShowTop = AnimationUtils.loadAnimation(this, R.anim.show_slide_up_to_bottom);
		mAnimHideBottom = AnimationUtils.loadAnimation(this, R.anim.hide_slide_up_to_bottom);
		mAnimShowBottom = AnimationUtils.loadAnimation(this, R.anim.show_slide_bottom_to_up);
		
		// fillAfter keeps the hidden bars at the end position off screen; the show animations lack
		// it and leave the bars at their layout position.
		mAnimHideTop.setFillAfter(true);
		mAnimHideBottom.setFillAfter(true);
		
		mAnimHideTop.setAnimationListener(new SimpleAnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) 
			{
				// Set at the start, not the end, so a tap during the animation already toggles the
				// other way.
				mIsBarsClosed = true;
			}
		});
		
		mAnimShowTop.setAnimationListener(new SimpleAnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) 
			{
				mIsBarsClosed = false;
			}
		});
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// Called after super.onBackPressed so the fade-out replaces the default exit transition.
		overridePendingTransition(R.anim.activity_hold, R.anim.activity_fade_out);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		ImageViewer.removeStrongReferences();
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.button_home:
				// Home behaves like back, including the fade transition.
				onBackPressed();
				break;
	
			case R.id.button_share:
				DialogShare.createDialog(mCurrentItem).show(getSupportFragmentManager(), null);
				break;
				
			default:
				break;
		}
	}
	
	@Override
	public void onItemClick(int pos) 
	{
		if (mIsBarsClosed)
		{
			mTopBar.startAnimation(mAnimShowTop);
			mBottomBar.startAnimation(mAnimShowBottom);
		}
		else
		{
			mTopBar.startAnimation(mAnimHideTop);
			mBottomBar.startAnimation(mAnimHideBottom);
		}
	}
	
	private Facebook.DialogListener mFacebookUpdateListener = new Facebook.DialogListener()
	{
		@Override
		public void onComplete(Bundle values) 
		{
			// The toast appears only when FacebookHelper reports a post; a cancel shows nothing.
			if (FacebookHelper.isPosted(values))
			{
				Toast.makeText(ImageGalleryScreenBase.this, R.string.text_facebook_posted, Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onFacebookError(FacebookError e) 
		{
			Toast.makeText(ImageGalleryScreenBase.this, e.getMessage(), Toast.LENGTH_SHORT).show();			
		}
		
		@Override
		public void onError(DialogError e) 
		{
			Toast.makeText(ImageGalleryScreenBase.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onCancel() 
		{
			
		}
	};

	protected void updateFacebookStatus(String name, String description, String image)
	{		
		FacebookHelper.updateStatus(this, mFacebookUpdateListener, name, getString(R.string.facebook_share_link), " ", description, image);
	}
	
	/**
	 * @param attachedCachedImageUrl    The image URL for image loader
	 */
	protected void composeNewEmail(String title, Spanned body, String attachedCachedImageUrl)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType(Constants.MIME_TYPE_EMAIL);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

        try
        {
        	// Any exception from the cache lookup or the file conversion leaves the mail without
        	// an attachment rather than stopping it.
        	emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(ImagesLoader.get().getDiskCache().get(attachedCachedImageUrl)));
        }
        catch (Exception e)
        {
        	// Send without attachment
        }
        
        try
        {
        	// Goes through ActivityBase.startActivity, so it launches for a result; with no app to
        	// handle it, the error is only logged.
        	startActivity(emailIntent);
        }
        catch (ActivityNotFoundException e)
        {
        	Log.e(Constants.TAG, e.getMessage());
        }
	}
	
	public T getCurrentItem()
	{
		return mCurrentItem;
	}
	
	protected TableRow getBottomRow1()
	{
		return mBottomRow1;
	}
	
	protected TableRow getBottomRow2()
	{
		return mBottomRow2;
	}
	
	protected ImageGalleryAdapter<T> getGalleryAdapter()
	{
		return mAdapter;
	}
	
	protected abstract ImageGalleryAdapter<T> createGalleryAdapter();
	
	/**
	 * Called after the title and the current item have been updated for the new selection.
	 */
	protected abstract void onItemSelected(T item);
	
	public abstract void shareByEmail(T item);
	public abstract void shareByFacebook(T item);
}
