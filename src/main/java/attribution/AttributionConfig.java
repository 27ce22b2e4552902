/*
 * Pairs an audience type with a TypedMap. The no-argument constructor uses PUBLIC, and the
 * one-argument constructor starts with an empty map, which the two-argument constructor replaces
 * with the map it is given.
 */
package attribution;

import kotlin.jvm.internal.Intrinsics;
import app.model.TypedMap;

public final class AttributionConfig {

  public AttributionConfig(TypedMap internalMap, AudienceType type) {
    // Delegating first checks type and creates an empty map, which is then replaced after
    // internalMap is checked for null.
    this(type);
    Intrinsics.checkNotNullParameter(internalMap, "internalMap");
    this.internalMap = internalMap;
  }

  private final AudienceType type;
  private TypedMap internalMap;

  public AttributionConfig(AudienceType type) {
    Intrinsics.checkNotNullParameter(type, "type");
    this.type = type;
    internalMap = new TypedMap();
  }

  public AttributionConfig() {
    this(AudienceType.PUBLIC);
  }

  public enum AudienceType {
    INTERNAL_EVENT("Event"),
    INTERNAL_USER("User"),
    PUBLIC("");

    private final String label;

    AudienceType(String s) {
      label = s;
    }
  }

  public final TypedMap getInternalMap() {
    return internalMap;
  }

  public final AudienceType getType() {
    return type;
  }
}
