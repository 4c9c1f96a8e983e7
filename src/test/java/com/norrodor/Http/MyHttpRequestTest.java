/*
 * Runs MyHttpRequest's GET, POST and file download against a local echo server and against the
 * update server from TestSupport, checking the parsed bean, the loading dialog, the log lines and
 * the error dialogs. Requests finish asynchronously: callback() and download() append to lists,
 * and waitUntil runs the main looper until the expected count arrives. setUp starts the update
 * server before MyHttpRequest.getInstance is first called, since the relative path in the failure
 * test is answered by that server, and tearDown stops the echo server.
 */
package com.norrodor.Http;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.norrodor.Dialog.LoadingDialog;
import com.norrodor.Message.UpdateBean;
import com.norrodor.WenXianSanZi.MainActivity;
import com.norrodor.WenXianSanZi.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.norrodor.TestSupport.server;
import static com.norrodor.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyHttpRequestTest {

    private HttpServer echo;
    private MainActivity main;
    private MyHttpRequest http;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server();
        // answers {"Status":<body length>,"Data":"<method> <query or form>"} with no Content-Length, as text
        // (which the logging interceptor reads whole) but for a .apk path
        echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/echo", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A GET carries its parameters in the query and a POST in the body, so whichever is
            // present is echoed; Status is the body length, 0 for a GET.
            String params = form.isEmpty() ? exchange.getRequestURI().getRawQuery() : form;
            byte[] body = ("{\"Status\":" + form.length() + ",\"Data\":\"" + exchange.getRequestMethod() + " " + params + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", exchange.getRequestURI().getPath().endsWith(".apk")
                    ? "application/vnd.android.package-archive" : "text/plain; charset=utf-8");
            // A response length of 0 sends the body chunked, so the client does not know its size
            // in advance.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        echo.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        http = MyHttpRequest.getInstance(main);
        // Cleared so the log check sees only lines written by this test.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        echo.stop(0);
    }

    @Test
    public void getAndPostGiveTheBeanAndAreLogged() throws Exception {
        String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/echo";
        Map<String, String> params = Collections.singletonMap("Name", "张三");
        http.GetRequest(UpdateBean.class, url, params, true, true, callback());
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog stays on screen while the request is pending and is gone once the
        // result has been delivered.
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        waitUntil(() -> results.size() == 1);
        assertFalse(loading.isShowing());
        // Status is 0 because a GET has no body; the non-ASCII value arrives percent-encoded in
        // the query.
        assertEquals("0 GET Name=%E5%BC%A0%E4%B8%89", results.get(0));

        http.PostRequest(UpdateBean.class, url, params, false, true, callback());
        waitUntil(() -> results.size() == 2);
        // The same parameter sent as a POST form: 5 characters for the name and equals sign plus
        // six three-character escapes (18) give Status 23.
        assertEquals("23 POST Name=%E5%BC%A0%E4%B8%89", results.get(1));
        String log = ShadowLog.getLogsForTag("WenXianSanZi").toString();
        assertTrue(log, log.contains("*获取数据方式：GET") && log.contains("\"Name\"=\"张三\""));

        List<String> downloads = new ArrayList<>();
        File file = File.createTempFile("echo", ".txt");
        // The .apk ending makes the echo answer with the package-archive type; with no query and
        // no body the saved text has Status 0 and Data "GET null".
        http.DownloadFile(url + "/1.apk", file.getPath(), false, true, download(downloads));
        waitUntil(() -> downloads.size() == 1);
        assertEquals("a file of unknown length is whole", file.getPath(), downloads.get(0));
        assertEquals("{\"Status\":0,\"Data\":\"GET null\"}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void refusedOrUnreachableRequestsShowTheirDialog() throws Exception {
        // A relative path with no parameters reaches the update server, which refuses it with 400;
        // the dialog shows the code and message on two lines.
        http.PostRequest(UpdateBean.class, "Update/Info/", Collections.emptyMap(), true, true, callback());
        waitUntil(() -> results.size() == 1);
        assertEquals("failure", results.get(0));
        assertDialog("访问服务失败", "400\nDeviceType and VersionNumber are needed");

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing listens on port 1 of the loopback address, so the connection is refused.
        http.GetRequest(UpdateBean.class, "http://127.0.0.1:1/", Collections.emptyMap(), true, true, callback());
        // getInstance is called for another activity while the request is in flight, to show the
        // failure dialog still goes to the activity that sent it.
        MyHttpRequest.getInstance(next);
        waitUntil(() -> results.size() == 2);
        assertEquals("failure", results.get(1));
        assertDialog("访问网络异常", "Failure\nFailed to connect to /127.0.0.1:1");
        assertSame("shown on the screen that asked, not the next one", main,
                ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());

        List<String> downloads = new ArrayList<>();
        // No release is served under this name, so the update server answers 404.
        http.DownloadFile(server().address() + "Download/none.apk", new File("none.apk").getAbsolutePath(), true, true, download(downloads));
        waitUntil(() -> downloads.size() == 1);
        assertEquals("failure", downloads.get(0));
        assertDialog("下载失败", "404\nno such release");
    }

    /**
     * Asserts that the latest dialog is showing with exactly this title and message.
     */
    private static void assertDialog(String title, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
    }

    /**
     * Adds the saved path on success or "failure", one entry per finished download.
     */
    private static MyHttpRequest.DownloadFileCallback download(List<String> downloads) {
        return new MyHttpRequest.DownloadFileCallback() {
            @Override
            public void onSuccess(String FilePath) {
                downloads.add(FilePath);
            }

            @Override
            public void onFailure() {
                downloads.add("failure");
            }
        };
    }

    /**
     * Adds Status and Data joined by a space, or "failure", to the shared results list.
     */
    private MyHttpRequest.HttpRequetCallback<UpdateBean> callback() {
        return new MyHttpRequest.HttpRequetCallback<UpdateBean>() {
            @Override
            public void onSuccess(UpdateBean data) {
                results.add(data.getStatus() + " " + data.getData());
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        };
    }
}
