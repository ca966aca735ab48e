package app.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.norbelia.kredit.uat.R;

import java.util.Map;

/**
 * Small helpers of the application screens: object keys, error logs, and form values.
 */
public class AppUtil {

    /** A builder for an object key that starts with the given prefix. */
    public static StringBuilder newPathBuilder(String prefix) {
        return new StringBuilder(prefix);
    }

    public static void logError(String message, String detail) {
        // Logged under the tag "AppUtil"; message and detail are joined with nothing between them.
        Log.e("AppUtil", message + detail);
    }

    /** Puts the trimmed text of the field under key. */
    public static void putText(EditText edit, Map<String, String> params, String key) {
        // The text is trimmed, so a blank field puts "" rather than spaces. An existing key is
        // overwritten.
        params.put(key, edit.getText().toString().trim());
    }

    /** Says which required field is empty, naming it by its hint; true when all are filled. */
    public static boolean checkRequired(Activity activity, TextView... fields) {
        for (TextView field : fields) {
            // Whitespace-only text counts as empty. Fields are checked in the order given, and
            // only the first empty one is reported.
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                AppHelper.showMessage(activity, activity.getString(R.string.apply_field_required, field.getHint()));
                return false;
            }
        }
        return true;
    }
}
