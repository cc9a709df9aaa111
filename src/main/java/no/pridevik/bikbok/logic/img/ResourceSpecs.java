/*
 * Describes one resource to fetch from a URL and passes loading events to an optional listener.
 * startLoading() records the current URL, and a later setUrl that changes it makes isOutdated()
 * true. This lets a result fetched for the older URL be told apart. The res field and the
 * package-private methods are open only to code in this package.
 */
package no.pridevik.bikbok.logic.img;

public abstract class ResourceSpecs<T> {

	private String mUrl;
	private String mLoadingUrl;
	private OnResourceLoadingListener<T> mOnLoadingListener;

	private boolean mIsSkipInMemoryCaching;

	T res;

	public ResourceSpecs(String url) {
		this.mUrl = url;
	}

	void startLoading() {
		mLoadingUrl = mUrl;
	}

	boolean isOutdated() {
		// Also true before startLoading() has ever run, or when the URL was null at that point.
		return mLoadingUrl == null || !mLoadingUrl.equals(mUrl);
	}

	String getLoadingUrl() {
		return mLoadingUrl;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public boolean isSkipInMemoryCaching() {
		return mIsSkipInMemoryCaching;
	}

	public void setSkipInMemoryCaching(boolean isSkipInMemoryCaching) {
		mIsSkipInMemoryCaching = isSkipInMemoryCaching;
	}

	public void setOnResourceLoadingListener(OnResourceLoadingListener<T> l) {
		mOnLoadingListener = l;
	}

	protected void onPrepare() {
		if (mOnLoadingListener != null) {
			mOnLoadingListener.onPrepare(this);
		}
	}

	protected void onStart() {
		if (mOnLoadingListener != null) {
			mOnLoadingListener.onStart(this);
		}
	}

	protected void onLoaded(T res) {
		if (mOnLoadingListener != null) {
			mOnLoadingListener.onLoaded(this, res);
		}
	}
}
