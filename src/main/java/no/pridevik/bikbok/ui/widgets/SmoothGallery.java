/*
 * A subclass of Android's Gallery that adds no behaviour of its own. Its three constructors only
 * pass the context, attributes and default style on to Gallery.
 */
package no.pridevik.bikbok.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery base of the app's paged galleries.
 */
public class SmoothGallery extends Gallery {

    public SmoothGallery(Context context) {
        super(context);
    }

    public SmoothGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
