// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin, not served here), for tests and
// runs: the options a sign-in asks for, the scopes and whether the e-mail address is wanted.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {

    /**
     * The default here asks for no scopes and no e-mail. In the library, DEFAULT_SIGN_IN asks for
     * the user's id and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(Collections.<Scope>emptySet(), false);

    final Set<Scope> scopes;
    final boolean requestEmail;

    private GoogleSignInOptions(Set<Scope> scopes, boolean requestEmail) {
        this.scopes = Collections.unmodifiableSet(new LinkedHashSet<>(scopes));
        this.requestEmail = requestEmail;
    }

    public static final class Builder {
        private final Set<Scope> scopes;
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            scopes = new LinkedHashSet<>(options.scopes);
            requestEmail = options.requestEmail;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            Collections.addAll(this.scopes, scopes);
            return this;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes, requestEmail);
        }
    }
}
