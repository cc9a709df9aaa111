/*
 * Computes the centre and span, in microdegrees, of a list of GeoPoints plus an optional current
 * point. Longitudes are measured in two shifted ranges and the one with the smaller extent is
 * used, so points on both sides of the 180th meridian are not spanned the long way round.
 */
package no.pridevik.bikbok.ui.map;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {
	/**
	 * Returns {centre latitude, centre longitude, latitude span, longitude span}; a limitCount of
	 * -1 takes every point, otherwise only the first limitCount.
	 */
	public static int[] getSpanRect(List<GeoPoint> points, int limitCount, GeoPoint currentPoint) {
		int minLatitude = Integer.MAX_VALUE;
		int maxLatitude = Integer.MIN_VALUE;
		int minLongitude_0_360 = Integer.MAX_VALUE;
		int maxLongitude_0_360 = Integer.MIN_VALUE;
		int minLongitude_180_540 = Integer.MAX_VALUE;
		int maxLongitude_180_540 = Integer.MIN_VALUE;

		int endIndex = -1 == limitCount ? points.size() : Math.min(limitCount, points.size());
		List<GeoPoint> allPoints = new ArrayList<GeoPoint>(endIndex + 1);
		for (int n = 0; n < endIndex; ++n) {
			allPoints.add(points.get(n));
		}
		if (null != currentPoint) {
			allPoints.add(currentPoint);
		}

		for (GeoPoint point : allPoints) {
			int lat = point.getLatitudeE6();
			int long1 = getLongitude_0_360(point.getLongitudeE6());
			int long2 = getLongitude_180_540(point.getLongitudeE6());

			minLatitude = Math.min(lat, minLatitude);
			maxLatitude = Math.max(lat, maxLatitude);

			minLongitude_0_360 = Math.min(long1, minLongitude_0_360);
			maxLongitude_0_360 = Math.max(long1, maxLongitude_0_360);

			minLongitude_180_540 = Math.min(long2, minLongitude_180_540);
			maxLongitude_180_540 = Math.max(long2, maxLongitude_180_540);
		}


		int[] spanRect = new int[4];

		// if crossing the 180th meridian, then the span is less when
		// adjusting longitude to be between 0-360, otherwise opposite
		spanRect[0] = (maxLatitude + minLatitude) / 2;
		// Spans are scaled by 1.2, so they exceed the points' extent by a fifth.
		spanRect[2] = (int) ((maxLatitude - minLatitude) * 1.2);

		int int0_360_Diff = maxLongitude_0_360 - minLongitude_0_360;
		int int180_540_Diff = maxLongitude_180_540 - minLongitude_180_540;
		// Example: longitudes 170° and -170° give 170 and 190 million in the first range, a
		// difference of 20 million, but 530 and 190 million in the second, 340 million, so the
		// first wins with centre 180 million, which getAdjustLongitude turns into -180 million.
		if (int0_360_Diff <= int180_540_Diff) {
			spanRect[1] = getAdjustLongitude((maxLongitude_0_360 + minLongitude_0_360) / 2);
			spanRect[3] = (int) ((maxLongitude_0_360 - minLongitude_0_360) * 1.2);
		}
		else {
			spanRect[1] = getAdjustLongitude((maxLongitude_180_540 + minLongitude_180_540) / 2);
			spanRect[3] = (int) ((maxLongitude_180_540 - minLongitude_180_540) * 1.2);
		}

		// Spans never fall below 8000 microdegrees, so a single point, whose raw span is 0, still
		// gives a nonzero span.
		spanRect[2] = Math.max(8000, spanRect[2]);
		spanRect[3] = Math.max(8000, spanRect[3]);
		return spanRect;
	}

	private static int getLongitude_0_360(int longitude) {
		// Moves western longitudes up by 360 degrees, so -170000000 becomes 190000000.
		if (-180000000 <= longitude && longitude < 0) {
			return longitude + 360000000;
		}
		return longitude;
	}

	private static int getLongitude_180_540(int longitude) {
		// Shifts every longitude by 360 degrees, so differences equal those in the plain -180 to
		// 180 range.
		return longitude + 360000000;
	}

	private static int getAdjustLongitude(int longitude) {
		while (longitude < 0) {
			longitude += 360000000;
		}
		longitude = longitude % 360000000;
		// Folds the value into [-180, 180) degrees; exactly 180 degrees maps to -180.
		return longitude >= 180000000 ? longitude - 360000000 : longitude;
	}
}
