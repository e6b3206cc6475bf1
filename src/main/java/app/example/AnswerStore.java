/*
 * Keeps one shared, in-memory list of survey answers: getInstance creates the store on its first
 * call and returns that same store after, and callers add to, read or clear the list through it.
 */
package app.example;

import java.util.ArrayList;
import java.util.List;

public class AnswerStore {

    private static AnswerStore instance = null;

    private List<OfferResponse> answers;

    protected AnswerStore() {
        answers = new ArrayList<OfferResponse>();
    }

    public static AnswerStore getInstance() {
        if (instance == null) {
            instance = new AnswerStore();
        }
        return instance;
    }

    public List<OfferResponse> getAnswers() {
        // Returns the live list itself, so changes made through it show up in the store.
        return answers;
    }

    public void addAnswer(OfferResponse answer) {
        answers.add(answer);
    }

    public void clear() {
        answers.clear();
    }
}
