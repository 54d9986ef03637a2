/*
 * Drives the login, reset and register screens end to end against the ApiStub server that AppTest
 * starts. Each test types into a screen's fields, clicks a button and compares the toast that
 * follows. The stub's in-memory passwords and codes maps are shared by all tests, so each test
 * uses its own phone number. The reset test also advances the main looper's clock to follow the
 * 60-second code countdown.
 */
package com.renveza.emas;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import id.pohon.oiuruf.emas.tp.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTest {

    @Test
    public void loginSavesUserAndCloses() {
        // Seeds the shared stub with an account, so the login request finds a matching password.
        stub.passwords.put("0811000001", "secret1");
        LoginActivity login = open(LoginActivity.class);
        // The screen's title shows the application label, which is expected to read Emas.
        assertEquals("Emas", ((TextView) login.findViewById(R.id.appname_text)).getText().toString());
        login.phoneInput.setText("0811000001");
        login.pwdInput.setText("secret1");
        // click idles the main looper and returns the latest toast. text_success appears only
        // after the stub accepts the password.
        assertEquals(text(R.string.text_success), click(login.submitButton));
        assertTrue(login.isFinishing());
        // The stored data is the stub's user JSON, which contains the phone number.
        assertTrue(login.getSharedPreferences("user_session", Context.MODE_PRIVATE).getString("data", "").contains("0811000001"));
        // The loading dialog was shown for the request and dismissed again in onPostExecute.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginChecksFieldsThenServer() {
        LoginActivity login = open(LoginActivity.class);
        login.phoneInput.setText("12345");
        // A five-digit phone number is rejected by the screen with text_need_phone.
        assertEquals(text(R.string.text_need_phone), click(login.submitButton));
        login.phoneInput.setText("123456");
        // 123456 passes the phone check, but a 17-character password fails the password check.
        login.pwdInput.setText("12345678901234567");
        assertEquals(text(R.string.text_need_pwd), click(login.submitButton));
        // No dialog was ever created, so neither check sent a request.
        assertNull(ShadowDialog.getLatestDialog());
        login.pwdInput.setText("1234567890123456");
        // With a 16-character password both checks pass and the request reaches the stub. It has
        // no account for 123456 and answers code 3, shown run into its message.
        assertEquals("3wrong phone or password", click(login.submitButton));
        assertFalse(login.isFinishing());
    }

    @Test
    public void resetWithSentCodeAndCountdown() {
        LoginActivity login = open(LoginActivity.class);
        login.forgotPwdButton.performClick();
        // started reads the class of the next intent the activity launched.
        assertEquals(FindpwdActivity.class.getName(), started(login));
        // Opening the reset screen leaves login open, unlike registration in registerWithSentCode.
        assertFalse(login.isFinishing());
        stub.passwords.put("0811000002", "oldpass");
        FindpwdActivity reset = open(FindpwdActivity.class);
        reset.phoneInput.setText("0811000002");
        click(reset.codeButton);
        // The first countdown message already ran during click's idle, so the button shows 60s and
        // is disabled. The next message waits a second.
        assertEquals("60s", reset.codeButton.getText().toString());
        assertFalse(reset.codeButton.isEnabled());
        // The stub stores the last code under the action with _sms dropped plus the phone number,
        // so this reads the code that was sent.
        reset.codeInput.setText(stub.codes.get("forgotpwd0811000002"));
        reset.pwdInput.setText("newpass");
        assertEquals(text(R.string.text_success), click(reset.submitButton));
        assertTrue(reset.isFinishing());
        assertEquals("newpass", stub.passwords.get("0811000002"));
        // 59 more seconds bring the button down to 1s. One more second runs the final message,
        // which re-enables the button and restores its label.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("1s", reset.codeButton.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reset.codeButton.isEnabled());
        assertEquals(text(R.string.text_get_code), reset.codeButton.getText().toString());
    }

    @Test
    public void resetNeedsCodeAndAccount() {
        FindpwdActivity reset = open(FindpwdActivity.class);
        reset.phoneInput.setText("0811000003");
        reset.pwdInput.setText("newpass");
        // A missing code is caught by the screen before any request is sent.
        assertEquals(text(R.string.text_need_code), click(reset.submitButton));
        // The stub has no account for this phone and answers code 1, so the countdown never starts
        // and the button stays enabled.
        assertEquals("1no account for this phone", click(reset.codeButton));
        assertTrue(reset.codeButton.isEnabled());
    }

    @Test
    public void registerWithSentCode() {
        LoginActivity login = open(LoginActivity.class);
        login.toRegisterButton.performClick();
        // Going to registration finishes the login screen.
        assertTrue(login.isFinishing());
        assertEquals(RegisterActivity.class.getName(), started(login));
        RegisterActivity register = open(RegisterActivity.class);
        register.phoneInput.setText("0811000004");
        click(register.codeButton);
        // A wrong code gets code 2, and the stub keeps the stored code, so the correct one still
        // works afterwards.
        register.codeInput.setText("x");
        register.pwdInput.setText("secret1");
        assertEquals("2wrong code", click(register.submitButton));
        register.codeInput.setText(stub.codes.get("register0811000004"));
        assertEquals(text(R.string.text_success), click(register.submitButton));
        assertTrue(register.isFinishing());
        // A successful register stores the password in the stub and removes the used code.
        assertEquals("secret1", stub.passwords.get("0811000004"));
    }

    @Test
    public void eyeIconSwapsPasswordField() {
        LoginActivity login = open(LoginActivity.class);
        login.pwdToggleIcon.performClick();
        // The first tap sets the bare password variation, without TYPE_CLASS_TEXT, and shows
        // icon_visible1.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, login.pwdInput.getInputType());
        assertEquals(R.drawable.icon_visible1, shadowOf(login.pwdToggleIcon.getDrawable()).getCreatedFromResId());
        login.pwdToggleIcon.performClick();
        // The second tap restores the text class with the password variation and shows
        // icon_visible.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT, login.pwdInput.getInputType());
        assertEquals(R.drawable.icon_visible, shadowOf(login.pwdToggleIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backClosesScreens() {
        LoginActivity login = open(LoginActivity.class);
        login.backButton.performClick();
        assertTrue(login.isFinishing());
        RegisterActivity register = open(RegisterActivity.class);
        register.backButton.performClick();
        assertTrue(register.isFinishing());
    }

    @Test
    public void touchOutsideFieldHidesKeyboard() {
        LoginActivity login = open(LoginActivity.class);
        shadowOf(login).setCurrentFocus(login.phoneInput);
        InputMethodManager keyboard = login.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(login.phoneInput, 0);
        int[] at = new int[2];
        login.phoneInput.getLocationInWindow(at);
        // A touch one pixel inside the field's top-left corner is within its bounds, so the
        // keyboard stays up.
        login.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // One pixel above the field's top edge is outside its bounds, so the keyboard is hidden.
        login.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] - 1, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
