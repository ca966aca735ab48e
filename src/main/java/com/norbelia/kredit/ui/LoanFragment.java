/*
 * Runs the loan home screen. Each time the fragment becomes visible it fetches home data, then
 * shows either the no-loan view or the amount range, day choices and extra product box built from
 * the server's product lists, and then fetches bank-card status. Loan taps share one gate: an open
 * flow order shows a dialog, hasFace equal to 0 opens the liveness screen, and otherwise a product
 * id goes to the order screen if the card is verified, or to the bank screen if not. The get-loan
 * button drives authorization, either resuming a step or creating an rc order with device details
 * and the location from requestLocation. homeResponse, skuProducts, extraProducts, dayOptions and
 * bankCardInfo are set by loadHomeData and loadBankCardInfo and then read by the tap handlers.
 */
package com.norbelia.kredit.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.stx.xhb.androidx.XBanner;
import com.norbelia.kredit.MainActivity;
import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.AuthStepResponse;
import com.norbelia.kredit.entity.BankCardVerifiedResponse;
import com.norbelia.kredit.entity.Banner;
import com.norbelia.kredit.entity.HomeResponse;
import com.norbelia.kredit.entity.LoanStepResponse;
import com.norbelia.kredit.entity.Product;
import com.norbelia.kredit.uat.R;

import app.util.AppHelper;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.callback.LoanRcOrderCallback;
import app.callback.LoanSeekBarListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoanFragment extends Fragment {
    /**
     * The three boxes act as one single-select group through their selected state, and creditBox1
     * starts selected.
     */
    public LinearLayout creditBox1, creditBox2, creditBox3;
    /**
     * Despite the names, these pick the shortest and longest day count in dayOptions, and their
     * labels come from the server.
     */
    public CheckBox days7Check, days15Check;
    public XBanner banner;
    public ConstraintLayout topLayout, product2Box;
    /**
     * These pick extraProducts entry 0 or entry 1 in submitExtraLoan, and their labels come from
     * those entries.
     */
    public CheckBox days7UpCheck, days15UpCheck;
    public TextView amountUpText;
    public TextView getNowText;
    public ScrollView noLoansView;
    public ScrollView loansContainer;
    public TextView eligibleCreditText;
    public LinearLayout tipsLayout;
    public TextView loanAmountText;
    public TextView minAmountText;
    public TextView maxAmountText;
    public SeekBar amountSeekBar;
    public MainActivity mainActivity;
    /**
     * The defaults give a seek bar max of (5000 - 2000) / 1000 = 3 until a home response replaces
     * them with the smallest and largest product amounts.
     */
    public int minAmount = 2000;
    public int maxAmount = 5000;
    public TextView noticeText;
    /**
     * Replaced by the loan info's credit limit, and also used to place the seek bar's starting
     * position.
     */
    public int creditLimit = 3000;
    public int initialIndex = 0;
    public ApiService apiService;
    public HomeResponse homeResponse;
    public List<Product> skuProducts;
    public List<Product> extraProducts;

    /**
     * Set to null once a fix arrives or the fragment pauses.
     */
    public LocationManager locationManager;
    /**
     * Either the last known location read by requestLocation or the first fix from the listener,
     * whichever came last; startAuthFlow sends its coordinates, or empty strings when it is null.
     */
    public Location lastLocation;
    public String locationProvider = null;

    /**
     * Kept in ascending order, so first() is the shortest term and last() the longest.
     */
    public TreeSet<Integer> dayOptions;
    /**
     * Stays null until loadBankCardInfo gets code 0, and every loan tap treats null as an
     * unverified card.
     */
    public BankCardVerifiedResponse bankCardInfo;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to MainActivity, so attaching to any other activity throws
        // ClassCastException; showFlowDialog uses it to open the order page.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loan, container, false);
        this.noLoansView = view.findViewById(R.id.loans_none);
        this.tipsLayout = view.findViewById(R.id.tips);
        this.loansContainer = view.findViewById(R.id.loans_container);
        Button getLoanBtn = view.findViewById(R.id.get_loan);
        this.noticeText = view.findViewById(R.id.text_uncredited);
        // Logs the tap with the stored uid (0 if none), then runs the auth flow; any exception
        // from startAuthFlow is printed rather than propagated out of the click handler.
        getLoanBtn.setOnClickListener(v -> {
            AppHelper.logEvent(getContext(), "click_get_loan", String.valueOf(AppHelper.getPreference(getContext(), "uid", 0)));
            try {
                this.startAuthFlow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        apiService = RetrofitClient.getInstance(getContext()).retrofit.create(ApiService.class);

        this.days7Check = view.findViewById(R.id.days_7_loan);
        this.days15Check = view.findViewById(R.id.days_15_loan);
        // One tap both selects this term and submits at once; the uid logged comes from
        // homeResponse, so a home response must already be loaded.
        this.days7Check.setOnClickListener(v -> {
            AppHelper.logEvent(getActivity(),"get_loan_7days",  String.valueOf(homeResponse.getUid()));
            this.days7Check.setChecked(true);
            this.days15Check.setChecked(false);
            this.submitLoan();
        });
        days15Check.setOnClickListener(v -> {
            AppHelper.logEvent(getActivity(), "get_loan_14days", String.valueOf(homeResponse.getUid()));
            this.days7Check.setChecked(false);
            this.days15Check.setChecked(true);
            this.submitLoan();
        });
        this.product2Box = view.findViewById(R.id.box_product2);
        this.product2Box.setOnClickListener(v -> {
            LoanStepResponse loanInfo = homeResponse.getUserLoanInfo();
            // The second product box only opens once more than two products are unlocked
            if (loanInfo.getUnlockIDs().size() <= 2) {
                return;
            }
            // An open flow order shows the dialog, as in submitExtraLoan; bankCardInfo is not
            // loaded then.
            if (!TextUtils.isEmpty(loanInfo.getFlowLoanOrderId())) {
                this.showFlowDialog();
                return;
            }
            // The same verified-card split as in submitLoan: a verified card goes to
            // LoanOrderActivity, otherwise to BankActivity.
            if (bankCardInfo != null && bankCardInfo.getIsBankCardVerified() == 1) {
                Intent intent = new Intent(getActivity(), LoanOrderActivity.class);
                intent.putExtra("isNewLoan", loanInfo.getIsNewLoan());
                // The product id here is a literal picked by the 7-up check, whereas
                // submitExtraLoan takes its ids from extraProducts.
                intent.putExtra("productId", days7UpCheck.isChecked() ? "CL003" : "CL004");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), BankActivity.class);
                intent.putExtra("isNewLoan", loanInfo.getIsNewLoan());
                intent.putExtra("productId", days7UpCheck.isChecked() ? "CL003" : "CL004");
                startActivity(intent);
            }
        });
        this.days7UpCheck = view.findViewById(R.id.days_7_up);
        this.days15UpCheck = view.findViewById(R.id.days_15_up);
        this.amountUpText = view.findViewById(R.id.text_amount_up);
        this.days7UpCheck.setOnClickListener(v -> {
            this.days7UpCheck.setChecked(true);
            this.days15UpCheck.setChecked(false);
            this.submitExtraLoan();
        });
        this.days15UpCheck.setOnClickListener(v -> {
            this.days7UpCheck.setChecked(false);
            this.days15UpCheck.setChecked(true);
            this.submitExtraLoan();
        });
        this.eligibleCreditText = view.findViewById(R.id.eligible_credit_amount);

        try {
            // Location is requested once per view creation, so coordinates may already be there by
            // the time the user taps get-loan.
            this.requestLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.getNowText = view.findViewById(R.id.get_now);
        this.getNowText.setOnClickListener(v -> this.submitLoan());
        this.topLayout = view.findViewById(R.id.top);
        this.banner = view.findViewById(R.id.xbanner);
        // Binds each banner item; only the item at position 1 reacts to taps, and it opens the
        // invite screen.
        this.banner.loadImage((xBanner, model, itemView, position) -> {
            Banner item = (Banner) model;
            ImageView imageView = itemView.findViewById(R.id.banner);
            // The banner URL holds a drawable resource id
            imageView.setBackgroundResource(Integer.parseInt((String) item.getXBannerUrl()));
            imageView.setOnClickListener(v -> {
                if (position == 1) {
                    startActivity(new Intent(getActivity(), InviteFriendsActivity.class));
                }
            });
        });
        // Adding order sets banner positions, so position 1 is the R.mipmap.banner entry.
        List<Banner> list = new ArrayList<>();
        list.add(new Banner(String.valueOf(R.mipmap.banner4)));
        list.add(new Banner(String.valueOf(R.mipmap.banner)));
        list.add(new Banner(String.valueOf(R.mipmap.banner1)));
        list.add(new Banner(String.valueOf(R.mipmap.banner2)));
        list.add(new Banner(String.valueOf(R.mipmap.banner3)));
        this.banner.setBannerData(R.layout.item_banner, list);
        this.creditBox1 = view.findViewById(R.id.credit_box1);
        this.creditBox2 = view.findViewById(R.id.credit_box2);
        this.creditBox3 = view.findViewById(R.id.credit_box3);
        this.creditBox1.setSelected(true);
        this.creditBox1.setOnClickListener(v -> {
            this.creditBox1.setSelected(true);
            this.creditBox2.setSelected(false);
            this.creditBox3.setSelected(false);
        });
        this.creditBox2.setOnClickListener(v -> {
            this.creditBox2.setSelected(true);
            this.creditBox3.setSelected(false);
            this.creditBox1.setSelected(false);
        });
        this.creditBox3.setOnClickListener(v -> {
            this.creditBox3.setSelected(true);
            this.creditBox2.setSelected(false);
            this.creditBox1.setSelected(false);
        });
        this.loanAmountText = view.findViewById(R.id.text_amount_loan);
        this.minAmountText = view.findViewById(R.id.loan_amount_min);
        this.maxAmountText = view.findViewById(R.id.loan_amount_max);
        this.amountSeekBar = view.findViewById(R.id.seek);
        // Each seek step stands for 1000, so the default range 2000–5000 gives steps 0..3.
        this.amountSeekBar.setMax((this.maxAmount - this.minAmount) / 1000);
        // The listener is given this fragment, so it can use the public fields above.
        this.amountSeekBar.setOnSeekBarChangeListener(new LoanSeekBarListener(this));
        View gift = view.findViewById(R.id.gift);
        gift.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), InviteFriendsActivity.class));
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            AppHelper.setStatusBarColor(getActivity(), Color.WHITE);
            this.loadHomeData();
        }
    }

    @Override
    public void onPause() {
        // Stops location updates when leaving the foreground and clears both the manager and
        // listener references, as onLocationChanged does after the first fix.
        super.onPause();
        if (this.locationManager != null) {
            this.locationManager.removeUpdates(this.locationListener);
            this.locationManager = null;
        }

        if (this.locationListener != null) {
            this.locationListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden tabs skip the reload; onHiddenChanged handles them when they are shown.
        if (!isHidden()) {
            AppHelper.setStatusBarColor(getActivity(), Color.WHITE);
            this.loadHomeData();
        }
    }

    /**
     * Check order matters: an open flow order wins over the face check, and both come before any
     * product lookup or navigation.
     */
    public final void submitLoan() {
        LoanStepResponse loanInfo = homeResponse.getUserLoanInfo();
        if (!TextUtils.isEmpty(loanInfo.getFlowLoanOrderId())) {
            this.showFlowDialog();
            return;
        }
        if (loanInfo.getHasFace() != null && loanInfo.getHasFace() == 0) {
            startActivity(new Intent(getActivity(), LivelinessActivity.class));
            return;
        }

        String amountText = this.loanAmountText.getText().toString();
        // The shown amount carries grouping commas, so "5,000" is parsed as 5000.
        int amount = Integer.parseInt(amountText.replace(",", ""));
        // With dayOptions {7, 14}, a checked days7Check gives 7 and otherwise 14.
        int loanDay = this.days7Check.isChecked() ? dayOptions.first() : dayOptions.last();
        String productId = "";
        if (this.skuProducts != null && this.skuProducts.size() > 0) {
            for (Product product : skuProducts) {
                // Matching is exact on days and on the amount string, so a product with days 7 and
                // loanAmount "5000" matches 7 and 5000. If nothing matches, productId stays "" and
                // is still passed on.
                if (product.getDays() == loanDay && product.getLoanAmount().equals(String.valueOf(amount))) {
                    productId = product.getProductId();
                    break;
                }
            }
        }
        if (this.bankCardInfo != null && this.bankCardInfo.getIsBankCardVerified() == 1) {
            Intent intent = new Intent(getActivity(), LoanOrderActivity.class);
            intent.putExtra("isNewLoan", loanInfo.getIsNewLoan());
            intent.putExtra("productId", productId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), BankActivity.class);
            intent.putExtra("isNewLoan", loanInfo.getIsNewLoan());
            intent.putExtra("productId", productId);
            startActivity(intent);
        }
    }

    @SuppressLint("MissingPermission")
    public final void requestLocation() {
        this.locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = this.locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            this.locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            this.locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            // No provider is enabled: send the user to the location settings
            Intent i = new Intent();
            i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            this.startActivity(i);
        }

        if (this.locationManager != null) {
            // Asks for updates at most every 3000 ms and after at least 1 meter of movement.
            this.locationManager.requestLocationUpdates(this.locationProvider, 3000, 1, this.locationListener);
        } else {
            return;
        }

        // Reads the cached fix right away, so startAuthFlow has coordinates even before the first
        // update arrives.
        this.lastLocation = this.locationManager.getLastKnownLocation(this.locationProvider);
    }

    /**
     * Handles only the first non-null fix, storing it in lastLocation; the other callbacks do
     * nothing.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                lastLocation = location;

                // One fix is enough; stop listening
                if (locationManager != null) {
                    locationManager.removeUpdates(locationListener);
                    locationManager = null;
                }

                if (locationListener != null) {
                    locationListener = null;
                }
            }

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };


    /**
     * Uses the same flow-order and face gates as submitLoan, then returns silently when there are
     * no extra products.
     */
    public final void submitExtraLoan() {
        LoanStepResponse loanInfo = homeResponse.getUserLoanInfo();
        if (!TextUtils.isEmpty(loanInfo.getFlowLoanOrderId())) {
            this.showFlowDialog();
            return;
        }

        if (loanInfo.getHasFace() != null && loanInfo.getHasFace() == 0) {
            startActivity(new Intent(getActivity(), LivelinessActivity.class));
            return;
        }
        if (this.extraProducts == null || this.extraProducts.size() == 0) {
            return;
        }
        String productId;
        // The 7-up check takes entry 0 and otherwise entry 1, matching the labels that
        // loadHomeData set from those entries.
        if (this.days7UpCheck.isChecked()) {
            productId = this.extraProducts.get(0).getProductId();
        } else {
            productId = this.extraProducts.get(1).getProductId();
        }
        if (this.bankCardInfo != null && this.bankCardInfo.getIsBankCardVerified() == 1) {
            Intent intent = new Intent(getActivity(), LoanOrderActivity.class);
            intent.putExtra("isNewLoan", loanInfo.getIsNewLoan());
            intent.putExtra("productId", productId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), BankActivity.class);
            intent.putExtra("isNewLoan", loanInfo.getIsNewLoan());
            intent.putExtra("productId", productId);
            startActivity(intent);
        }
    }

    /**
     * Does nothing once the user is authed. A nonzero auth step leads to navigation only for 10,
     * 20 or 30 (using the step's page type) and does nothing for other values.
     */
    public final void startAuthFlow() {
        if (homeResponse.getIsUserAuthed() != 1) {
            AuthStepResponse step = homeResponse.getUserAuthInfo();
            int authStep = step.getAuthStep();
            if (authStep != 0) {
                if (authStep == 10 || authStep == 20 || authStep == 30) {
                    this.navigateToStep(step.getPageType(), step.getFlowRcOrderId());
                }
                return;
            }

            // At step 0, an existing rc order id resumes at the basic-info screen instead of
            // creating a new order.
            String orderId = step.getFlowRcOrderId();
            if (!TextUtils.isEmpty(orderId)) {
                Intent intent = new Intent(getActivity(), BasicInfoActivity.class);
                intent.putExtra("rcOrderId", orderId);
                startActivity(intent);
                return;
            }
            // No order yet: create one with the device details
            Map<String, Object> params = new HashMap<>();
            params.put("deviceType", "android");
            params.put("deviceOs", Build.DEVICE);

            params.put("deviceModel", Build.MANUFACTURER + " " + Build.MODEL);
            params.put("deviceId", AppHelper.getDeviceId(getContext()));
            params.put("networkType", AppHelper.getNetworkType(getContext()));
            params.put("osVersion", Build.VERSION.RELEASE);
            // Coordinates are sent as strings, or as empty strings when no fix has been stored.
            params.put("lbsLatitude", this.lastLocation == null ? "" : String.valueOf(this.lastLocation.getLatitude()));
            params.put("lbsLongitude", this.lastLocation == null ? "" : String.valueOf(this.lastLocation.getLongitude()));
            List<String> memoryInfo = AppHelper.getMemoryInfo(getContext());
            // The entries are read in order as available RAM, total RAM, available ROM and total
            // ROM.
            if (memoryInfo.size() > 0) {
                params.put("availRAMSize", memoryInfo.get(0));
                params.put("totalRAMSize", memoryInfo.get(1));
                params.put("availROMSize", memoryInfo.get(2));
                params.put("totalROMSize", memoryInfo.get(3));
            }
            AppHelper.showLoading(this.getContext());

            // The request is asynchronous, and LoanRcOrderCallback receives this fragment to
            // handle the result.
            apiService.createRcOrder(params).enqueue(new LoanRcOrderCallback(this));
        }
    }

    /**
     * Shows the flow dialog; its check action closes the dialog and asks the host activity to open
     * the order page.
     */
    public final void showFlowDialog() {
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomProgressDialog);
        View view = inflater.inflate(R.layout.dialog_flow, null);
        TextView check = view.findViewById(R.id.check);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        check.setOnClickListener(v -> {
            dialog.dismiss();
            this.mainActivity.openOrderPage();
        });
    }

    /**
     * Maps the server's page type to a screen and passes the rc order id along. PREDICT_CREDIT and
     * RESULT both open EligibilityActivity, and unknown types do nothing.
     */
    public void navigateToStep(String step, String rcOrderId) {
        if ("BASIC_INFO".equals(step)) {
            Intent intent = new Intent(getActivity(), BasicInfoActivity.class);
            intent.putExtra("rcOrderId", rcOrderId);
            startActivity(intent);
        } else if ("WORK_INFO".equals(step)) {
            Intent intent = new Intent(getActivity(), WorkInfoActivity.class);
            intent.putExtra("rcOrderId", rcOrderId);
            startActivity(intent);
        } else if ("PREDICT_CREDIT".equals(step)) {
            Intent intent = new Intent(getActivity(), EligibilityActivity.class);
            intent.putExtra("rcOrderId", rcOrderId);
            startActivity(intent);
        } else if ("KYC_PIC".equals(step)) {
            Intent intent = new Intent(getActivity(), DocumentActivity.class);
            intent.putExtra("rcOrderId", rcOrderId);
            startActivity(intent);
        } else if ("CONTACT_INFO".equals(step)) {
            Intent intent = new Intent(getActivity(), ContactActivity.class);
            intent.putExtra("rcOrderId", rcOrderId);
            startActivity(intent);
        } else if ("RESULT".equals(step)) {
            Intent intent = new Intent(getActivity(), EligibilityActivity.class);
            intent.putExtra("rcOrderId", rcOrderId);
            startActivity(intent);
        } else if ("LIVE_PIC".equals(step)) {
            Intent intent = new Intent(getActivity(), LivelinessActivity.class);
            intent.putExtra("rcOrderId", rcOrderId);
            startActivity(intent);
        } else if ("EPFO_INFO".equals(step)) {
            Intent intent = new Intent(getActivity(), EpfoActivity.class);
            intent.putExtra("rcOrderId", rcOrderId);
            startActivity(intent);
        }
    }

    /**
     * Collects distinct amounts in ascending order, so products with "3000", "5000" and "3000"
     * give {3000, 5000}. An empty or null list gives {1000, 6000}, and a non-numeric amount throws
     * NumberFormatException.
     */
    public final TreeSet<Integer> buildAmountOptions(List<Product> products) {
        TreeSet<Integer> options = new TreeSet<>();
        if (products != null && products.size() > 0) {
            for (Product product : products) {
                options.add(Integer.parseInt(product.getLoanAmount()));
            }
        } else {
            options.add(1000);
            options.add(6000);
        }
        return options;
    }

    /**
     * An empty or null notice hides the tips strip; otherwise the text is shown as one line that
     * scrolls.
     */
    public final void updateNotice(String rawNotice) {
        if (TextUtils.isEmpty(rawNotice)) {
            this.tipsLayout.setVisibility(View.GONE);
            return;
        }
        this.tipsLayout.setVisibility(View.VISIBLE);
        this.noticeText.setText(rawNotice);
        // Makes links inside the notice text tappable.
        this.noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        this.noticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.noticeText.setMarqueeRepeatLimit(Integer.MAX_VALUE);
        this.noticeText.setSingleLine(true);
        // The marquee only scrolls while the view is focused or selected, hence the focus
        // settings.
        this.noticeText.setFocusable(true);
        this.noticeText.setFocusableInTouchMode(true);
    }
    public int retryCount;


    /**
     * True only when one product matches the amount as a string, has status 1 and has the given
     * days; for example amount 5000 with days 14 needs a product with loanAmount "5000", status 1
     * and days 14.
     */
    public final boolean isProductAvailable(int amount, List<Product> products, int days) {
        if (products == null || products.size() <= 0) {
            return false;
        }
        for (Product product : products) {
            if (product.getLoanAmount().equals(String.valueOf(amount)) && product.getStatus() == 1 &&
                    product.getDays() == days) {
                return true;
            }
        }
        return false;
    }
    public final String formatAmount(int amount) {
        // Groups digits in threes, so 25000 becomes "₹25,000" and 500 stays "₹500".
        return String.format("₹%s", new DecimalFormat(",###").format(amount));
    }
    /**
     * Collects distinct day counts in ascending order, so days 7, 14 and 7 give {7, 14}. Without
     * products it falls back to {15, 30}, so dayOptions always has a first and a last element.
     */
    public final TreeSet<Integer> buildDayOptions(List<Product> products) {
        TreeSet<Integer> options = new TreeSet<>();
        if (products != null && products.size() > 0) {
            for (Product product : products) {
                options.add(product.getDays());
            }
        } else {
            options.add(15);
            options.add(30);
        }
        return options;
    }

    /**
     * Hides the loading indicator that loadHomeData left showing. bankCardInfo changes only on
     * code 0; otherwise it keeps its previous value, which is null before the first success. A
     * null value sends a loan tap to the bank screen.
     */
    public final void loadBankCardInfo(LoanStepResponse loanInfo) {
        if (loanInfo != null) {
            apiService.getBankCardVerified().enqueue(new Callback<ApiResponse<BankCardVerifiedResponse>>() {
                @Override
                public void onResponse(Call<ApiResponse<BankCardVerifiedResponse>> call, Response<ApiResponse<BankCardVerifiedResponse>> response) {
                    // A response without a body is routed to onFailure, so the loading indicator
                    // is still dismissed.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    AppHelper.dismissLoading();
                    if (response.body().getCode() == 0) {
                        bankCardInfo = response.body().getData();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<BankCardVerifiedResponse>> call, Throwable t) {
                    AppHelper.dismissLoading();
                }
            });
        }
    }
    public final void loadHomeData() {
        // Shows loading before enqueueing. Every branch below dismisses it, except the authed
        // branch that goes on to loadBankCardInfo, which dismisses it there.
        Call<ApiResponse<HomeResponse>> homeCall = apiService.getHome(AppHelper.getDeviceId(getContext()));
        AppHelper.showLoading(getActivity());
        homeCall.enqueue(new Callback<ApiResponse<HomeResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<HomeResponse>> call, Response<ApiResponse<HomeResponse>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() == 0) {
                    // homeResponse is replaced only on code 0, so other codes and failures leave
                    // earlier data in place for the tap handlers.
                    homeResponse = response.body().getData();
                    updateNotice(homeResponse.getNotice());
                    if (homeResponse.getIsUserAuthed() == 1) {
                        topLayout.setVisibility(View.VISIBLE);
                        noLoansView.setVisibility(View.GONE);
                        loansContainer.setVisibility(View.VISIBLE);
                        LoanStepResponse loanInfo = homeResponse.getUserLoanInfo();
                        eligibleCreditText.setText(String.valueOf(loanInfo.getCreditLimit()));
                        creditLimit = loanInfo.getCreditLimit();
                        skuProducts = loanInfo.getSkuVOList();
                        TreeSet<Integer> amountOptions = buildAmountOptions(skuProducts);
                        dayOptions = buildDayOptions(skuProducts);
                        // Amount bounds, labels and the seek bar change only when products exist;
                        // otherwise the earlier values stay.
                        if (skuProducts != null && skuProducts.size() > 0) {
                            minAmount = amountOptions.first();
                            maxAmount = amountOptions.last();
                            // With amounts 2000 to 10000 the max is 8; a credit limit of 5000 then
                            // gives progress (5000 - 2000) / 1000 = 3, shown as "5,000". Integer
                            // division rounds down, so a limit of 2500 gives progress 0.
                            amountSeekBar.setMax((maxAmount - minAmount) / 1000);
                            minAmountText.setText(formatAmount(minAmount));
                            maxAmountText.setText(formatAmount(maxAmount));
                            // The two term labels show the shortest and longest day counts, for
                            // example "7 Days" and "14 Days".
                            days7Check.setText(String.format("%d Days", dayOptions.first()));
                            days15Check.setText(String.format("%d Days", dayOptions.last()));
                            amountSeekBar.setProgress((creditLimit - minAmount) / 1000);
                            DecimalFormat df = new DecimalFormat("###,###");
                            loanAmountText.setText(df.format(creditLimit));
                        }
                        extraProducts = loanInfo.getExtraList();
                        // The labels come from extra entries 0 and 1, but the amount shown comes
                        // from entry 0 only.
                        if (extraProducts != null && extraProducts.size() > 0) {
                            days7UpCheck.setText(String.format("%d Days", extraProducts.get(0).getDays()));
                            days15UpCheck.setText(String.format("%d Days", extraProducts.get(1).getDays()));
                            DecimalFormat df = new DecimalFormat("###,###");
                            amountUpText.setText(df.format(Integer.parseInt(extraProducts.get(0).getLoanAmount())));
                        }
                        if (!TextUtils.isEmpty(loanInfo.getFlowLoanOrderId())) {
                            // With an open flow order the bank-card request is skipped, so loading
                            // has to be dismissed here.
                            AppHelper.dismissLoading();
                            return;
                        }
                        loadBankCardInfo(loanInfo);
                        return;
                    }
                    // For a user who is not authed only the no-loan view is shown, and the product
                    // fields stay as they were.
                    AppHelper.dismissLoading();
                    noLoansView.setVisibility(View.VISIBLE);
                    loansContainer.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                    return;
                }
                if (response.body().getCode() == 401) {
                    AppHelper.dismissLoading();
                    AppHelper.showMessage(getContext(), "Login is invalid, please log in again");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // These flags clear the back stack, so login starts as a fresh task; the
                    // session id is removed after the login screen is started.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    AppHelper.removePreference(getContext(), "sessionId");
                    return;
                }
                // Any other code only dismisses loading and shows nothing to the user.
                AppHelper.dismissLoading();
            }

            @Override
            public void onFailure(Call<ApiResponse<HomeResponse>> call, Throwable t) {
                AppHelper.dismissLoading();
                // Shows the throwable's message, which for a missing body is the HttpException
                // built in onResponse.
                AppHelper.showMessage(getContext(), t.getMessage());
            }
        });
    }
}
