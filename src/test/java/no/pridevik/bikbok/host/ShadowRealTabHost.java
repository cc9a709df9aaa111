package no.pridevik.bikbok.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix: replaces Robolectric's fake TabHost shadow with none, so the real TabHost starts the
 * activity of a tab's intent through the LocalActivityManager, as FakeMapFragment needs.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
