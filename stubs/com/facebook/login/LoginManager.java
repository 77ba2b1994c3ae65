// Stand-in for Facebook login's LoginManager (a sign-in service): nothing is signed in, so logging out does nothing.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing here; the SDK's logOut clears the current access token.
     */
    public void logOut() {
    }
}
