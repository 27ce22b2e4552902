/*
 * Wraps one token string that has no setter; equals, hashCode and toString all work from that
 * string alone.
 */
package app.token;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class AuthToken {

    private String token;

    public AuthToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AuthToken)) {
            return false;
        } else {
            AuthToken other = (AuthToken) obj;
            // Guava's Objects.equal treats two null tokens as equal. A null argument fails the
            // instanceof check above.
            return Objects.equal(this.token, other.token);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.token);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("token", this.token)
                .toString();
    }
}
