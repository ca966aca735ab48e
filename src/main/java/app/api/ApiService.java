package app.api;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.BankCardVerifiedResponse;
import com.norbelia.kredit.entity.BankVerifiedResponse;
import com.norbelia.kredit.entity.HomeResponse;
import com.norbelia.kredit.entity.IDFYEntity;
import com.norbelia.kredit.entity.IntegralDetail;
import com.norbelia.kredit.entity.InviteDetail;
import com.norbelia.kredit.entity.InviteEntity;
import com.norbelia.kredit.entity.InviteResponse;
import com.norbelia.kredit.entity.LoanOrderDetail;
import com.norbelia.kredit.entity.LoanOrderId;
import com.norbelia.kredit.entity.LoanOrderList;
import com.norbelia.kredit.entity.LoanRepay;
import com.norbelia.kredit.entity.OCRTimes;
import com.norbelia.kredit.entity.PageResponse;
import com.norbelia.kredit.entity.PayOrderResponse;
import com.norbelia.kredit.entity.ProductDetail;
import com.norbelia.kredit.entity.QuestionList;
import com.norbelia.kredit.entity.RcOrderId;
import com.norbelia.kredit.entity.RepayResult;
import com.norbelia.kredit.entity.RepayWebEntity;
import com.norbelia.kredit.entity.SignView;
import com.norbelia.kredit.entity.SmsResponse;
import com.norbelia.kredit.entity.SubmitResponse;
import com.norbelia.kredit.entity.UploadData;
import com.norbelia.kredit.entity.User;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The lender's API. Every call answers {@code {code, msg, data}}; map bodies go as JSON.
 */
public interface ApiService {

    @POST("user/sendSms")
    Call<ApiResponse<SmsResponse>> sendSms(@Query("mobile") String mobile);

    @POST("user/sendOtp")
    Call<ApiResponse<SmsResponse>> sendOtp(@Query("mobile") String mobile);

    @POST("user/login")
    Call<ApiResponse<User>> login(@Body Map<String, String> params);

    @POST("user/uploadToken")
    Call<ApiResponse> uploadToken(@Body Map<String, String> params);

    @POST("user/logout")
    Call<ApiResponse> logout();

    @POST("user/setPassword")
    Call<ApiResponse> setPassword(@Body Map<String, String> params);

    @GET("home")
    Call<ApiResponse<HomeResponse>> getHome(@Query("deviceId") String deviceId);

    @POST("risk/createRcOrder")
    Call<ApiResponse<RcOrderId>> createRcOrder(@Body Map<String, Object> params);

    @GET("risk/pages")
    Call<ApiResponse<PageResponse>> getPages(@Query("pageType") String pageType, @Query("rcOrderId") String rcOrderId);

    @POST("risk/basicInfo")
    Call<ApiResponse<SubmitResponse>> submitBasicInfo(@Body Map<String, String> params);

    @POST("risk/workInfo")
    Call<ApiResponse<SubmitResponse>> submitWorkInfo(@Body Map<String, String> params);

    @POST("risk/contacts")
    Call<ApiResponse<SubmitResponse>> submitContacts(@Body Map<String, Object> params);

    @GET("risk/ocrTimes")
    Call<ApiResponse<OCRTimes>> getOcrTimes(@Query("docType") String docType, @Query("stageType") int stageType);

    @GET("risk/verifyDocument")
    Call<ApiResponse<OCRTimes>> verifyDocument(@Query("docType") String docType, @Query("stageType") int stageType);

    @POST("risk/saveIdfyEntity")
    Call<ApiResponse> saveIdfyEntity(@Body IDFYEntity entity);

    @POST("risk/submitKyc")
    Call<ApiResponse<SubmitResponse>> submitKyc(@Body Map<String, String> params);

    @POST("risk/submitIdentity")
    Call<ApiResponse> submitIdentity(@Body IDFYEntity entity);

    @POST("risk/liveness")
    Call<ApiResponse<SubmitResponse>> submitLivenessInfo(@Body Map<String, String> params);

    @POST("risk/epfo/sendOtp")
    Call<ApiResponse> sendOtp(@Body Map<String, String> params);

    @POST("risk/epfo/submit")
    Call<ApiResponse<SubmitResponse>> submitEpfo(@Body Map<String, String> params);

    @POST("risk/epfo/skip")
    Call<ApiResponse<SubmitResponse>> skipEpfo(@Body Map<String, String> params);

    @GET("bank/verified")
    Call<ApiResponse<BankCardVerifiedResponse>> getBankCardVerified();

    @POST("bank/verify")
    Call<ApiResponse<BankVerifiedResponse>> verifyBankCard(@Body Map<String, String> params);

    @POST("bank/unbind")
    Call<ApiResponse> unbindBankCard();

    @GET("loan/productDetail")
    Call<ApiResponse<ProductDetail>> getProductDetail(@Query("isNewLoan") int isNewLoan, @Query("productId") String productId);

    @POST("loan/createOrder")
    Call<ApiResponse<LoanOrderId>> createLoanOrder(@Body Map<String, String> params);

    @GET("loan/orderDetail")
    Call<ApiResponse<LoanOrderDetail>> getOrderDetail(@Query("loanOrderId") String loanOrderId);

    @POST("loan/requestSign")
    Call<ApiResponse> requestSign(@Query("type") String type, @Query("loanOrderId") String loanOrderId);

    @POST("loan/getOtp")
    Call<ApiResponse> getOtp(@Query("type") String type, @Query("loanOrderId") String loanOrderId);

    @POST("loan/verifyOtp")
    Call<ApiResponse> verifyOtp(@Body Map<String, String> params);

    @POST("loan/sign")
    Call<ApiResponse> signLoan(@Body Map<String, String> params);

    @GET("loan/detail")
    Call<ApiResponse<SignView>> getLoanDetail(@Query("loanOrderId") String loanOrderId);

    @GET("loan/agreement")
    Call<ApiResponse<SignView>> getLoanAgreement(@Query("loanOrderId") String loanOrderId);

    @POST("loan/orderList")
    Call<ApiResponse<LoanOrderList>> getLoanOrderList(@Body Map<String, String> params);

    @POST("loan/upload")
    Call<ApiResponse> uploadData(@Body UploadData data);

    @GET("repay/info")
    Call<ApiResponse<LoanRepay>> getRepayInfo(@Query("repayId") String repayId);

    @GET("repay/current")
    Call<ApiResponse<LoanRepay>> getCurrentRepayInfo();

    @POST("repay/payOrder")
    Call<ApiResponse<PayOrderResponse>> createPayOrder(@Body Map<String, String> params);

    @POST("repay/reportJsapi")
    Call<ApiResponse> reportJsapi(@Body Map<String, Object> params);

    @POST("repay/webUrl")
    Call<ApiResponse<RepayWebEntity>> getRepayWebUrl(@Body Map<String, String> params);

    @POST("repay/paytmResult")
    Call<ApiResponse<RepayResult>> submitPaytmResult(@Body Map<String, String> params);

    @GET("invite/info")
    Call<ApiResponse<InviteEntity>> getInviteInfo();

    @GET("invite/records")
    Call<ApiResponse<InviteResponse<InviteDetail>>> getInviteRecords(@Query("page") int page);

    @GET("invite/integrals")
    Call<ApiResponse<InviteResponse<IntegralDetail>>> getIntegralRecords(@Query("page") int page);

    @POST("invite/withdraw")
    Call<ApiResponse> withdrawPoints(@Body Map<String, String> params);

    @GET("invite/notices")
    Call<ApiResponse<List<String>>> getRollingNotices();

    @GET("help/questions")
    Call<ApiResponse<QuestionList>> getQuestionList();
}
