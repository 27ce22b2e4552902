/*
 * Checks the cache entry ParsedRequest attaches when it parses a canned 200 JSON response. By
 * default the entry goes soft 3 minutes and expires 24 hours after now; with disableCache there is
 * no entry at all. parseNetworkResponse is called directly, so nothing is sent.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsedRequestTest {

    /**
     * Callbacks that ignore everything; the builder requires one even though nothing is delivered.
     */
    private static final ParsedRequest.Callback<String> IGNORE = new ParsedRequest.Callback<String>() {
        @Override
        public void onSuccess(String response) {
        }

        @Override
        public void onError(String error) {
        }
    };

    private static NetworkResponse ok() {
        // Status 200, body {}, not a not-modified answer, 0 ms network time, and a single JSON
        // Content-Type header.
        return new NetworkResponse(200, "{}".getBytes(StandardCharsets.UTF_8), false, 0,
                new ArrayList<>(Collections.singletonList(new Header("Content-Type", "application/json"))));
    }

    // The default 24-hour cache is served for 3 minutes, then refreshed, and dropped after 24 hours.
    @Test
    public void aDayLongCacheGoesSoftAfterThreeMinutes() {
        ParsedRequest<String> request =
                new ParsedRequest.Builder<String>("https://en.wikivoyage.org/w/api.php", "wikivoyageTest", String.class, IGNORE).build();
        long now = System.currentTimeMillis();

        Response<String> response = request.parseNetworkResponse(ok());

        // Both expiries are absolute millisecond times, and the 1000 ms delta absorbs the time
        // between reading now and parsing.
        assertEquals(now + 3 * 60 * 1000L, response.cacheEntry.softTtl, 1000);
        assertEquals(now + 24 * 60 * 60 * 1000L, response.cacheEntry.ttl, 1000);
    }

    @Test
    public void aRequestWithoutCacheStoresNothing() {
        ParsedRequest<String> request = new ParsedRequest.Builder<String>(
                "https://en.wikivoyage.org/w/api.php", "wikivoyageTest", String.class, IGNORE).disableCache().build();

        assertNull(request.parseNetworkResponse(ok()).cacheEntry);
    }
}
