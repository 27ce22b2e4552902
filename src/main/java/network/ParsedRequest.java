/*
 * Volley GET request that parses the body into a JSONObject, JSONArray, ResponseModel or String,
 * chosen by a class given at construction, and hands the result or a readable error message to a
 * Callback. Requests are created only through Builder, which sets caching, metric and retry
 * options before build. With caching on, buildCacheEntry imposes fixed lifetimes regardless of
 * server headers; with it off, a no-cache header keeps the result out of the cache. addMarker
 * starts the metric, parseNetworkResponse stops it, and deliverResponse passes on at most one
 * success.
 */
package network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.HttpMetric;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

import sparql.ResponseModel;

import parser.JsonParser;

public class ParsedRequest<T> extends Request<T> {

	/**
	 * Any error type not listed keeps msg at its initial empty value. Only ServerError is
	 * reported, and only when shouldReport is true; a stack trace is logged whenever the error has
	 * a cause.
	 */
	public static String errorMessage(VolleyError volleyError, boolean shouldReport, String link) {

		volleyError.printStackTrace();

		if (volleyError.getCause() != null)
			Logger.logError(Log.getStackTraceString(volleyError));

		String msg = "";

		if (volleyError instanceof NoConnectionError)
			msg = PinYourTrip.getString2(R.string.error_network_message);
		else if (volleyError instanceof TimeoutError)
			msg = PinYourTrip.getString2(R.string.error_timeout_message);
		else if (volleyError instanceof AuthFailureError)
			msg = PinYourTrip.getString2(R.string.error_unknown_message);
		else if (volleyError instanceof ServerError) {

			if (shouldReport)
				PinYourTrip.recordException(new Throwable("API error: " + link));

			msg = PinYourTrip.getString2(R.string.error_server_message);
		}
		else if (volleyError instanceof NetworkError)
			msg = PinYourTrip.getString2(R.string.error_network_message);
		else if (volleyError instanceof ParseError)
			msg = PinYourTrip.getString2(R.string.error_unknown_message);

		return msg;
	}

	private Class responseClass;
	private Callback callback;
	private boolean shouldCache;
	private int cacheHours;
	private boolean metricsEnabled;
	private HttpMetric metric;
	private volatile boolean metricStarted;
	private boolean delivered;

	private Cache.Entry buildCacheEntry(NetworkResponse response) {

		long cacheHit;
		long cacheExpire;

		Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);

		// parseCacheHeaders returns null when the headers forbid caching; a fresh entry is used so
		// the fixed lifetimes still apply.
		if (entry == null) entry = new Cache.Entry();

		// Until the soft lifetime passes, the cached result is served without a network trip;
		// after that and until the hard lifetime, it is served and then refreshed. For 24 hours:
		// soft 3 * 60,000 = 180,000 ms, hard 86,400,000 ms. Any other value sets both to
		// cacheHours * 3,600,000; for example, 6 gives 21,600,000 ms.
		if (cacheHours == 24) {
			cacheHit = 3 * 60L * 1000L;
			cacheExpire = 24L * 60L * 60L * 1000L;
		}
		else {

			cacheHit = cacheHours * 60L * 60L * 1000L;
			cacheExpire = cacheHours * 60L * 60L * 1000L;
		}

		long now = System.currentTimeMillis();

		entry.data = response.data;
		entry.softTtl = cacheHit + now;
		entry.ttl = cacheExpire + now;

		String headerValue;

		headerValue = response.headers.get("Date");
		if (headerValue != null) {
			entry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
		}

		headerValue = response.headers.get("Last-Modified");
		if (headerValue != null) {
			entry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
		}

		entry.responseHeaders = response.headers;

		return entry;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {

		// A response served from the cache is parsed without passing the network queue, so
		// metricStarted stays false and no metric is stopped.
		if (metricsEnabled && metricStarted) {

			metric.setHttpResponseCode(response.statusCode);
			metric.setResponsePayloadSize(response.data.length);
			metric.stop();
		}

		String jsonString = new String(response.data, StandardCharsets.UTF_8);

		try {

			// The type is matched by class name; any other class falls through to the ParseError
			// at the end.
			if (responseClass.getName().equals(JSONObject.class.getName())) {

				if (shouldCache)
					return (Response<T>) Response.success(new JSONObject(jsonString), buildCacheEntry(response));
				else {
					// With no-cache set, parseCacheHeaders returns null, so the result is
					// delivered but never written to the cache.
					response.headers.put("Cache-Control", "no-cache");

					return (Response<T>) Response.success(new JSONObject(jsonString),
						HttpHeaderParser.parseCacheHeaders(response));
				}
			}
			else if (responseClass.getName().equals(JSONArray.class.getName())) {

				if (shouldCache)
					return (Response<T>) Response.success(new JSONArray(jsonString), buildCacheEntry(response));
				else {
					response.headers.put("Cache-Control", "no-cache");

					return (Response<T>) Response.success(new JSONArray(jsonString),
						HttpHeaderParser.parseCacheHeaders(response));
				}
			}
			else if (responseClass.getName().equals(ResponseModel.class.getName())) {

				if (shouldCache)
					return (Response<T>) Response.success(JsonParser.parse(jsonString), buildCacheEntry(response));
				else {
					response.headers.put("Cache-Control", "no-cache");

					return (Response<T>) Response.success(JsonParser.parse(jsonString),
						HttpHeaderParser.parseCacheHeaders(response));
				}
			}
			else if (responseClass.getName().equals(String.class.getName())) {

				if (shouldCache)
					return (Response<T>) Response.success(jsonString, buildCacheEntry(response));
				else {
					response.headers.put("Cache-Control", "no-cache");

					return (Response<T>) Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
				}
			}
		}
		catch (JSONException e) {

			// Malformed JSON becomes a ParseError, which errorMessage turns into the unknown-error
			// text.
			return Response.error(new ParseError(e));
		}

		return Response.error(new ParseError());
	}

	@Override
	public void addMarker(String tag) {

		super.addMarker(tag);

		// Volley adds this marker when a network dispatcher takes the request, so timing covers
		// the time from dispatch to the start of parsing, not the wait in the queue.
		if (tag.equals("network-queue-take")) {

			if (metricsEnabled) {
				metric.start();
				metricStarted = true;
			}
			else
				Logger.log(tag);
		}
	}

	@Override
	protected void deliverResponse(T response) {

		// A soft-expired cache entry is delivered first and then refreshed over the network; this
		// flag drops the second success so the callback runs once.
		if (!delivered) {

			delivered = true;
			callback.onSuccess(response);
		}
	}

	@Override
	public Map<String, String> getHeaders() {

		Map<String, String> params = new HashMap<>();
		params.put("User-agent",
			"com.welvono.pinyourtrip/" + PinYourTrip.getVersionName() + " (contact@app.example) " +
				System.getProperty("http.agent"));

		return params;

	}

	private ParsedRequest(String url, String link, boolean cache, int cacheHours, boolean metrics,
						  Class responseClass, final Callback callback) {

		// Every request is a GET; the metrics flag doubles as shouldReport, so only requests with
		// metrics on report server errors.
		super(Method.GET, url, error -> deliverError(callback, metrics, link, error));

		this.responseClass = responseClass;
		this.callback = callback;
		this.shouldCache = cache;
		this.cacheHours = cacheHours;
		this.metricsEnabled = metrics;
		// The tag doubles as the metric's host name, giving each tag its own metric URL.
		this.metric = FirebasePerformance.getInstance().newHttpMetric("https://" + link + ".metric", "GET");
		this.delivered = false;
	}

	private static void deliverError(Callback callback, boolean metrics, String link, VolleyError error) {
		callback.onError(errorMessage(error, metrics, link));
	}

	public interface Callback<T> {

		void onSuccess(T response);

		void onError(String error);
	}

	public static class Builder<T> {

		private String url;
		private String tag;
		private Class responseType;

		/**
		 * Defaults: cached for 24 hours, metrics on, and a 3,500 ms timeout with one retry and
		 * backoff 2. Under Volley's retry policy, the retry's timeout becomes 3,500 + 3,500 * 2 =
		 * 10,500 ms.
		 */
		private boolean cacheEnabled = true;
		private int cacheHours = 24;

		private boolean metricsEnabled = true;

		private Callback callback;

		// Retry variables
		private int timeoutMs = 3500;
		private int retryCount = 1;
		private int backoffMultiplier = 2;

		public Builder(String url, String tag, Class responseType, Callback callback) {
			this.url = url;
			this.tag = tag;
			this.responseType = responseType;
			this.callback = callback;
		}

		public ParsedRequest build() {
			ParsedRequest request = new ParsedRequest(url, tag, cacheEnabled, cacheHours, metricsEnabled, responseType,
				callback);
			request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, retryCount, backoffMultiplier));
			return request;
		}

		public Builder useLongTimeout() {

			// A single 90,000 ms attempt with no retry.
			timeoutMs = 90*1000;
			retryCount = 0;
			backoffMultiplier = 0;
			return this;
		}

		public Builder setRetryPolicy(int timeout, int retry, int backoff) {

			timeoutMs = timeout;
			retryCount = retry;
			backoffMultiplier = backoff;
			return this;
		}

		public Builder disableCache() {

			cacheEnabled = false;
			return this;
		}

		public Builder disableMetrics() {

			metricsEnabled = false;
			return this;
		}

		public Builder setTimeout(int timeout) {

			timeoutMs = timeout;
			return this;
		}

		public String getTag() {
			return tag;
		}
	}
}
