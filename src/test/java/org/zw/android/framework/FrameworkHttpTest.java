package org.zw.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.drarelin.wallet.R;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zw.android.framework.cache.RecyclingBitmapDrawable;
import org.zw.android.framework.http.DownloadCallback;
import org.zw.android.framework.http.FilterNormal;
import org.zw.android.framework.http.HttpFactory;
import org.zw.android.framework.http.HttpRequest;
import org.zw.android.framework.http.HttpUIHandler;
import org.zw.android.framework.http.HttpUIHandlerDownload;
import org.zw.android.framework.http.HttpWrapper;
import org.zw.android.framework.http.ResponseBean;
import org.zw.android.framework.impl.ImageCooler;

@RunWith(RobolectricTestRunner.class)
public class FrameworkHttpTest {

    private HttpServer server;
    private final AtomicInteger imageHits = new AtomicInteger();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final byte[] file = new byte[20000];
    private final CountDownLatch gate = new CountDownLatch(1);
    private final ByteArrayOutputStream png = new ByteArrayOutputStream();

    @Before
    public void startServer() throws Exception {
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", png);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            reply(ex, ("ok " + ex.getRequestMethod() + " " + (query != null ? query : body)).getBytes("UTF-8"));
        });
        server.createContext("/bad", ex -> reply(ex, "no".getBytes("UTF-8")));
        server.createContext("/empty", ex -> { ex.sendResponseHeaders(204, -1); ex.close(); });
        server.createContext("/file", ex -> reply(ex, file));
        server.createContext("/img.png", ex -> { imageHits.incrementAndGet(); reply(ex, png.toByteArray()); });
        server.createContext("/slow.png", ex -> {
            try {
                gate.await(5, TimeUnit.SECONDS);
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            reply(ex, png.toByteArray());
        });
        server.start();
        HttpFactory.clearFilters();
        HttpFactory.addFilter(new FilterNormal() {
            public boolean doFilter(HttpRequest requset, ResponseBean bean, HttpUIHandler handler) {
                return bean.getStatus() == ResponseBean.Status.SUCCESS && bean.getResponse().startsWith("ok");
            }
        });
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events.toString(), done.getAsBoolean());
    }

    private final HttpUIHandler handler = new HttpUIHandler(null) {
        protected void notifyHttpUI(Message msg) { events.add("ui " + (msg.what - 0xFF000) + " " + msg.obj); }
        protected void notifyNormalFilterFailed(Message msg) { events.add("normal " + msg.obj); }
        protected void notifyParserFilterFailed(Message msg) { events.add("parser " + msg.obj); }
        protected void notifyCancel(Message msg) { events.add("cancel"); }
        protected void notifyError(Message msg) { events.add("error " + msg.obj); }
    };

    private final HttpWrapper wrapper = new HttpWrapper() {
        public boolean doFilter(HttpRequest requset, ResponseBean bean, HttpUIHandler handler) { return true; }
        public void onError(String response) { events.add("onError " + response); }
        public Object wrapper(String response) { return "W(" + response + ")"; }
    };

    @Test
    public void getPostAndDeleteDeliverWrappedObjectThroughFilter() throws Exception {
        HttpRequest get = new HttpRequest(url("/echo"));
        get.addParameter("a", "1 & 中");
        HttpFactory.doGet(get, wrapper, handler);
        HttpRequest post = new HttpRequest(url("/echo"));
        post.addParameter("b", "2");
        HttpFactory.doPost(post, wrapper, handler);
        HttpRequest delete = new HttpRequest(url("/echo"));
        delete.addParameter("c", "3");
        HttpFactory.doDelete(delete, wrapper, handler);
        await(() -> events.stream().filter(e -> e.startsWith("ui 5")).count() == 3);

        assertTrue(events.toString(), events.contains("ui 2 W(ok GET a=1+%26+%E4%B8%AD)"));
        assertTrue(events.contains("ui 2 W(ok POST b=2)"));
        assertTrue(events.toString(), events.contains("ui 2 W(ok DELETE c=3)"));
        assertEquals(9, events.size());
        assertFalse(events.toString().contains("normal"));
    }

    @Test
    public void failingFilterReachesNormalFilterFailed() throws Exception {
        HttpFactory.doGet(new HttpRequest(url("/bad")), null, handler);
        await(() -> events.contains("ui 5 null"));
        assertEquals("[ui 1 null, normal no, ui 5 null]", events.toString());

        events.clear();
        HttpFactory.doGet(new HttpRequest(url("/empty")), null, handler);
        await(() -> events.contains("ui 5 null"));
        assertEquals("[ui 1 null, normal null, ui 5 null]", events.toString());

        events.clear();
        HttpFactory.doGet(new HttpRequest(url("/bad")), wrapper, handler, true);
        await(() -> events.contains("ui 5 null"));
        assertEquals("[onError no, ui 1 null, ui 5 null]", events.toString());
    }

    @Test
    public void downloadFileWritesFileAndReportsCurrentThenTotal() throws Exception {
        new java.util.Random(7).nextBytes(file);
        final File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl.bin");
        HttpFactory.downloadFile(url("/file"), new DownloadCallback() {
            public Object callback(InputStream in) {
                try (OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[4096];
                    int n, done = 0;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        sendDownloadProgress(getLength(), done += n);
                    }
                    return target;
                } catch (java.io.IOException e) {
                    return null;
                }
            }
        }, new HttpUIHandlerDownload() {
            protected void notifyDownloadProgress(Object obj, int current, int total) {
                events.add(current + "/" + total);
            }
            protected void notifyDownloadFinish(Message msg) {
                events.add("finish " + msg.obj);
            }
        });
        await(() -> events.contains("finish " + target));

        assertTrue(java.util.Arrays.equals(file, Files.readAllBytes(target.toPath())));
        assertTrue(events.contains("20000/20000"));
        for (String e : events.subList(0, events.size() - 1)) {
            String[] p = e.split("/");
            assertTrue(e, Integer.parseInt(p[0]) <= Integer.parseInt(p[1]));
        }
    }

    @Test
    public void imageIsFetchedOnceThenServedFromDiskAndMemoryCache() throws Exception {
        ImageCooler.config(RuntimeEnvironment.getApplication(), "images", 0.1f, 1);
        ImageCooler.DownloadImageCallback callback = new ImageCooler.DownloadImageCallback() {
            public void onError(Exception e) { events.add("error " + e); }
            public void onFinish(String src, String savePath, Bitmap bitmap) {
                events.add("saved " + bitmap.getWidth() + "x" + bitmap.getHeight() + " " + new File(savePath).length());
            }
            public void onProcess(String src, int max, int progress) { }
        };
        ImageCooler.fetchImage(url("/img.png"), true, callback);
        await(() -> events.size() == 1);
        ImageCooler.fetchImage(url("/img.png"), true, callback);
        await(() -> events.size() == 2);
        assertEquals(events.get(0), events.get(1));
        assertTrue(events.get(0), events.get(0).startsWith("saved 8x6 "));

        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        assertTrue(ImageCooler.request(first).withUrl(url("/img.png")).fetch());
        await(() -> first.getDrawable() instanceof RecyclingBitmapDrawable);
        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        ImageCooler.request(second, url("/img.png"), null);
        assertSame(first.getDrawable(), second.getDrawable());
        assertEquals(1, imageHits.get());

        RecyclingBitmapDrawable shown = (RecyclingBitmapDrawable) first.getDrawable();
        shown.setIsDisplayed(true);
        ImageCooler.releaseMemory();
        assertSame(shown.getBitmap(), ImageCooler.getBitmap(url("/img.png")));
        shown.setIsDisplayed(false);
        Thread.sleep(300);
        assertFalse(ImageCooler.getBitmap(url("/img.png")).isRecycled());
    }

    @Test
    public void failedImageDownloadShowsErrorImage() throws Exception {
        ImageCooler.config(RuntimeEnvironment.getApplication(), "images", 0.1f, 1);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageCooler.request(view).withUrl(url("/missing.png")).withError(R.drawable.uoko_lib__ic_image_load_failed).fetch();
        await(() -> ((BitmapDrawable) view.getDrawable()).getBitmap() != null);
    }

    @Test
    public void cancelledImageTasksLeaveRoomForOneWaitingOnTheSameUrl() throws Exception {
        ImageCooler.config(RuntimeEnvironment.getApplication(), "images", 0.1f, 1);
        ImageCooler.request(new ImageView(RuntimeEnvironment.getApplication()), url("/slow.png?p"), null);
        ImageCooler.request(new ImageView(RuntimeEnvironment.getApplication()), url("/slow.png?q"), null);
        ImageView scrolled = new ImageView(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 130; i++) {
            ImageCooler.request(scrolled, url("/img.png?" + i), null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        ImageCooler.request(first, url("/slow.png?same"), null);
        ImageCooler.request(second, url("/slow.png?same"), null);
        gate.countDown();
        await(() -> first.getDrawable() instanceof RecyclingBitmapDrawable && second.getDrawable() instanceof RecyclingBitmapDrawable);
    }

    @Test
    public void httpsImageIsDownloadedAndShown() throws Exception {
        File keys = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.p12");
        keys.delete();
        char[] pass = "changeit".toCharArray();
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys.getPath(),
                "-storetype", "PKCS12", "-storepass", "changeit", "-keyalg", "RSA", "-alias", "local", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1", "-validity", "1").inheritIO().start().waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/img.png", ex -> reply(ex, png.toByteArray()));
        https.start();
        SSLSocketFactory previous = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        try {
            ImageCooler.config(RuntimeEnvironment.getApplication(), "images", 0.1f, 1);
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            ImageCooler.request(view, "https://127.0.0.1:" + https.getAddress().getPort() + "/img.png", null);
            await(() -> view.getDrawable() instanceof RecyclingBitmapDrawable);
            assertEquals(8, ((RecyclingBitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(previous);
            https.stop(0);
        }
    }
}
