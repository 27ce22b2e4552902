/*
 * Bitmap request that records each download as an HTTP performance metric and turns failures into
 * user-facing messages. The metric starts when a network dispatcher takes the request and stops
 * when the raw response reaches parsing.
 */
package network;

import android.graphics.Bitmap;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.HttpMetric;

public class MetricImageRequest extends ImageRequest {

	public MetricImageRequest(String url, final ImageListener listener) {

		// Zero width and height mean no downscaling; RGB_565 stores two bytes per pixel. Errors go
		// through ParsedRequest.errorMessage with reporting on.
		super(url, listener::onResponse, 0, 0, null, Bitmap.Config.RGB_565, error -> notifyError(listener, url, error));
	}

	private HttpMetric metric = FirebasePerformance.getInstance().newHttpMetric("https://imagerequest.metric", "GET");

	@Override
	protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {

		metric.setHttpResponseCode(response.statusCode);
		metric.setResponsePayloadSize(response.data.length);
		metric.stop();

		return super.parseNetworkResponse(response);
	}

	@Override
	public void addMarker(String tag) {

		super.addMarker(tag);

		if (tag.equals("network-queue-take"))
			metric.start();
	}

	private static void notifyError(ImageListener listener, String url, VolleyError error) {

		listener.onError(ParsedRequest.errorMessage(error, true, url));
	}

	public interface ImageListener {

		void onResponse(Bitmap response);

		void onError(String error);
	}
}
