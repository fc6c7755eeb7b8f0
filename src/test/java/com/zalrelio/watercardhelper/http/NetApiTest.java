/*
 * Sends NetApi form and JSON requests to the local server and to a plain HTTP server, and records
 * what each callback receives. Result keeps the last response, the last status and whether
 * onResponse ran on the main looper. A status of 0 means no status has arrived yet, which is what
 * the waitFor calls poll on. rechargeList stores its token before sending, so suggest, which sets
 * none, uses whatever token the previous call stored.
 */
package com.zalrelio.watercardhelper.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalrelio.watercardhelper.AppTestCase;
import com.zalrelio.watercardhelper.bean.JsonParamter;
import com.zalrelio.watercardhelper.bean.ResponseCharge;
import com.zalrelio.watercardhelper.bean.ResponseJson;
import com.zalrelio.watercardhelper.bean.ResponseListJson;
import com.zalrelio.watercardhelper.bean.SuggestInfo;
import com.zalrelio.watercardhelper.activity.LoginActivity;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class NetApiTest extends AppTestCase {

    /** Records what reaches the callback, and on which thread. */
    private static class Result<T> extends NetApi.ResponseResult<T> {
        ResponseJson<T> response;
        int status;
        boolean mainThread;

        @Override
        public void onResponse(ResponseJson<T> result, ResponseListJson<T> resultList, String... raw) {
            response = result;
            mainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onStatus(int status, String... msg) {
            // super.onStatus runs first so the base handling still happens, then the code is
            // recorded for the test.
            super.onStatus(status, msg);
            this.status = status;
        }
    }

    private Result<ResponseCharge> rechargeList(String token) {
        prefs.putString("furniture_key_token", token);
        Map<String, Object> params = new HashMap<>();
        params.put("userNo", "100001");
        params.put("pageSize", 10);
        params.put("currentPage", 1);
        // The request type travels as an ordinary form field next to the paging fields.
        params.put("requestType", 12);
        Result<ResponseCharge> result = new Result<>();
        NetApi.getInstance().executeFormRequest(HttpHelper.BUSINESS.REQUEST_GET_RECHARGE_LIST, params, result, null);
        return result;
    }

    @Test
    public void formAndJsonRequestsReachTheirCallbacksOnTheMainThread() {
        Result<ResponseCharge> form = rechargeList("test_token");
        Result<Integer> json = suggest();
        waitFor(() -> form.response != null && json.response != null);
        assertTrue(form.mainThread && json.mainThread);
        // No recharge was posted in this test, so the list comes back with no records.
        assertTrue(form.response.getData().getRecords().isEmpty());
        assertEquals(Integer.valueOf(1), json.response.getData());
        // buildGetUrl joins the IP preference, the service path and the parameters as a query
        // string; the single entry a=1 yields "?a=1".
        assertEquals("http://127.0.0.1:" + server.getPort() + "/ZHTWaterMeterServer/getRechargeList?a=1",
                NetApi.getInstance().buildGetUrl(HttpHelper.BUSINESS.REQUEST_GET_RECHARGE_LIST, Collections.singletonMap("a", 1)));
    }

    @Test
    public void unreadableReplyIsMinus99AndTransportFailureMinus100() throws Exception {
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A 200 reply whose body is HTML rather than JSON.
        html.createContext("/", exchange -> {
            byte[] body = "<html>busy</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        html.start();
        prefs.putString(HttpHelper.ACTION.KEY_IP, "http://127.0.0.1:" + html.getAddress().getPort());
        Result<ResponseCharge> unreadable = rechargeList("test_token");
        waitFor(() -> unreadable.status != 0);
        // A reply that arrives but cannot be parsed gives -99 for both the form and the JSON
        // request; after the server stops, the connection itself fails and gives -100 with a
        // toast.
        assertEquals(-99, unreadable.status);
        Result<Integer> unreadableJson = suggest();
        waitFor(() -> unreadableJson.status != 0);
        assertEquals(-99, unreadableJson.status);
        html.stop(0);
        Result<ResponseCharge> refused = rechargeList("test_token");
        waitFor(() -> refused.status != 0);
        assertEquals(-100, refused.status);
        assertEquals("无连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void status2LogsOutAndTheRequestCanBeResent() throws Exception {
        // One recharge goes straight to the server so that the resent request has a record to
        // return.
        post(HttpHelper.BUSINESS.REQUEST_UPLOAD_RECHARGE, 10, "{\"userNo\":\"100001\",\"rechargeMoney\":\"5\"}");
        // An empty token makes the server answer status 2; suggest runs with the same empty token,
        // so both request paths must log out.
        Result<ResponseCharge> result = rechargeList("");
        Result<Integer> json = suggest();
        waitFor(() -> result.status != 0 && json.status != 0);
        assertEquals(2, result.status);
        assertEquals(2, json.status);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString("furniture_key_token"));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("token_invalid", false));
        prefs.putString("furniture_key_token", "test_token");
        // Restoring the token and calling onTokenReturned(true) resends the same form request,
        // which now succeeds with the one record.
        result.onTokenReturned(true);
        waitFor(() -> result.response != null);
        assertEquals(1, result.response.getData().getRecords().size());
    }

    private Result<Integer> suggest() {
        SuggestInfo suggest = new SuggestInfo();
        suggest.setDes("水很好");
        JsonParamter paramter = new JsonParamter();
        paramter.setRequestType(9);
        paramter.setRequestParamter(suggest);
        Result<Integer> json = new Result<>();
        NetApi.getInstance().executeJsonRequest(HttpHelper.BUSINESS.REQUEST_UPLOAD_SUGGEST, paramter, null, json);
        return json;
    }
}
