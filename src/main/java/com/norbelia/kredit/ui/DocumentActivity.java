/*
 * Drives the KYC photo step for one order: the user picks an address proof (Aadhaar, both sides,
 * or driving license) and also captures a PAN card photo. Tapping a photo slot calls requestOcr,
 * which asks the server how many OCR attempts remain and, if any do, opens PreviewActivity. The
 * returned file path is stored, shown and uploaded to OSS under a key ending in uid_ plus the
 * encoded file name. submitDocument writes the same name into the shared IDFYEntity and saves it,
 * and the next button submits the order with the chosen proof. Pending requests are held in fields
 * so requestOcr and onDestroy can cancel them, and getPages preloads photos already stored on the
 * server.
 */
package com.norbelia.kredit.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.IDFYEntity;
import com.norbelia.kredit.entity.OCRTimes;
import com.norbelia.kredit.entity.PageResponse;
import com.norbelia.kredit.entity.SubmitResponse;
import com.norbelia.kredit.uat.R;

import app.callback.DocumentSubmitCallback;
import app.callback.DocumentUploadCallback;
import app.callback.DocumentUploadResultCallback;
import app.util.AppHelper;
import app.util.AppUtil;
import app.api.RetrofitClient;
import app.api.ApiService;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class DocumentActivity extends BaseActivity {
    /**
     * Retrofit service built in initView; every server call on this screen goes through it.
     */
    public ApiService kycApi;

    /**
     * Spinner position of the address proof: 0 means Aadhaar (front and back), any other position
     * means driving license. Submission sends it plus one, so 0 becomes addressProof 1 and 1
     * becomes 2.
     */
    public int selectedDocType = 0;
    public Spinner docSpinner;
    public ImageView frontImage;
    public ImageView backImage;
    public ImageView panImage;
    public LinearLayout frontLayout;
    public LinearLayout backLayout;
    public LinearLayout panLayout;
    public Button nextButton;

    /**
     * Order the photos belong to; read from the launching intent and written to the saved instance
     * state.
     */
    public String rcOrderId;
    /**
     * Each path is either a local file path set after capture or the value the server returned in
     * showPageData. An empty or null path means that photo is still missing, which the tap
     * handlers and the next button check.
     */
    public String aadhaarFrontPath, aadhaarBackPath, drivingLicensePath, panCardPath;
    /**
     * Entity saved by submitDocument; requestOcr starts a fresh one for every document except the
     * Aadhaar back side, which reuses the front's.
     */
    public IDFYEntity idfyEntity;

    /**
     * Pending requests are kept so they can be cancelled; requestOcr cancels only the OCR, upload
     * and save requests, while onDestroy cancels all of them.
     */
    public Call<ApiResponse<OCRTimes>> ocrCall;
    public Call<ApiResponse> saveCall;
    public Call<ApiResponse<SubmitResponse>> submitCall;
    public Call<ApiResponse<PageResponse>> pageCall;

    /**
     * OSS client created in initView; onActivityResult uses it without a null check, so it must
     * exist before any photo comes back.
     */
    public OSS ossClient;
    public OSSAsyncTask uploadTask;

    @Override
    public int getLayoutId() {
        return R.layout.activity_document;
    }

    /**
     * Handles a captured photo. The type comes from the DOC_TYPE extra of the result, not from
     * requestCode: 0 is Aadhaar front, 1 Aadhaar back, 2 PAN and 3 driving license. A type outside
     * these stores no path and shows nothing, but the file is still uploaded if it exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            String filePath = data.getStringExtra("DOC_PATH");
            int docType = data.getIntExtra("DOC_TYPE", 0);

            switch (docType) {
                case 0:
                    aadhaarFrontPath = filePath;
                    frontImage.setImageBitmap(BitmapFactory.decodeFile(aadhaarFrontPath));
                    break;
                case 1:
                    aadhaarBackPath = filePath;
                    backImage.setImageBitmap(BitmapFactory.decodeFile(aadhaarBackPath));
                    break;
                case 3:
                    drivingLicensePath = filePath;
                    // The driving license shares the front image slot with the Aadhaar front.
                    frontImage.setImageBitmap(BitmapFactory.decodeFile(drivingLicensePath));
                    break;
                case 2:
                    panCardPath = filePath;
                    panImage.setImageBitmap(BitmapFactory.decodeFile(panCardPath));
                    break;
            }

            // Loading is shown before the upload starts; when the file does not exist, only an
            // error is logged here.
            AppHelper.showLoading(this);

            File localFile = new File(filePath);
            if (localFile.exists()) {
                int uid = AppHelper.getPreference(getApplicationContext(), "uid", 0);
                // The object key is the path from AppUtil.newPathBuilder, a separator, then uid_
                // and the encoded file name. For uid 42 it ends in 42_ followed by
                // encodeFileName(filePath). submitDocument builds the same uid_ tail for the
                // entity, so both must use the same encoding.
                StringBuilder objectKeyBuilder = AppUtil.newPathBuilder("123456");
                objectKeyBuilder.append(File.separator).append(uid).append("_");
                objectKeyBuilder.append(AppHelper.encodeFileName(filePath));
                PutObjectRequest put = new PutObjectRequest(getString(R.string.oss_bucket), objectKeyBuilder.toString(), filePath);
                // The task is kept so a later requestOcr or onDestroy can cancel it; the callback
                // receives the document type, not the path.
                uploadTask = ossClient.asyncPutObject(put, new DocumentUploadCallback(this,
                        docType));
            } else {
                AppUtil.logError("LocalFile FileNotExist:", filePath);
            }
        }
    }

    /**
     * Cancels any request still pending. Each field is checked for null first because it stays
     * null until its request is first made.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ocrCall != null && !ocrCall.isCanceled()) {
            ocrCall.cancel();
        }
        if (uploadTask != null && !uploadTask.isCanceled()) {
            uploadTask.cancel();
        }
        if (saveCall != null && !saveCall.isCanceled()) {
            saveCall.cancel();
        }
        if (submitCall != null && !submitCall.isCanceled()) {
            submitCall.cancel();
        }
        if (pageCall != null && !pageCall.isCanceled()) {
            pageCall.cancel();
        }
    }

    /**
     * Only rcOrderId is written to the state; the photo paths and the selected type are not.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("rcOrderId", rcOrderId);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        rcOrderId = savedInstanceState.getString("rcOrderId");
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The OSS client gets temporary credentials from the URL in the oss_sts_url resource. The
        // settings below allow 15000 ms (15 * 1000) both to connect and for socket reads, 5
        // concurrent requests and 2 retries after a failure.
        kycApi = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);
        OSSAuthCredentialsProvider stsTokenCredentialProvider = new OSSAuthCredentialsProvider(getString(R.string.oss_sts_url));
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        ossClient = new OSSClient(getApplicationContext(), getString(R.string.oss_endpoint), stsTokenCredentialProvider, conf);

        Intent intent = getIntent();
        // rcOrderId comes from the intent; onRestoreInstanceState may later replace it with the
        // saved value.
        rcOrderId = intent.getStringExtra("rcOrderId");
        docSpinner = findViewById(R.id.spinner);
        String[] docList = getResources().getStringArray(R.array.documents);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.item_select, docList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        docSpinner.setAdapter(spinnerAdapter);
        // Switching type shows the back slot only for Aadhaar, then loads with Glide whichever
        // stored paths belong to the new type.
        docSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedDocType = position;
                if (position == 0) {
                    backLayout.setVisibility(View.VISIBLE);
                    // Show AadhaarCard Front and Back Image
                    frontImage.setVisibility(View.GONE);
                    // Both sides are loaded once the front exists, because the back slot's handler
                    // refuses the back until the front is set.
                    if (!TextUtils.isEmpty(aadhaarFrontPath)) {
                        Glide.with(DocumentActivity.this).load(aadhaarFrontPath).into(frontImage);
                        Glide.with(DocumentActivity.this).load(aadhaarBackPath).into(backImage);
                        frontImage.setVisibility(View.VISIBLE);
                        backImage.setVisibility(View.VISIBLE);
                    }

                } else {
                    // For the driving license the back slot is hidden and its photo is shown in
                    // the front image.
                    frontImage.setVisibility(View.GONE);
                    backImage.setVisibility(View.GONE);
                    backLayout.setVisibility(View.GONE);
                    // Show DrivingLic Image
                    if (!TextUtils.isEmpty(drivingLicensePath)) {
                        Glide.with(DocumentActivity.this).load(drivingLicensePath).into(frontImage);
                        frontImage.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        frontLayout = findViewById(R.id.font);
        frontImage = findViewById(R.id.front_image);
        backLayout = findViewById(R.id.back);
        backImage = findViewById(R.id.back_image);
        panLayout = findViewById(R.id.font_pan);
        panImage = findViewById(R.id.font_pan_image);

        nextButton = findViewById(R.id.next_step);
        nextButton.setOnClickListener(v -> {
            // Submission needs the PAN photo and the selected address proof: both Aadhaar sides, or
            // the driving license.
            if (TextUtils.isEmpty(panCardPath)) {
                AppHelper.showMessage(DocumentActivity.this, "Please take PAN Card front photo.");
                return;
            }
            if (selectedDocType == 0 ? TextUtils.isEmpty(aadhaarFrontPath) || TextUtils.isEmpty(aadhaarBackPath)
                    : TextUtils.isEmpty(drivingLicensePath)) {
                AppHelper.showMessage(DocumentActivity.this, "Please take a photo of address proof.");
                return;
            }
            Context context = DocumentActivity.this;
            int uid = AppHelper.getPreference(context, "uid", 0);
            AppHelper.logEvent(context, "kyc_info", String.valueOf(uid));
            Map<String, String> params = new HashMap<>();
            params.put("rcOrderId", rcOrderId);
            // addressProof is selectedDocType plus one; for example, Aadhaar at position 0 sends
            // "1". showPageData reads the same codes back.
            params.put("addressProof", String.valueOf(selectedDocType + 1));

            // The call is stored before enqueueing so onDestroy can cancel it.
            submitCall = kycApi.submitKyc(params);
            AppHelper.showLoading(this);
            submitCall.enqueue(new DocumentSubmitCallback(this));
        });
        // A slot that already holds a path only shows "Image uploaded", so a captured or
        // server-loaded photo cannot be replaced from here. Otherwise the OCR check runs for the
        // Aadhaar front (0) or the driving license (3).
        frontLayout.setOnClickListener(v -> {
            Context context = DocumentActivity.this;
            int uid = AppHelper.getPreference(context, "uid", 0);
            AppHelper.logEvent(context, "address_proof_front", String.valueOf(uid));
            if (selectedDocType == 0) {
                if (!TextUtils.isEmpty(aadhaarFrontPath)) {
                    AppHelper.showMessage(DocumentActivity.this, "Image uploaded");
                    return;
                }
                requestOcr(0);
            } else {
                if (!TextUtils.isEmpty(drivingLicensePath)) {
                    AppHelper.showMessage(DocumentActivity.this, "Image uploaded");
                    return;
                }
                requestOcr(3);
            }
        });
        // The back slot is used only for Aadhaar and needs the front first. When the front was
        // captured on this screen, requestOcr(1) then adds the back to the entity the front
        // started.
        backLayout.setOnClickListener(v -> {
            Context context = DocumentActivity.this;
            int uid = AppHelper.getPreference(context, "uid", 0);
            AppHelper.logEvent(context, "address_proof_back", String.valueOf(uid));
            if (selectedDocType == 0) {
                if (!TextUtils.isEmpty(aadhaarBackPath)) {
                    AppHelper.showMessage(DocumentActivity.this, "Image uploaded");
                    return;
                }
                if (TextUtils.isEmpty(aadhaarFrontPath)) {
                    Toast.makeText(DocumentActivity.this, "Please upload a Aadhaar Front first",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                requestOcr(1);
            } else {
                AppHelper.showMessage(DocumentActivity.this, "Driving License only need one photo");
            }
        });
        // The PAN slot does not depend on the address proof type and always uses document id 2.
        panLayout.setOnClickListener(v -> {
            Context context = DocumentActivity.this;
            int uid = AppHelper.getPreference(context, "uid", 0);
            AppHelper.logEvent(context, "front_pan", String.valueOf(uid));
            if (!TextUtils.isEmpty(panCardPath)) {
                AppHelper.showMessage(DocumentActivity.this, "Image uploaded");
                return;
            }
            requestOcr(2);
        });
        // Loads any photos already stored for this order. A nonzero closeOrder opens
        // EligibilityActivity and closes this screen. Failures leave the screen unchanged.
        pageCall = kycApi.getPages("KYC_PIC", rcOrderId);
        pageCall.enqueue(new Callback<ApiResponse<PageResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<PageResponse>> call,
                          Response<ApiResponse<PageResponse>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() == 0) {
                    PageResponse resp = response.body().getData();
                    int closeOrder = resp.getCloseOrder();
                    if (closeOrder == 0) {
                        onPageLoaded(DocumentActivity.this, resp);
                    } else {
                        Intent eligibilityIntent = new Intent(DocumentActivity.this, EligibilityActivity.class);
                        eligibilityIntent.putExtra("closeOrder", true);
                        startActivity(eligibilityIntent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PageResponse>> call, Throwable t) {

            }
        });
    }

    /**
     * Cancels pending OCR, upload and save requests, prepares idfyEntity for the document and asks
     * the server how many OCR attempts remain for its type. The preview opens only when
     * getRemainCount is above zero. Document ids map to types as follows: 0 and 1 are Aadhaar
     * Card, 2 is Pan Card and 3 is Driving License.
     */
    public final void requestOcr(int docId) {
        if (ocrCall != null && !ocrCall.isCanceled()) {
            ocrCall.cancel();
        }
        if (uploadTask != null && !uploadTask.isCanceled()) {
            uploadTask.cancel();
        }
        if (saveCall != null && !saveCall.isCanceled()) {
            saveCall.cancel();
        }
        AppHelper.showLoading(this);
        String docType = "";
        switch (docId) {
            case 0: {
                // Front, PAN and driving license each start a new entity, dropping any earlier
                // one.
                idfyEntity = new IDFYEntity();
                docType = "Aadhaar Card";
                break;
            }
            case 1: {
                // the back side is added to the entity started for the front side
                if (idfyEntity == null) {
                    idfyEntity = new IDFYEntity();
                }
                docType = "Aadhaar Card";
                break;
            }
            case 3: {
                idfyEntity = new IDFYEntity();
                docType = "Driving License";
                break;
            }
            case 2: {
                idfyEntity = new IDFYEntity();
                docType = "Pan Card";
                break;
            }
        }
        idfyEntity.setDocType(docType);

        ocrCall = kycApi.getOcrTimes(docType, 1);
        ocrCall.enqueue(new Callback<ApiResponse<OCRTimes>>() {
            @Override
            public void onResponse(Call<ApiResponse<OCRTimes>> call,
                          Response<ApiResponse<OCRTimes>> response) {
                // A missing body goes to onFailure, which dismisses the loading dialog and shows
                // the HttpException message. Otherwise loading is dismissed before the code is
                // checked.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                AppHelper.dismissLoading();
                if (response.body().getCode() == 0) {
                    OCRTimes ocrTimes = response.body().getData();
                    // A remaining count of 0 or less shows the server message instead of opening
                    // the preview.
                    if (ocrTimes.getRemainCount() > 0) {
                        openPreview(DocumentActivity.this, docId);
                    } else {
                        AppHelper.showMessage(DocumentActivity.this, response.body().getMsg());
                    }
                } else {
                    AppHelper.showMessage(DocumentActivity.this, response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<OCRTimes>> call, Throwable t) {
                AppHelper.dismissLoading();
                AppHelper.showMessage(DocumentActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Applies photos already stored on the server. A non-empty PAN value fills the PAN slot, and
     * addressProof selects which address proof paths are taken, using the codes the next button
     * sends (1 Aadhaar, 2 driving license, 3 both). Any other addressProof leaves the address
     * proof paths as they were.
     */
    public final void showPageData(PageResponse pageData) {
        String panCard = pageData.getViews().getPanCardFront_();
        int addressProof = pageData.getViews().getAddressProof();
        String aadhaarFront = pageData.getViews().getAadFront_();
        String aadhaarBack = pageData.getViews().getAadBack_();
        String dlFront = pageData.getViews().getDlFront_();
        if (!TextUtils.isEmpty(panCard)) {
            panCardPath = panCard;
            Glide.with(DocumentActivity.this).load(panCardPath).into(panImage);
            panImage.setVisibility(View.VISIBLE);
        }
        // For Aadhaar the spinner stays at position 0, so both sides are shown directly here.
        if (addressProof == 1) {
            aadhaarFrontPath = aadhaarFront;
            aadhaarBackPath = aadhaarBack;
            Glide.with(DocumentActivity.this).load(aadhaarFrontPath).into(frontImage);
            Glide.with(DocumentActivity.this).load(aadhaarBackPath).into(backImage);
            frontImage.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
        } else if (addressProof == 2) {
            drivingLicensePath = dlFront;
            // Selecting position 1 fires the spinner listener, which hides the back slot and loads
            // drivingLicensePath into the front image.
            docSpinner.setSelection(1);
        } else if (addressProof == 3) {
            // With both stored, all three paths are kept, but the Aadhaar photos are shown because
            // the spinner stays at position 0.
            aadhaarFrontPath = aadhaarFront;
            aadhaarBackPath = aadhaarBack;
            drivingLicensePath = dlFront;
            Glide.with(DocumentActivity.this).load(aadhaarFrontPath).into(frontImage);
            Glide.with(DocumentActivity.this).load(aadhaarBackPath).into(backImage);
            frontImage.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static entry point used by the page callback; it only forwards to showPageData.
     */
    public static void onPageLoaded(DocumentActivity activity, PageResponse pageData) {
        activity.showPageData(pageData);
    }

    /**
     * Starts PreviewActivity with the document id both as the DOC_TYPE extra and as the request
     * code.
     */
    public final void launchPreview(int docId) {
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("DOC_TYPE", docId);
        startActivityForResult(intent, docId);
    }

    public static void openPreview(DocumentActivity activity, int docId) {
        activity.launchPreview(docId);
    }

    /**
     * Writes the OSS picture name for a finished upload into idfyEntity and saves it with
     * rcOrderId; nothing happens when no entity exists. Names are uid_ plus the encoded file name,
     * matching the tail of the upload key; for example, uid 7 gives 7_ followed by the encoded
     * name.
     */
    public static void submitDocument(DocumentActivity activity, int docId) {
        int uid = AppHelper.getPreference(activity.getApplicationContext(), "uid", 0);
        if (activity.idfyEntity != null) {
            switch (docId) {
                case 0:
                    // For the Aadhaar front no name is set. The entity is still saved with its
                    // type and order id, and both names are added once the back (1) is done.
                    break;
                case 1: {
                    // The Aadhaar names are set only while Aadhaar is selected; otherwise the
                    // entity is saved without them.
                    if (activity.selectedDocType == 0) {
                        activity.idfyEntity.setPicOss(uid + "_" + AppHelper.encodeFileName(activity.aadhaarFrontPath));
                        activity.idfyEntity.setPicBackOss(uid + "_" + AppHelper.encodeFileName(activity.aadhaarBackPath));
                    }
                    break;
                }
                case 3: {
                    activity.idfyEntity.setPicOss(uid + "_" + AppHelper.encodeFileName(activity.drivingLicensePath));
                    break;
                }
                case 2: {
                    activity.idfyEntity.setPicOss(uid + "_" + AppHelper.encodeFileName(activity.panCardPath));
                    break;
                }
            }

            activity.idfyEntity.setRcOrderId(activity.rcOrderId);
            activity.saveCall = activity.kycApi.saveIdfyEntity(activity.idfyEntity);
            // The save call is stored on the activity so requestOcr and onDestroy can cancel it.
            activity.saveCall.enqueue(new DocumentUploadResultCallback(activity, docId));
        }
    }

}
