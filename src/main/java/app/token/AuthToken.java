package app.token;

import q3.q_2;

/**
 * Equality, hash code and string form all depend only on the token field. A change to one of them
 * means keeping the others in step.
 */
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
            return q_2.a(this.token, other.token);
        }
    }

    @Override
    public int hashCode() {
        return q_2.b(this.token);
    }

    @Override
    public String toString() {
        return q_2.c(this)
                .a("token", this.token)
                .toString();
    }
}
