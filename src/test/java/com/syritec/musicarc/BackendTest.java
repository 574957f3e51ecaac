/*
 * Drives screens and ApiUtils calls under Robolectric and checks the data read back through
 * BackendStub.records and BackendStub.clicks. Replies land in a Result. pump idles the main
 * looper, then sleeps 50 ms so network answers and posted work can arrive. await pumps up to 200
 * times, about 10 seconds of sleep, before failing with "no answer". The tests cover the feedback
 * screen, feedback calls, app switches, the price list, login, pay orders and direct Retrofit
 * calls.
 */
package com.syritec.musicarc;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.syritec.musicarc.activity.FeedBackActivity;
import com.syritec.musicarc.activity.MainActivity;
import com.syritec.musicarc.api.ApiUtils;
import com.syritec.musicarc.api.AppSwitchConfigInfo;
import com.syritec.musicarc.api.CustomAPIService;
import com.syritec.musicarc.api.WXPayRequest;
import com.syritec.musicarc.api.APIService;
import com.syritec.musicarc.api.WebRequest;
import com.syritec.musicarc.bean.ConvertPDFResult;
import com.syritec.musicarc.bean.LoginRequest;
import com.syritec.musicarc.bean.PriceDetail;
import com.syritec.musicarc.bean.PriceRequest;
import com.syritec.musicarc.bean.UserInfo;
import com.syritec.musicarc.bean.WxPayBean;
import com.syritec.musicarc.utils.Contants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.file.Files;
import java.util.List;

import backend.BackendStub;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    private Application app;

    @Before
    public void setUp() {
        // TestHost.setUp runs before each test; app is the Robolectric application and is used as
        // the context for ApiUtils.
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void myPageFeedbackIsReportedStoredAndClosesScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the My tab and idles the looper so work posted by the click runs before
        // tv_feedback is clicked.
        main.findViewById(R.id.tv_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_feedback).performClick();
        // Robolectric only records the started intent, so the test checks its target and builds
        // FeedBackActivity from that intent itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, next).setup().get();
        // nanoTime makes the content unique, so the stored record can be matched to this run.
        String content = "转换很快 " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.et_content)).setText(content);
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("qq 10000");
        feedback.findViewById(R.id.tv_submit).performClick();
        // Submitting goes over the network, so the loop pumps up to 100 times, about 5 seconds,
        // until the screen finishes.
        for (int i = 0; i < 100 && !feedback.isFinishing(); i++) {
            pump();
        }
        assertTrue(feedback.isFinishing());
        assertEquals("反馈成功，感谢您的建议", ShadowToast.getTextOfLatestToast());
        String stored = last(BackendStub.records("feedback"));
        assertTrue(stored.contains(content) && stored.contains("qq 10000"));
        // Besides storing the text, the feedback button's click must also have been reported.
        assertTrue(BackendStub.clicks().contains(Contants.report_event_button_feedback));
    }

    @Test
    public void emptyFeedbackSendsNothing() throws Exception {
        // The count is taken first, so records stored by earlier tests do not affect the check.
        int before = BackendStub.records("feedback").size();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("   ");
        feedback.findViewById(R.id.tv_submit).performClick();
        for (int i = 0; i < 10; i++) {
            pump();
        }
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(before, BackendStub.records("feedback").size());
    }

    @Test
    public void feedBackCodeOneSucceedsOtherCodeFails() throws Exception {
        Result ok = new Result(), refused = new Result();
        // Calls ApiUtils directly. Non-empty content gets the success text through onSuccess, and
        // the reply for empty content reaches onFailure with the server's message.
        ApiUtils.feedBack(app, "好用", "", ok);
        ApiUtils.feedBack(app, "", "", refused);
        assertEquals("反馈成功，感谢您的建议", await(ok).value);
        assertEquals("反馈内容不能为空", await(refused).failure);

        // no way to the server: the caller hears of it
        Result lost = new Result();
        ProxySelector direct = ProxySelector.getDefault();
        // Points the default proxy at loopback port 1 so the request cannot connect. The previous
        // selector is restored in finally so later calls are unaffected. The test asserts only
        // that some failure text arrives.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(InetAddress.getLoopbackAddress(), 1)));
        try {
            ApiUtils.feedBack(app, "好用", "", lost);
        } finally {
            ProxySelector.setDefault(direct);
        }
        assertNotNull(await(lost).failure);
    }

    @Test
    public void switchesComeFromStandInAndNoDataIsOff() throws Exception {
        Result ad = new Result(), music = new Result(), musicOff = new Result(), unknown = new Result();
        // "splash" is on for ad config and "music" is on for the music switch; asking the music
        // switch for "splash", or any config for an unknown name, must give false.
        ApiUtils.getAppSwitchConfig(app, "default", "splash", ad);
        ApiUtils.getAppSwtichMusic(app, "default", "music", music);
        ApiUtils.getAppSwtichMusic(app, "default", "splash", musicOff);
        ApiUtils.getAppSwitchConfig(app, "default", "no_such_switch", unknown);
        assertEquals(true, await(ad).value);
        assertEquals(true, await(music).value);
        assertEquals(false, await(musicOff).value);
        assertEquals(false, await(unknown).value);
    }

    @Test
    public void pricesLoginAndPayOrderParseTheEscapedDetail() throws Exception {
        Result prices = new Result();
        ApiUtils.getprices(new PriceRequest("com.syritec.musicarc", "1.0"), prices);
        // An unchecked cast of the callback value. The list must hold at least two plans, the
        // first being vip_month with 30 days.
        List<PriceDetail> plans = (List<PriceDetail>) await(prices).value;
        assertTrue(plans.size() >= 2);
        assertEquals("vip_month", plans.get(0).getGoodsId());
        assertEquals(30, plans.get(0).getVipDays());

        // A unique code per run; logging in twice with it must give the same user id and token,
        // and a different code must give a different user.
        String code = "code-" + System.nanoTime();
        UserInfo first = (UserInfo) await(login(code)).value;
        UserInfo again = (UserInfo) await(login(code)).value;
        assertEquals(first.getUserid(), again.getUserid());
        assertEquals(first.getToken(), again.getToken());
        assertNotEquals(first.getUserid(), ((UserInfo) await(login(code + "x")).value).getUserid());

        Result order = new Result(), refused = new Result();
        // The second plan is ordered with the logged-in token, and the same order with an unknown
        // token is expected to be refused.
        ApiUtils.wxvippay(payRequest(first.getToken(), plans.get(1).getGoodsId()), order);
        ApiUtils.wxvippay(payRequest("unknown-token", plans.get(1).getGoodsId()), refused);
        WxPayBean pay = (WxPayBean) await(order).value;
        // Besides the fixed partner id and the prepay id prefix, the order's prepay id must appear
        // in the last orders record.
        assertEquals("1900000109", pay.getPartnerid());
        assertTrue(pay.getPrepayid().startsWith("wx") && !pay.getSign().isEmpty());
        assertTrue(last(BackendStub.records("orders")).contains(pay.getPrepayid()));
        // a refused order has no Detail: no callback and no crash
        for (int i = 0; i < 10; i++) {
            pump();
        }
        // Ten pumps, about 0.5 s, give the refused reply time to arrive before done is checked.
        assertFalse(refused.done);
    }

    @Test
    public void callsWithoutCallerWork() throws Exception {
        // The file holds the 4 bytes of "word", so the last uploads record must show size 4.
        final File doc = File.createTempFile("doc", ".docx");
        Files.write(doc.toPath(), "word".getBytes());
        final Result pdf = new Result();
        // convertPDF runs on its own thread, joined for up to 10 seconds, and pdf.value is read
        // without await. The test therefore expects the result to be set when that thread ends,
        // without idling the main looper.
        Thread upload = new Thread(new Runnable() {
            @Override
            public void run() {
                ApiUtils.convertPDF(app, doc.getPath(), "docx", pdf);
            }
        });
        upload.start();
        upload.join(10000);
        assertEquals(1, ((ConvertPDFResult) pdf.value).getCode());
        assertTrue(last(BackendStub.records("uploads")).contains("\"size\":4"));

        WebRequest request = new WebRequest.Builder().setPackageName("com.syritec.musicarc").setSwitchType("splash").build();
        // Builds Retrofit directly against the pay and switch base URLs and calls the service
        // interfaces synchronously with execute(), checking that the response bodies parse without
        // ApiUtils in between.
        WxPayBean ali = retrofit(ApiUtils.URL_PAY).create(APIService.class).AliVIPPay(request).execute().body();
        assertTrue(ali.getPrepayid().startsWith("wx"));
        AppSwitchConfigInfo info = retrofit(ApiUtils.URL_AD_SWITCH).create(CustomAPIService.class)
                .getOpenADRequest(request).execute().body();
        assertTrue(info.getData().getIsOpenAD());
    }

    private static Retrofit retrofit(String base) {
        // Retrofit requires the base URL to end with a slash, so ApiUtils.URL_PAY and
        // URL_AD_SWITCH must end with one.
        return new Retrofit.Builder().baseUrl(base).addConverterFactory(GsonConverterFactory.create(new Gson())).build();
    }

    private static Result login(String code) {
        LoginRequest request = new LoginRequest();
        request.setCode(code);
        request.setPkgName("com.syritec.musicarc");
        Result result = new Result();
        ApiUtils.wxlogin(request, result);
        return result;
    }

    private static WXPayRequest payRequest(String token, String goodsId) {
        WXPayRequest request = new WXPayRequest();
        request.setGoodsId(goodsId);
        request.setMoney("19");
        request.setPkgname("com.syritec.musicarc");
        request.setToken(token);
        return request;
    }

    private static String last(List<String> records) {
        // An empty list throws here, which fails the test.
        return records.get(records.size() - 1);
    }

    private static void pump() throws InterruptedException {
        // Idling runs the callbacks Retrofit posted to the main thread; the sleep gives in-flight
        // network calls time to answer.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private static Result await(Result result) throws InterruptedException {
        // Stops early once either callback has run; the test fails after 200 pumps without an
        // answer.
        for (int i = 0; i < 200 && !result.done; i++) {
            pump();
        }
        assertTrue("no answer", result.done);
        return result;
    }

    /** What an ApiUtils callback received. */
    private static class Result implements ApiUtils.OnApiResult {
        /**
         * Either callback sets done, so a non-null value or failure shows which one ran.
         */
        Object value;
        String failure;
        boolean done;

        @Override
        public void onSuccess(Object o) {
            value = o;
            done = true;
        }

        @Override
        public void onFailure(String msg) {
            failure = msg;
            done = true;
        }
    }
}
