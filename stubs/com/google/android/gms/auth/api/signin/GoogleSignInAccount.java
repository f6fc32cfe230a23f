// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin, not served here), for tests and
// runs: the signed-in account. Whoever answers the sign-in intent builds one with the public constructor
// and hands it back in the result's extras under GoogleSignIn.EXTRA_ACCOUNT.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Only the e-mail, display name, photo and granted scopes are kept here. The library's account
 * also carries an id, an ID token, a server auth code, given and family names and an Account.
 */
public class GoogleSignInAccount implements Parcelable {

    private final String email;
    private final String displayName;
    private final Uri photoUrl;
    private final Set<Scope> grantedScopes;

    public GoogleSignInAccount(String email, String displayName, Uri photoUrl, Set<Scope> grantedScopes) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.grantedScopes = Collections.unmodifiableSet(new LinkedHashSet<>(grantedScopes));
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }

    List<String> scopeUris() {
        List<String> uris = new ArrayList<>();
        for (Scope scope : grantedScopes) {
            uris.add(scope.getScopeUri());
        }
        return uris;
    }

    static Set<Scope> toScopes(Iterable<String> uris) {
        Set<Scope> scopes = new LinkedHashSet<>();
        for (String uri : uris) {
            scopes.add(new Scope(uri));
        }
        return scopes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(displayName);
        dest.writeString(photoUrl == null ? null : photoUrl.toString());
        dest.writeStringList(scopeUris());
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            String email = in.readString();
            String displayName = in.readString();
            String photoUrl = in.readString();
            List<String> scopes = new ArrayList<>();
            in.readStringList(scopes);
            return new GoogleSignInAccount(email, displayName, photoUrl == null ? null : Uri.parse(photoUrl), toScopes(scopes));
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
