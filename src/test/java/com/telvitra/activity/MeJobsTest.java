package com.telvitra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.telvitra.TestDevice.tap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvitra.TestDevice;
import com.telvitra.R;
import com.telvitra.Touch;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.entity.UserEntity;
import com.telvitra.networkapi.apis.AccountApi;
import com.telvitra.standin.MeEndpoints;
import com.telvitra.standin.StandInServer;
import com.telvitra.user.UserManager;
import com.telvitra.view.DialogToastView;
import com.telvitra.view.sign.SignDialogFragment;
import com.telvitra.view.sign.SignItemAdapter;
import com.telvitra.view.sign.SignView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Jobs E1-E7: the me tab and its pages against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void reset() {
        ShadowToast.reset();
    }

    private static JSONObject serverUser(String name) {
        return StandInServer.current().users.find(name);
    }

    /** Runs the main looper (with its clock) until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out; last toast " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Logs in through the app's user API and keeps the user, as LoginActivity does. */
    private static void login(String name, String pass) throws InterruptedException {
        final UserEntity[] user = new UserEntity[1];
        AccountApi.getInstance().getUserApi().login(name, pass, false, new OnAPIListener<UserEntity>() {
            @Override
            public void onSuccess(UserEntity data) {
                UserManager.getInstance().saveUser(data);
                user[0] = data;
            }

            @Override
            public void onError(Throwable ex) {
                throw new AssertionError(ex);
            }
        });
        waitFor(() -> user[0] != null);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A fresh stand-in account for one test, with the given coins and phone. */
    private static JSONObject freshUser(String name, int coins, String phone) {
        JSONObject u = StandInServer.current().users.add(name, "secret0");
        u.put("coins", coins);
        u.put("telphone", phone);
        return u;
    }

    private static MeEndpoints me() {
        return StandInServer.current().api(MeEndpoints.class);
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the day's cell of a sign calendar (laid out 1000 px wide first). */
    private static void tapDay(SignView view, int day) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1000, view.getMeasuredHeight());
        int col = (int) call(view, "getColumn", day), row = (int) call(view, "getRow", day);
        int cell = field(view, "cellSize"), x = field(view, "offsetX") + col * (field(view, "columnSpacing") + cell) + cell / 2;
        int y = field(view, "offsetY") + field(view, "rowSpacing") * (row + 1) + row * cell + cell / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Object call(SignView view, String name, int arg) throws Exception {
        Method m = SignView.class.getDeclaredMethod(name, int.class);
        m.setAccessible(true);
        return m.invoke(view, arg);
    }

    private static int field(SignView view, String name) throws Exception {
        Field f = SignView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(view);
    }

    /** E1: the me tab shows name, level and coins; each grid cell opens its page. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void meTabShowsUserAndGridOpensPages() throws Exception {
        login("player1", "secret1");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout bottom = (LinearLayout) main.findViewById(R.id.bottomLayout);
        Thread.sleep(400);
        tap(bottom.getChildAt(3));
        waitFor(() -> main.findViewById(R.id.userHeaderView) != null
                && "player1".equals(text(main, R.id.userName)));
        assertEquals("LV2", text(main, R.id.userLevel));
        assertEquals(serverUser("player1").getString("coins"), text(main, R.id.coinCount));

        GridView grid = (GridView) main.findViewById(R.id.gridView);
        Class<?>[] pages = {DaySignActivity.class, WelfareActivity.class, FriendActivity.class,
                UserGameActivity.class, ExChangeRecordActivity.class, GameRecommendActivity.class,
                AccountSecurityActivity.class, com.telvitra.FeedbackActivity.class, UserEventActivity.class};
        assertEquals(pages.length, grid.getAdapter().getCount());
        while (nextStarted() != null) {
        }
        for (int i = 0; i < pages.length; i++) {
            TestDevice.tap(Touch.row(grid, i).findViewById(R.id.itemLayout));
            Intent started = nextStarted();
            assertNotNull("cell " + i, started);
            assertEquals(pages[i].getName(), started.getComponent().getClassName());
        }
        tap(main.findViewById(R.id.shopRoot));
        assertEquals(ShopActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The contrast ratio of a text's colour to the panel drawn at its right end, past its words. */
    private static double contrastOnPanel(TextView text) {
        View root = text.getRootView();
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        int[] at = new int[2];
        text.getLocationInWindow(at);
        double ink = Color.luminance(text.getCurrentTextColor()) + 0.05;
        double panel = Color.luminance(drawn.getPixel(at[0] + text.getWidth() - 2, at[1] + text.getHeight() / 2)) + 0.05;
        return Math.max(ink, panel) / Math.min(ink, panel);
    }

    /** E2: signing today adds the coins shown; a make-up sign costs 20, 40, then 80 coins. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void daySignAddsCoinsAndMakeUpCostDoubles() throws Exception {
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.DECEMBER, 16, 10, 0, 0);
        me().setNow(day.getTimeInMillis());
        JSONObject user = freshUser("signer", 200, "13800000077");
        login("signer", "secret0");
        DaySignActivity sign = Robolectric.buildActivity(DaySignActivity.class).setup().get();
        waitFor(() -> text(sign, R.id.signCoinText).equals("今日签到可领10乐币"));
        assertEquals("2026年" + sign.getResources().getStringArray(R.array.month_array1)[11], text(sign, R.id.signDate));
        String signed = text(sign, R.id.signNum);

        tap(sign.findViewById(R.id.signCoinText));
        SignDialogFragment dialog = (SignDialogFragment) sign.getSupportFragmentManager().findFragmentByTag("SIGN");
        assertEquals("10乐币", ((TextView) dialog.getDialog().findViewById(R.id.dialog_sign_tv_score_number)).getText().toString());
        tap(dialog.getDialog().findViewById(R.id.dialog_sign_btn_sure));
        waitFor(() -> text(sign, R.id.signCoinText).equals("今日已签到(+10乐币)"));
        assertTrue(signed, signed.matches("已签到\\d+天"));
        assertEquals("已签到" + (Integer.parseInt(signed.replaceAll("\\D", "")) + 1) + "天", text(sign, R.id.signNum));
        assertEquals(210, user.getIntValue("coins"));
        assertEquals(210, UserManager.getInstance().getUser().getCoins());
        assertFalse(sign.findViewById(R.id.signCoinText).isEnabled());

        // a weekday column not yet fully signed: the prompt; the month gift: not open before the month is full
        tap(((LinearLayout) sign.findViewById(R.id.giftsLayout)).getChildAt(0));
        DialogToastView prompt = (DialogToastView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.containerLayout)).getChildAt(0);
        assertNotNull(prompt);
        assertTrue(sign.findViewById(R.id.bigGift).isShown());
        assertFalse(sign.findViewById(R.id.bigGiftLayout).isEnabled());

        tap(sign.findViewById(R.id.rightText));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.repairSignView) != null);
        Dialog repair = ShadowDialog.getLatestDialog();
        assertEquals("可补签：3天", ((TextView) repair.findViewById(R.id.repairSignDays)).getText().toString());
        // both texts read on the dialog's panel
        assertTrue(contrastOnPanel((TextView) repair.findViewById(R.id.repairSignDays)) >= 4.5);
        assertTrue(contrastOnPanel((TextView) repair.findViewById(R.id.repairSignMoney)) >= 4.5);
        tapDay((SignView) repair.findViewById(R.id.repairSignView), 3);
        tapDay((SignView) repair.findViewById(R.id.repairSignView), 5);
        Field items = SignView.class.getDeclaredField("adapter");
        items.setAccessible(true);
        SignItemAdapter picked = (SignItemAdapter) items.get(repair.findViewById(R.id.repairSignView));
        assertTrue(picked.getItems().get(2).isChecked() && picked.getItems().get(4).isChecked());
        assertFalse(picked.getItems().get(3).isChecked());
        assertEquals("（补签需消耗60乐币）", ((TextView) repair.findViewById(R.id.repairSignMoney)).getText().toString());
        tap(repair.findViewById(R.id.repairSignButton));
        waitForToast("补签成功");
        assertEquals(150, user.getIntValue("coins"));
        waitFor(() -> UserManager.getInstance().getUser().getCoins() == 150);

        tap(sign.findViewById(R.id.rightText));
        waitFor(() -> ShadowDialog.getLatestDialog() != repair && ShadowDialog.getLatestDialog().findViewById(R.id.repairSignView) != null);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("可补签：1天", ((TextView) again.findViewById(R.id.repairSignDays)).getText().toString());
        tapDay((SignView) again.findViewById(R.id.repairSignView), 4);
        assertEquals("（补签需消耗80乐币）", ((TextView) again.findViewById(R.id.repairSignMoney)).getText().toString());
        tap(again.findViewById(R.id.close));
        assertFalse(again.isShowing());
        assertEquals(150, user.getIntValue("coins"));
        me().setNow(0);
    }

    /** The list of a list page (contentView), once it holds count rows. */
    private static ListView listOf(View root, int count) throws InterruptedException {
        waitFor(() -> root.findViewById(R.id.contentView) != null
                && ((ListView) root.findViewById(R.id.contentView)).getAdapter() != null
                && ((ListView) root.findViewById(R.id.contentView)).getAdapter().getCount() == count);
        return (ListView) root.findViewById(R.id.contentView);
    }

    /** E3: a shop gift opens the exchange; it lowers the coins and shows in the record; beyond the coins it is refused. */
    @Test
    public void shopExchangeDeductsCoinsAndIsRecorded() throws Exception {
        JSONObject user = freshUser("shopper", 130, "");
        login("shopper", "secret0");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) shop.findViewById(R.id.viewPager);
        int[] tabs = {R.id.qCoinTab, R.id.phoneMoneyTab, R.id.gameGiftTab};
        for (int i = tabs.length - 1; i >= 0; i--) {
            tap(shop.findViewById(tabs[i]));
            assertEquals(i, pages.getCurrentItem());
        }
        ListView gifts = listOf(shop.getSupportFragmentManager().getFragments().get(0).getView(), 2);
        while (nextStarted() != null) {
        }
        tap(gifts.getChildAt(0).findViewById(R.id.rightText));
        Intent change = nextStarted();
        assertEquals(ChangeActivity.class.getName(), change.getComponent().getClassName());

        ChangeActivity page = Robolectric.buildActivity(ChangeActivity.class, change).setup().get();
        // the QQ number first, its repeat below it
        EditText number = (EditText) page.findViewById(R.id.number), again = (EditText) page.findViewById(R.id.number1);
        assertEquals("请输入QQ号", number.getHint().toString());
        assertTrue(number.getBottom() <= again.getTop());
        number.setText("123456");
        again.setText("123456");
        tap(page.findViewById(R.id.changeButton));
        waitForToast("兑换成功！1～3个工作日内到账～");
        assertEquals(30, user.getIntValue("coins"));
        assertEquals(30, UserManager.getInstance().getUser().getCoins());
        ShadowToast.reset();
        tap(page.findViewById(R.id.changeButton));
        waitForToast("not enough coins");
        assertEquals(30, user.getIntValue("coins"));

        ExChangeRecordActivity record = Robolectric.buildActivity(ExChangeRecordActivity.class).setup().get();
        ListView records = listOf(record.getWindow().getDecorView(), 1);
        assertEquals("10 Q coins", ((TextView) Touch.row(records, 0).findViewById(R.id.cellTitle)).getText().toString());
    }

    /** E4: the task tabs list newbie and daily tasks; a completed task's reward is claimed once; an unfinished one cannot be claimed. */
    @Test
    public void taskRewardIsClaimedOnce() throws Exception {
        login("player1", "secret1");
        JSONObject user = serverUser("player1");
        int coins = user.getIntValue("coins");
        CoolTaskActivity tasks = Robolectric.buildActivity(CoolTaskActivity.class).setup().get();
        tap(tasks.findViewById(R.id.dailyTaskTab));
        ListView daily = listOf(tasks.getSupportFragmentManager().getFragments().get(1).getView(), 2);
        assertEquals("Play games for 30 minutes", ((TextView) daily.getChildAt(0).findViewById(R.id.cellTitle)).getText().toString());
        tap(tasks.findViewById(R.id.newbieTaskTab));
        ListView list = listOf(tasks.getSupportFragmentManager().getFragments().get(0).getView(), 2);
        assertEquals("Bind your phone", ((TextView) list.getChildAt(0).findViewById(R.id.cellTitle)).getText().toString());
        assertEquals("领取", ((TextView) list.getChildAt(0).findViewById(R.id.rightText)).getText().toString());
        assertEquals("未完成", ((TextView) list.getChildAt(1).findViewById(R.id.rightText)).getText().toString());
        tap(list.getChildAt(0).findViewById(R.id.rightText));
        waitForToast("领取成功");
        assertEquals(coins + 20, user.getIntValue("coins"));
        waitFor(() -> "已领取".equals(((TextView) list.getChildAt(0).findViewById(R.id.rightText)).getText().toString()));

        // a second tap on the claimed reward does nothing
        ShadowToast.reset();
        tap(list.getChildAt(0).findViewById(R.id.rightText));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(coins + 20, user.getIntValue("coins"));
        // the task screen opened again shows the reward as claimed
        CoolTaskActivity again = Robolectric.buildActivity(CoolTaskActivity.class).setup().get();
        ListView claimed = listOf(again.getSupportFragmentManager().getFragments().get(0).getView(), 2);
        assertEquals("已领取", ((TextView) claimed.getChildAt(0).findViewById(R.id.rightText)).getText().toString());
    }

    /** E5: the event rewards page lists the user's rewards. */
    @Test
    public void eventRewardsAreListed() throws Exception {
        login("player2", "secret2");
        UserEventActivity event = Robolectric.buildActivity(UserEventActivity.class).setup().get();
        ListView list = listOf(event.getWindow().getDecorView(), 1);
        assertEquals("Welcome week", ((TextView) Touch.row(list, 0).findViewById(R.id.titleText)).getText().toString());
        assertTrue(((TextView) Touch.row(list, 0).findViewById(R.id.rewardText)).getText().toString().startsWith("+50"));
    }

    /** E6: the welfare page and the earn tab list the activities (location 2) after the local one. */
    @Test
    public void welfareAndEarnListActivities() throws Exception {
        WelfareActivity welfare = Robolectric.buildActivity(WelfareActivity.class).setup().get();
        ListView list = listOf(welfare.getWindow().getDecorView(), 3);
        assertEquals("Invite friends", ((TextView) Touch.row(list, 1).findViewById(R.id.title)).getText().toString());
        while (nextStarted() != null) {
        }
        tap(Touch.row(list, 1).findViewById(R.id.activityLayout));
        Intent web = nextStarted();
        assertEquals(MarketActivity.class.getName(), web.getComponent().getClassName());

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(400);
        tap(((LinearLayout) main.findViewById(R.id.bottomLayout)).getChildAt(1));
        waitFor(() -> main.findViewById(R.id.activityContainer) != null
                && ((LinearLayout) main.findViewById(R.id.activityContainer)).getChildCount() == 3);
        LinearLayout cells = (LinearLayout) main.findViewById(R.id.activityContainer);
        assertEquals("Daily sign-in", ((TextView) cells.getChildAt(2).findViewById(R.id.cellTitle)).getText().toString());
    }

    /**
     * E7: the message centre lists the messages; opening one marks it read (row and badge), and
     * the red point goes when all are read.
     */
    @Test
    public void messagesOpenAndTurnRead() throws Exception {
        login("player1", "secret1");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        Thread.sleep(400);
        tap(((LinearLayout) main.findViewById(R.id.bottomLayout)).getChildAt(3));
        waitFor(() -> main.findViewById(R.id.messageCountView) != null && "3".equals(text(main, R.id.messageCountView)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.messageCountView).getVisibility());

        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView list = listOf(center.getWindow().getDecorView(), 3);
        assertEquals(View.VISIBLE, Touch.row(list, 0).findViewById(R.id.messageRedPointView).getVisibility());
        while (nextStarted() != null) {
        }
        for (int i = 0; i < 3; i++) {
            tap(Touch.row(list, i));
            final int read = i;
            waitFor(() -> text(main, R.id.messageCountView).equals(String.valueOf(2 - read)));
            Intent detail = nextStarted();
            assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(View.GONE, Touch.row(list, i).findViewById(R.id.messageRedPointView).getVisibility());
            if (i == 0) {
                MessageDetailActivity page = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
                assertEquals("Battle season starts this weekend.", text(page, R.id.descriptionView));
            }
        }
        assertEquals(View.GONE, main.findViewById(R.id.messageCountView).getVisibility());
    }
}
