/*
 * Checks WeChat sign-in, the VIP purchase and the My page from a started MainActivity on a device
 * without WeChat. The app's own WeChat calls only end in not-installed messages, so deliver()
 * plays WeChat's part: it builds answers with the SDK's resp classes and starts the entry
 * activities with them. tab() switches fragments, and await() waits for network and image work by
 * advancing the main looper's clock. login() must come before anything that needs a token, such as
 * opening VIP. BackendStub.records and clicks show what the app sent.
 */
package com.syritec.musicarc;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritec.musicarc.activity.CommonWebViewActivity;
import com.syritec.musicarc.activity.FeedBackActivity;
import com.syritec.musicarc.activity.MainActivity;
import com.syritec.musicarc.activity.UserLoginActivity;
import com.syritec.musicarc.db.DbManager;
import com.syritec.musicarc.fragment.MyFragment;
import com.syritec.musicarc.fragment.VIPFragment;
import com.syritec.musicarc.utils.Contants;
import com.syritec.musicarc.utils.SpUtil;
import com.syritec.musicarc.wxapi.WXEntryActivity;
import com.syritec.musicarc.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 / VIP会员: WeChat login and logout, the VIP purchase and the My page, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    /**
     * The activity every test starts from; tab() and deliver() use it as the fragment holder and
     * as the intent context.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestHost.setUp();
        // Built after TestHost.setUp, so the first requests find BackendStub running.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void loginThroughWeChatShowsUserInBothHeadersAndLogoutClearsIt() throws Exception {
        // Both tabs are opened before logging in, so both headers exist and can be checked for the
        // refresh.
        View vip = tab(R.id.tv_vip, VIPFragment.class);
        View my = tab(R.id.tv_my, MyFragment.class);
        TextView myName = my.findViewById(R.id.tv_name), vipName = vip.findViewById(R.id.tv_name);
        assertEquals("请登录", myName.getText().toString());
        my.findViewById(R.id.ll_login).performClick();
        // The My page's login row tries WeChat at once; with no WeChat installed it only toasts.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        screen.findViewById(R.id.wechat_login).performClick();
        assertEquals("未安装微信,是否马上下载", ShadowToast.getTextOfLatestToast());

        // a denied answer logs nobody in
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        deliver(WXEntryActivity.class, denied);
        // WXEntryActivity keeps the last accepted answer in a static field; a denied answer must
        // leave it null.
        assertNull(WXEntryActivity.resp);

        // The first login with code-a must store one user whose token equals the saved
        // SP_WX_TOKEN.
        login("code-a");
        DbManager db = new DbManager(main);
        assertEquals(1, db.getUserInfos().size());
        String nick = db.getUserInfos().get(0).getNickname(), token = SpUtil.getInstance().getString("SP_WX_TOKEN");
        assertTrue(SpUtil.getInstance().getBoolean("SP_IS_LOGIN"));
        assertEquals(db.getUserInfos().get(0).getToken(), token);
        // LOGIN_SUCCESS_TRANSFORM refreshed both headers
        assertEquals(nick, myName.getText().toString());
        assertEquals(nick, vipName.getText().toString());
        // The avatar is loaded from the user's headimgurl on BackendStub; the wait ends when the
        // header shows a bitmap 50 pixels wide.
        final ImageView head = my.findViewById(R.id.iv_header);
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return head.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 50;
            }
        }));

        // The same code gives the same user again, so the database still holds one row rather than
        // a duplicate.
        login("code-a");
        assertEquals(1, db.getUserInfos().size());
        assertEquals(nick, myName.getText().toString());

        // Quit must clear the user row, the login flag and the token, return both headers to 请登录,
        // and hide itself.
        my.findViewById(R.id.tv_quit).performClick();
        assertEquals(0, db.getUserInfos().size());
        assertEquals(false, SpUtil.getInstance().getBoolean("SP_IS_LOGIN"));
        assertEquals("", SpUtil.getInstance().getString("SP_WX_TOKEN"));
        assertEquals("请登录", myName.getText().toString());
        assertEquals("请登录", vipName.getText().toString());
        assertEquals(View.GONE, my.findViewById(R.id.tv_quit).getVisibility());
    }

    @Test
    public void vipPlansSelectionOrderAndPayResult() throws Exception {
        final View vip = tab(R.id.tv_vip, VIPFragment.class);
        TextView price = vip.findViewById(R.id.tv_price);
        // The plans arrive asynchronously from /pay/getprices; the fourth plan's 99元 appears only
        // once they have been applied.
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return "99元".equals(((TextView) vip.findViewById(R.id.tv_vip_4_price)).getText().toString());
            }
        }));
        assertEquals("限时特惠", ((TextView) vip.findViewById(R.id.tv_vip_1_des)).getText().toString());
        assertEquals("年度会员", ((TextView) vip.findViewById(R.id.tv_vip_4)).getText().toString());
        // The fourth plan's list price is drawn struck through, and the second plan's row is
        // hidden.
        assertTrue((((TextView) vip.findViewById(R.id.tv_vip_4_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.GONE, vip.findViewById(R.id.rl_vip_2).getVisibility());
        // The first plan starts selected, so the total shows its 9元.
        assertEquals("9元", price.getText().toString());
        // Row background colours in the selected and unselected states; clicking row 4 must swap
        // them and change the total to 19元.
        int selected = color(vip, R.id.rl_vip_1), unselected = color(vip, R.id.rl_vip_4);
        assertTrue(selected != unselected);
        vip.findViewById(R.id.rl_vip_4).performClick();
        assertEquals("19元", price.getText().toString());
        assertEquals(selected, color(vip, R.id.rl_vip_4));
        assertEquals(unselected, color(vip, R.id.rl_vip_1));

        // 开通 without login
        vip.findViewById(R.id.tv_open_vip).performClick();
        // Without a login, opening VIP ends in the same missing-client toast.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        login("code-vip");
        // The order count is taken before the click because BackendStub keeps its records across
        // tests in this JVM; the new order then sits at that index.
        final int orders = BackendStub.records("orders").size();
        vip.findViewById(R.id.tv_open_vip).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return BackendStub.records("orders").size() == orders + 1;
            }
        }));
        String order = BackendStub.records("orders").get(orders);
        // The order must name vip_year, the year plan picked above, and carry the signed-in token.
        assertTrue(order, order.contains("vip_year") && order.contains(SpUtil.getInstance().getString("SP_WX_TOKEN")));
        idle(); // the PayReq goes to an absent WeChat

        // A successful pay answer must set a period of 365 days from today, show it, save it as
        // VIP_INFO, set the vip flag and set price_type to 1.
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        deliver(WXPayEntryActivity.class, paid);
        // The expected text is built the same way the screen shows it: today's date and the date
        // 365 days later, both as yyyy/MM/dd.
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        Calendar end = Calendar.getInstance();
        String today = day.format(end.getTime());
        end.add(Calendar.DATE, 365);
        String period = "会员期：" + today + "-" + day.format(end.getTime());
        TextView info = vip.findViewById(R.id.tv_vip_info);
        assertEquals(period, info.getText().toString());
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(period, SpUtil.getInstance().getString("VIP_INFO"));
        assertTrue(SpUtil.getInstance().getBoolean("vip"));
        assertEquals(1, SpUtil.getInstance().getInt("price_type"));
        // the same period under the 12-hour clock setting
        Settings.System.putString(main.getContentResolver(), Settings.System.TIME_12_24, "12");
        deliver(WXPayEntryActivity.class, paid);
        assertEquals(period, info.getText().toString());
        View my = tab(R.id.tv_my, MyFragment.class);
        // After payment the My page shows the VIP label and icon.
        assertEquals("VIP用户", ((TextView) my.findViewById(R.id.tv_vip_info)).getText().toString());
        assertEquals(View.VISIBLE, my.findViewById(R.id.iv_vip).getVisibility());

        PayResp failed = new PayResp();
        // ERR_COMM is a failed payment, which must reset price_type to -1.
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        deliver(WXPayEntryActivity.class, failed);
        assertEquals(-1, SpUtil.getInstance().getInt("price_type"));
    }

    @Test
    public void myPageOpensPagesChecksUpdateAndReports() throws Exception {
        View my = tab(R.id.tv_my, MyFragment.class);
        my.findViewById(R.id.tv_update).performClick(); // Bugly offline: logs, does not throw
        String[] pages = {"privacy_agreement.html", "user_agreement.html"};
        int[] ids = {R.id.tv_private, R.id.tv_agreement};
        // Each link must open CommonWebViewActivity with a url ending in its page. The page built
        // from that intent must load exactly that url, and its back button must finish it.
        for (int i = 0; i < ids.length; i++) {
            my.findViewById(ids[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getStringExtra("url").endsWith(pages[i]));
            Activity page = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
            assertEquals(intent.getStringExtra("url"),
                    shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
            page.findViewById(R.id.rl_back).performClick();
            assertTrue(page.isFinishing());
        }
        my.findViewById(R.id.tv_customer_servic).performClick();
        // No QQ is installed, so customer service only toasts.
        assertEquals("请先安装腾讯QQ", ShadowToast.getTextOfLatestToast());
        my.findViewById(R.id.tv_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Click reports reach /AppHttpReported asynchronously; the wait ends once the update,
        // privacy and feedback names have all arrived, in any order.
        final java.util.List<String> reports = Arrays.asList(Contants.report_event_update,
                Contants.report_event_button_private, Contants.report_event_button_feedback);
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return BackendStub.clicks().containsAll(reports);
            }
        }));
    }

    /** Signs in on UserLoginActivity with WeChat's answer for code, as WeChat hands it back. */
    private void login(String code) throws Exception {
        // The login screen is started first and paused while the answer arrives, as if WeChat were
        // in front. It is resumed afterwards, and the wait ends when it finishes.
        final ActivityController<UserLoginActivity> screen = Robolectric.buildActivity(UserLoginActivity.class).setup();
        screen.pause(); // WeChat in front
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "sym";
        deliver(WXEntryActivity.class, resp);
        screen.resume();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.get().isFinishing();
            }
        }));
    }

    /** WeChat's answer as an intent: the resp's bundle plus the message fields the SDK checks. */
    private void deliver(Class<? extends Activity> entry, BaseResp resp) {
        // The resp writes its own fields into the bundle, which becomes the intent's extras.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        // The extras add what the SDK checks on a reply: the message token, the content, the SDK
        // version, the sender package, and a checksum computed from the content, version and
        // package with the SDK's routine.
        Intent intent = new Intent(main, entry).putExtras(bundle)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, pkg)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, pkg));
        // Each entry activity must finish straight after handling the answer; idle() then runs
        // what it posted to the main looper.
        assertTrue(Robolectric.buildActivity(entry, intent).setup().get().isFinishing());
        idle();
    }

    /**
     * Clicks a bottom tab, runs the posted fragment change, and returns the view of the first
     * fragment of the given class; if there is none, it fails with the class as the message.
     */
    private View tab(int id, Class<?> type) {
        main.findViewById(id).performClick();
        idle();
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type);
    }

    private static int color(View root, int id) {
        // Reads the fill colour of a row's background; the cast fails if the background is not a
        // GradientDrawable.
        return ((GradientDrawable) root.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pumps the main looper until done; the clock moves on, so Picasso's delayed batches run. */
    private static boolean await(Callable<Boolean> done) throws Exception {
        // Runs up to 200 rounds. Each advances the looper clock by 100 ms and sleeps 50 ms so that
        // background threads can progress. The final value of the condition is returned for the
        // caller to assert.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return done.call();
    }
}
