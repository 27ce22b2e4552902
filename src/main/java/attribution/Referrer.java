/*
 * Immutable value pairing a referrer with its source, both checked for null at construction, with
 * equality, hash and text built from the two fields.
 */
package attribution;

import kotlin.jvm.internal.Intrinsics;

public final class Referrer {

  private final String referrer;
  private final String source;

  public Referrer(String referrer, String source) {
    Intrinsics.checkNotNullParameter(referrer, "referrer");
    String sourceLabel = "source";
    Intrinsics.checkNotNullParameter(source, sourceLabel);
    this.referrer = referrer;
    this.source = source;
  }

  public final String getReferrer() {
    return this.referrer;
  }

  public final String getSource() {
    return this.source;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Referrer)) {
      return false;
    }
    Referrer referrer = (Referrer) obj;
    // areEqual compares the two values with null handled, though both fields are non-null here.
    if (!Intrinsics.areEqual(this.referrer, referrer.referrer)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.source, referrer.source)) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    // Combines the two hashes with the multiplier 31; neither field can be null, so no null check
    // is needed.
    return (this.referrer.hashCode() * 31) + this.source.hashCode();
  }

  public String toString() {
    return "Referrer(referrer=" + this.referrer + ", source=" + this.source + ")";
  }
}
