package com.norbelia.kredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelia.kredit.adapter.QuestionAdapter;
import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.HelpActivity;
import com.norbelia.kredit.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.AppHelper;

public class HelpTest extends AppTest {

    @Test
    public void questionsAndContactsComeFromTheServerAndAnswersToggle() throws Exception {
        signIn("9876543210");
        HelpActivity help = launch(HelpActivity.class, null);
        // The questions arrive asynchronously, so reading the list before all 5 are present would
        // see a partial list.
        await(() -> help.questions.size() == 5);
        assertEquals("support@norbelia-kredit.example", help.emailView.getText().toString());
        assertEquals("+91 1800 200 3000", help.phoneView.getText().toString());
        assertToggles(help.questionList, 1, "What does a loan cost?", "Interest of ");

        // Ends the session on the server while the app still holds its sessionId.
        api().logout().execute();
        HelpActivity expired = launch(HelpActivity.class, null);
        // The redirect follows the failed request, so the test waits for a started activity
        // instead of reading it at once.
        await(() -> shadowOf(expired).peekNextStartedActivity() != null);
        Intent login = started(expired);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login must open as a new, cleared task so that Back cannot return to screens that need a
        // session.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("Login is invalid, please log in again", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppHelper.getPreference(RuntimeEnvironment.getApplication(), "sessionId", ""));
    }

    /** Row shows the question; a tap shows the answer, divider and down arrow; a second tap hides them. */
    static void assertToggles(RecyclerView list, int position, String question, String answerStart) {
        // Rows are laid out only when the main looper runs. Without this,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        QuestionAdapter.QuestionViewHolder row = (QuestionAdapter.QuestionViewHolder) list.findViewHolderForAdapterPosition(position);
        assertEquals(question, row.question.getText().toString());
        assertEquals(View.GONE, row.questionDetail.getVisibility());
        row.itemView.performClick();
        assertTrue(row.questionDetail.getText().toString().startsWith(answerStart));
        assertEquals(View.VISIBLE, row.questionDetail.getVisibility());
        assertEquals(View.VISIBLE, row.divider.getVisibility());
        // Drawable instances differ on each load, so the icons are compared by constant state to
        // match the resource.
        assertEquals(ContextCompat.getDrawable(list.getContext(), R.drawable.ic_arrow_bottom).getConstantState(),
                row.arrowIcon.getDrawable().getConstantState());
        row.itemView.performClick();
        assertEquals(View.GONE, row.questionDetail.getVisibility());
        assertEquals(View.GONE, row.divider.getVisibility());
        assertEquals(ContextCompat.getDrawable(list.getContext(), R.drawable.ic_arrow_right_2).getConstantState(),
                row.arrowIcon.getDrawable().getConstantState());
    }
}
