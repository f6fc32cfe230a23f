// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin, not served here), for tests and
// runs. The sign-in intent is answered by whoever starts it: RESULT_OK with a GoogleSignInAccount in the
// extras under EXTRA_ACCOUNT. getSignedInAccountFromIntent reads it back and remembers it, in the app's
// SharedPreferences, as the last signed-in account until GoogleSignInClient.signOut.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_REQUEST_EMAIL = "requestEmail";

    private static final String PREFERENCES = "google_sign_in_stand_in";

    /** The application of the last client; the account read from a result is remembered there. */
    private static Context applicationContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        applicationContext = activity.getApplicationContext();
        return new GoogleSignInClient(applicationContext, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences preferences = preferences(context);
        if (!preferences.contains("scopes")) {
            return null;
        }
        String photoUrl = preferences.getString("photoUrl", null);
        return new GoogleSignInAccount(preferences.getString("email", null), preferences.getString("displayName", null),
                photoUrl == null ? null : Uri.parse(photoUrl),
                GoogleSignInAccount.toScopes(preferences.getStringSet("scopes", new HashSet<String>())));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : data.<GoogleSignInAccount>getParcelableExtra(EXTRA_ACCOUNT);
        if (account == null) {
            return Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR));
        }
        if (applicationContext != null) {
            Set<String> scopes = new HashSet<>(account.scopeUris());
            preferences(applicationContext).edit()
                    .putString("email", account.getEmail())
                    .putString("displayName", account.getDisplayName())
                    .putString("photoUrl", account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString())
                    .putStringSet("scopes", scopes)
                    .apply();
        }
        return Tasks.forResult(account);
    }

    static void forget(Context context) {
        preferences(context).edit().clear().apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
