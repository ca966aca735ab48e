package com.norbelia.kredit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.MandateActivity;
import com.norbelia.kredit.ui.NoticeActivity;
import com.norbelia.kredit.ui.VirtualAccountActivity;

import org.junit.Test;

import java.util.ArrayList;

public class InfoPagesTest extends AppTest {

    @Test
    public void noticesShowTheThreeHeldNotices() {
        NoticeActivity notices = launch(NoticeActivity.class, null);
        // Lets the list lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first notice differs, so the order of the rows is checked, not just their
        // texts.
        String[] texts = {"Congratulations, Your application have been approval, amount is 3,000",
                "Your application have been approval", "Your application have been approval"};
        assertEquals(3, notices.adapter.getItemCount());
        for (int i = 0; i < 3; i++) {
            View row = notices.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(texts[i], ((TextView) row.findViewById(R.id.notice_text)).getText().toString());
        }
    }

    @Test
    public void mandateAndVirtualAccountShowTheirTextAndTheAccountQuestionsExpand() {
        MandateActivity mandate = launch(MandateActivity.class, null);
        assertShows(mandate, R.string.mandate_title, R.string.mandate_text);

        VirtualAccountActivity account = launch(VirtualAccountActivity.class, null);
        assertShows(account, R.string.virtual_account_title, R.string.virtual_account_text);
        assertEquals(3, account.questionAdapter.getItemCount());
        // An empty answer start matches any text, so these rows check only visibility and icons.
        HelpTest.assertToggles(account.questionList, 0, "1. How to pay using Netbanking?", "");
        HelpTest.assertToggles(account.questionList, 2, "3. How to pay using Google Pay(Tez)?", "");
    }

    private static void assertShows(Activity activity, int... texts) {
        for (int text : texts) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches any view whose text contains the string, ignoring case. A
            // second view holding it fails the count of 1.
            activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
            assertEquals(View.VISIBLE, found.get(0).getVisibility());
        }
    }
}
