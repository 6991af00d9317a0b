/*
 * Robolectric tests of LoginActivity against StubServer. Each test opens the screen through open
 * with a given intent, then checks the stored login data, the activity's result and what the
 * server recorded. enter types a login and password and presses the login button. The tests poll
 * for a toast or for the activity finishing, because the outcome arrives later.
 */
package com.mk.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.facebook.Session;
import com.mk.uaf.data.LoginData;
import com.mk.uaf.gui.activities.LoginActivity;
import com.mk.uaf.stub.StubServer;
import com.mk.uaf.utils.SharedOptions;
import com.vk.sdk.VKSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Login with the server's check of the password, VK and Facebook sign-in, register, logout,
 * the result for the asking screen and the new user's push registration.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Support {

    @Test
    public void passwordIsCheckedAndTheResultAndPushRegistrationAreSent() throws Exception {
        // With a registration id stored, the test can check that it reaches the server for the
        // logged-in user.
        SharedOptions.storeRegistrationId("reg-login-test");
        // This extra bundle must come back unchanged in the result intent.
        Bundle pending = new Bundle();
        pending.putString("pending", "comment");
        final LoginActivity activity = open(new Intent(LoginActivity.LOGIN_ACTION)
                .putExtra(LoginActivity.LOGIN_DATA_BUNDLE, pending));

        // The stub rejects this password, and the screen handles that like any failed request.
        enter(activity, "dynamo_fan", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(SharedOptions.getLoginData().getAuthorizationId());

        enter(activity, "dynamo_fan", "kiev1927");
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // 7 is the user id the stub returns for dynamo_fan. It is checked both in the result and
        // in SharedOptions.
        assertEquals("7", ((LoginData) result.getSerializableExtra(LoginActivity.LOGIN_EXTRA)).getUserId());
        assertEquals("comment", result.getBundleExtra(LoginActivity.LOGIN_DATA_BUNDLE).getString("pending"));
        assertEquals("7", SharedOptions.getLoginData().getUserId());
        assertEquals("dynamo_fan", StubServer.shared().lastLogin());
        // Push registration may finish after the activity does, so the server's settings for user
        // 7 are polled until gcm_id appears.
        waitFor(() -> "reg-login-test".equals(StubServer.shared().settings("7").optString("gcm_id")));
        waitFor(() -> !SharedOptions.isNewUser());
    }

    @Test
    public void vkAndFacebookSignInLogTheAccountInOnTheServer() throws Exception {
        // Logging out of the VK SDK first, and closing any Facebook session below, makes each
        // button go through a fresh sign-in.
        VKSdk.logout();
        LoginActivity vk = open(new Intent(LoginActivity.LOGIN_ACTION));
        vk.findViewById(R.id.vk).performClick();
        waitFor(vk::isFinishing);
        assertEquals("Taras Kovalenko", StubServer.shared().lastLogin());
        assertEquals("Taras Kovalenko", SharedOptions.getLoginData().getAuthorizationName());
        assertEquals(LoginData.LoginType.VK, SharedOptions.getLoginData().getLoginType());
        // The id comes from the server, so only a lower bound is checked.
        assertTrue(Integer.parseInt(SharedOptions.getLoginData().getUserId()) >= 90000);

        if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
        LoginActivity facebook = open(new Intent(LoginActivity.LOGIN_ACTION));
        facebook.findViewById(R.id.facebook).performClick();
        waitFor(facebook::isFinishing);
        assertEquals("Olena Shevchuk", StubServer.shared().lastLogin());
        assertEquals("Olena Shevchuk", SharedOptions.getLoginData().getAuthorizationName());
        assertEquals(LoginData.LoginType.FACEBOOK, SharedOptions.getLoginData().getLoginType());
    }

    @Test
    public void registerOpensTheSitePage() {
        LoginActivity activity = open(new Intent(LoginActivity.LOGIN_ACTION));
        activity.findViewById(R.id.reg_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Only the end of the path is checked, so the site's base address can change without
        // breaking the test.
        assertTrue(started.getDataString().endsWith("/register"));
    }

    @Test
    public void openingLoginWhileLoggedInLogsOut() {
        login();
        // setup() runs the whole start-up, so the logout and finish have already happened when
        // open returns.
        LoginActivity activity = open(new Intent());
        assertTrue(activity.isFinishing());
        assertNull(SharedOptions.getLoginData().getAuthorizationId());
    }

    private static LoginActivity open(Intent intent) {
        // setClass keeps the caller's action and extras while pointing the intent at
        // LoginActivity.
        intent.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void enter(LoginActivity activity, String login, String password) {
        ((EditText) activity.findViewById(R.id.login_input)).setText(login);
        ((EditText) activity.findViewById(R.id.pass_input)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }
}
