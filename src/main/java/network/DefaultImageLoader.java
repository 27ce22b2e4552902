/*
 * Routes network work onto five Volley request queues, each with its own disk cache in the given
 * directory. submit builds a ParsedRequest and dispatch picks a queue by tag prefix. loadImage
 * sends uncached bitmap requests to the default queue. cancelAll sweeps every queue with one
 * exact-tag filter. The constructor starts all queues, so requests can be taken at once.
 */
package network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

public class DefaultImageLoader implements ImageLoader {

	/**
	 * The tag is set before queuing so cancelAll can match it later; a tag matching no prefix goes
	 * to the default queue.
	 */
	private void dispatch(Request request, String tag) {

		request.setTag(tag);

		if (tag.startsWith("wikivoyage"))
			wikivoyageQueue.add(request);
		else if (tag.startsWith("mediawiki"))
			mediawikiQueue.add(request);
		else if (tag.startsWith("wikipedia"))
			wikipediaQueue.add(request);
		else if (tag.startsWith("wikidata"))
			wikidataQueue.add(request);
		else
			defaultQueue.add(request);
	}

	private RequestQueue defaultQueue;
	private RequestQueue wikivoyageQueue;
	private RequestQueue mediawikiQueue;
	private RequestQueue wikipediaQueue;
	private RequestQueue wikidataQueue;

	public DefaultImageLoader(File cacheDir) {

		// The last argument is the dispatcher thread count: five for defaultQueue and
		// wikidataQueue, one for the other three, whose requests therefore run one at a time.
		defaultQueue = new RequestQueue(new DiskBasedCache(cacheDir, 5 * 1024 * 1024),
			new BasicNetwork(new OkHttpStack()), 5);
		wikivoyageQueue = new RequestQueue(new DiskBasedCache(cacheDir, 5 * 1024 * 1024),
			new BasicNetwork(new OkHttpStack()), 1);
		mediawikiQueue = new RequestQueue(new DiskBasedCache(cacheDir, 5 * 1024 * 1024),
			new BasicNetwork(new OkHttpStack()), 1);
		wikipediaQueue = new RequestQueue(new DiskBasedCache(cacheDir, 5 * 1024 * 1024),
			new BasicNetwork(new OkHttpStack()), 1);
		wikidataQueue = new RequestQueue(new DiskBasedCache(cacheDir, 5 * 1024 * 1024),
			new BasicNetwork(new OkHttpStack()), 5);

		wikivoyageQueue.start();
		mediawikiQueue.start();
		wikipediaQueue.start();
		wikidataQueue.start();
		defaultQueue.start();
	}

	@Override
	public void cancelAll(String tag) {

		// A tag may have been routed to any queue, so every queue is swept; matching is exact
		// equality, not prefix.
		RequestQueue.RequestFilter filter = request -> DefaultImageLoader.matchesTag(tag, request);

		wikivoyageQueue.cancelAll(filter);
		wikidataQueue.cancelAll(filter);
		mediawikiQueue.cancelAll(filter);
		wikipediaQueue.cancelAll(filter);
		defaultQueue.cancelAll(filter);
	}

	@Override
	public void loadImage(String url, MetricImageRequest.ImageListener listener) {

		MetricImageRequest request = new MetricImageRequest(url, listener);
		// One 30,000 ms attempt with no retry; the fixed tag lets cancelAll("ImageRequest") drop
		// pending image loads.
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0));
		request.setTag("ImageRequest");
		request.setShouldCache(false);
		defaultQueue.add(request);
	}

	private static boolean matchesTag(String tag, Request request) {
		return request.getTag().equals(tag);
	}

	@Override
	public void submit(ParsedRequest.Builder builder) {
		dispatch(builder.build(), builder.getTag());
	}
}
