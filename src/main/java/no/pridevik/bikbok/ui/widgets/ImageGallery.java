/*
 * A Gallery whose page scrolling can be switched off by a flag. While setSkipScroll(true) is in
 * force, onScroll and onFling report the event as handled without passing it to the Gallery, so
 * the pages stay where they are.
 */
package no.pridevik.bikbok.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Gallery of zoomable images. While the touched image pans, the gallery is told to skip
 * scrolling, so the gesture moves the image and not the pages.
 */
public class ImageGallery extends SmoothGallery {

    /**
     * Read on every scroll and fling and never cleared here, so whoever sets it must clear it
     * again with setSkipScroll(false).
     */
    private boolean mIsSkipScroll;

    public ImageGallery(Context context) {
        super(context);
    }

    public ImageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSkipScroll(boolean isSkipScroll) {
        mIsSkipScroll = isSkipScroll;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A skipped event still counts as handled.
        return mIsSkipScroll || super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings follow the same rule: while the flag is set, no velocity reaches the Gallery, so
        // no page change starts.
        return mIsSkipScroll || super.onFling(e1, e2, velocityX, velocityY);
    }
}
