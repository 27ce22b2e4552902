/*
 * Sends one JSON request through DefaultImageLoader to the Wikivoyage API and checks that the
 * parsed answer names the Paris page. The callback stores either the response or the error message
 * in atomic references. The loop then pumps the main looper until one of them is set, so the check
 * needs network access.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultImageLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aRequestReachesTheServerAndIsParsed() throws Exception {
        DefaultImageLoader loader = new DefaultImageLoader(folder.newFolder());
        AtomicReference<JSONObject> result = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();

        // The disableCache call leaves the response with no cache entry, as ParsedRequestTest
        // checks, so the result comes from this run's request.
        loader.submit(new ParsedRequest.Builder<JSONObject>(
                "https://en.wikivoyage.org/w/api.php?action=query&prop=pageprops&format=json&redirects=true&titles=Paris",
                "wikivoyageGetPageBanner", JSONObject.class, new ParsedRequest.Callback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        result.set(response);
                    }

                    @Override
                    public void onError(String message) {
                        error.set(message);
                    }
                }).disableCache());

        // Volley delivers on the main looper: run it until the answer arrives (10 s at most).
        for (int i = 0; i < 200 && result.get() == null && error.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(error.get());
        // The pages object is keyed by a page id the code cannot know in advance, so it reads the
        // only entry through the first key.
        JSONObject pages = result.get().getJSONObject("query").getJSONObject("pages");
        assertEquals("Paris", pages.getJSONObject(pages.keys().next()).getString("title"));
    }
}
