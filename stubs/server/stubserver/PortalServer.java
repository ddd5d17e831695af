/*
 * Stand-in for the portal server the app talks to, used by the tests and the README's run.
 * An HTTP server on 127.0.0.1 with the portal, signup, money-transfer (DMR) and tariff-plan addresses;
 * its state is seeded from stubs/seed.json (see PortalState) and each call is answered by PortalCalls
 * under one lock. OTPs, which a real portal sends by SMS, go to the log and to lastOtp().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PortalServer {

    public static final String PORTAL_PATH = "/api/AndroidServices.aspx";
    public static final String SIGNUP_PATH = "/api/AndroidServices_SignupB2B.aspx";
    public static final String DMR_PATH = "/api/DMR_AndroidServices.aspx";
    public static final String PLAN_PATH = "/api/PlanFetchAPI.aspx";
    /** The seed file, relative to the working directory (the project root); -Dstubserver.seed=... overrides it. */
    static final String SEED = System.getProperty("stubserver.seed", "stubs/seed.json");

    private final HttpServer http;
    private final ExecutorService pool;
    private final PortalState state;
    private final PortalCalls calls;

    private PortalServer(int port, PortalState state) throws IOException {
        this.state = state;
        this.calls = new PortalCalls(state);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext(PORTAL_PATH, ex -> handle(ex, false));
        http.createContext(SIGNUP_PATH, ex -> handle(ex, false));
        http.createContext(DMR_PATH, ex -> handle(ex, true));
        http.createContext(PLAN_PATH, this::handlePlans);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "portal-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on {@code port} (0 = any free port) on 127.0.0.1, seeded from stubs/seed.json. */
    public static PortalServer start(int port) throws IOException {
        PortalServer server = new PortalServer(port, PortalState.load(SEED));
        log("listening on " + server.baseUrl());
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The last OTP the server generated (beneficiary registration, resend or deletion), or null. */
    public String lastOtp() {
        synchronized (calls) {
            return calls.lastOtp;
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        log("stopped");
    }

    static void log(String message) {
        System.out.println("[portal-stub] " + message);
    }

    // ---- HTTP ----

    /** Portal and DMR calls: a form field "Request" holding the JSON request, answered in that path's shape. */
    private void handle(HttpExchange ex, boolean dmr) throws IOException {
        String reply;
        try {
            try {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                Map<String, String> form = form(body);
                if (!form.containsKey("Request")) form = form(ex.getRequestURI().getRawQuery());
                String text = form.get("Request");
                if (text == null) throw new PortalCalls.Fail("The form field Request is missing");
                JSONObject req;
                try {
                    req = new JSONObject(text);
                } catch (JSONException e) {
                    throw new PortalCalls.Fail("Request is not valid JSON");
                }
                String method = req.optString("MethodName", "");
                log(ex.getRequestURI().getPath() + " " + method + " UserID=" + req.optString("UserID", ""));
                synchronized (calls) {
                    reply = dmr ? calls.dmr(method, req).toString() : calls.portal(method, req).toString();
                }
            } catch (PortalCalls.Fail f) {
                reply = dmr ? PortalCalls.dmrReply(f.code, f.getMessage(), null).toString() : PortalCalls.portalFail(f.getMessage());
            }
            send(ex, 200, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
    }

    /** Tariff plans: HTTP GET with the query that FullTalktime.getFullTalktime builds. */
    private void handlePlans(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            log(PLAN_PATH + " Operator_Code=" + q.get("Operator_Code") + " Circle_Code=" + q.get("Circle_Code")
                    + " rctype=" + q.get("rctype") + " PageID=" + q.get("PageID"));
            String reply;
            synchronized (calls) {
                reply = calls.plans(q).toString();
            }
            send(ex, 200, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Decodes "a=1&b=2" (form body or query); null or empty gives an empty map. */
    private static Map<String, String> form(String text) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    // ---- standalone run ----

    /** Runs on port args[0] (default 8080) until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PortalServer server = start(port);
        String base = server.baseUrl();
        log("portal (AppController.domainName): " + base + PORTAL_PATH + "?");
        log("signup (AppController.signupURL):  " + base + SIGNUP_PATH);
        log("money transfer (AppController.DMR_Url): " + base + DMR_PATH + "?");
        log("tariff plans (GET):                " + base + PLAN_PATH);
        synchronized (server.calls) {
            for (PortalState.Account a : server.state.accounts.values()) {
                log("account: UserID " + a.userId + ", Password " + a.password + ", PIN " + a.pin
                        + ", transaction password " + a.txnPassword + ", balance " + a.balance.toPlainString());
            }
            for (PortalState.Remitter r : server.state.remitters.values()) {
                log("remitter: mobile " + r.mobile + " (" + r.name + "), " + r.beneficiaries.size() + " beneficiaries");
            }
        }
        log("OTPs (an SMS on a real portal) are printed in this log, one line each");
    }
}
