package no.pridevik.bikbok.logic.img;

/**
 * Receives loading callbacks for a ResourceSpecs, with the loaded resource of type T.
 */
public interface OnResourceLoadingListener<T> {

	/**
	 * Prepared to start image loading.
	 */
	void onPrepare(ResourceSpecs<T> resSpecs);

	/**
	 * Started loading image.
	 */
	void onStart(ResourceSpecs<T> resSpecs);

	/**
	 * Image is loaded
	 */
	void onLoaded(ResourceSpecs<T> resSpecs, T res);
}
