/*
 * A check box widget that can tint its button from theme colors. The constructor wraps the context
 * in a theme overlay, applies an explicit buttonTint attribute if one is given, and records the
 * useMaterialThemeColors flag. When the view is attached, that flag takes effect only if no button
 * tint is set yet. setUseMaterialThemeColors then either installs a four-state tint list, built
 * once and cached, or clears the tint by passing null.
 */
package material.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;


public class MaterialCheckBox extends AppCompatCheckBox {

    private static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

    /**
     * Each row fixes both the enabled and the checked state, so any view state matches exactly one
     * row. The index of a row pairs with the same index in colorArray.
     */
    private static final int[][] enabledStateList = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    /**
     * Null until getMaterialThemeColorsTintList first builds it, and never reset afterwards in
     * this class.
     */
    private ColorStateList materialTintList;
    /**
     * Read from the attributes in the constructor, changed by the setter and checked again in
     * onAttachedToWindow.
     */
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        // Delegates with the theme's checkboxStyle attribute as the default style attribute.
        this(context, attrs, R.attr.checkboxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);
        // Reassigned to the wrapped context from getContext, so styled attributes resolve against
        // the theme overlay instead of the caller's context.
        context = getContext();
        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        R.styleable.MaterialCheckBox,
                        defStyleAttr,
                        defStyleRes);
        // A button tint is applied here only when the attribute is present; otherwise the tint is
        // not touched in this constructor.
        if (attributes.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(
                    this,
                    MaterialResources.getColorStateList(context, attributes, R.styleable.MaterialCheckBox_buttonTint));
        }
        // Defaults to false when the attribute is absent.
        useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);

        // Returns the TypedArray for reuse, so it must not be read after this line.
        attributes.recycle();
    }

    /**
     * Built once and cached, so theme changes after the first call are not picked up.
     * MaterialColors.layer gets 1 for enabled-checked, 0.54 for enabled-unchecked and 0.38 for both
     * disabled rows.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        // The three theme colors are resolved through this view, which carries the overlay-wrapped
        // context.
        if (materialTintList == null) {
            int controlActivatedColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int controlHighlightColor = MaterialColors.getColor(this, R.attr.colorControlHighlight);
            int disabledControlColor = MaterialColors.getColor(this, R.attr.colorSurface);

            // Sized from enabledStateList, so there is exactly one color for each of the four
            // state rows.
            int[] colorArray = new int[enabledStateList.length];
            colorArray[0] = MaterialColors.layer(disabledControlColor, controlActivatedColor, 1f);
            colorArray[1] = MaterialColors.layer(disabledControlColor, controlHighlightColor, 0.54f);
            // Both disabled rows get the same blend, so a disabled box looks the same whether it
            // is checked or unchecked.
            colorArray[2] = MaterialColors.layer(disabledControlColor, controlHighlightColor, 0.38f);
            colorArray[3] = MaterialColors.layer(disabledControlColor, controlHighlightColor, 0.38f);

            materialTintList = new ColorStateList(enabledStateList, colorArray);
        }
        return materialTintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs at attach time and is skipped when CompoundButtonCompat.getButtonTintList(this) already returns a value.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            // Goes through the setter, so the cached theme tint list is built if needed and then
            // applied.
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Passing false hands null to setButtonTintList; the cached list is kept for a later true.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        // Stored before the tint is applied, so a later attach sees the latest choice.
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
