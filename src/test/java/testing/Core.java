package testing;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import openlist.core.OpenListCoreShadow;

import org.json.JSONObject;

/** Ports, logins and the core's threads, for tests against the core stand-in. */
public final class Core {
    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Waits for the core on the port, logs in and answers the token. */
    public static String login(int port, String user, String pass) throws Exception {
        for (int i = 0; ; i++) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api/auth/login").openConnection();
                c.setDoOutput(true);
                c.getOutputStream().write(new JSONObject().put("username", user).put("password", pass).toString().getBytes());
                return new JSONObject(new String(c.getInputStream().readAllBytes())).getJSONObject("data").getString("token");
            } catch (ConnectException e) {
                if (i == 200) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    public static List<Thread> cores() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("openlist-core")).collect(Collectors.toList());
    }

    /** Stops every core and waits for the service threads to end. */
    public static void stop() throws InterruptedException {
        OpenListCoreShadow.stopAll();
        for (Thread thread : cores()) {
            thread.join(5000);
        }
    }
}
