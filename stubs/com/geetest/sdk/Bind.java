package com.geetest.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the Geetest captcha SDK (not served by any registry), with only the members the app
 * calls. It shows no dialog: a(true) asks the app's own captcha endpoints (api1 for a challenge,
 * api2 to validate it with the listener's parameters) and hands api2's reply to the listener.
 */
public final class Bind {

    /** Listener of a captcha run. */
    public interface b {
        void a();

        void a(int errorCode);

        void a(String errorStatus);

        void a(boolean success, String message);

        void a(JSONObject result);

        void b(JSONObject result);

        void b(String result);

        boolean c();

        void c(String error);

        Map<String, String> b();

        Map<String, String> d();
    }

    /** One captcha helper per screen. */
    public static class c {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private String api1;
        private String api2;
        private b listener;
        private volatile boolean closed;

        public c(Context context) {
        }

        public void a(Context context, String api1, String api2, String lang, b listener) {
            this.api1 = api1;
            this.api2 = api2;
            this.listener = listener;
        }

        /** Starts a run when true: challenge, then validation, off the main thread. */
        public void a(boolean start) {
            if (!start)
                return;
            closed = false;
            final Map<String, String> params = listener.d();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject captcha = new JSONObject(send(api1, null));
                        StringBuilder body = new StringBuilder("challenge=" + captcha.getString("challenge"));
                        for (Map.Entry<String, String> entry : params.entrySet())
                            body.append('&').append(entry.getKey()).append('=').append(entry.getValue());
                        deliver(send(api2, body.toString()), true);
                    } catch (Exception e) {
                        deliver(e.toString(), false);
                    }
                }
            }).start();
        }

        private void deliver(final String text, final boolean reply) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (closed)
                        return;
                    if (reply)
                        listener.b(text);
                    else
                        listener.c(text);
                }
            });
        }

        private static String send(String url, String body) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                data.write(buffer, 0, n);
            in.close();
            return data.toString("UTF-8");
        }

        /** Layout change: closes the run. */
        public void b() {
            closed = true;
        }

        /** Success: closes the run. */
        public void d() {
            closed = true;
        }

        /** Failure: closes the run. */
        public void e() {
            closed = true;
        }

        /** Screen destroyed: cancels the run. */
        public void h() {
            closed = true;
        }
    }
}
