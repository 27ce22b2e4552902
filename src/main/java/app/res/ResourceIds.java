package app.res;

public final class ResourceIds {

  /**
   * Raw resource id, assigned in a static block so it is not inlined as a compile-time constant.
   */
  public static final int resourceId;

  static {
    // Changing this value means recompiling only this class, not its readers.
    resourceId = 2131362718;
  }
}
