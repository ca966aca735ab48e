package app.callback;

import com.norbelia.kredit.adapter.QuestionAdapter;

/**
 * A question listener that does nothing; rows still expand on their own.
 */
public final class NoOpQuestionClickListener implements QuestionAdapter.QuestionListener {
    public static final NoOpQuestionClickListener INSTANCE = new NoOpQuestionClickListener();
}
