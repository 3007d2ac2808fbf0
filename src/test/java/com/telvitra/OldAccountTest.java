package com.telvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvitra.manager.LoginManager;
import com.telvitra.standin.StandInServer;
import com.telvitra.util.UserSession;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Jobs G1, G3, G5: old register / login / lost password / auto-login, stock avatar, ranking shared through WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldAccountTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The device has a mounted SD card (the ranking screenshot is kept there). */
    @Before
    public void sdCard() {
        TestDevice.mountSdCard();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static JSONObject signIn(JSONObject u) {
        String token = StandInServer.current().users.startSession(u);
        UserSession.login(String.valueOf(u.getIntValue("userid")), token, u.getString("username"),
                u.getString("password"), "");
        return u;
    }

    /** G1: a wrong password shows the password message; the right one logs player1 in. */
    @Test
    public void loginThroughTheOldProtocol() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity page = open(new Intent(app, LoginActivity.class), LoginActivity.class);
        page.usernameInput.setText("player1");
        page.passwordInput.setText("wrong99");
        TestDevice.tap(page.findViewById(2131427887));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(2131296598),
                ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        shown.dismiss();

        page.passwordInput.setText("secret1");
        TestDevice.tap(page.findViewById(2131427887));
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("10001", UserSession.getUserId());
    }

    /** G1: a new user registers from the guide's welcome, then logs in through the entrance selection. */
    @Test
    public void newUserRegistersAndLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestDevice.tap(open(new Intent(app, GuideMainActivity.class), GuideMainActivity.class).findViewById(R.id.text_next));
        RegisterActivity register = open(shadowOf(app).getNextStartedActivity(), RegisterActivity.class);
        assertEquals(View.VISIBLE, register.findViewById(R.id.guide_title).getVisibility());
        String name = "new" + System.nanoTime();
        register.accountInput.setText(name);
        register.passwordInput.setText("secret9");
        TestDevice.tap(register.findViewById(R.id.btn_submit));
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        JSONObject u = StandInServer.current().users.find(name);
        assertEquals("secret9", u.getString("password"));

        UserSession.logout();
        EntranceSelectionActivity entrance = open(new Intent(app, EntranceSelectionActivity.class), EntranceSelectionActivity.class);
        TestDevice.tap(entrance.findViewById(R.id.login));
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginActivity login = open(intent, LoginActivity.class);
        login.usernameInput.setText(name);
        login.passwordInput.setText("secret9");
        TestDevice.tap(login.findViewById(2131427887));
        waitFor(login::isFinishing);
        assertEquals(String.valueOf(u.getIntValue("userid")), UserSession.getUserId());
        shadowOf(entrance).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(entrance.isFinishing());
    }

    /** G2: in the guide the register screen's back key does nothing, so its skip text is the way out. */
    @Test
    public void guideRegisterIsSkipped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestDevice.tap(open(new Intent(app, GuideMainActivity.class), GuideMainActivity.class).findViewById(R.id.text_next));
        RegisterActivity register = open(shadowOf(app).getNextStartedActivity(), RegisterActivity.class);
        TestDevice.tap(register.findViewById(R.id.guide_skip));
        assertTrue(register.isFinishing());
    }

    /** G1: registering a name that is taken says so, and no account is made. */
    @Test
    public void registeringATakenNameSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RegisterActivity register = open(new Intent(app, RegisterActivity.class), RegisterActivity.class);
        register.accountInput.setText("player1");
        register.passwordInput.setText("secret9");
        TestDevice.tap(register.findViewById(R.id.btn_submit));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.username_not_valid),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("secret1", StandInServer.current().users.find("player1").getString("password"));
        assertFalse(register.isFinishing());
    }

    /** G1: a security phone and new password are set; offline the form says so; online the lost password is recovered by that phone. */
    @Test
    public void lostPasswordIsRecoveredByTheSecurityPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject u = signIn(StandInServer.current().users.add("lost" + System.nanoTime(), "pw1234"));
        SetLostPswActivity set = open(new Intent(app, SetLostPswActivity.class).putExtra("src", "setting"), SetLostPswActivity.class);
        ((EditText) set.findViewById(R.id.first_input_password)).setText("13800138000");
        set.passwordField.setText("newpw12");
        TestDevice.tap(set.findViewById(R.id.set_lost_psw_confirm_button));
        waitFor(set::isFinishing);
        assertEquals("13800138000", u.getString("telphone"));
        assertEquals("newpw12", u.getString("password"));

        LostPswActivity lost = open(new Intent(app, LostPswActivity.class), LostPswActivity.class);
        ((EditText) lost.findViewById(R.id.lostpsw_input_edittext)).setText(u.getString("username"));
        lost.accountEdit.setText("13800138000");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        TestDevice.tap(lost.findViewById(R.id.next_tv));
        assertEquals(app.getString(2131296603),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(cm).setActiveNetworkInfo(network);
        TestDevice.tap(lost.findViewById(R.id.next_tv));
        waitFor(() -> lost.resultLayout.getVisibility() == View.VISIBLE);
        lost.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(lost).getResultCode());
    }

    /** G1: stored credentials the server refuses: the auto-login opens the entrance selection. */
    @Test
    public void refusedAutoLoginOpensTheEntrance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSession.login("10001", "stale", "player1", "changed1", "");
        open(new Intent(app, SettingAboutActivity.class), SettingAboutActivity.class);
        LoginManager.getInstance().handleEntranceAction(1, 0);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(EntranceSelectionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * G3: the profile's avatar opens the picker in its dialog, not on the page; its stock avatars
     * show in colours of their own, the picked one framed; it is set for the user and shown.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stockAvatarIsSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject u = signIn(StandInServer.current().users.add("ava" + System.nanoTime(), "pw1234"));
        MyInfoActivity profile = open(new Intent(app, MyInfoActivity.class), MyInfoActivity.class);
        assertNull(profile.findViewById(R.id.info_avatar_default));
        TestDevice.tap(profile.findViewById(R.id.info_icon_pic));
        TestDevice.tap(ShadowDialog.getLatestDialog().findViewById(R.id.info_avatar_default));
        DefaultAvatarActivity page = open(shadowOf(app).getNextStartedActivity(), DefaultAvatarActivity.class);
        waitFor(() -> page.adapter.getCount() == 3);
        waitFor(() -> centreColours(page.avatarGrid).size() == 3);
        Bitmap before = drawn(Touch.row(page.avatarGrid, 1));
        TestDevice.tap(Touch.row(page.avatarGrid, 1));
        assertFalse(before.sameAs(drawn(Touch.row(page.avatarGrid, 1)))); // framed
        assertEquals(3, centreColours(page.avatarGrid).size()); // and still seen inside the frame
        TestDevice.tap(page.actionButton);
        waitFor(page::isFinishing);
        assertEquals(2, u.getIntValue("avatarid"));
        assertEquals(u.getString("avatar"), UserSession.getAvatarUrl());
        MyInfoActivity again = open(new Intent(app, MyInfoActivity.class), MyInfoActivity.class);
        waitFor(() -> again.ivAvatar.getBackground() != null); // the downloaded stock avatar
    }

    private static Bitmap drawn(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /** The colours in the middle of the grid's cells. */
    private static java.util.Set<Integer> centreColours(android.widget.GridView grid) {
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            Bitmap cell = drawn(grid.getChildAt(i));
            colours.add(cell.getPixel(cell.getWidth() / 2, cell.getHeight() / 2));
        }
        return colours;
    }

    /** G5: a ranking opened offline loads once the user, back online, logs in from its login button. */
    @Test
    public void rankingOpenedOfflineLoadsAfterLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSession.logout();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<RankingActivity> ranking = Robolectric.buildActivity(RankingActivity.class, new Intent(app, RankingActivity.class)
                .putExtra("gameid", 101).putExtra("gamename", "com.example.starrunner").putExtra("gamescore", 420)).setup();
        shadowOf(cm).setActiveNetworkInfo(network);
        TestDevice.tap(ranking.get().findViewById(R.id.login_button));
        ranking.pause();
        EntranceSelectionActivity entrance = open(shadowOf(app).getNextStartedActivity(), EntranceSelectionActivity.class);
        TestDevice.tap(entrance.findViewById(R.id.login));
        LoginActivity login = open(shadowOf(app).getNextStartedActivity(), LoginActivity.class);
        login.usernameInput.setText("player1");
        login.passwordInput.setText("secret1");
        TestDevice.tap(login.findViewById(2131427887));
        waitFor(login::isFinishing);
        ranking.resume();
        waitFor(() -> ranking.get().adapter.getCount() == 2);
    }

    /** G5: a game's ranking lists its scores, best first, and is shared through WeChat from the share screen's named options. */
    @Test
    public void rankingIsSharedThroughWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(StandInServer.current().users.findById(10001));
        RankingActivity page = open(new Intent(app, RankingActivity.class).putExtra("gameid", 101)
                .putExtra("gamename", "com.example.starrunner").putExtra("gamescore", 420), RankingActivity.class);
        waitFor(() -> page.adapter.getCount() == 2);
        assertEquals(420, ((org.json.JSONObject) page.adapter.getItem(0)).optInt("score"));
        assertEquals(380, ((org.json.JSONObject) page.adapter.getItem(1)).optInt("score"));
        TestDevice.tap(page.findViewById(R.id.share_rank_btn));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("share_image_path")).length() > 0);

        ShareActivity dialog = open(share, ShareActivity.class);
        String[] names = {"微信好友", "朋友圈", "QQ", "朋友圈"}; // each option shows its icon and name
        int[] options = {R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5};
        for (int i = 0; i < options.length; i++) {
            View option = dialog.findViewById(options[i]);
            assertEquals(names[i], Touch.find(option, TextView.class).getText().toString());
            ImageView icon = Touch.find(option, ImageView.class);
            assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.getDrawable() != null);
        }
        TestDevice.tap(dialog.findViewById(R.id.btn_5));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(names[3], chooser.getStringExtra(Intent.EXTRA_TITLE)); // where the option's name says
        assertTrue(dialog.isFinishing());
    }
}
