/*
 * Exposes the resource id of the ResourcesTheme style as a constant.
 */
package resources;

import com.welvono.pinyourtrip.R;

public final class ThemeResources {

  public static final int themeResId;

  static {
    themeResId = R.style.ResourcesTheme;
  }
}
