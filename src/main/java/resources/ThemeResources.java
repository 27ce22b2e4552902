package resources;

public final class ThemeResources {

  public static final int themeResId;

  static {
    // Assigned once in the static initializer and never changed afterwards.
    themeResId = 2132018279;
  }
}
