// Stand-in for Facebook login's AccessToken (a sign-in service): no Facebook sign-in happens here, so there is none.
package com.facebook;

public class AccessToken {
    public static AccessToken getCurrentAccessToken() {
        // Always null here; the Facebook SDK gives the signed-in user's token.
        return null;
    }
}
