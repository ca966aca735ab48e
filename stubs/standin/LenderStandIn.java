/*
 * Stands in for the lender's API server (every call of app.api.ApiService), which cannot be reached
 * from this machine. The app reaches it through the setting api_base_url (http://127.0.0.1:18080/).
 *
 * Each call answers {"code", "msg", "data"} (code 0 success, 401 no valid session, other codes a
 * refusal with a message), worked out from the request and a small in-memory state: users by phone
 * with their OTPs and sessions, the risk order and its next page, OCR attempts, the bank card, loan
 * orders with their states and bills, payments, invitations and points. A few plain pages (liveness
 * check, web repayment, invitation link) are served too, since the app opens URLs this server gives.
 * This file holds the server, users and sessions, the home state, invitations and help;
 * LenderRiskOrders holds the credit application and bank card, LenderLoans the loans and repayment.
 *
 * Tests drive what no app screen can: otp(key) reads a code that was "sent", markPaid(repayId)
 * records that money arrived, down(path, true) makes a call fail with HTTP 503, and the record
 * accessors show what the app sent.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.LenderLoans.*;
import static standin.LenderRiskOrders.*;

public final class LenderStandIn {
    public static final int DEFAULT_PORT = 18080;

    /** The risk pages in the order the server asks for them. */
    static final String[] PAGES = {"BASIC_INFO", "WORK_INFO", "CONTACT_INFO", "PREDICT_CREDIT", "KYC_PIC",
            "LIVE_PIC", "EPFO_INFO"};
    static final int MIN_AMOUNT = 2000, MAX_AMOUNT = 10000, AMOUNT_STEP = 1000;
    static final int[] TERMS = {7, 14};
    /** Products beyond the credit limit, unlocked once a loan has been repaid. */
    static final String[] EXTRA_IDS = {"CL003", "CL004"};
    static final int EXTRA_ABOVE_LIMIT = 2000, EPFO_BONUS = 1000, MIN_AGE = 18;
    static final double DAY_RATIO = 0.001, OVERDUE_RATIO = 0.005;
    static final int PROCESSING_FEE_PERCENT = 10, GST_PERCENT = 18, ONBOARDING_FEE = 200, REASSESSMENT_FEE = 100;
    static final int OCR_ATTEMPTS = 5, OTP_DIGITS = 6, PAGE_SIZE = 10, MIN_WITHDRAW = 100, NOTICES_KEPT = 20;
    static final long OTP_VALID_MS = 10 * 60 * 1000L, DAY_MS = 24 * 60 * 60 * 1000L;
    static final String[] STAGES = {"Registered", "Credit approved", "Loan disbursed", "Loan repaid"};
    static final int[] STAGE_POINTS = {10, 20, 50, 100};
    /** Repayment channels: 1 razorpay, 2 paytm, 3 cashfree, 4 payu, 6 zaakpay, 7 in-app web page, 8 web page. */
    static final String[] PAYWAYS = {"1", "2", "3", "4", "6", "7", "8"};
    static final String[] GENDERS = {"Male", "Female", "Other"};
    static final String[] MARITAL = {"Single", "Married", "Divorced", "Widowed"};
    static final String[] EMPLOYMENT = {"Salaried", "Self-employed", "Freelancer", "Student", "Homemaker",
            "Retired", "Unemployed"};
    static final String PLATFORM = "Norbelia Kredit", SUPPORT_EMAIL = "support@norbelia-kredit.example",
            SUPPORT_PHONE = "+91 1800 200 3000";
    static final String[][] BANKS = {{"SBIN", "State Bank of India"}, {"HDFC", "HDFC Bank"},
            {"ICIC", "ICICI Bank"}, {"UTIB", "Axis Bank"}, {"PUNB", "Punjab National Bank"},
            {"BARB", "Bank of Baroda"}, {"KKBK", "Kotak Mahindra Bank"}, {"CNRB", "Canara Bank"}};

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static final Object LOCK = new Object();
    private static HttpServer server;
    static int port;
    static int nextUid = 10001, nextSeq = 1;

    static final Map<String, String[]> OTPS = new HashMap<>();
    static final Map<String, User> USERS_BY_PHONE = new LinkedHashMap<>();
    static final Map<Integer, User> USERS_BY_ID = new HashMap<>();
    static final Map<String, User> SESSIONS = new HashMap<>();
    static final Map<String, RiskOrder> RISK_ORDERS = new HashMap<>();
    static final Map<String, Loan> LOANS = new LinkedHashMap<>();
    static final List<JsonObject> PAY_ORDERS = new ArrayList<>();
    static final List<JsonObject> JSAPI_REPORTS = new ArrayList<>();
    static final List<JsonObject> PAYTM_RESULTS = new ArrayList<>();
    static final List<JsonObject> UPLOADS = new ArrayList<>();
    static final List<String> NOTICES = new ArrayList<>();
    /** API paths that answer HTTP 503 with no body, as a server that is down does. */
    static final Set<String> DOWN = new HashSet<>();

    static final class User {
        int uid;
        String phone, inviteCode, password, pushToken, referrerUrl, deviceId;
        int inviterUid, creditLimit;
        boolean authed, hasFace;
        String riskOrderId, authOrderId;
        String accountNum, ifscCode, accountName;
        final List<Integer> invitees = new ArrayList<>();
        final Map<String, Integer> ocrUsed = new HashMap<>();
        final List<String> faceBills = new ArrayList<>();
        /** Point records, newest first: {points, stage, phone, time}. */
        final List<String[]> points = new ArrayList<>();
        int earned, used;
        long createdAt;
    }

    static final class RiskOrder {
        String id;
        int uid, pageIndex, predictCredit;
        boolean closed, epfo;
        String faceBill;
        final Map<String, JsonElement> fields = new LinkedHashMap<>();
        /** KYC document type to {front picture name, back picture name}. */
        final Map<String, String[]> docs = new HashMap<>();
    }

    static final class Loan {
        String id, repayId, productId, accountNum, ifscCode, paidTransactionId;
        int uid, amount, days, isNewLoan, processingFee, boardingFee, gst, interest, disbursal, state;
        boolean otpVerified, paid;
        long createdAt, disbursedAt, dueAt;
        final Map<String, String> opFlow = new LinkedHashMap<>();
    }

    private LenderStandIn() {
    }

    /** Serves until the process is stopped. */
    public static void main(String[] args) throws IOException, InterruptedException {
        start(DEFAULT_PORT);
        Thread.currentThread().join();
    }

    /** Starts the server on 127.0.0.1:port; a second call in the same JVM does nothing. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = serve(port, "lender-stand-in", LenderStandIn::handle);
        LenderStandIn.port = port;
    }

    /** An HTTP server on 127.0.0.1:port whose daemon threads pass every request to the handler. */
    static HttpServer serve(int port, String threadName, HttpHandler handler) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", handler);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, threadName);
            t.setDaemon(true);
            return t;
        }));
        s.start();
        return s;
    }

    /** Forgets every user, session, order, payment and record. */
    public static void reset() {
        synchronized (LOCK) {
            OTPS.clear();
            USERS_BY_PHONE.clear();
            USERS_BY_ID.clear();
            SESSIONS.clear();
            RISK_ORDERS.clear();
            LOANS.clear();
            PAY_ORDERS.clear();
            JSAPI_REPORTS.clear();
            PAYTM_RESULTS.clear();
            UPLOADS.clear();
            NOTICES.clear();
            DOWN.clear();
        }
    }

    /**
     * The last code sent and not yet used: key is the phone for sign-in, the loanOrderId for the
     * e-sign OTP, or "epfo:" + mobile for the EPFO OTP. Null when none is pending.
     */
    public static String otp(String key) {
        synchronized (LOCK) {
            String[] otp = OTPS.get(key);
            return otp == null ? null : otp[0];
        }
    }

    /** Records that the bill was paid in full: its loan order moves to 380 (repaid). */
    public static void markPaid(String repayId) {
        synchronized (LOCK) {
            Loan loan = loanByRepayId(repayId);
            if (loan == null) {
                throw new IllegalArgumentException("No bill " + repayId);
            }
            if (loan.paid) {
                return;
            }
            long now = System.currentTimeMillis();
            loan.paid = true;
            loan.paidTransactionId = "TXN" + now;
            loan.state = 380;
            loan.opFlow.put("380", String.valueOf(now));
            award(USERS_BY_ID.get(loan.uid), 3);
        }
    }

    /** Makes the API path (for example "home") answer HTTP 503 until it is set up again or reset. */
    public static void down(String path, boolean down) {
        synchronized (LOCK) {
            if (down) {
                DOWN.add(path);
            } else {
                DOWN.remove(path);
            }
        }
    }

    /** What createPayOrder was given (repayId, payChannel) with the uid and the pay order id. */
    public static List<JsonObject> payOrders() {
        return copy(PAY_ORDERS);
    }

    /** What reportJsapi was given, with the uid. */
    public static List<JsonObject> jsapiReports() {
        return copy(JSAPI_REPORTS);
    }

    /** What submitPaytmResult was given, with the uid. */
    public static List<JsonObject> paytmResults() {
        return copy(PAYTM_RESULTS);
    }

    /** The device data uploadData was given (type, list, orderId, deviceId, scenes), with the uid. */
    public static List<JsonObject> uploads() {
        return copy(UPLOADS);
    }

    /** The password setPassword stored for the phone's user, or null. */
    public static String password(String phone) {
        synchronized (LOCK) {
            User u = USERS_BY_PHONE.get(phone);
            return u == null ? null : u.password;
        }
    }

    static List<JsonObject> copy(List<JsonObject> list) {
        synchronized (LOCK) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : list) {
                out.add(o.deepCopy());
            }
            return out;
        }
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String html;
            synchronized (LOCK) {
                if (DOWN.contains(path)) {
                    ex.sendResponseHeaders(503, -1);
                    ex.close();
                    return;
                }
                html = page(path, query);
            }
            if (html != null) {
                send(ex, "text/html; charset=utf-8", html);
                return;
            }
            JsonObject body = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
            JsonObject answer;
            synchronized (LOCK) {
                answer = route(path, query, body, ex.getRequestHeaders().getFirst("sessionId"));
            }
            send(ex, "application/json; charset=utf-8", GSON.toJson(answer));
        } catch (RuntimeException e) {
            send(ex, "application/json; charset=utf-8", GSON.toJson(fail(500, "Server error: " + e)));
        }
    }

    static void send(HttpExchange ex, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static JsonObject route(String path, Map<String, String> q, JsonObject b, String sessionId) {
        switch (path) {
            case "user/sendSms":
            case "user/sendOtp":
                return sendSms(q.get("mobile"));
            case "user/login":
                return login(b);
        }
        User u = sessionId == null ? null : SESSIONS.get(sessionId);
        if (u == null) {
            return fail(401, "Login is invalid, please log in again");
        }
        switch (path) {
            case "user/uploadToken":
                u.pushToken = str(b, "tokenInfo");
                u.referrerUrl = str(b, "referrerUrl");
                u.deviceId = str(b, "deviceId");
                return ok(null);
            case "user/logout":
                SESSIONS.remove(sessionId);
                return ok(null);
            case "user/setPassword":
                return setPassword(u, str(b, "password"));
            case "home":
                if (q.get("deviceId") != null) {
                    u.deviceId = q.get("deviceId");
                }
                return home(u);
            case "risk/createRcOrder":
                return createRiskOrder(u);
            case "risk/pages":
                return pages(u, q.get("pageType"), q.get("rcOrderId"));
            case "risk/basicInfo":
                return submitBasicInfo(u, b);
            case "risk/workInfo":
                return submitPage(u, b, "WORK_INFO", "currentEmp", "empType", "monthIncome");
            case "risk/contacts":
                return submitPage(u, b, "CONTACT_INFO", "urgentContact", "otherReference");
            case "risk/ocrTimes":
            case "risk/verifyDocument":
                return ocrAttempt(u, q.get("docType"));
            case "risk/saveIdfyEntity":
                return saveDocument(u, b);
            case "risk/submitKyc":
                return submitKyc(u, b);
            case "risk/submitIdentity":
                return submitIdentity(u, b);
            case "risk/liveness":
                return submitLiveness(u, b);
            case "risk/epfo/sendOtp":
                return sendEpfoOtp(str(b, "mobile"));
            case "risk/epfo/submit":
                return submitEpfo(u, b, true);
            case "risk/epfo/skip":
                return submitEpfo(u, b, false);
            case "bank/verified":
                return ok(obj("isBankCardVerified", u.accountNum == null ? 0 : 1));
            case "bank/verify":
                return verifyBank(u, str(b, "accountNum"), str(b, "ifscCode"));
            case "bank/unbind":
                return unbindBank(u);
            case "loan/productDetail":
                return productDetail(u, q.get("productId"));
            case "loan/createOrder":
                return createLoan(u, str(b, "productId"));
            case "loan/orderDetail":
                return orderDetail(u, q.get("loanOrderId"));
            case "loan/requestSign":
            case "loan/getOtp":
                return sendSignOtp(u, q.get("loanOrderId"));
            case "loan/verifyOtp":
                return verifySignOtp(u, str(b, "code"));
            case "loan/sign":
                return sign(u, str(b, "loanOrderId"));
            case "loan/detail":
            case "loan/agreement":
                return agreement(u, q.get("loanOrderId"));
            case "loan/orderList":
                return orderList(u, b);
            case "loan/upload":
                return record(UPLOADS, u, b);
            case "repay/info":
                return repayInfo(u, ownLoanByRepayId(u, q.get("repayId")));
            case "repay/current":
                return repayInfo(u, currentBill(u));
            case "repay/payOrder":
                return createPayOrder(u, b);
            case "repay/reportJsapi":
                return record(JSAPI_REPORTS, u, b);
            case "repay/webUrl":
                return repayWebUrl(u, b);
            case "repay/paytmResult":
                return paytmResult(u, b);
            case "invite/info":
                return inviteInfo(u);
            case "invite/records":
                return inviteRecords(u, intOf(q.get("page")));
            case "invite/integrals":
                return pointRecords(u, intOf(q.get("page")));
            case "invite/withdraw":
                return withdraw(u, str(b, "points"));
            case "invite/notices":
                return rollingNotices();
            case "help/questions":
                return questions();
            default:
                return fail(404, "Unknown API: " + path);
        }
    }

    // ---------------------------------------------------------------- users and sessions

    static JsonObject sendSms(String mobile) {
        if (mobile == null || !mobile.matches("\\d{10}")) {
            return fail(1, "Please enter a valid 10-digit mobile number");
        }
        newOtp(mobile);
        return ok(obj("type", USERS_BY_PHONE.containsKey(mobile) ? 1 : 0));
    }

    static JsonObject login(JsonObject b) {
        String mobile = str(b, "mobile");
        String inviteCode = str(b, "inviteCode");
        if (mobile == null || !checkOtp(mobile, str(b, "smsCode"))) {
            return fail(1, "The OTP is incorrect or has expired");
        }
        User user = USERS_BY_PHONE.get(mobile);
        User inviter = null;
        if (user == null && inviteCode != null && !inviteCode.trim().isEmpty()) {
            inviter = userByInviteCode(inviteCode.trim());
            if (inviter == null) {
                return fail(1, "The invitation code " + inviteCode.trim() + " does not exist");
            }
        }
        OTPS.remove(mobile);
        if (user == null) {
            user = new User();
            user.uid = nextUid++;
            user.phone = mobile;
            user.createdAt = System.currentTimeMillis();
            do {
                user.inviteCode = randomCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
            } while (userByInviteCode(user.inviteCode) != null);
            USERS_BY_PHONE.put(mobile, user);
            USERS_BY_ID.put(user.uid, user);
            if (inviter != null) {
                user.inviterUid = inviter.uid;
                inviter.invitees.add(user.uid);
                award(user, 0);
            }
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(sessionId, user);
        JsonObject data = obj("uid", user.uid);
        data.addProperty("sessionId", sessionId);
        return ok(data);
    }

    static JsonObject setPassword(User u, String password) {
        if (password == null || password.isEmpty()) {
            return fail(1, "Please enter a password");
        }
        u.password = password;
        return ok(null);
    }

    static JsonObject home(User u) {
        JsonObject data = obj("uid", u.uid);
        data.addProperty("isUserAuthed", u.authed ? 1 : 0);
        data.addProperty("notice", homeNotice(u));
        RiskOrder order = u.riskOrderId == null ? null : RISK_ORDERS.get(u.riskOrderId);
        JsonObject auth = new JsonObject();
        if (order == null || order.closed || u.authed) {
            auth.addProperty("authStep", 0);
        } else {
            auth.addProperty("authStep", order.pageIndex <= 3 ? 10 : order.pageIndex <= 5 ? 20 : 30);
            auth.addProperty("pageType", PAGES[order.pageIndex]);
            auth.addProperty("flowRcOrderId", order.id);
        }
        data.add("userAuthInfo", auth);
        if (u.authed) {
            data.add("userLoanInfo", loanInfo(u));
        }
        return ok(data);
    }

    static String homeNotice(User u) {
        Loan bill = currentBill(u);
        if (bill != null) {
            return overdueDays(bill) > 0
                    ? "Your loan " + bill.id + " is overdue. Please repay ₹" + money(outstanding(bill)) + " today."
                    : "Your repayment of ₹" + money(outstanding(bill)) + " is due on " + date(bill.dueAt) + ".";
        }
        RiskOrder order = u.riskOrderId == null ? null : RISK_ORDERS.get(u.riskOrderId);
        if (order != null && order.closed) {
            return "Your last application was not approved.";
        }
        return "";
    }

    static JsonObject loanInfo(User u) {
        boolean unlocked = repaidLoans(u) > 0;
        Loan open = openLoan(u);
        JsonObject info = obj("uid", u.uid);
        info.addProperty("isNewLoan", isFirstLoan(u) ? 1 : 0);
        if (open != null) {
            info.addProperty("flowLoanOrderId", open.id);
            info.addProperty("orderState", open.state);
        }
        info.addProperty("creditLimit", u.creditLimit);
        info.addProperty("currentCreditLimit", open == null ? u.creditLimit : Math.max(0, u.creditLimit - open.amount));
        info.addProperty("hasFace", u.hasFace ? 1 : 0);
        JsonArray unlock = new JsonArray();
        unlock.add(1);
        unlock.add(2);
        if (unlocked) {
            unlock.add(3);
        }
        info.add("unlockIDs", unlock);
        JsonArray sku = new JsonArray();
        for (int amount = MIN_AMOUNT; amount <= MAX_AMOUNT; amount += AMOUNT_STEP) {
            for (int days : TERMS) {
                sku.add(product(skuId(amount, days), days, amount, amount <= u.creditLimit));
            }
        }
        info.add("skuVOList", sku);
        JsonArray extra = new JsonArray();
        for (int i = 0; i < EXTRA_IDS.length; i++) {
            extra.add(product(EXTRA_IDS[i], TERMS[i], extraAmount(u), unlocked));
        }
        info.add("extraList", extra);
        return info;
    }

    static JsonObject product(String id, int days, int amount, boolean available) {
        JsonObject p = obj("productId", id);
        p.addProperty("days", days);
        p.addProperty("loanAmount", String.valueOf(amount));
        p.addProperty("status", available ? 1 : 0);
        return p;
    }

    static String skuId(int amount, int days) {
        return "P" + amount + "D" + days;
    }

    static int extraAmount(User u) {
        return u.creditLimit + EXTRA_ABOVE_LIMIT;
    }

    /** {amount, days} of an available product of the user, or null. */
    static int[] availableProduct(User u, String productId) {
        if (!u.authed || productId == null) {
            return null;
        }
        for (int i = 0; i < EXTRA_IDS.length; i++) {
            if (EXTRA_IDS[i].equals(productId)) {
                return repaidLoans(u) > 0 ? new int[]{extraAmount(u), TERMS[i]} : null;
            }
        }
        Matcher m = Pattern.compile("P(\\d+)D(\\d+)").matcher(productId);
        if (!m.matches()) {
            return null;
        }
        int amount = Integer.parseInt(m.group(1)), days = Integer.parseInt(m.group(2));
        boolean known = amount >= MIN_AMOUNT && amount <= MAX_AMOUNT && (amount - MIN_AMOUNT) % AMOUNT_STEP == 0
                && (days == TERMS[0] || days == TERMS[1]);
        return known && amount <= u.creditLimit ? new int[]{amount, days} : null;
    }

    // ---------------------------------------------------------------- invitations and points

    static User userByInviteCode(String code) {
        for (User u : USERS_BY_PHONE.values()) {
            if (u.inviteCode.equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    /** Gives the inviter of invitee the points of the stage the invitee reached. */
    static void award(User invitee, int stage) {
        User inviter = invitee == null ? null : USERS_BY_ID.get(invitee.inviterUid);
        if (inviter == null) {
            return;
        }
        int points = STAGE_POINTS[stage];
        inviter.points.add(0, new String[]{"+" + points, STAGES[stage], mask(invitee.phone),
                String.valueOf(System.currentTimeMillis())});
        inviter.earned += points;
        notice(mask(inviter.phone) + " earned " + points + " points: " + STAGES[stage].toLowerCase(Locale.US));
    }

    static void notice(String text) {
        NOTICES.add(0, text);
        while (NOTICES.size() > NOTICES_KEPT) {
            NOTICES.remove(NOTICES.size() - 1);
        }
    }

    static JsonObject inviteInfo(User u) {
        long credit = 0, loaned = 0, repaid = 0;
        for (int id : u.invitees) {
            User invitee = USERS_BY_ID.get(id);
            credit += invitee.authed ? invitee.creditLimit : 0;
            for (Loan loan : LOANS.values()) {
                if (loan.uid == id && loan.state >= 360) {
                    loaned += loan.amount;
                    repaid += loan.paid ? loan.amount + loan.interest + overdueInterest(loan) : 0;
                }
            }
        }
        JsonObject data = obj("creditNum", String.valueOf(credit));
        data.addProperty("loanNum", String.valueOf(loaned));
        data.addProperty("repaidNum", String.valueOf(repaid));
        data.addProperty("inviteCount", u.invitees.size());
        data.addProperty("sumIntegral", u.earned);
        data.addProperty("usedIntegral", u.used);
        data.addProperty("inviteIntegral", u.earned - u.used);
        data.addProperty("min", MIN_WITHDRAW);
        data.addProperty("inviteCode", u.inviteCode);
        data.addProperty("inviteLink", base() + "/join?code=" + u.inviteCode);
        return ok(data);
    }

    static JsonObject pageOf(List<JsonObject> all, int page) {
        JsonArray data = new JsonArray();
        for (int i = page * PAGE_SIZE; i >= 0 && i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
            data.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("size", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return ok(o);
    }

    static JsonObject inviteRecords(User u, int page) {
        List<JsonObject> all = new ArrayList<>();
        for (int i = u.invitees.size() - 1; i >= 0; i--) {
            User invitee = USERS_BY_ID.get(u.invitees.get(i));
            JsonObject r = obj("phoneNum", mask(invitee.phone));
            r.addProperty("createTime", dateTime(invitee.createdAt));
            all.add(r);
        }
        return pageOf(all, page);
    }

    static JsonObject pointRecords(User u, int page) {
        List<JsonObject> all = new ArrayList<>();
        for (String[] p : u.points) {
            JsonObject r = obj("integral", p[0]);
            r.addProperty("custStage", p[1]);
            r.addProperty("phoneNum", p[2]);
            r.addProperty("createTime", dateTime(Long.parseLong(p[3])));
            all.add(r);
        }
        return pageOf(all, page);
    }

    static JsonObject withdraw(User u, String points) {
        int amount = intOf(points);
        int available = u.earned - u.used;
        if (amount < MIN_WITHDRAW) {
            return fail(1, "At least " + MIN_WITHDRAW + " points can be withdrawn at a time");
        }
        if (amount > available) {
            return fail(1, "You have only " + available + " points available");
        }
        u.used += amount;
        u.points.add(0, new String[]{"-" + amount, "Withdrawal", mask(u.phone), String.valueOf(System.currentTimeMillis())});
        notice(mask(u.phone) + " withdrew " + amount + " points");
        return ok(null);
    }

    static JsonObject rollingNotices() {
        JsonArray list = new JsonArray();
        for (String n : NOTICES) {
            list.add(n);
        }
        return answer(0, "success", list);
    }

    static JsonObject questions() {
        String[][] qa = {
                {"How much can I borrow?", "From ₹" + money(MIN_AMOUNT) + " to ₹" + money(MAX_AMOUNT)
                        + " in steps of ₹" + money(AMOUNT_STEP) + ", up to the credit limit your application earns, for "
                        + TERMS[0] + " or " + TERMS[1] + " days."},
                {"What does a loan cost?", "Interest of " + rate(DAY_RATIO) + ", a processing fee of "
                        + PROCESSING_FEE_PERCENT + "% of the amount, a one-time onboarding fee of ₹" + ONBOARDING_FEE
                        + " on the first loan (₹" + REASSESSMENT_FEE + " re-assessment fee on later loans) and "
                        + GST_PERCENT + "% GST on the fees. The fees and GST are taken from the amount paid out."},
                {"What if I repay late?", "Overdue interest of " + rate(OVERDUE_RATIO) + " on the loan amount is added"
                        + " for every day after the due date."},
                {"How do I raise my credit limit?", "Verifying your EPFO account adds ₹" + money(EPFO_BONUS)
                        + ". After a loan is repaid, larger loans of your limit plus ₹" + money(EXTRA_ABOVE_LIMIT)
                        + " are unlocked."},
                {"How do invitation rewards work?", "A friend who signs up with your invitation code earns you "
                        + STAGE_POINTS[0] + " points, then " + STAGE_POINTS[1] + " when approved, " + STAGE_POINTS[2]
                        + " when the first loan is paid out and " + STAGE_POINTS[3] + " when it is repaid. From "
                        + MIN_WITHDRAW + " points they can be withdrawn."}};
        JsonArray list = new JsonArray();
        for (String[] q : qa) {
            JsonObject o = obj("textHeader", q[0]);
            o.addProperty("textMsg", q[1]);
            list.add(o);
        }
        JsonObject data = obj("email", SUPPORT_EMAIL);
        data.addProperty("phone", SUPPORT_PHONE);
        data.add("questions", list);
        return ok(data);
    }

    // ---------------------------------------------------------------- pages the app opens in a WebView

    static String page(String path, Map<String, String> q) {
        switch (path) {
            case "liveness":
                return html("Face check", "<p>Look at the camera and blink once.</p><p>Check " + escape(q.get("billId"))
                        + "</p><p><a href=\"https://loanapp.example/live.html\">Finish</a></p>");
            case "repay/page":
                Loan loan = loanByRepayId(q.get("repayId"));
                if (loan == null) {
                    return html("Repayment", "<p>Bill not found.</p>");
                }
                return html("Repayment", "<p>Loan " + loan.id + "</p><p>Due " + date(loan.dueAt) + "</p><p>"
                        + (loan.paid ? "Paid, transaction " + loan.paidTransactionId
                        : "Amount due: ₹" + money(outstanding(loan))) + "</p>");
            case "join":
                return html(PLATFORM, "<p>Sign up with invitation code <b>" + escape(q.get("code")) + "</b>.</p>");
            default:
                return null;
        }
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- small helpers

    static void newOtp(String key) {
        OTPS.put(key, new String[]{randomCode("0123456789", OTP_DIGITS), String.valueOf(System.currentTimeMillis())});
    }

    static boolean checkOtp(String key, String code) {
        String[] otp = OTPS.get(key);
        return otp != null && otp[0].equals(code) && System.currentTimeMillis() - Long.parseLong(otp[1]) <= OTP_VALID_MS;
    }

    static String randomCode(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    static String base() {
        return "http://127.0.0.1:" + port;
    }

    static JsonObject ok(JsonElement data) {
        return answer(0, "success", data);
    }

    static JsonObject fail(int code, String msg) {
        return answer(code, msg, null);
    }

    static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else {
            o.addProperty(key, (String) value);
        }
        return o;
    }

    /** The body's value as text; null when absent or null. */
    static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String field(RiskOrder order, String key) {
        JsonElement e = order.fields.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String describe(String[] names, String code, int first) {
        int i = intOf(code) - first;
        return code != null && i >= 0 && i < names.length ? names[i] : code;
    }

    static int intOf(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<String> nonNull(String... values) {
        List<String> out = new ArrayList<>();
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                out.add(v);
            }
        }
        return out;
    }

    static String mask(String phone) {
        return phone.substring(0, 2) + "******" + phone.substring(phone.length() - 2);
    }

    static String money(long amount) {
        return new DecimalFormat("#,###").format(amount);
    }

    static String rate(double perDay) {
        return new DecimalFormat("0.##").format(perDay * 100) + "% per day";
    }

    static String stamp() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    static String date(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(millis));
    }

    static String dateTime(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date(millis));
    }
}
