package com.vivalab.vivalite.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dynamicload.framework.util.AppContextHolder;
import com.google.gson.JsonObject;
import com.miterix.milo.milo.home.data.MiloRoomDataWrapper;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.config.RetrofitConfig;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import standin.backend.BackendServer;

/** The request library against the backend stand-in: unwrap, error paths, no network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestLibraryTest {

    interface Api {
        @Headers({"appId:v.u.thirdAuth", "method:thirdAuth", "module:user"})
        @POST("/")
        Flowable<MiddleBaseDataWrapper<JsonObject>> thirdAuth(@Body Map<String, Object> body);

        @Headers({"appId:v.u.queryUserLevelDetail", "method:queryUserLevelDetail", "module:user"})
        @POST("/")
        Flowable<MiddleBaseDataWrapper<JsonObject>> level(@Body Map<String, Object> body);

        @Headers({"appId:test.nestedPage"})
        @POST("/")
        Flowable<MiddleBaseDataWrapper<MiloRoomDataWrapper<List<String>>>> nestedPage(@Body Map<String, Object> body);

        @Headers({"appId:test.barePage"})
        @POST("/")
        Flowable<MiloRoomDataWrapper<List<String>>> barePage(@Body Map<String, Object> body);
    }

    static class Recorder<T> extends RetrofitCallback<T> {
        final List<String> events = new ArrayList<>();
        boolean onMain = true;
        T data;

        void note(String event) {
            events.add(event);
            onMain &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onSuccess(T data) {
            this.data = data;
            note("success");
        }

        @Override
        public void onError(int code, String msg) {
            note("error " + code);
        }

        @Override
        public void onException(Throwable throwable) {
            note("exception " + throwable);
        }

        @Override
        public void onNoNetWork() {
            note("no network");
        }

        @Override
        public void onFinish() {
            note("finish");
        }

        Recorder<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10_000;
            while (!events.contains("finish") && System.currentTimeMillis() < end) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    private BackendServer server;
    private final List<Integer> globalErrors = new ArrayList<>();

    @Before
    public void setUp() {
        server = BackendServer.start();
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        RetrofitClient.reset();
        RetrofitConfig config = RetrofitClient.newConfig().setReleaseEnv(true)
                .setErrorListener(new ApiCallback.Listener() {
                    @Override
                    public void onResult(String resultString) {
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        globalErrors.add(errorCode);
                    }
                })
                .setDeviceModel("http://qa.invalid/")
                .setDeviceBrand(server.baseUrl());
        RetrofitClient.init(config);
    }

    @After
    public void tearDown() {
        server.stop();
        RetrofitClient.reset();
    }

    private static Map<String, Object> business(Object... keyValues) {
        Map<String, Object> business = new java.util.HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            business.put((String) keyValues[i], keyValues[i + 1]);
        }
        return Collections.singletonMap("business", business);
    }

    @Test
    public void loginReplyIsUnwrappedOnTheMainThread() throws Exception {
        Recorder<JsonObject> login = new Recorder<>();
        BaseRetrofitApi.CallTask.create(RetrofitClient.createService(Api.class)
                .thirdAuth(business("device", "dev-1", "appId", "milo")), login).execute();

        login.await();
        assertEquals(Arrays.asList("success", "finish"), login.events);
        assertTrue(login.onMain);
        JsonObject me = server.store.lastLogin();
        assertEquals(me.get("token"), login.data.get("token"));
        assertEquals(me.get("id"), login.data.getAsJsonObject("userInfo").get("id"));
    }

    @Test
    public void businessErrorReachesCallbackAndGlobalListener() throws Exception {
        // nobody logged in: the session is invalid
        Recorder<JsonObject> level = new Recorder<>();
        BaseRequest.Builder.build(RetrofitClient.getService(Api.class).level(business()), level).execute();

        level.await();
        assertEquals(Arrays.asList("error 30010204", "finish"), level.events);
        assertEquals(Collections.singletonList(30010204), globalErrors);
    }

    @Test
    public void pagesAreUnwrappedNestedAndBare() throws Exception {
        server.register("test.nestedPage", call -> new BackendServer.Page(Arrays.asList("a", "b"), true));
        server.register("test.barePage", call -> BackendServer.Page.bare(Arrays.asList("c"), false));
        Api api = RetrofitClient.create(Api.class);

        Recorder<MiloRoomDataWrapper<List<String>>> nested = new Recorder<>();
        RetrofitRequest.Builder.create(api.nestedPage(business()), nested).execute();
        Recorder<List<String>> bare = new Recorder<>();
        BaseApiProxy.RequestBuilder.create(api.barePage(business()), bare).execute();

        nested.await();
        bare.await();
        assertEquals(Arrays.asList("a", "b"), nested.data.getData());
        assertTrue(nested.data.isHasMore());
        assertEquals(Collections.singletonList("c"), bare.data);
    }

    @Test
    public void noNetworkSendsNothing() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);

        Recorder<JsonObject> login = new Recorder<>();
        BaseApiProxy.Request.create(RetrofitClient.createService(Api.class)
                .thirdAuth(business("device", "dev-1")), login).execute();

        login.await();
        assertEquals(Arrays.asList("no network", "finish"), login.events);
        assertNull(server.store.lastLogin());
    }
}
