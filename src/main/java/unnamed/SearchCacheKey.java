/*
 * Cache entry descriptor for an object search: maxAge is a fixed two hours, and getName builds the
 * key from the user, the query fields, rounded coordinates and the radius.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

public final class SearchCacheKey extends CacheDetails {
	public final int radius;

	public final GeoPoint2 location;

	public final int userId;

	public final String query;

	public final String sortBy;

	public final String filter;

	public final String category;

	public final String rawQuery;

	public final long ttlMillis;

	public SearchCacheKey(int radius, GeoPoint2 location, int userId, String query, String sortBy, String filter, String category, String rawQuery) {
		this.radius = radius;
		this.location = location;
		this.userId = userId;
		this.query = query;
		this.sortBy = sortBy;
		this.filter = filter;
		this.category = category;
		this.rawQuery = rawQuery;
		// Two hours is 7,200,000 milliseconds.
		this.ttlMillis = TimeUnit.HOURS.toMillis(2L);
	}

	@Override
	public final long maxAge() {
		return this.ttlMillis;
	}

	@Override
	public final String getName() {
		String lat, long1;
		int radius = this.radius;
		int decimals;

		// Larger radii need fewer coordinate decimals in the key
		if (radius >= 100) {
			decimals = 1;
		} else if (radius >= 10) {
			decimals = 2;
		} else {
			decimals = 3;
		}

		GeoPoint2 loc = this.location;
		lat = NumberFormatUtils.formatDecimal(loc.latitude, decimals);
		long1 = NumberFormatUtils.formatDecimal(loc.longitude, decimals);

		String coordsStr = GeneralHelpers.joinThree(lat, ",", long1);
		String query = this.query;
		// A null query becomes empty text, so the key keeps the same number of separators.
		String query2 = query == null ? "" : query;

		// Trimmed so that raw queries differing only in outer whitespace map to the same key.
		String rawQuery = StringsKt.trim(this.rawQuery).toString();

		// Layout: search_objects_v1__userId_query_sortBy_filter_category_rawQuery_lat,lon_radius.
		StringBuilder sb = new StringBuilder("search_objects_v1__");
		sb.append(userId);
		sb.append("_");
		sb.append(query2);
		sb.append("_");

		GeneralHelpers.appendFour(sb, sortBy, "_", filter, "_");
		GeneralHelpers.appendFour(sb, category, "_", rawQuery, "_");
		return sb.append(coordsStr).append("_").append(radius).toString();
	}
}
