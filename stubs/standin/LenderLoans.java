/*
 * Part of the stand-in for the lender's API server (see LenderStandIn): loan orders (terms, creation,
 * e-sign, disbursal, lists, agreement) and their repayment (bills, pay orders, payment results).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static standin.LenderRiskOrders.*;
import static standin.LenderStandIn.*;

final class LenderLoans {
    private LenderLoans() {
    }

    // ---------------------------------------------------------------- loans

    static boolean isFirstLoan(User u) {
        for (Loan loan : LOANS.values()) {
            if (loan.uid == u.uid && loan.state >= 360) {
                return false;
            }
        }
        return true;
    }

    static int repaidLoans(User u) {
        int n = 0;
        for (Loan loan : LOANS.values()) {
            if (loan.uid == u.uid && loan.paid) {
                n++;
            }
        }
        return n;
    }

    /** The loan order not yet repaid, or null. */
    static Loan openLoan(User u) {
        for (Loan loan : LOANS.values()) {
            if (loan.uid == u.uid && !loan.paid) {
                return loan;
            }
        }
        return null;
    }

    /** The disbursed, unpaid bill, or null. */
    static Loan currentBill(User u) {
        Loan open = openLoan(u);
        return open != null && open.state == 360 ? open : null;
    }

    static Loan ownLoan(User u, String loanOrderId) {
        Loan loan = loanOrderId == null ? null : LOANS.get(loanOrderId);
        return loan != null && loan.uid == u.uid ? loan : null;
    }

    static Loan loanByRepayId(String repayId) {
        for (Loan loan : LOANS.values()) {
            if (loan.repayId != null && loan.repayId.equals(repayId)) {
                return loan;
            }
        }
        return null;
    }

    static Loan ownLoanByRepayId(User u, String repayId) {
        Loan loan = loanByRepayId(repayId);
        return loan != null && loan.uid == u.uid ? loan : null;
    }

    /** Fills the terms of a loan of amount over days: fees, GST on them, interest and disbursal. */
    static Loan terms(int amount, int days, boolean firstLoan) {
        Loan t = new Loan();
        t.amount = amount;
        t.days = days;
        t.isNewLoan = firstLoan ? 1 : 0;
        t.processingFee = amount * PROCESSING_FEE_PERCENT / 100;
        t.boardingFee = firstLoan ? ONBOARDING_FEE : REASSESSMENT_FEE;
        t.gst = (t.processingFee + t.boardingFee) * GST_PERCENT / 100;
        t.interest = (int) Math.round(amount * DAY_RATIO * days);
        t.disbursal = amount - t.processingFee - t.boardingFee - t.gst;
        return t;
    }

    static JsonObject productDetail(User u, String productId) {
        int[] product = availableProduct(u, productId);
        if (product == null) {
            return fail(1, "This loan is not available for your credit limit");
        }
        Loan t = terms(product[0], product[1], isFirstLoan(u));
        JsonObject data = obj("productId", productId);
        data.addProperty("name", "₹" + money(t.amount) + " for " + t.days + " days");
        data.addProperty("applyQuota", t.amount);
        data.addProperty("singleLoanTerm", t.days);
        data.addProperty("processingFee", String.valueOf(t.processingFee));
        data.addProperty("oneTimeOnboardingFee", t.isNewLoan == 1 ? t.boardingFee : 0);
        data.addProperty("reAssessmentFee", t.isNewLoan == 1 ? 0 : t.boardingFee);
        data.addProperty("gst", t.gst);
        data.addProperty("interest", t.interest);
        data.addProperty("interestRate", rate(DAY_RATIO));
        data.addProperty("disbursalAmount", String.valueOf(t.disbursal));
        data.addProperty("totalRepaymentAmount", t.amount + t.interest);
        return ok(data);
    }

    static JsonObject createLoan(User u, String productId) {
        int[] product = availableProduct(u, productId);
        if (product == null) {
            return fail(1, "This loan is not available for your credit limit");
        }
        if (u.accountNum == null) {
            return fail(1, "Please bind a bank account first");
        }
        Loan open = openLoan(u);
        if (open != null) {
            return fail(1, "Loan " + open.id + " is still in progress");
        }
        Loan loan = terms(product[0], product[1], isFirstLoan(u));
        long now = System.currentTimeMillis();
        loan.id = "LO" + stamp() + String.format("%04d", nextSeq++);
        loan.uid = u.uid;
        loan.productId = productId;
        loan.accountNum = u.accountNum;
        loan.ifscCode = u.ifscCode;
        loan.createdAt = now;
        loan.opFlow.put("100", String.valueOf(now));
        // Automatic approval: the order waits for the borrower's signature.
        loan.state = 300;
        loan.opFlow.put("300", String.valueOf(now));
        LOANS.put(loan.id, loan);
        return ok(obj("loanOrderId", loan.id));
    }

    static JsonObject orderDetail(User u, String loanOrderId) {
        Loan loan = ownLoan(u, loanOrderId);
        if (loan == null) {
            return fail(1, "Loan order not found");
        }
        return ok(orderJson(loan));
    }

    static JsonObject orderJson(Loan loan) {
        JsonObject o = obj("loanOrderId", loan.id);
        o.addProperty("repayId", loan.repayId);
        o.addProperty("uid", loan.uid);
        o.addProperty("orderState", loan.state);
        o.addProperty("applyLoanAmount", String.valueOf(loan.amount));
        o.addProperty("applyLoanTerm", loan.days);
        o.addProperty("disbursalAmount", String.valueOf(loan.disbursal));
        o.addProperty("interest", String.valueOf(loan.interest));
        o.addProperty("repayAmount", String.valueOf(loan.paid ? 0 : outstanding(loan)));
        o.addProperty("isNewLoan", loan.isNewLoan);
        o.addProperty("processingFee", loan.processingFee);
        o.addProperty("oneTimeOnboardingFee", loan.isNewLoan == 1 ? loan.boardingFee : 0);
        o.addProperty("reAssessmentFee", loan.isNewLoan == 1 ? 0 : loan.boardingFee);
        o.addProperty("gstFee", loan.gst);
        o.addProperty("dayRatio", DAY_RATIO);
        o.add("opFlow", GSON.toJsonTree(loan.opFlow));
        return o;
    }

    static JsonObject sendSignOtp(User u, String loanOrderId) {
        Loan loan = ownLoan(u, loanOrderId);
        if (loan == null || loan.state != 300) {
            return fail(1, "This loan is not waiting for a signature");
        }
        newOtp(loan.id);
        loan.otpVerified = false;
        return answer(0, "OTP sent to +91 ******" + u.phone.substring(u.phone.length() - 4), null);
    }

    static JsonObject verifySignOtp(User u, String code) {
        for (Loan loan : LOANS.values()) {
            if (loan.uid == u.uid && loan.state == 300 && checkOtp(loan.id, code)) {
                OTPS.remove(loan.id);
                loan.otpVerified = true;
                return ok(null);
            }
        }
        return fail(1, "The OTP is incorrect or has expired");
    }

    static JsonObject sign(User u, String loanOrderId) {
        Loan loan = ownLoan(u, loanOrderId);
        if (loan == null || loan.state != 300) {
            return fail(1, "This loan is not waiting for a signature");
        }
        if (!loan.otpVerified) {
            return fail(1, "Please verify the OTP first");
        }
        long now = System.currentTimeMillis();
        loan.state = 310;
        loan.opFlow.put("310", String.valueOf(now));
        // Disbursal to the bound account follows the signature at once; the bill starts with it.
        loan.state = 360;
        loan.opFlow.put("360", String.valueOf(now));
        loan.disbursedAt = now;
        loan.dueAt = now + loan.days * DAY_MS;
        loan.repayId = "RP" + loan.id.substring(2);
        award(u, 2);
        return ok(null);
    }

    static JsonObject agreement(User u, String loanOrderId) {
        Loan loan = ownLoan(u, loanOrderId);
        if (loan == null) {
            return fail(1, "Loan order not found");
        }
        RiskOrder order = u.authOrderId == null ? null : RISK_ORDERS.get(u.authOrderId);
        JsonObject v = obj("loanId", loan.id);
        v.addProperty("platForm", PLATFORM);
        v.addProperty("phoneNum", u.phone);
        v.addProperty("bankAccountNo", loan.accountNum);
        v.addProperty("ifsc", loan.ifscCode);
        v.addProperty("bankName", bankName(loan.ifscCode));
        v.addProperty("loanAmount", String.valueOf(loan.amount));
        v.addProperty("processingFee", String.valueOf(loan.processingFee));
        v.addProperty("gst", String.valueOf(loan.gst));
        v.addProperty("disbursalAmount", String.valueOf(loan.disbursal));
        v.addProperty("rateOfInterest", rate(DAY_RATIO));
        v.addProperty("tenure", loan.days + " Days");
        v.addProperty("repaymentAmount", String.valueOf(loan.amount + loan.interest));
        v.addProperty("repaymentDate", date(loan.dueAt != 0 ? loan.dueAt : System.currentTimeMillis() + loan.days * DAY_MS));
        v.addProperty("proofOfIdentity", "Pan Card");
        if (order != null) {
            v.addProperty("name", holderName(u));
            v.addProperty("birthday", field(order, "birthday"));
            v.addProperty("email", field(order, "email"));
            v.addProperty("pinCode", field(order, "pinCode"));
            v.addProperty("address", String.join(", ", nonNull(field(order, "currentCity"),
                    field(order, "currentState"), field(order, "pinCode"))));
            v.addProperty("gender", field(order, "gender"));
            v.addProperty("genderDesc", describe(GENDERS, field(order, "gender"), 1));
            v.addProperty("materialStatus", field(order, "maritalStatus"));
            v.addProperty("materialStatusDesc", describe(MARITAL, field(order, "maritalStatus"), 1));
            v.addProperty("occupation", field(order, "empType"));
            v.addProperty("occupationDesc", describe(EMPLOYMENT, field(order, "empType"), 0));
            v.addProperty("proofOfAddress", "2".equals(field(order, "addressProof")) ? "Driving License" : "Aadhaar Card");
            JsonElement contact = order.fields.get("urgentContact");
            if (contact != null && contact.isJsonObject()) {
                v.addProperty("nameOfRelatedPerson", str(contact.getAsJsonObject(), "name"));
                v.addProperty("phoneNumOfRelatedPerson", str(contact.getAsJsonObject(), "mobile"));
            }
        }
        return ok(v);
    }

    static JsonObject orderList(User u, JsonObject b) {
        int limit = Math.max(1, intOf(str(b, "limit")));
        int page = Math.max(1, intOf(str(b, "page")));
        String beforeDays = str(b, "beforeDays");
        long since = beforeDays == null ? 0 : System.currentTimeMillis() - intOf(beforeDays) * DAY_MS;
        List<Loan> mine = new ArrayList<>();
        for (Loan loan : LOANS.values()) {
            if (loan.uid == u.uid && loan.createdAt >= since) {
                mine.add(0, loan);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(mine.size(), page * limit); i++) {
            list.add(orderJson(mine.get(i)));
        }
        JsonObject data = obj("limit", limit);
        data.addProperty("totalNum", mine.size());
        data.addProperty("totalPage", (mine.size() + limit - 1) / limit);
        data.add("list", list);
        return ok(data);
    }

    // ---------------------------------------------------------------- repayment

    static int overdueDays(Loan loan) {
        long late = (loan.paid ? 0 : System.currentTimeMillis()) - loan.dueAt;
        return late <= 0 ? 0 : (int) ((late + DAY_MS - 1) / DAY_MS);
    }

    static int overdueInterest(Loan loan) {
        return (int) Math.round(loan.amount * OVERDUE_RATIO * overdueDays(loan));
    }

    static int outstanding(Loan loan) {
        return loan.amount + loan.interest + (loan.state >= 360 ? overdueInterest(loan) : 0);
    }

    static JsonObject repayInfo(User u, Loan loan) {
        if (loan == null) {
            return fail(1, "You have no bill to repay");
        }
        int due = outstanding(loan);
        JsonObject r = obj("repayId", loan.repayId);
        r.addProperty("loanOrderId", loan.id);
        r.addProperty("applyLoanAmount", String.valueOf(loan.amount));
        r.addProperty("loanAmount", String.valueOf(loan.amount));
        r.addProperty("disbursalAmount", String.valueOf(loan.disbursal));
        r.addProperty("interest", String.valueOf(loan.interest));
        r.addProperty("overdueInterest", String.valueOf(overdueInterest(loan)));
        r.addProperty("repayAmount", String.valueOf(loan.paid ? 0 : due));
        r.addProperty("paidTransactionId", loan.paidTransactionId);
        r.addProperty("startInterestTime", loan.disbursedAt);
        r.addProperty("startOverdueTime", loan.dueAt);
        r.addProperty("repaymentTime", loan.dueAt);
        r.addProperty("loanTerm", loan.days);
        r.addProperty("loanTermType", 1);
        r.addProperty("applyLoanTerm", loan.days);
        r.addProperty("applyLoanTermType", 1);
        r.addProperty("repayState", loan.paid ? 1 : 0);
        r.addProperty("repaySeq", 1);
        r.addProperty("overdue", overdueDays(loan) > 0 ? 1 : 0);
        r.addProperty("isNewLoan", loan.isNewLoan);
        r.addProperty("processingFee", loan.processingFee);
        r.addProperty("gstFee", loan.gst);
        r.addProperty("oneTimeOnboardingFee", loan.isNewLoan == 1 ? loan.boardingFee : 0);
        r.addProperty("reAssessmentFee", loan.isNewLoan == 1 ? 0 : loan.boardingFee);
        r.addProperty("dayRatio", DAY_RATIO);
        r.addProperty("overdueRatio", OVERDUE_RATIO);
        JsonArray payway = new JsonArray();
        for (String code : PAYWAYS) {
            payway.add(code);
        }
        r.add("payway", payway);
        r.addProperty("msg", "Pay ₹" + money(due) + " by UPI, card or net banking in your browser.");
        r.addProperty("button", "Pay in browser");
        r.addProperty("msg7", "Pay ₹" + money(due) + " on our payment page without leaving the app.");
        r.addProperty("button7", "Pay now");
        return ok(r);
    }

    /** The bill behind a payment request: null with the refusal in refusal[0] when it cannot be paid. */
    static Loan payableBill(User u, JsonObject b, JsonObject[] refusal) {
        Loan loan = ownLoanByRepayId(u, str(b, "repayId"));
        String channel = str(b, "payChannel");
        if (loan == null) {
            refusal[0] = fail(1, "Bill not found");
        } else if (loan.paid) {
            refusal[0] = fail(1, "This bill is already paid");
        } else if (!Arrays.asList(PAYWAYS).contains(channel)) {
            refusal[0] = fail(1, "Payment channel " + channel + " is not available");
        }
        return refusal[0] == null ? loan : null;
    }

    static JsonObject createPayOrder(User u, JsonObject b) {
        JsonObject[] refusal = new JsonObject[1];
        Loan loan = payableBill(u, b, refusal);
        if (loan == null) {
            return refusal[0];
        }
        int due = outstanding(loan);
        String payOrderId = "PO" + stamp() + String.format("%04d", nextSeq++);
        JsonObject recordCopy = b.deepCopy();
        recordCopy.addProperty("uid", u.uid);
        recordCopy.addProperty("payOrderId", payOrderId);
        PAY_ORDERS.add(recordCopy);
        RiskOrder order = u.authOrderId == null ? null : RISK_ORDERS.get(u.authOrderId);
        JsonObject p = obj("id", payOrderId);
        p.addProperty("amount", due * 100);
        p.addProperty("amountPaid", 0);
        p.addProperty("amountDue", due * 100);
        p.addProperty("currency", "INR");
        p.addProperty("receipt", loan.repayId);
        p.addProperty("status", "created");
        p.addProperty("attempts", "0");
        p.addProperty("payTmAmount", due + ".00");
        p.addProperty("txnToken", UUID.randomUUID().toString().replace("-", ""));
        p.addProperty("mid", "NORBELIA-STANDIN");
        p.addProperty("callbackUrl", base() + "/repay/page?repayId=" + loan.repayId + "&payChannel=" + str(b, "payChannel"));
        p.addProperty("mobile", u.phone);
        p.addProperty("email", order == null ? null : field(order, "email"));
        p.addProperty("customerName", holderName(u));
        return ok(p);
    }

    static JsonObject repayWebUrl(User u, JsonObject b) {
        JsonObject[] refusal = new JsonObject[1];
        Loan loan = payableBill(u, b, refusal);
        if (loan == null) {
            return refusal[0];
        }
        return ok(obj("payUrl", base() + "/repay/page?repayId=" + loan.repayId + "&payChannel=" + str(b, "payChannel")));
    }

    static JsonObject paytmResult(User u, JsonObject b) {
        record(PAYTM_RESULTS, u, b);
        Loan loan = ownLoanByRepayId(u, str(b, "repayId"));
        if (loan == null) {
            return fail(1, "Bill not found");
        }
        if (!loan.paid) {
            return fail(1, "We have not received your payment yet. If you have paid, please check again in a few minutes.");
        }
        return ok(obj("loanOrderId", loan.id));
    }

    static JsonObject record(List<JsonObject> records, User u, JsonObject b) {
        JsonObject r = b.deepCopy();
        r.addProperty("uid", u.uid);
        records.add(r);
        return ok(null);
    }

}
