package no.pridevik.bikbok.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host fix: lets the real TabHost.TabSpec run, together with {@link ShadowRealTabHost}. */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
