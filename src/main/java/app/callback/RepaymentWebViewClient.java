/*
 * Lets the WebView in RepaymentWebActivity load http and https pages itself, and hands links with
 * any other scheme to an outside app through an ACTION_VIEW intent.
 */
package app.callback;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbelia.kredit.ui.RepaymentWebActivity;

public class RepaymentWebViewClient extends WebViewClient {
    public final RepaymentWebActivity activity;

    public RepaymentWebViewClient(RepaymentWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // non-http schemes are handed to other apps
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The base WebViewClient returns false, which lets the WebView load the URL itself.
        return super.shouldOverrideUrlLoading(view, request);
    }
}
