/*
 * Part of the stand-in for the lender's API server (see LenderStandIn): the credit application (risk
 * order) with its pages, OCR attempts, KYC documents, face check and EPFO, and the bank card.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.LenderLoans.*;
import static standin.LenderStandIn.*;

final class LenderRiskOrders {
    private LenderRiskOrders() {
    }

    // ---------------------------------------------------------------- the risk order (credit application)

    static JsonObject createRiskOrder(User u) {
        if (u.authed) {
            return fail(1, "Your credit application is already approved");
        }
        RiskOrder order = u.riskOrderId == null ? null : RISK_ORDERS.get(u.riskOrderId);
        if (order == null || order.closed) {
            order = new RiskOrder();
            order.id = "RC" + stamp() + String.format("%04d", nextSeq++);
            order.uid = u.uid;
            RISK_ORDERS.put(order.id, order);
            u.riskOrderId = order.id;
        }
        JsonObject data = obj("rcOrderId", order.id);
        data.addProperty("uid", u.uid);
        return ok(data);
    }

    static RiskOrder ownRiskOrder(User u, String rcOrderId) {
        RiskOrder order = rcOrderId == null ? null : RISK_ORDERS.get(rcOrderId);
        return order != null && order.uid == u.uid ? order : null;
    }

    static int pageIndex(String pageType) {
        for (int i = 0; i < PAGES.length; i++) {
            if (PAGES[i].equals(pageType)) {
                return i;
            }
        }
        return -1;
    }

    /** Null when the page may be submitted now, else the answer instead (closeOrder 1 for a closed order). */
    static JsonObject refusePage(User u, RiskOrder order, String pageType) {
        if (order == null) {
            return fail(1, "Application not found");
        }
        if (order.closed) {
            return submitResponse(order, null);
        }
        if (u.authed || order.pageIndex >= PAGES.length) {
            return fail(1, "This application is already complete");
        }
        int index = pageIndex(pageType);
        // Eligibility has no form: reaching it lets the documents follow.
        boolean reached = index <= order.pageIndex || (index == 4 && order.pageIndex == 3);
        return reached ? null : fail(1, "Please complete " + PAGES[order.pageIndex] + " first");
    }

    static JsonObject submitResponse(RiskOrder order, String nextPage) {
        JsonObject data = obj("closeOrder", order.closed ? 1 : 0);
        data.addProperty("nextPageType", order.closed ? null : nextPage);
        data.addProperty("rcOrderId", order.id);
        return ok(data);
    }

    /** Moves the order past pageType and answers the page that follows it. */
    static JsonObject passed(RiskOrder order, String pageType) {
        int next = pageIndex(pageType) + 1;
        order.pageIndex = Math.max(order.pageIndex, next);
        return submitResponse(order, next < PAGES.length ? PAGES[next] : null);
    }

    static JsonObject pages(User u, String pageType, String rcOrderId) {
        RiskOrder order = ownRiskOrder(u, rcOrderId);
        if (order == null || pageIndex(pageType) < 0) {
            return fail(1, "Application not found");
        }
        JsonObject views = new JsonObject();
        switch (pageType) {
            case "BASIC_INFO":
                copyFields(order, views, "firstName", "lastName", "birthday", "email", "highestEducation", "pinCode",
                        "currentState", "currentCity");
                copyInts(order, views, "gender", "maritalStatus");
                break;
            case "WORK_INFO":
                copyFields(order, views, "currentEmp");
                copyInts(order, views, "empType", "monthIncome");
                break;
            case "CONTACT_INFO":
                copyFields(order, views, "urgentContact", "otherReference");
                break;
            case "PREDICT_CREDIT":
                if (!order.closed && order.pageIndex == 3) {
                    order.pageIndex = 4;
                }
                if (order.pageIndex >= 3) {
                    views.addProperty("predict_credit", order.predictCredit);
                }
                break;
            case "KYC_PIC":
                String[] pan = order.docs.get("Pan Card");
                String[] aadhaar = order.docs.get("Aadhaar Card");
                String[] dl = order.docs.get("Driving License");
                views.addProperty("panCardFront_", pan == null ? null : pictureUrl(pan[0]));
                views.addProperty("aadFront_", aadhaar == null ? null : pictureUrl(aadhaar[0]));
                views.addProperty("aadBack_", aadhaar == null ? null : pictureUrl(aadhaar[1]));
                views.addProperty("dlFront_", dl == null ? null : pictureUrl(dl[0]));
                JsonElement proof = order.fields.get("addressProof");
                views.addProperty("addressProof", proof != null ? intOf(proof.getAsString())
                        : aadhaar != null && dl != null ? 3 : aadhaar != null ? 1 : dl != null ? 2 : 0);
                break;
            default:
                break;
        }
        JsonObject data = obj("uid", u.uid);
        data.addProperty("rcOrderId", order.id);
        data.addProperty("closeOrder", order.closed ? 1 : 0);
        data.addProperty("nextPageType", order.closed || order.pageIndex >= PAGES.length ? null : PAGES[order.pageIndex]);
        data.add("views", views);
        return ok(data);
    }

    static void copyFields(RiskOrder order, JsonObject views, String... names) {
        for (String name : names) {
            if (order.fields.containsKey(name)) {
                views.add(name, order.fields.get(name));
            }
        }
    }

    /** Copies the fields the page holds as int, leaving out any that is not a whole number. */
    static void copyInts(RiskOrder order, JsonObject views, String... names) {
        for (String name : names) {
            JsonElement e = order.fields.get(name);
            if (e != null && e.isJsonPrimitive() && e.getAsString().trim().matches("-?\\d+")) {
                views.addProperty(name, Integer.parseInt(e.getAsString().trim()));
            }
        }
    }

    static String pictureUrl(String name) {
        if (name == null) {
            return null;
        }
        String url = ObjectStoreStandIn.urlOf(name);
        return url == null ? name : url;
    }

    static void storeFields(RiskOrder order, JsonObject b, String... names) {
        for (String name : names) {
            if (b.has(name) && !b.get(name).isJsonNull()) {
                order.fields.put(name, b.get(name));
            }
        }
    }

    static JsonObject submitBasicInfo(User u, JsonObject b) {
        RiskOrder order = ownRiskOrder(u, str(b, "rcOrderId"));
        JsonObject refused = refusePage(u, order, "BASIC_INFO");
        if (refused != null) {
            return refused;
        }
        storeFields(order, b, "firstName", "lastName", "gender", "birthday", "email", "maritalStatus",
                "highestEducation", "pinCode", "currentState", "currentCity");
        Integer age = age(str(b, "birthday"));
        if (age != null && age < MIN_AGE) {
            order.closed = true;
        }
        return passed(order, "BASIC_INFO");
    }

    static JsonObject submitPage(User u, JsonObject b, String pageType, String... names) {
        RiskOrder order = ownRiskOrder(u, str(b, "rcOrderId"));
        JsonObject refused = refusePage(u, order, pageType);
        if (refused != null) {
            return refused;
        }
        storeFields(order, b, names);
        if ("CONTACT_INFO".equals(pageType)) {
            order.predictCredit = predictCredit(order);
        }
        return passed(order, pageType);
    }

    /** A fifth of the lowest income the chosen band names, in whole thousands, within the amount range. */
    static int predictCredit(RiskOrder order) {
        JsonElement income = order.fields.get("monthIncome");
        Matcher m = Pattern.compile("\\d[\\d,]*").matcher(income == null ? "" : income.getAsString());
        int lowest = 0;
        while (m.find()) {
            int value = Integer.parseInt(m.group().replace(",", ""));
            lowest = lowest == 0 ? value : Math.min(lowest, value);
        }
        int credit = lowest / 5 / AMOUNT_STEP * AMOUNT_STEP;
        return Math.max(MIN_AMOUNT, Math.min(MAX_AMOUNT, credit));
    }

    static Integer age(String birthday) {
        if (birthday == null) {
            return null;
        }
        for (String pattern : new String[]{"dd/MM/yyyy", "yyyy-MM-dd", "dd-MM-yyyy"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
                f.setLenient(false);
                Calendar born = Calendar.getInstance();
                born.setTime(f.parse(birthday.trim()));
                Calendar now = Calendar.getInstance();
                int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
                if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                    age--;
                }
                return age;
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    static JsonObject ocrAttempt(User u, String docType) {
        if (docType == null || docType.isEmpty()) {
            return fail(1, "Unknown document type");
        }
        int used = u.ocrUsed.getOrDefault(docType, 0);
        JsonObject data = obj("totalCount", OCR_ATTEMPTS);
        data.addProperty("remainCount", OCR_ATTEMPTS - used);
        if (used >= OCR_ATTEMPTS) {
            return answer(0, "You have used all " + OCR_ATTEMPTS + " attempts for " + docType, data);
        }
        u.ocrUsed.put(docType, used + 1);
        String billId = "BILL" + stamp() + randomCode("0123456789", 6);
        data.addProperty("msg", billId);
        if ("face".equals(docType)) {
            u.faceBills.add(billId);
            data.addProperty("sdkid", base() + "/liveness?billId=" + billId);
        }
        return ok(data);
    }

    static JsonObject saveDocument(User u, JsonObject b) {
        RiskOrder order = ownRiskOrder(u, str(b, "rcOrderId"));
        JsonObject refused = refusePage(u, order, "KYC_PIC");
        if (refused != null) {
            return refused;
        }
        String docType = str(b, "docType");
        if (!"Aadhaar Card".equals(docType) && !"Pan Card".equals(docType) && !"Driving License".equals(docType)) {
            return fail(1, "Unknown document type " + docType);
        }
        String[] doc = order.docs.computeIfAbsent(docType, k -> new String[2]);
        if (str(b, "picOss") != null) {
            doc[0] = str(b, "picOss");
        }
        if (str(b, "picBackOss") != null) {
            doc[1] = str(b, "picBackOss");
        }
        return ok(null);
    }

    static JsonObject submitKyc(User u, JsonObject b) {
        RiskOrder order = ownRiskOrder(u, str(b, "rcOrderId"));
        JsonObject refused = refusePage(u, order, "KYC_PIC");
        if (refused != null) {
            return refused;
        }
        String proof = str(b, "addressProof");
        String[] pan = order.docs.get("Pan Card");
        String[] aadhaar = order.docs.get("Aadhaar Card");
        String[] dl = order.docs.get("Driving License");
        if (pan == null || pan[0] == null) {
            return fail(1, "Please upload the front of your PAN card");
        }
        if ("1".equals(proof) && (aadhaar == null || aadhaar[0] == null || aadhaar[1] == null)) {
            return fail(1, "Please upload both sides of your Aadhaar card");
        }
        if ("2".equals(proof) && (dl == null || dl[0] == null)) {
            return fail(1, "Please upload your driving license");
        }
        if (!"1".equals(proof) && !"2".equals(proof)) {
            return fail(1, "Please choose an address proof");
        }
        order.fields.put("addressProof", new JsonParser().parse(proof));
        return passed(order, "KYC_PIC");
    }

    static JsonObject submitIdentity(User u, JsonObject b) {
        String billId = str(b, "picOss");
        if (!"face".equals(str(b, "docType")) || billId == null || !u.faceBills.contains(billId)) {
            return fail(1, "The face check was not found. Please try again");
        }
        String rcOrderId = str(b, "rcOrderId");
        if (rcOrderId != null && !rcOrderId.isEmpty()) {
            RiskOrder order = ownRiskOrder(u, rcOrderId);
            JsonObject refused = refusePage(u, order, "LIVE_PIC");
            if (refused != null) {
                return refused;
            }
            order.faceBill = billId;
        }
        u.hasFace = true;
        return ok(null);
    }

    static JsonObject submitLiveness(User u, JsonObject b) {
        String rcOrderId = str(b, "rcOrderId");
        if (rcOrderId == null || rcOrderId.isEmpty()) {
            if (!u.hasFace) {
                return fail(1, "Please complete the face check first");
            }
            JsonObject data = obj("closeOrder", 0);
            return ok(data);
        }
        RiskOrder order = ownRiskOrder(u, rcOrderId);
        JsonObject refused = refusePage(u, order, "LIVE_PIC");
        if (refused != null) {
            return refused;
        }
        if (order.faceBill == null) {
            return fail(1, "Please complete the face check first");
        }
        return passed(order, "LIVE_PIC");
    }

    static JsonObject sendEpfoOtp(String mobile) {
        if (mobile == null || !mobile.matches("\\d{10}")) {
            return fail(1, "Please enter a valid 10-digit mobile number");
        }
        newOtp("epfo:" + mobile);
        return ok(null);
    }

    static JsonObject submitEpfo(User u, JsonObject b, boolean verify) {
        RiskOrder order = ownRiskOrder(u, str(b, "rcOrderId"));
        JsonObject refused = refusePage(u, order, "EPFO_INFO");
        if (refused != null) {
            return refused;
        }
        if (verify) {
            String key = "epfo:" + str(b, "mobile");
            if (!checkOtp(key, str(b, "code"))) {
                return fail(1, "The OTP is incorrect or has expired");
            }
            OTPS.remove(key);
            storeFields(order, b, "uan");
            order.epfo = true;
        }
        JsonObject answer = passed(order, "EPFO_INFO");
        u.authed = true;
        u.authOrderId = order.id;
        u.creditLimit = Math.min(MAX_AMOUNT, order.predictCredit + (order.epfo ? EPFO_BONUS : 0));
        award(u, 1);
        return answer;
    }

    // ---------------------------------------------------------------- bank card

    static JsonObject verifyBank(User u, String accountNum, String ifscCode) {
        if (accountNum == null || !accountNum.matches("\\d{9,18}")) {
            return fail(1, "The account number must have 9 to 18 digits");
        }
        if (ifscCode == null || !ifscCode.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return fail(1, "The IFSC code is not valid");
        }
        String name = holderName(u);
        if (name == null) {
            return fail(1, "Please complete your basic information first");
        }
        u.accountNum = accountNum;
        u.ifscCode = ifscCode;
        u.accountName = name;
        JsonObject data = obj("accountNum", accountNum);
        data.addProperty("accountName", name);
        data.addProperty("ifscCode", ifscCode);
        return ok(data);
    }

    static String holderName(User u) {
        RiskOrder order = u.riskOrderId == null ? null : RISK_ORDERS.get(u.riskOrderId);
        if (order == null || !order.fields.containsKey("firstName")) {
            return null;
        }
        return (field(order, "firstName") + " " + (field(order, "lastName") == null ? "" : field(order, "lastName"))).trim();
    }

    static JsonObject unbindBank(User u) {
        if (u.accountNum == null) {
            return fail(1, "No bank account is bound");
        }
        Loan open = openLoan(u);
        if (open != null) {
            return fail(1, "The account is used by loan " + open.id + " until it is repaid");
        }
        u.accountNum = null;
        u.ifscCode = null;
        u.accountName = null;
        return ok(null);
    }

    static String bankName(String ifsc) {
        for (String[] bank : BANKS) {
            if (ifsc != null && ifsc.startsWith(bank[0])) {
                return bank[1];
            }
        }
        return ifsc == null ? null : ifsc.substring(0, 4);
    }

}
