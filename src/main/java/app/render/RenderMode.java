package app.render;

import internal.ConstructorMarker;

/**
 * Each constant carries a fixed lowercase label, which getLabel returns unchanged.
 */
public enum RenderMode {
  NO_RENDERING("no_rendering"), NATIVE("native"), WIREFRAME("wireframe");

  public static final Companion companion = new Companion(null);
  private final String label;

  public static final class Companion {
    private Companion() {}

    public /* synthetic */ Companion(ConstructorMarker marker) {
      this();
    }
  }

  private RenderMode(String label) {
    this.label = label;
  }

  public final String getLabel() {
    return label;
  }
}
