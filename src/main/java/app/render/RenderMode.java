/*
 * Lists three rendering modes, each with a lowercase string label that getLabel returns. The
 * Companion class holds no members besides its constructors.
 */
package app.render;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum RenderMode {
  NO_RENDERING("no_rendering"), NATIVE("native"), WIREFRAME("wireframe");

  public static final Companion companion = new Companion(null);
  private final String label;

  public static final class Companion {
    private Companion() {}

    public /* synthetic */ Companion(DefaultConstructorMarker marker) {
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
