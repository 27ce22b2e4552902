/*
 * Checks that setUseMaterialThemeColors(true) gives the box a tint whose enabled-and-checked color
 * equals the theme's colorControlActivated. The expected value is resolved from the box's own
 * theme and compared with the tint list's color for that state set, where 0 is only the fallback.
 */
package material.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialCheckBoxTest {

    @Test
    public void checkedBoxTakesTheThemesActivatedColor() {
        // A Material Components theme, so that colorControlActivated resolves to a color.
        Context context = new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);
        MaterialCheckBox box = new MaterialCheckBox(context, null);

        box.setUseMaterialThemeColors(true);

        TypedValue activated = new TypedValue();
        box.getContext().getTheme().resolveAttribute(R.attr.colorControlActivated, activated, true);
        int checked = CompoundButtonCompat.getButtonTintList(box).getColorForState(
                new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, 0);
        assertEquals(activated.data, checked);
    }
}
