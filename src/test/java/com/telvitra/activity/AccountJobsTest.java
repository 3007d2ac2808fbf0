package com.telvitra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telvitra.AppStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.telvitra.R;
import com.telvitra.TestDevice;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.standin.AccountEndpoints;
import com.telvitra.standin.StandInServer;
import com.telvitra.user.UserManager;
import com.telvitra.view.GCEditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Jobs D1-D4: the account screens of the new UI against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void loggedOut() {
        UserManager.getInstance().clearUser();
        ShadowToast.reset();
    }

    private static JSONObject serverUser(String name) {
        return StandInServer.current().users.find(name);
    }

    private static void type(Activity a, int id, String text) {
        ((GCEditText) a.findViewById(id)).getEditText().setText(text);
    }


    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void waitForAnyToast() throws InterruptedException {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static LoginActivity login(String name, String pass) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.userNameEditText, name);
        type(login, R.id.passwordEditText, pass);
        TestDevice.tap(login.findViewById(R.id.loginButton));
        waitForAnyToast();
        return login;
    }

    /** D1: the form's message, the server's refusal, then a login that keeps the token and closes the screen. */
    @Test
    public void loginShowsErrorsThenKeepsTokenAndCloses() throws Exception {
        login("player1", "123");
        assertEquals("密码长度为6-16位", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        LoginActivity wrong = login("player1", "secret9");
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(wrong.isFinishing());

        final boolean[] told = new boolean[1];
        UserManager.getInstance().registerUserUpdateListener(isLogin -> told[0] = isLogin);
        ShadowToast.reset();
        LoginActivity right = login("player1", "secret1");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(told[0]);
        String token = serverUser("player1").getString("token");
        assertEquals(token, UserManager.getInstance().getUser().getToken());
        assertEquals(token, NetworkAPIManager.getConfig().getToken());
        assertTrue(right.isFinishing());
    }

    /** D2: a taken name is refused; a new one registers through the captcha and closes the login screens. */
    @Test
    public void registerRefusesTakenNameThenRegistersAndClosesLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.userNameEditText, "player2");
        type(register, R.id.passwordEditText, "fresh123");
        TestDevice.tap(register.findViewById(R.id.registerButton));
        waitForAnyToast();
        assertEquals("user name already exists", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("secret2", serverUser("player2").getString("password"));

        type(register, R.id.userNameEditText, "newplayer");
        TestDevice.tap(register.findViewById(R.id.registerButton));
        waitForToast("注册成功");
        assertEquals("fresh123", serverUser("newplayer").getString("password"));
        assertEquals(serverUser("newplayer").getString("token"), UserManager.getInstance().getUser().getToken());
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
    }

    /** D3: settings open the FAQ page and log out (the server's session ends). */
    @Test
    public void settingOpensFaqAndLogsOut() throws Exception {
        login("player2", "secret2");
        String token = UserManager.getInstance().getUser().getToken();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        TestDevice.tap(setting.findViewById(R.id.questionCell));
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("USER_WEBTYPE").endsWith("frequently_asked_questions.php"));

        ShadowToast.reset();
        TestDevice.tap(setting.findViewById(R.id.button));
        waitForToast("退出成功");
        assertFalse(UserManager.getInstance().isLogin());
        assertNull(StandInServer.current().users.byToken(token));
        assertTrue(setting.isFinishing());
    }

    /** D3: the settings' FAQ and agreement rows open their pages, which the stand-in serves. */
    @Test
    public void settingFaqAndAgreementPagesLoad() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] rows = {R.id.questionCell, R.id.aboutUsCell};
        String[] titles = {"Frequently asked questions", "User agreement"};
        for (int i = 0; i < rows.length; i++) {
            TestDevice.tap(setting.findViewById(rows[i]));
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            assertEquals(url, 200, c.getResponseCode());
            assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains(titles[i]));
        }
    }

    /** D4: the old password must match; then only the new one logs in; a phone binds with the SMS code. */
    @Test
    public void changePasswordThenBindPhoneWithSmsCode() throws Exception {
        StandInServer.current().users.add("changer", "old12345");
        login("changer", "old12345");
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        type(update, R.id.pwdEditText1, "wrong123");
        type(update, R.id.pwdEditText2, "new12345");
        type(update, R.id.pwdEditText3, "new12345");
        ShadowToast.reset();
        TestDevice.tap(update.findViewById(R.id.updatePwdButton));
        waitForAnyToast();
        assertEquals("old password is wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("old12345", serverUser("changer").getString("password"));

        type(update, R.id.pwdEditText1, "old12345");
        TestDevice.tap(update.findViewById(R.id.updatePwdButton));
        waitForToast("密码修改成功");
        assertEquals("new12345", serverUser("changer").getString("password"));
        ShadowToast.reset();
        login("changer", "old12345");
        assertNotEquals("登录成功", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        login("changer", "new12345");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(bind, R.id.phoneEditText, "13912345678");
        TestDevice.tap(((GCEditText) bind.findViewById(R.id.codeEditText)).getVerificationCode());
        waitForToast("验证码已发出，请接收信息");
        String code = StandInServer.current().api(AccountEndpoints.class).smsCode("13912345678");
        type(bind, R.id.codeEditText, code);
        TestDevice.tap(bind.findViewById(R.id.bindPhoneButton));
        waitForToast("手机绑定成功！");
        assertEquals("13912345678", serverUser("changer").getString("telphone"));
        assertEquals(3, shadowOf(bind).getResultCode());
        assertTrue(bind.isFinishing());
    }
}
