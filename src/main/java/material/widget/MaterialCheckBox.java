package material.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.q_2;
import androidx.core.widget.c_2;

import com.google.android.material.internal.t_2;

import app.ids.toolbar.ResourceAttrs;
import app.ids.toolbar.ResourceIds;
import app.ids.toolbar.SettingsViewModel;
import colors.ThemeColors;
import overlay.ThemeOverlayWrapper;
import resources.StyledResources;

/**
 * Checkbox that can take its button tint from the theme's control colors.
 */
public class MaterialCheckBox extends q_2 {

    private static final int defStyleRes = SettingsViewModel.checkBoxWidgetStyle;

    /**
     * Row i pairs with colorArray[i] below. ColorStateList picks the first matching row, so
     * reordering rows changes which color a state gets.
     */
    private static final int[][] enabledStateList = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    private ColorStateList materialTintList;
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, ResourceAttrs.checkboxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before the superclass sees it, so getContext() on the next line
        // returns the wrapped context, not the argument.
        super(ThemeOverlayWrapper.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);
        context = getContext();
        TypedArray attributes =
                t_2.h(
                        context,
                        attrs,
                        ResourceIds.MaterialCheckBox,
                        defStyleAttr,
                        defStyleRes);
        if (attributes.hasValue(ResourceIds.MaterialCheckBox_buttonTint)) {
            c_2.c(
                    this,
                    StyledResources.getColorStateList(context, attributes, ResourceIds.MaterialCheckBox_buttonTint));
        }
        useMaterialThemeColors = attributes.getBoolean(ResourceIds.MaterialCheckBox_useMaterialThemeColors, false);

        // Recycled after the last read; the array must not be used after this.
        attributes.recycle();
    }

    /**
     * Built once and cached, so theme changes after the first call are not picked up.
     * ThemeColors.layer gets 1 for enabled-checked, 0.54 for enabled-unchecked and 0.38 for both
     * disabled rows.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialTintList == null) {
            int controlActivatedColor = ThemeColors.getColor(this, ResourceAttrs.colorControlActivated);
            int controlHighlightColor = ThemeColors.getColor(this, ResourceAttrs.colorControlHighlight);
            int disabledControlColor = ThemeColors.getColor(this, ResourceAttrs.colorControlDisabled);

            int[] colorArray = new int[enabledStateList.length];
            colorArray[0] = ThemeColors.layer(disabledControlColor, controlActivatedColor, 1f);
            colorArray[1] = ThemeColors.layer(disabledControlColor, controlHighlightColor, 0.54f);
            colorArray[2] = ThemeColors.layer(disabledControlColor, controlHighlightColor, 0.38f);
            colorArray[3] = ThemeColors.layer(disabledControlColor, controlHighlightColor, 0.38f);

            materialTintList = new ColorStateList(enabledStateList, colorArray);
        }
        return materialTintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs at attach time and is skipped when c_2.b(this) already returns a value.
        if (useMaterialThemeColors && c_2.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Passing false hands null to c_2.c; the cached list is kept for a later true.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            c_2.c(this, getMaterialThemeColorsTintList());
        } else {
            c_2.c(this, null);
        }
    }
}
