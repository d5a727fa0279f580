/*
 * Signs the user in with the Facebook login button, registers them with the app server through
 * UserLoader, then opens ActivityMain. preInit initializes the SDK. initData marks first use done,
 * logs the key hash, shows the hotline, wires the button to a CallbackManager and logs out any
 * earlier session. onActivityResult feeds the CallbackManager, which calls loginCallback. That
 * callback registers from the current profile and starts trackers, so a profile that arrives later
 * also registers. isLoggingIn, checked inside the synchronized registerUser, allows one
 * registration at a time.
 */
package com.pridemex.indo.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.library.api.RequestCallback;
import com.pridemex.indo.R;
import com.pridemex.indo.api.UserLoader;
import com.pridemex.indo.utils.AppHelper;
import com.pridemex.indo.utils.DialogUtils;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.prefs.PreferenceStore;

import java.security.MessageDigest;

public class ActivityLogin extends BaseActivity {
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;

    /**
     * Set when a registration request starts and cleared only on failure. Success finishes the
     * activity, so the flag is never cleared after it.
     */
    private boolean isLoggingIn = false;

    /**
     * UI
     */
    LoginButton loginButton;
    private TextView websiteText;

    public ActivityLogin() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        websiteText = (TextView) findViewById(R.id.activity_login_tv_website);
        loginButton = (LoginButton) findViewById(R.id.acvitity_login_btn_face);
    }

    @Override
    public void initData() {
        // Marks first use as done every time this screen opens.
        PreferenceStore.getInstance(this).setFirstUse(false);

        printKeyHash();
        // The link shows hotline1 from the config, and tapping it opens a contact with that same
        // value.
        websiteText.setText(AppState.config.getHotline1());

        websiteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openContact(ActivityLogin.this, AppState.config.getHotline1());
            }
        });

        // Set up the Facebook login callback
        callbackManager = CallbackManager.Factory.create();
        // Only the user_friends read permission is requested.
        loginButton.setReadPermissions("user_friends");
        loginButton.registerCallback(callbackManager, loginCallback);

        // Logging out at the end makes each visit start a fresh login. Any exception from logOut
        // is ignored.
        logOut();
    }

    private void logOut() {
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception ex) {

        }
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void preInit() {
        super.preInit();
        // The Facebook SDK is initialized in the preInit hook, after the base class's own preInit.
        FacebookSdk.sdkInitialize(this);
    }

    @Override
    public String getScreenName() {
        return "ActivityLogin";
    }

    /**
     * Registered with the login button in initData. It runs when CallbackManager receives the
     * login result.
     */
    private FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            handleLoginResult(loginResult);
        }

        public void handleLoginResult(LoginResult loginResult) {
            // Get User's Info
            Log.d("Current_token:", loginResult.getAccessToken() != null ? "received" : "null");

            // The current profile can be null right after login. registerUser then only logs, and
            // the profile tracker below registers once the profile arrives.
            final Profile profile = Profile.getCurrentProfile();
            Log.d("Acitivty_login:", "FacebookCallback-onGetConfigSuccess");

            registerUser(profile);

            // New trackers are created on each successful login; onDestroy stops whichever ones
            // exist.
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    registerUser(currentProfile);
                }
            };

            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken newToken) {
                    Log.d("Current_token:", newToken != null ? "changed" : "null");
                }
            };

            // The token tracker only logs token changes; the profile tracker is the one that
            // triggers registration.
            accessTokenTracker.startTracking();
            profileTracker.startTracking();
        }

        @Override
        public void onCancel() {
            Log.d("Acitivty_login:", "FacebookCallback-onCancel");
        }

        @Override
        public void onError(FacebookException e) {
            Log.d("Activity_login", "FacebookCallback-onError: " + e.getMessage());
        }
    };

    /**
     * Example: if the immediate call and the tracker callback both arrive with a profile, the
     * second finds isLoggingIn set and is dropped, so loadUser runs once.
     */
    private synchronized void registerUser(Profile profile) {
        if (profile != null) {
            if (!isLoggingIn) {
                isLoggingIn = true;
                String displayName = profile.getName();
                String uid = profile.getId();
                // The picture URL is built from the profile id and asks for the normal size.
                String imageUrl = "http://graph.facebook.com/" + profile.getId() + "/picture?type=normal";
                new UserLoader(this).loadUser(uid, displayName, imageUrl, new RequestCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onMessage(String message) {
                        // On a failure message, the code logs out of Facebook and clears the flag
                        // so the button can sign in again, then shows the message.
                        logOut();
                        isLoggingIn = false;
                        DialogUtils.showInfo(ActivityLogin.this, message);
                    }

                    @Override
                    public void onResult(Object result) {
                        openMainActivity();
                    }
                });
            }
        } else {
            Log.d("Acitivty_login:", "Profile Null");
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(ActivityLogin.this, ActivityMain.class);
        // Finishing before the start removes the login screen from the back stack.
        finish();
        startActivity(intent);
    }

    /**
     * Hashes each signing certificate with SHA and encodes the digest in Base64. Only the last
     * signature's hash is logged, and any exception is ignored.
     */
    public void printKeyHash() {
        // Print out the key hash
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);

            String sign = "";
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                sign = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
            Log.d("KeyHash:", sign);
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Acitivty_login:", "onActivityResult");
        // Login button results must be forwarded here to reach loginCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks are needed because trackers exist only after a successful login.
        if (profileTracker != null) profileTracker.stopTracking();
        if (accessTokenTracker != null) accessTokenTracker.stopTracking();
    }
}
