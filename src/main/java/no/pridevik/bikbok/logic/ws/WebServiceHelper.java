/*
 * Sends HTTP requests to the shop web service and decodes the JSON replies into domain objects.
 * Public methods put parameters in a Bundle, call get or post with an endpoint and a response
 * class, and convert the result. Both get and post pass the response through parseResponse, which
 * throws ProtocolException for a non-2xx status. They also reject empty bodies and turn Gson parse
 * errors into ProtocolException. One DefaultHttpClient on a ThreadSafeClientConnManager is shared
 * through the instance returned by getInstance.
 */
package no.pridevik.bikbok.logic.ws;

import android.os.Bundle;
import android.util.Log;

import com.google.bikbok_gson.Gson;
import com.google.bikbok_gson.JsonParseException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import no.pridevik.bikbok.domain.NewArrivalsItem;
import no.pridevik.bikbok.domain.SpecialOffer;
import no.pridevik.bikbok.domain.ws.JsonNewArrivalsList;
import no.pridevik.bikbok.domain.ws.JsonNewVersion;
import no.pridevik.bikbok.domain.ws.JsonRedeemed;
import no.pridevik.bikbok.domain.ws.JsonSpecialOfferList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

/**
 * This class serves as a Singleton to connect to the server to retrieve and
 * sent data.
 * 
 */
public class WebServiceHelper {

	public static final String SERVER_URL = "http://www.service-host.example/";
	/**
	 * The endpoint paths below are appended to this base.
	 */
	private static final String SERVER_API_URL = SERVER_URL
			+ "clients/shop/";
	private static final String WS_NEW_ARRIVALS = "in-store-this-week/";
	private static final String WS_SPECIAL_OFFERS = "promotions/";
	private static final String WS_SPECIAL_OFFERS_REDEEM = "promotions/redeemed/";
	private static WebServiceHelper instance;
	/**
	 * Formats as two-digit month, two-digit day and four-digit year, separated by slashes.
	 */
	private static final SimpleDateFormat DATE_FORMATTER_GET_OFFERS = new SimpleDateFormat(
			"MM/dd/yyyy");

	private DefaultHttpClient mHttpClient;

	private WebServiceHelper() {
		BasicHttpParams httpParams = new BasicHttpParams();
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Registers the default ports for plain and TLS sockets so both URL schemes work through
		// the connection manager.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("https", sf, 443));
		ClientConnectionManager cm = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);
		mHttpClient = new DefaultHttpClient(cm, httpParams);
	}

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static WebServiceHelper getInstance() {
		if (instance == null) {
			instance = new WebServiceHelper();
		}
		return instance;
	}

	private static boolean isStatusOk(int statusCode) {
		// Integer division keeps only the hundreds digit: 200 and 204 give 2 and pass, while 304
		// gives 3 and fails.
		return statusCode / 100 == 2;
	}

	private String parseResponse(HttpResponse response) throws IOException,
			ProtocolException {
		int status = response.getStatusLine().getStatusCode();
		// The body is read before the status check, so it is consumed even for an error response.
		String res = EntityUtils.toString(response.getEntity());
		if (!isStatusOk(status)) {
			Log.e("ShopApp", "Server error response: " + status);
			throw new ProtocolException(status);
		}
		return res;
	}

	/**
	 * Sends the GET request to the server and returns the parsed response.
	 */
	private <T> T get(String url, Bundle params, Class<T> responseClass)
			throws IOException, ProtocolException {
		// With null params the url is sent unchanged.
		if (params != null) {
			// encode the request url
			boolean isFirst = true;
			// Entries with null values are skipped, the first kept entry gets '?' and the rest get
			// '&'. For example, a="1", b=null and c="3" produce url?a=1&c=3.
			for (String key : params.keySet()) {
				String val = params.getString(key);
				if (val == null) {
					continue;
				}
				if (isFirst) {
					isFirst = false;
					url += "?";
				} else {
					url += "&";
				}
				url += key + "=" + val;
			}
		}
		HttpGet request = new HttpGet(url);
		Log.d("ShopApp", "GET REQUEST: " + url);
		HttpResponse response = mHttpClient.execute(request);
		String res = parseResponse(response);
		// An empty body with a 2xx status counts as a protocol error instead of producing a null
		// object.
		if (res.length() == 0) {
			throw new ProtocolException();
		}
		T obj = null;
		try {
			obj = new Gson().fromJson(res, responseClass);
		} catch (JsonParseException e) {
			Log.e("ShopApp", e.getMessage());
			throw new ProtocolException();
		}
		return obj;
	}

	/**
	 * Sends the POST request to the server and returns the parsed response.
	 */
	private <T> T post(String url, Bundle params, Class<T> responseClass)
			throws IOException, ProtocolException {
		// The capacity follows the bundle size, but null values are dropped, so fewer pairs may be
		// added.
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>(
				params == null ? 0 : params.size());
		if (params != null) {
			for (String key : params.keySet()) {
				String val = params.getString(key);
				if (val != null) {
					pairs.add(new BasicNameValuePair(key, val));
				}
			}
		}
		HttpPost request = new HttpPost(url);
		// Sent as a form-encoded body in UTF-8.
		request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		Log.d("ShopApp", "POST REQUEST: " + url + " - "
				+ EntityUtils.toString(request.getEntity()));
		HttpResponse response = mHttpClient.execute(request);
		String res = parseResponse(response);
		if (res.length() == 0) {
			throw new ProtocolException();
		}
		T obj = null;
		try {
			obj = new Gson().fromJson(res, responseClass);
		} catch (JsonParseException e) {
			Log.e("ShopApp", e.getMessage());
			throw new ProtocolException();
		}
		return obj;
	}

	/**
	 * Retrieves the NewArrivals items for the current year and week.
	 */
	public List<NewArrivalsItem> listNewArrivalsItems() throws IOException,
			ProtocolException {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// WEEK_OF_YEAR follows the week rules of the default locale's Calendar.
		int week = c.get(Calendar.WEEK_OF_YEAR);
		Bundle params = new Bundle();
		params.putString("year", String.valueOf(year));
		params.putString("week", String.valueOf(week));
		JsonNewArrivalsList list = get(SERVER_API_URL + WS_NEW_ARRIVALS, params,
				JsonNewArrivalsList.class);
		return list.toList();
	}

	/**
	 * Retrieves the Special offers items for the current date.
	 */
	public List<SpecialOffer> listSpecialOffers() throws IOException,
			ProtocolException {
		Bundle params = new Bundle();
		params.putString("date", DATE_FORMATTER_GET_OFFERS.format(new Date()));
		JsonSpecialOfferList list = get(SERVER_API_URL + WS_SPECIAL_OFFERS,
				params, JsonSpecialOfferList.class);
		return list.toList();
	}

	/**
	 * Redeems the special offer.
	 * 
	 * @param specialOfferId
	 *            id of the offer.
	 */
	public boolean redeemSpecialOffer(int specialOfferId) throws IOException,
			ProtocolException {
		Bundle params = new Bundle();
		params.putString("id", String.valueOf(specialOfferId));
		JsonRedeemed r = post(SERVER_API_URL + WS_SPECIAL_OFFERS_REDEEM,
				params, JsonRedeemed.class);
		return r.isRedeemed();
	}

	/**
	 * Checks whether a new version of the application is available.
	 */
	public boolean checkNewVersionAvailable() throws IOException {
		// Queries a separate host with no parameters. Only IOException is declared, which also
		// covers ProtocolException because it is a subclass.
		JsonNewVersion newVersion = get(
				"http://www.vendor-site.example/services/customers/shop/",
				null, JsonNewVersion.class);
		// A null result counts as no new version.
		return newVersion != null && newVersion.isAvailable;
	}

}
