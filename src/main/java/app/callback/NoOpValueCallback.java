package app.callback;

import android.webkit.ValueCallback;

/**
 * Ignores the result of a script run in a WebView.
 */
public final class NoOpValueCallback implements ValueCallback<String> {
    public static final NoOpValueCallback INSTANCE = new NoOpValueCallback();

    @Override
    public void onReceiveValue(String value) {
    }
}
