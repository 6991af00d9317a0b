/*
 * Signs a user in to the news service by one of three routes: a login and password sent through
 * UaFootballNewsApi, a VK account, or a Facebook account. Each route runs a task whose result goes
 * to loggedIn. loggedIn stores the LoginData in SharedOptions, sends the notification registration
 * for a new user, and hands the data back to the caller through setResult before finishing. While
 * a task runs, lockActions disables every input. Opened with a stored login and without the
 * relogin action, the activity logs out and closes instead. The Facebook and VK helpers must
 * receive the activity's lifecycle calls, which the overrides forward.
 */
package com.mk.uaf.gui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.mk.uaf.R;
import com.mk.uaf.api.Response;
import com.mk.uaf.api.UaFootballNewsApi;
import com.mk.uaf.data.FacebookLoginData;
import com.mk.uaf.data.LoginData;
import com.mk.uaf.data.VkLoginData;
import com.mk.uaf.data.listeners.LoadingListener;
import com.mk.uaf.data.tasks.LoadTask;
import com.mk.uaf.data.tasks.PutNotificationTask;
import com.mk.uaf.utils.LogFile;
import com.mk.uaf.utils.SharedOptions;
import com.mk.uaf.utils.Tag;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCaptchaDialog;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.util.VKUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActionBarActivity {

    private static final String TAG = Tag.getTag(LoginActivity.class);

    /**
     * Keys and actions shared with callers: LOGIN_EXTRA carries the resulting LoginData, and
     * LOGIN_DATA_BUNDLE is copied from the starting intent into the result unchanged. An intent
     * whose action equals RELOGIN_ACTION makes onCreate sign in again instead of logging out.
     */
    public static final String LOGIN_EXTRA = "com.mk.uaf.gui.activities.LoginActivity.LOGIN_EXTRA";
    public static final String LOGIN_DATA_BUNDLE = "com.mk.uaf.gui.activities.LoginActivity.LOGIN_DATA_BUNDLE";
    public static final String LOGIN_ACTION = "com.mk.uaf.gui.activities.LoginActivity.LOGIN_ACTION";
    public static final String RELOGIN_ACTION = "com.mk.uaf.gui.activities.LoginActivity.LOGIN_ACTION";

    /**
     * Opened by registerUser in whatever app handles ACTION_VIEW for it.
     */
    private final static String REGISTER_URL = "http://www.news-portal.example/auth/index/register";

    /**
     * Read permissions requested by the Facebook login button.
     */
    private final static String[] FACEBOOK_PERMISSION = {"public_profile", "user_location"};

    /**
     * Permission scope passed to every VK authorization, both on first login and when a token
     * expires.
     */
    private final static String[] sMyScope = new String[]{
            "friends",
            "wall",
            "photos",
            "nohttps"
    };

    private EditText loginView;
    private EditText passView;
    private TextView regButton;
    private TextView loginButton;
    private View progress;
    private ImageView vkButton;
    private LoginButton facebookButton;

    /**
     * Relays lifecycle events to the Facebook SDK and reports session changes to
     * onSessionStateChange.
     */
    private UiLifecycleHelper facebookHelper;

    /**
     * Application id handed to VKSdk.initialize.
     */
    private final static String VK_ID = "YOUR_VK_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        facebookInit(savedInstanceState);

        dismissMenu();

        loginView = (EditText)findViewById(R.id.login_input);
        passView = (EditText)findViewById(R.id.pass_input);
        regButton = (TextView)findViewById(R.id.reg_button);

        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerUser();
            }
        });

        progress = findViewById(R.id.progress_bar);
        loginButton = (TextView)findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(loginView.getText().toString(), passView.getText().toString());
            }
        });

        vkButton = (ImageView)findViewById(R.id.vk);
        vkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginVk();
            }
        });

        facebookButton = (LoginButton) findViewById(R.id.facebook);

        // Both calls depend on the views bound above: initFacebook styles facebookButton, so it
        // must follow that lookup. vkInit registers the listener whose token callbacks call
        // loginVk.
        initFacebook();
        vkInit();

        final boolean isRelogin = getIntent().getAction() != null &&
                getIntent().getAction().equals(RELOGIN_ACTION);

        // A stored authorization id means someone is signed in. Without the relogin action the
        // screen acts as a sign-out: it clears the login and closes without setting a result. With
        // the relogin action, only password logins are repeated, using the user and password that
        // loggedIn saved. VK and Facebook logins are not restarted by this block.
        if (SharedOptions.getLoginData().getAuthorizationId() != null) {
            if (!isRelogin) {
                logout();
                finish();
            } else {
                if (SharedOptions.getLoginData().getLoginType() == LoginData.LoginType.UAFOOTBALL) {
                    loginView.setText(SharedOptions.getLoginData().getLoginUser());
                    passView.setText(SharedOptions.getLoginData().getLoginPassword());
                    login(SharedOptions.getLoginData().getLoginUser(), SharedOptions.getLoginData().getLoginPassword());
                }
            }
        }
    }

    private void checkHash() {
        try {
            android.content.pm.PackageInfo info = this.getPackageManager().
                    getPackageInfo("com.mk.uaf",
                            PackageManager.GET_SIGNATURES);
            for (android.content.pm.Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("hash key", hashKey);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    private void initFacebook() {
        facebookButton.setBackgroundResource(R.drawable.facebook_icon_selector);
        facebookButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        facebookButton.setCompoundDrawablePadding(0);
        facebookButton.setPadding(0, 0, 0, 0);

        facebookButton.setReadPermissions(Arrays.asList(FACEBOOK_PERMISSION));
    }

    private void facebookInit(Bundle savedInstanceState) {
        facebookHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState sessionState, Exception exception) {
                onSessionStateChange(session, sessionState, exception);
            }
        });

        facebookHelper.onCreate(savedInstanceState);
    }

    /**
     * Called by the Facebook helper on each session change. An opened session starts
     * LoginFacebookTask, which fetches the profile and signs in to the service. A closed session
     * is reported with the network error toast. Any exception is logged in either case.
     */
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {

        if (state.isOpened()) {
            LogFile.i(TAG, "Logged in...");
            new LoginFacebookTask(session).execute();
        } else if (state.isClosed()) {
            showToast(this, R.string.network_error);
            LogFile.i(TAG, "Logged out...");
        }
        if (exception != null) LogFile.e(TAG, "", exception);
    }

    /**
     * Clears the stored login data according to its login type, and a null type clears it
     * directly. For Facebook, the data is cleared only if an open session was found and its state
     * is closed after closeAndClearTokenInformation; with no open session the data stays. VK logs
     * out of the SDK first, and every other type just clears the data.
     */
    private void logout() {
        LoginData.LoginType type = SharedOptions.getLoginData().getLoginType();

        if (type == null) {
            SharedOptions.setLoginData(null);
        } else {
            switch (type) {
                case FACEBOOK:
                    if (Session.getActiveSession().isOpened() && !Session.getActiveSession().isClosed()) {
                        Session.getActiveSession().closeAndClearTokenInformation();

                        facebookButton.clearPermissions();

                        if (Session.getActiveSession().getState().isClosed()) {
                            SharedOptions.setLoginData(null);
                        }
                    }
                    break;
                case VK:
                    logoutVk();
                    SharedOptions.setLoginData(null);
                    break;
                default:
                    SharedOptions.setLoginData(null);
                    break;
            }
        }
    }

    /**
     * No result comes back from the opened page, so nothing here changes the login state.
     */
    private void registerUser() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(REGISTER_URL));
        startActivity(intent);
    }

    /**
     * Connects the VK SDK to this activity. Captcha errors show the SDK's captcha dialog, and an
     * expired token triggers a new authorization with sMyScope. A denial shows its error message.
     * A newly received or accepted token calls loginVk, which then finds the SDK logged in and
     * starts LoginVkTask.
     */
    private void vkInit() {
        VKUIHelper.onCreate(this);
        VKSdk.initialize(new VKSdkListener() {
            @Override
            public void onCaptchaError(VKError captchaError) {
                new VKCaptchaDialog(captchaError).show();
            }

            @Override
            public void onTokenExpired(VKAccessToken expiredToken) {
                VKSdk.authorize(sMyScope);
            }

            @Override
            public void onAccessDenied(VKError authorizationError) {
                new AlertDialog.Builder(LoginActivity.this)
                        .setMessage(authorizationError.errorMessage)
                        .show();
            }

            @Override
            public void onReceiveNewToken(VKAccessToken newToken) {
                LogFile.w(TAG, "onReceiveNewToken" + newToken);
                loginVk();
            }

            @Override
            public void onAcceptUserToken(VKAccessToken token) {
                LogFile.w(TAG, "onAcceptUserToken" + token);
                loginVk();
            }
        }, VK_ID);

        // Logs the first certificate fingerprint of this package as reported by VKUtil.
        LogFile.d("Fingerprint", VKUtil.getCertificateFingerprint(this, getPackageName())[0]);
    }

    /**
     * Restores any saved VK session first. When the SDK is not logged in, authorize opens the VK
     * login, and the token callbacks in vkInit call back here once it succeeds. Otherwise the
     * profile fetch and service login start at once.
     */
    void loginVk() {
        VKSdk.wakeUpSession();
        if (!VKSdk.isLoggedIn()) {
            VKSdk.authorize(sMyScope, true, true);
        } else {
            new LoginVkTask().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        facebookHelper.onResume();

        VKUIHelper.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        facebookHelper.onDestroy();

        VKUIHelper.onDestroy(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        facebookHelper.onSaveInstanceState(outState);

        super.onSaveInstanceState(outState);
    }

    /**
     * Both SDKs receive every activity result, so each of their login screens can report back;
     * super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        VKUIHelper.onActivityResult(requestCode, resultCode, data);
        facebookHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        facebookHelper.onPause();

        super.onPause();
    }

    void logoutVk() {
        VKSdk.logout();
    }

    /**
     * LoginTask reads the login from index 0 and the password from index 1, so the argument order
     * matters.
     */
    private void login(String login, String pass) {
        new LoginTask().execute(login, pass);
    }

    /**
     * Common end point of all three login tasks. A null result only shows the network error toast
     * and leaves the screen open for another attempt.
     */
    private void loggedIn(LoginData result) {
        if (result == null) {
            showToast(this, R.string.network_error);
        } else {
            showToast(this, getString(R.string.login_successful) + " " + result.getAuthorizationName());

            // Password logins keep the typed credentials inside the stored data, and onCreate
            // reuses them for a relogin. This relies on the task setting the login type before
            // calling here.
            if (result.getLoginType() == LoginData.LoginType.UAFOOTBALL) {
                result.setLoginUser(loginView.getText().toString());
                result.setLoginPassword(passView.getText().toString());
            }

            // Must be computed before setLoginData overwrites the stored data. Example: a stored
            // user id 5 and a result id 7 give true, as does having no stored user; the same id
            // gives false.
            boolean isNewUser = !SharedOptions.hasUser() ||
                    !SharedOptions.getLoginData().getUserId().equals(result.getUserId());

            SharedOptions.setLoginData(result);

            // A new user is flagged. If a registration id already exists, it is sent at once, and
            // loadGcmId clears the flag once the response reports success.
            if (isNewUser) {
                SharedOptions.setNewUser(true);

                if (!SharedOptions.getRegistrationId().isEmpty()) {
                    loadGcmId();
                }
            }

            // The result intent returns the caller's own bundle untouched next to the new
            // LoginData.
            Intent data = new Intent(LOGIN_ACTION);
            data.putExtra(LOGIN_DATA_BUNDLE, getIntent().getBundleExtra(LOGIN_DATA_BUNDLE));
            data.putExtra(LOGIN_EXTRA, result);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Runs PutNotificationTask and resets the new-user flag on a successful response; the start,
     * stop and silent-mode notifications are ignored.
     */
    private void loadGcmId() {
        new PutNotificationTask(new LoadingListener<Response>() {
            @Override
            public void callback(Response result) {
                if (result.isSuccess() && SharedOptions.isNewUser()) {
                    SharedOptions.setNewUser(false);
                }
            }

            @Override
            public void notifyStart() {

            }

            @Override
            public void notifyStop() {

            }

            @Override
            public void setSilentMode(boolean isSilent) {
            }
        }).execute();
    }

    /**
     * Shows the progress bar and disables every input and login button, so a second login cannot
     * start. Every task calls it with true before its work and with false on completion, before
     * loggedIn.
     */
    private void lockActions(boolean lock) {
        progress.setVisibility(lock ? View.VISIBLE : View.GONE);
        loginButton.setEnabled(!lock);
        loginView.setEnabled(!lock);
        passView.setEnabled(!lock);
        regButton.setEnabled(!lock);
        vkButton.setEnabled(!lock);
        facebookButton.setEnabled(!lock);
    }

    /**
     * Password login task. Fewer than two params gives null, which loggedIn reports as a network
     * error.
     */
    class LoginTask extends LoadTask<String, LoginData> {

        @Override
        protected void onPreExecute() {
            lockActions(true);
            super.onPreExecute();
        }

        @Override
        protected LoginData doInBackground(String... params) {
            if (params == null || params.length < 2) {
                return null;
            }

            UaFootballNewsApi api = new UaFootballNewsApi();
            return api.login(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(LoginData loginData) {
            lockActions(false);

            // The type is set before loggedIn because loggedIn uses it to decide whether to save
            // the credentials.
            if (loginData != null) {
                loginData.setLoginType(LoginData.LoginType.UAFOOTBALL);
            }

            loggedIn(loginData);
            super.onPostExecute(loginData);
        }
    }

    /**
     * VK login: fetches the profile through an asynchronous VK SDK request and waits for its
     * listener. It then passes the parsed profile to UaFootballNewsApi.loginVk.
     */
    private class LoginVkTask extends LoadTask<Void, LoginData> {

        private VkLoginData socialLoginData;
        /**
         * Set by the request listener on success and on failure. It is volatile so that the write
         * made in the listener is seen by the polling loop in doInBackground.
         */
        private volatile boolean isResultGet = false;

        /**
         * Polling interval of that loop, in milliseconds.
         */
        private static final long DELAY = 100;

        public LoginVkTask() {
        }

        /**
         * Asks VK for the current user's profile with birthday, photo, city and country fields,
         * and Russian-language values. The finally block sets isResultGet on every path through
         * the try. That includes the early return for an empty response array and a JSONException,
         * so the waiting loop is released in those cases.
         */
        void loginAndGetVkUserData() {
            VKRequest request = VKApi.users().get();
            request.setPreferredLang("ru");
            VKParameters params = new VKParameters();
            params.put("fields", "bdate,photo_200_orig,city,country");
            request.addExtraParameters(params);
            request.executeWithListener(new VKRequest.VKRequestListener() {

                @Override
                public void onComplete(VKResponse response) {
                    LogFile.w(TAG, "" + response.json);

                    try {
                        if (response.json.getJSONArray("response").length() < 1) {
                            loggedIn(null);
                            return;
                        }
                        JSONObject responseObject = response.json.getJSONArray("response").getJSONObject(0);
                        socialLoginData = parseVk(responseObject);
                    } catch (JSONException e) {
                        LogFile.e(TAG, "", e);
                    } finally {
                        isResultGet = true;
                    }

                    super.onComplete(response);
                }

                @Override
                public void onError(VKError error) {
                    // Release the waiting background thread on failure too
                    isResultGet = true;
                    super.onError(error);
                }
            });
        }

        /**
         * City and country are nested objects, and their title is taken only when the object is
         * present. id, last_name and first_name are required, so a missing one throws
         * JSONException and leaves socialLoginData unset. The other fields fall back to
         * optString's default.
         */
        private VkLoginData parseVk(JSONObject responseObject) throws JSONException {
            String city = null;
            if (responseObject.optJSONObject("city") != null) {
                city = responseObject.optJSONObject("city").optString("title");
            }

            String country = null;
            if (responseObject.optJSONObject("country") != null) {
                country = responseObject.optJSONObject("country").optString("title");
            }

            return new VkLoginData.Builder()
                    .setId(responseObject.getString("id"))
                    .setLastName(responseObject.getString("last_name"))
                    .setFirstName(responseObject.getString("first_name"))
                    .setBirthday(responseObject.optString("bdate"))
                    .setSex(responseObject.optString("sex"))
                    .setCity(city)
                    .setCountry(country)
                    .setIcon(responseObject.optString("photo_200_orig")).create();
        }

        @Override
        protected LoginData doInBackground(Void... params) {
            loginAndGetVkUserData();
            // Waits in steps of DELAY until the listener reports back. An interrupt is printed and
            // the wait continues.
            while (!isResultGet) {
                try {
                    Thread.sleep(DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            UaFootballNewsApi api = new UaFootballNewsApi();

            return api.loginVk(socialLoginData);
        }

        @Override
        protected void onPreExecute() {
            lockActions(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(LoginData loginData) {
            lockActions(false);

            if (loginData != null) {
                loginData.setLoginType(LoginData.LoginType.VK);
            }

            loggedIn(loginData);
            super.onPostExecute(loginData);
        }
    }

    /**
     * Facebook login: loads the user's profile for the opened session, then signs in to the
     * service with it.
     */
    private class LoginFacebookTask extends LoadTask<Void, LoginData> {

        private final Session session;
        private FacebookLoginData data;

        public LoginFacebookTask(Session session) {
            this.session = session;
        }

        private void loginFacebook() {
            Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser graphUser, com.facebook.Response response) {
                    data = getDataFromFacebook(graphUser);
                }
            });

            // executeAndWait blocks until the callback has run, so data is filled before
            // doInBackground passes it on.
            request.executeAndWait();
        }

        /**
         * Returns null when the Graph call produced no user.
         */
        private FacebookLoginData getDataFromFacebook(GraphUser user) {
            FacebookLoginData data;

            if (user != null) {
                // The location name has the form "City, Country"; keep the city part
                String city = null;
                Object location = user.getLocation().getProperty("name");
                if (location instanceof String) {
                    // Example: "Kyiv, Ukraine" splits into "Kyiv" and " Ukraine", so city becomes
                    // "Kyiv"; a name without a comma is kept whole.
                    String[] split = ((String)location).split(",");
                    if (split.length > 0) {
                        city = split[0];
                    }
                }

                data = new FacebookLoginData.Builder()
                        .setName(user.getName())
                        .setLocation(city)
                        .setEmail(user.getProperty("email").toString())
                        .setSex(user.getProperty("gender").toString())
                        .setBirthday(user.getBirthday())
                        .setId(user.getId())
                        .create();
            } else {
                data = null;
            }

            return data;
        }

        @Override
        protected LoginData doInBackground(Void... params) {
            loginFacebook();

            UaFootballNewsApi api = new UaFootballNewsApi();

            return api.loginFacebook(data);
        }

        @Override
        protected void onPreExecute() {
            lockActions(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(LoginData loginData) {
            lockActions(false);

            if (loginData != null) {
                loginData.setLoginType(LoginData.LoginType.FACEBOOK);
            }

            // A failed service login undoes the stored login before loggedIn shows the error.
            // logout acts on the login type already stored, not on this attempt.
            if (loginData == null) {
                logout();
            }

            loggedIn(loginData);
            super.onPostExecute(loginData);
        }
    }
}
