/*
 * Slides its content in or out along one of four directions, driven by drags, flings and taps on
 * an optional handle view and by open, close and toggle. onMeasure sets the offset range from the
 * content size and places the panel closed unless told to start open. Drags move the view
 * directly, and releasing the handle snaps to whichever end is nearer. animate records a start
 * point and a fixed speed, and mAnimationEngine reposts itself every 10 ms, easing the position
 * with the open or close interpolator until the run ends. While moving, drawing is cached and
 * measure and layout are frozen.
 */
package no.pridevik.bikbok.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import no.pridevik.bikbok.R;

public class Slider extends MovableView {
	/**
	 * Milliseconds for one slide across the full measured size; getVelocity turns it into pixels
	 * per second.
	 */
	private static final float DEFAULT_ANIMATION_TIME = 500;
	private static final int DIRECTION_DOWN = 1;
	private static final int DIRECTION_LEFT = 2;
	private static final int DIRECTION_RIGHT = 3;
	private static final int DIRECTION_UP = 0;
	private View mButton;
	private int mButtonId;
	private View mContent;
	private int mContentHeight;
	private int mContentId;
	private int mContentWidth;
	private int mDirection;
	/**
	 * Sign pointing to the open end on the axis of travel, left 0 on the other axis; both are set
	 * in onMeasure.
	 */
	private int mDirectionX;
	private int mDirectionY;
	private long mFlingStartTime;
	private float mFlingStartX;
	private float mFlingStartY;
	private float mFlingVelocityX;
	private float mFlingVelocityY;
	private GestureDetector mGestureDetector;
	private Interpolator mInterpolatorClose;
	private Interpolator mInterpolatorOpen;
	private boolean mIsFlingAnimation;
	private boolean mIsStartOpened;
	private OnSlideListener mOnSlideListener;
	private int mViewHeight;
	private int mViewWidth;
	
	private GestureDetector.SimpleOnGestureListener mGesturesListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Only the fling's sign is used; the slide then runs at the fixed speed from
			// getVelocity.
			animate((int)Math.signum(velocityX), (int)Math.signum(velocityY));
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Caching starts before the first move, so the drag draws from the cache and measure
			// and layout stay frozen.
			setCacheDrawing(true);
			move(-distanceX, -distanceY);
			notifySliderListener();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			toggle();
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// The finger takes over from a slide that is still running.
			removeCallbacks(mAnimationEngine);
			mIsFlingAnimation = false;
			return true;
		}
	};
	private Runnable mAnimationEngine = new Runnable() {
		@Override
		public void run() {
			// Seconds since animate was called.
			final float time = (System.currentTimeMillis() - mFlingStartTime) / 1000.0f;
			Interpolator interpolator;

			// The open interpolator is used only when the velocity points the same way as the open
			// direction; a zero velocity takes the close one but gets a duration of 0.
			if(mDirectionX  * Math.signum(mFlingVelocityX) > 0.0f) {
				interpolator = mInterpolatorOpen;
			}
			else {
				interpolator = mInterpolatorClose;
			}
			final float durationX = getDuration(mFlingStartX, getMinXOffset(), getMaxXOffset(), mFlingVelocityX);
			final float timeX = getInterpolatedTime(interpolator, time, durationX);
			// When time reaches durationX, timeX equals it and x lands exactly on the bound: start
			// + v * (max - start) / v = max.
			final float x = mFlingStartX + mFlingVelocityX * timeX;
			if(mDirectionY  * Math.signum(mFlingVelocityY) > 0.0f) {
				interpolator = mInterpolatorOpen;
			}
			else {
				interpolator = mInterpolatorClose;
			}
			final float durationY = getDuration(mFlingStartY, getMinYOffset(), getMaxYOffset(), mFlingVelocityY);
			final float timeY = getInterpolatedTime(interpolator, time, durationY);
			final float y = mFlingStartY + mFlingVelocityY * timeY;
			moveTo(x, y);
			notifySliderListener();
			// The idle axis has a duration of 0, so for a one-axis slide the run lasts as long as
			// the moving axis needs.
			mIsFlingAnimation = time < durationX + durationY;
			if(!mIsFlingAnimation) {
				// At the end caching stops and a layout is requested, so the real views settle at
				// the final offset.
				setCacheDrawing(false);
				requestLayout();
				invalidate();
			}
			else {
				postDelayed(this, 10);
			}
		}
	};
	
	public Slider(Context context) {
		super(context);
		init(context, null);
	}

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public Slider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		if(attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Slider);
			mButtonId = a.getResourceId(R.styleable.Slider_slider_button, -1);
			mContentId = a.getResourceId(R.styleable.Slider_slider_content, -1);
			mDirection = a.getInt(R.styleable.Slider_slider_direction, DIRECTION_UP);
			mIsStartOpened = a.getBoolean(R.styleable.Slider_slider_opened, false);
			a.recycle();
		}
		mGestureDetector = new GestureDetector(context, mGesturesListener);
		if(null == mInterpolatorOpen) {
			mInterpolatorOpen = new DecelerateInterpolator();
		}
		if(null == mInterpolatorClose) {
			mInterpolatorClose = new DecelerateInterpolator();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		mButton = findViewById(mButtonId);
		mContent = findViewById(mContentId);
		// The content view is required; attaching without it throws.
		if(mContent == null) {
			throw new NullPointerException("Slider's content is not specified.");
		}
		if(mButton != null) {
			mButton.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Every touch on the handle feeds the gesture detector, and returning true
					// keeps the whole gesture coming here.
					mGestureDetector.onTouchEvent(event);
					if (MotionEvent.ACTION_UP == event.getActionMasked()
							|| MotionEvent.ACTION_CANCEL == event.getActionMasked()) {
						// A fling has already started its own animation; any other release snaps
						// to the nearer end.
						if(!mIsFlingAnimation) {
							setCacheDrawing(false);
							takeNearestState();
						}
					}
					return true;
				}
			});
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Layout is skipped while caching so the sliding content is not laid out again each frame.
		if(!isCacheDrawing()) {
			super.onLayout(changed, left, top, right, bottom);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(isCacheDrawing()) {
			// Reuses the last real size while caching instead of measuring again.
			setMeasuredDimension(mViewWidth, mViewHeight);
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			mViewWidth = getMeasuredWidth();
			mViewHeight = getMeasuredHeight();
			int contentWidth = mContent.getMeasuredWidth();
			int contentHeight = mContent.getMeasuredHeight();
			// The range and closed position are reset only when the content size changes, which
			// includes the first measure of non-empty content.
			if(mContentWidth != contentWidth || mContentHeight != contentHeight) {
				switch (mDirection) {
					case DIRECTION_UP:
						mDirectionY = -1;
						// For up with 300-px content, y runs 0..300, where 0 is open and 300 is
						// closed.
						setBounds(0, 0, 0, contentHeight);
						if(!mIsStartOpened) {
							moveTo(0, contentHeight);
						}
						break;
					case DIRECTION_DOWN:
						mDirectionY = 1;
						setBounds(0, 0, -contentHeight, 0);
						if(!mIsStartOpened) {
							moveTo(0, -contentHeight);
						}
						break;
					case DIRECTION_LEFT:
						mDirectionX = -1;
						setBounds(0, contentWidth, 0, 0);
						if(!mIsStartOpened) {
							moveTo(contentWidth, 0);
						}
						break;
					case DIRECTION_RIGHT:
						mDirectionX = 1;
						setBounds(-contentWidth, 0, 0, 0);
						if(!mIsStartOpened) {
							moveTo(-contentWidth, 0);
						}
						break;
				}
				mContentWidth = contentWidth;
				mContentHeight = contentHeight;
			}
		}
	}
	
	public void setInterpolatorOpen(Interpolator interpolatorOpen) {
		mInterpolatorOpen = interpolatorOpen;
	}
	
	public void setInterpolatorClose(Interpolator interpolatorClose) {
		mInterpolatorClose = interpolatorClose;
	}
	
	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}
	
	public void setStartOpened(boolean startOpened) {
		mIsStartOpened = startOpened;
	}
	
	private void takeNearestState() {
		if(isAlmostOpened()) {
			open();
		}
		else {
			close();
		}
	}
	
	public void toggle() {	
		if (isAlmostOpened()) {
			close();
		} else {
			open();
		}
	}

	// True when the offset is past the middle of its range towards the open side
	public boolean isAlmostOpened() {
		if (mDirectionX != 0) {
			// Left slider, content 200: x ranges 0..200 with mDirectionX -1; x=50 gives (200 -
			// 100) * -1 = -100 < 0, so almost open, while x=150 gives 100 and is not.
			return (getMinXOffset() + getMaxXOffset() - 2 * getXOffset()) * mDirectionX < 0;
		} else if (mDirectionY != 0) {
			return (getMinYOffset() + getMaxYOffset() - 2 * getYOffset()) * mDirectionY < 0;
		} else {
			return false;
		}
	}
	
	private float getVelocity() {
		float size = 0.0f;
		switch (mDirection) {
			case DIRECTION_UP:
			case DIRECTION_DOWN:
				size = getMeasuredHeight();
				break;
			case DIRECTION_LEFT:
			case DIRECTION_RIGHT:
				size = getMeasuredWidth();
				break;
		}
		// Covers the whole measured size in DEFAULT_ANIMATION_TIME: a 600-px height gives 1200
		// px/s. A content range shorter than the view therefore finishes sooner.
		return 1000.0f * size / DEFAULT_ANIMATION_TIME;
	}

	public void open() {
		animate(mDirectionX, mDirectionY);
	}

	public void close() {
		animate(-mDirectionX, -mDirectionY);
	}

	private void animate(int directionX, int directionY) {
		mFlingStartTime = System.currentTimeMillis();
		mFlingStartX = getXOffset();
		mFlingStartY = getYOffset();
		mFlingVelocityX = directionX * getVelocity();
		mFlingVelocityY = directionY * getVelocity();
		mIsFlingAnimation = true;
		setCacheDrawing(true);
		// Posting runs the first frame on a later pass of the message loop rather than inside this
		// call.
		post(mAnimationEngine);
	}
	
	private void notifySliderListener() {
		if(mOnSlideListener != null) {
			// An axis with an empty range divides 0 by 0 and gives NaN, but the switch reads only
			// the fraction for the sliding axis.
			final float percentX = (getXOffset() - getMinXOffset()) / (getMaxXOffset() - getMinXOffset());
			final float percentY = (getYOffset() - getMinYOffset()) / (getMaxYOffset() - getMinYOffset());
			float value = 0;
			switch (mDirection) {
				case DIRECTION_UP:
					// 1 means fully open: for up, y = 0 is open and gives 1.
					value = 1.0f - percentY;
					break;
				case DIRECTION_DOWN:
					value = percentY;
					break;
				case DIRECTION_LEFT:
					value = 1.0f - percentX;
					break;
				case DIRECTION_RIGHT:
					value = percentX;
			}
			mOnSlideListener.onSlide(value);
		}
	}
	
	private static float getDuration(float startPos, float minPos, float maxPos, float velocity) {
		float duration = 0;
		// Time to reach the bound ahead: start 100, max 300 and velocity 1200 give 0.1667 s.
		if (velocity > 0.0f) {
			duration = (maxPos - startPos) / velocity;
		} else if (velocity < 0.0f) {
			duration = (minPos - startPos) / velocity;
		}
		return duration;
	}
	
	private static float getInterpolatedTime(Interpolator interpolator, float time, float duration) {
		// Maps the elapsed fraction through the interpolator and scales it back to seconds; the
		// clamp stops motion at the bound, and a duration of 0 returns 0 without dividing.
		return duration != 0.0f ? interpolator.getInterpolation(Math.min(time, duration) / duration) * duration : 0.0f;
	}
	
	public interface OnSlideListener {
		public void onSlide(float value);
	}
}
