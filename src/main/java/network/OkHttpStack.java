/*
 * Volley HTTP stack that sends each request through OkHttp. executeRequest copies the Volley
 * request's URL, headers and method onto an OkHttp request and runs it with timeouts taken from
 * that request. It then converts the status, headers and body stream back into Volley's
 * HttpResponse. applyMethod maps Volley method codes to OkHttp builder calls, using
 * buildRequestBody for the methods that carry a body.
 */
package network;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStack extends BaseHttpStack {

	/**
	 * Shared base client; each call derives a per-request copy from it, which reuses the base
	 * client's connection pool.
	 */
	private final OkHttpClient httpClient = new OkHttpClient();

	private static RequestBody buildRequestBody(Request<?> request) throws AuthFailureError {

		byte[] body = request.getBody();
		// A null body from Volley yields null here rather than an empty RequestBody.
		if (body == null) return null;

		String contentType = request.getBodyContentType();

		return RequestBody.create(MediaType.parse(contentType), body);
	}

	private List<com.android.volley.Header> headersToList(Headers headers) {

		List<com.android.volley.Header> headerList = new ArrayList<>();

		for (int i = 0, size = headers.size(); i < size; i++) {

			String name = headers.name(i);

			String value = headers.value(i);

			// Entries with a null name are skipped; values are copied unchanged.
			if (name != null)
				headerList.add(new com.android.volley.Header(name, value));
		}

		return headerList;
	}

	@Override
	public com.android.volley.toolbox.HttpResponse executeRequest(Request<?> request,
																  Map<String, String> additionalHeaders)
		throws IOException, AuthFailureError {

		// Build the client
		OkHttpClient.Builder httpClientBuilder = httpClient.newBuilder();

		// Volley's retry policy raises this timeout between attempts, so each attempt applies its
		// current value to connect, read and write alike.
		int timeoutMs = request.getTimeoutMs();

		httpClientBuilder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
		httpClientBuilder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
		httpClientBuilder.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS);

		// Build the request

		okhttp3.Request.Builder httpRequestBuilder = new okhttp3.Request.Builder();
		httpRequestBuilder.url(request.getUrl());

		// Build the header
		Map<String, String> requestHeaders = request.getHeaders();

		// Request headers go first, then the extra ones Volley supplies; addHeader appends rather
		// than replaces, so a name present in both is sent twice.
		for (String name : requestHeaders.keySet()) {
			httpRequestBuilder.addHeader(name, requestHeaders.get(name));
		}

		for (String name : additionalHeaders.keySet()) {
			httpRequestBuilder.addHeader(name, additionalHeaders.get(name));
		}

		// Build the method

		applyMethod(httpRequestBuilder, request);

		// Runs the call synchronously through the performance wrapper; the body stream is left
		// open for Volley to read.
		final Response okHttpResponse =
			FirebasePerfOkHttpClient.execute(httpClientBuilder.build().newCall(httpRequestBuilder.build()));

		int responseCode = okHttpResponse.code();

		final ResponseBody body = okHttpResponse.body();

		InputStream content = body == null ? null : body.byteStream();

		// OkHttp reports -1 for an unknown length and that value is passed on; a missing body
		// gives length 0 and a null stream.
		int contentLength = body == null ? 0 : (int) body.contentLength();

		List<Header> responseHeaders = headersToList(okHttpResponse.headers());

		return new com.android.volley.toolbox.HttpResponse(responseCode, responseHeaders, contentLength, content);
	}


	private static void applyMethod(okhttp3.Request.Builder okhttpRequestBuilder, Request<?> request)
		throws AuthFailureError {

		switch (request.getMethod()) {
			// With a null body the builder keeps OkHttp's default GET; otherwise it becomes a POST
			// with the request's content type.
			case Request.Method.DEPRECATED_GET_OR_POST:
				// Ensure backwards compatibility.  Volley assumes a request with a null body is a GET.
				byte[] postBody = request.getBody();
				if (postBody != null) {

					okhttpRequestBuilder.post(
						RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody));
				}
				break;
			case Request.Method.GET:
				// This is the default method for okhttp
				okhttpRequestBuilder.get();
				break;
			case Request.Method.DELETE:
				okhttpRequestBuilder.delete(buildRequestBody(request));
				break;
			case Request.Method.POST:
				okhttpRequestBuilder.post(buildRequestBody(request));
				break;
			case Request.Method.PUT:
				okhttpRequestBuilder.put(buildRequestBody(request));
				break;
			case Request.Method.HEAD:
				okhttpRequestBuilder.head();
				break;
			case Request.Method.OPTIONS:
				okhttpRequestBuilder.method("OPTIONS", null);
				break;
			case Request.Method.TRACE:
				okhttpRequestBuilder.method("TRACE", null);
				break;
			case Request.Method.PATCH:
				okhttpRequestBuilder.patch(buildRequestBody(request));
				break;
			default:
				// Any method code not handled above ends the request with this exception.
				throw new IllegalStateException("Unknown method type.");
		}
	}
}
