/*
 * Contract for queuing parsed requests and bitmap loads, cancellable by tag.
 */
package network;

public interface ImageLoader {

	void cancelAll(String tag);

	void loadImage(String url, MetricImageRequest.ImageListener listener);

	void submit(ParsedRequest.Builder builder);
}
