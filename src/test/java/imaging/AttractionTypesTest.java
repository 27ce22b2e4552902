/*
 * Crops a 200x100 bitmap whose left half is red and right half blue, using ratio 1 and RIGHT
 * alignment. The result must be 100x100 and start with blue, which shows the right half was kept.
 */
package imaging;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttractionTypesTest {

    @Test
    public void wideImageKeepsTheAlignedSide() {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 100; y++)
                source.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);

        Bitmap result = new AttractionTypes(1f, AttractionTypes.AttractionCategory.RIGHT,
                AttractionTypes.VerticalAlignment.CENTER).transform(source);

        assertEquals(100, result.getWidth());
        assertEquals(100, result.getHeight());
        // Pixel (0, 50) would be red if the left half had been kept instead.
        assertEquals(Color.BLUE, result.getPixel(0, 50));
    }
}
