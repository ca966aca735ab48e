/*
 * Lists the user's recent loan orders in a pull-to-refresh RecyclerView and sends a tap to the
 * screen for that order. onCreateView creates the loans list and the adapter that shares it, and
 * starts the first load. loadLoans refills that same list in place and notifies the adapter, so
 * the click handler indexes the current contents. The list reloads whenever the fragment resumes
 * while visible or is shown again, and each time the status bar is set to white.
 */
package com.norbelia.kredit.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norbelia.kredit.MainActivity;
import com.norbelia.kredit.adapter.LoansAdapter;
import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.LoanOrderDetail;
import com.norbelia.kredit.entity.LoanOrderList;
import com.norbelia.kredit.uat.R;

import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 还款首页界面
 */
public class RepaymentFragment extends Fragment {

    public static final String TAG = RepaymentFragment.class.getSimpleName();
    /**
     * The cast throws ClassCastException if the host activity is not MainActivity.
     */
    public MainActivity mainActivity;
    public LinearLayoutManager layoutManager;
    public LoansAdapter adapter;
    public RecyclerView loansRecycler;
    public SwipeRefreshLayout refreshLayout;
    /**
     * The adapter holds this same list, so loadLoans clears and refills it rather than replacing
     * it.
     */
    public List<LoanOrderDetail> loans;

    public ApiService repayApi;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repayment, container, false);
        loans = new ArrayList<>();

        repayApi = RetrofitClient.getInstance(getContext()).retrofit.create(ApiService.class);
        // 获取orderList
        AppHelper.showLoading(getContext());
        // This runs before refreshLayout and adapter are assigned. It works because Retrofit on
        // Android delivers the callback later on the main thread, after onCreateView has set them.
        loadLoans();

        loansRecycler = view.findViewById(R.id.loans_rv);
        refreshLayout = view.findViewById(R.id.refresh);
        layoutManager = new LinearLayoutManager(getContext());
        loansRecycler.setLayoutManager(layoutManager);
        adapter = new LoansAdapter(loans);
        loansRecycler.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary
                , android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Pull-to-refresh calls loadLoans without the loading dialog, and both callbacks stop the
        // refresh spinner.
        refreshLayout.setOnRefreshListener(this::loadLoans);

        adapter.setClickListener(position -> {
            // View type 0 sends the user to the home tab instead of opening an order. For other
            // rows, the adapter position is used directly as the index into loans.
            if (adapter.getItemViewType(position) == 0) {
                mainActivity.showHomeTab();
            } else {
                // 获取orderList选中item
                LoanOrderDetail item = loans.get(position);
                // Order state 360 with a non-empty repayId opens the repayment screen. Any other
                // state, or 360 without a repayId, opens the order detail by loanOrderId.
                if (item.getOrderState() == 360 && !TextUtils.isEmpty(item.getRepayId())) {
                    Intent intent = new Intent(getActivity(), RepaymentActivity.class);
                    intent.putExtra("repayId", item.getRepayId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("loanOrderId", item.getLoanOrderId());
                    startActivity(intent);
                }
            }
        });

        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so this hook also reloads.
        if (!hidden) {
            // 待还款tab - WHITE
            AppHelper.setStatusBarColor(getActivity(), Color.WHITE);
            // 获取orderList
            loadLoans();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On first display, both onCreateView and this method start a load, so two list requests
        // can be in flight at once.
        if (!isHidden()) {
            // 待还款tab - WHITE
            AppHelper.setStatusBarColor(getActivity(), Color.WHITE);
            // 获取orderList
            loadLoans();
        }
    }

    public final void loadLoans() {
        // 获取orderList 请求参数
        Map<String, String> params = new HashMap<>();
        // The request always asks for page 1 with limit 10 and beforeDays 30, so there is no
        // paging beyond that first page.
        params.put("beforeDays", "30");
        params.put("limit", "10");
        params.put("page", "1");
        Call<ApiResponse<LoanOrderList>> call = repayApi.getLoanOrderList(params);
        call.enqueue(new Callback<ApiResponse<LoanOrderList>>() {
            @Override
            public void onResponse(Call<ApiResponse<LoanOrderList>> call, Response<ApiResponse<LoanOrderList>> resp) {
                // A null body becomes an HttpException sent to onFailure, which hides both
                // indicators and shows its message.
                if (resp.body() == null) {
                    onFailure(call, new HttpException(resp));
                    return;
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                AppHelper.dismissLoading();
                // The list is emptied before the code check, so a non-zero code leaves an empty
                // list and shows the server message.
                loans.clear();
                adapter.notifyDataSetChanged();

                if (resp.body().getCode() == 0) {
                    LoanOrderList entity = resp.body().getData();
                    // A null or empty list from the server leaves the list empty after the clear
                    // above.
                    if (entity.getList() != null && entity.getList().size() > 0) {
                        loans.addAll(entity.getList());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    AppHelper.showMessage(getContext(), resp.body().getMsg());
                }

            }

            @Override
            public void onFailure(Call<ApiResponse<LoanOrderList>> call, Throwable throwable) {
                AppHelper.dismissLoading();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                AppHelper.showMessage(getContext(), throwable.getMessage());
            }
        });
    }
}
