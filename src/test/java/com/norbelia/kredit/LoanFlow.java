package com.norbelia.kredit;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norbelia.kredit.entity.IDFYEntity;

import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import app.api.ApiService;
import standin.LenderStandIn;

/** An approved borrower (credit limit 5000) with a bank card and loans, made as the screens make them (shared). */
public abstract class LoanFlow extends AppTest {
    static final String PHONE = "9876543210";

    /** Signs PHONE in and passes every risk page. */
    static void approved() throws Exception {
        signIn(PHONE);
        ApiService api = api();
        Map<String, String> p = new HashMap<>();
        String[] kv = {"firstName", "Asha", "lastName", "Rao", "birthday", "01/01/1995", "gender", "2", "maritalStatus",
                "1", "empType", "0", "monthIncome", "25000", "pinCode", "560001", "currentCity", "Pune", "addressProof", "1"};
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        p.put("rcOrderId", api.createRcOrder(new HashMap<>()).execute().body().getData().getRcOrderId());
        api.submitBasicInfo(p).execute();
        api.submitWorkInfo(p).execute();
        Map<String, Object> contacts = new HashMap<>(p);
        contacts.put("urgentContact", Map.of("name", "Ravi", "mobile", "9123456789"));
        api.submitContacts(contacts).execute();
        IDFYEntity doc = new IDFYEntity();
        doc.rcOrderId = p.get("rcOrderId");
        doc.docType = "Pan Card";
        doc.picOss = "pan.jpg";
        api.saveIdfyEntity(doc).execute();
        doc.docType = "Aadhaar Card";
        doc.picBackOss = "back.jpg";
        api.saveIdfyEntity(doc).execute();
        api.submitKyc(p).execute();
        doc.docType = "face";
        doc.picOss = api.getOcrTimes("face", 0).execute().body().getData().getBillId();
        api.submitIdentity(doc).execute();
        api.submitLivenessInfo(p).execute();
        api.skipEpfo(p).execute();
    }

    static void bound() throws Exception {
        api().verifyBankCard(Map.of("accountNum", "123456789012", "ifscCode", "SBIN0001234")).execute();
    }

    /** A new order of 5000 for 7 days, waiting for the signature (300). */
    static String loan() throws Exception {
        return api().createLoanOrder(Map.of("productId", "P5000D7")).execute().body().getData().getLoanOrderId();
    }

    /** Signs the order with its OTP (then 360); returns its repayId. */
    static String signed(String id) throws Exception {
        api().requestSign("esign", id).execute();
        api().verifyOtp(Map.of("code", LenderStandIn.otp(id))).execute();
        api().signLoan(Map.of("loanOrderId", id)).execute();
        return api().getOrderDetail(id).execute().body().getData().getRepayId();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String texts(TextView... views) {
        StringJoiner all = new StringJoiner(",");
        for (TextView v : views) {
            all.add(v.getText());
        }
        return all.toString();
    }

    /** Waits for the activity to start one of this type, passing over others. */
    static Intent awaitStarted(Activity activity, Class<?> type) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i = started(activity);
            if (i != null && type.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Lets answers in flight arrive. */
    static void settle() {
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }
}
