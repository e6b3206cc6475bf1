/*
 * Parses survey and questionnaire JSON into OffersData or QuestionnaireResult. Both builders first
 * reject payloads that lack every expected top-level key, turning error.message into OTException
 * 1010, error_desc into 1008, and otherwise throwing JSONException. A questions value is read as
 * either one question object or an array, through addQuestion or addQuestions, which map numeric
 * answer-type codes onto AnswerType with setAnswerTypes. buildSurvey also handles an intro and a
 * surveys list, and both builders accept a redirect_url. Fields are read with get methods, so a
 * missing required key aborts the parse with JSONException.
 */
package app.example;

import android.text.TextUtils;

import com.offertoro.sdk.exception.ErrorLevel;
import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.model.Answer;
import com.offertoro.sdk.model.Questions;
import com.offertoro.sdk.model.Survey;
import com.offertoro.sdk.model.SurveyEntity;
import com.offertoro.sdk.model.SurveyIntroduction;
import com.offertoro.sdk.model.enums.AnswerType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OffersJsonParser {

    /**
     * Each survey uses offer_custom_icon when present and otherwise the list-wide default_icon;
     * all other fields are required.
     */
    private void addSurveys(ArrayList<Survey> surveys, String default_icon, JSONArray itemsArray) throws JSONException {
        for (int i = 0; i < itemsArray.length(); i++) {
            JSONObject object = itemsArray.getJSONObject(i);
            String offer_desc = object.getString("offer_desc");
            String offer_id = object.getString("offer_id");
            String offer_name = object.getString("offer_name");
            String payout = object.getString("payout");
            String offerIcon;
            if (object.has("offer_custom_icon")) {
                offerIcon = object.getString("offer_custom_icon");
            } else {
                offerIcon = default_icon;
            }
            Survey survey = new Survey(offer_desc, offer_id, offer_name, payout, offerIcon);
            surveys.add(survey);
        }
    }

    private void addQuestions(ArrayList<Questions> quests, JSONArray itemsArray) throws JSONException {
        for (int i = 0; i < itemsArray.length(); i++) {
            JSONObject question = itemsArray.getJSONObject(i);
            String questionId = question.getString("questionId");
            String questionText = question.getString("questionText");
            int answerType = question.getInt("answerType");
            // A question without an answer key is built with the constructor that takes no
            // answers.
            if (question.has("answer")) {
                JSONArray answer = question.getJSONArray("answer");
                ArrayList<Answer> answers = new ArrayList<>();
                for (int yy = 0; yy < answer.length(); yy++) {
                    JSONObject answerObj = answer.getJSONObject(yy);
                    String answerId = answerObj.getString("answerId");
                    String answerText = answerObj.getString("answerText");
                    answers.add(new Answer(answerId, answerText));
                }
                quests.add(new Questions(questionId, questionText, answerType, answers));
            } else {
                quests.add(new Questions(questionId, questionText, answerType));
            }
            // setAnswerTypes runs over the whole list after each added question, so earlier
            // entries are mapped again on every pass; the repetition does not change the outcome.
            setAnswerTypes(quests);
        }
    }

    /**
     * Does the same parsing as one iteration of addQuestions, for when questions holds a single
     * object instead of an array.
     */
    private void addQuestion(ArrayList<Questions> quests, JSONObject question) throws JSONException {
        String questionId = question.getString("questionId");
        String questionText = question.getString("questionText");
        int answerType = question.getInt("answerType");
        if (question.has("answer")) {
            JSONArray answer = question.getJSONArray("answer");
            ArrayList<Answer> answers = new ArrayList<>();
            for (int yy = 0; yy < answer.length(); yy++) {
                JSONObject answerObj = answer.getJSONObject(yy);
                String answerId = answerObj.getString("answerId");
                String answerText = answerObj.getString("answerText");
                answers.add(new Answer(answerId, answerText));
            }
            quests.add(new Questions(questionId, questionText, answerType, answers));
        } else {
            quests.add(new Questions(questionId, questionText, answerType));
        }
        setAnswerTypes(quests);
    }

    /**
     * Compares each question's raw code with the values of four AnswerType constants. A code that
     * matches none leaves that question's answer type untouched.
     */
    private void setAnswerTypes(ArrayList<Questions> quests) {
        for (int j = 0; j < quests.size(); j++) {
            Questions questions = quests.get(j);
            if (questions.getAnswerTypeCode() == AnswerType.NUMERIC.getValue()) {
                questions.setAnswerType(AnswerType.NUMERIC);
            } else if (questions.getAnswerTypeCode() == AnswerType.MULTI_PUNCH.getValue()) {
                questions.setAnswerType(AnswerType.MULTI_PUNCH);
            } else if (questions.getAnswerTypeCode() == AnswerType.SINGLE_PUNCH.getValue()) {
                questions.setAnswerType(AnswerType.SINGLE_PUNCH);
            } else if (questions.getAnswerTypeCode() == AnswerType.TEXT.getValue()) {
                questions.setAnswerType(AnswerType.TEXT);
            }
        }
    }

    private SurveyIntroduction parseIntroduction(JSONObject json) throws JSONException {
        String entry_text = json.getString("entry_text");
        String entry_title = json.getString("entry_title");
        String entry_body = json.getString("entry_body");
        String entry_footer = json.getString("entry_footer");
        SurveyIntroduction intro = new SurveyIntroduction(entry_text, entry_title, entry_body, entry_footer);
        return intro;
    }

    public OffersData parseSurveyResponse(String json) throws OTException, JSONException {
        JSONObject jsonObject = new JSONObject(json);
        return buildSurvey(jsonObject);
    }

    public QuestionnaireFetcher.QuestionnaireResult parseQuestionnaireResponse(String json) throws OTException, JSONException {
        JSONObject jsonObject = new JSONObject(json);
        return buildQuestionnaire(jsonObject);
    }

    public OffersData buildSurvey(JSONObject jsonObject) throws OTException, JSONException {
        ArrayList<Questions> quests = new ArrayList<>();
        SurveyEntity surveyEntity = null;
        OffersData offersData = new OffersData();

        // The error path runs only if none of questions, surveys or redirect_url is present.
        if (!jsonObject.has("questions") && !jsonObject.has("surveys") && !jsonObject.has("redirect_url")) {
            final String errorDesc = jsonObject.optString("error_desc");
            // A Success status that still carries an error object is reported as OTException 1010
            // with error.message. If error is not an object or has no message, getJSONObject or
            // getString throws JSONException.
            if (jsonObject.has("status") && jsonObject.has("error") && jsonObject.get("status").equals("Success")) {
                JSONObject error = jsonObject.getJSONObject("error");
                String message = error.getString("message");
                throw new OTException(1010, message, ErrorLevel.ERROR);
            } else if (!TextUtils.isEmpty(errorDesc)) {
                throw new OTException(1008, errorDesc, ErrorLevel.ERROR);
            } else {
                throw new JSONException("Invalid JSON response");
            }
        }

        // The branches are exclusive, in this order: questions wins over surveys, and surveys wins
        // over redirect_url.
        if (jsonObject.has("questions")) {
            if (jsonObject.has("intro")) {
                JSONObject introJson = jsonObject.getJSONObject("intro");
                offersData.setIntroduction(parseIntroduction(introJson));
            }
            // "questions" may hold either a single question object or an array of them
            JSONTokener tokener = new JSONTokener(jsonObject.getString("questions"));
            // The value is reparsed from its string form so that nextValue can tell an object from
            // an array. Any other type, such as a plain string, leaves the question list empty.
            Object value = tokener.nextValue();
            if (value instanceof JSONObject) {
                addQuestion(quests, jsonObject.getJSONObject("questions"));
            } else if (value instanceof JSONArray) {
                addQuestions(quests, jsonObject.getJSONArray("questions"));
            }
        } else if (jsonObject.has("surveys")) {
            ArrayList<Survey> surveys = new ArrayList<>();
            JSONArray itemsArray = jsonObject.getJSONArray("surveys");
            // currency and default_icon are required whenever surveys is present.
            String currency = jsonObject.getString("currency");
            String default_icon = jsonObject.getString("default_icon");
            addSurveys(surveys, default_icon, itemsArray);
            surveyEntity = new SurveyEntity(surveys, currency, default_icon);
        } else if (jsonObject.has("redirect_url")) {
            offersData.setRedirectUrl(jsonObject.getString("redirect_url"));
        }

        // The questions list is always set, empty when the payload held surveys or a redirect.
        // surveyEntity stays null unless surveys was parsed.
        offersData.setQuestions(quests);
        offersData.setSurveyEntity(surveyEntity);

        return offersData;
    }

    public QuestionnaireFetcher.QuestionnaireResult buildQuestionnaire(JSONObject jsonObject) throws OTException, JSONException {
        QuestionnaireFetcher.QuestionnaireResult result = new QuestionnaireFetcher.QuestionnaireResult();
        // questions stays null, not empty, when only redirect_url is present, so callers of
        // getQuestions must check for null.
        ArrayList<Questions> questions = null;
        if (!jsonObject.has("questions") && !jsonObject.has("redirect_url")) {
            String errorDesc = jsonObject.optString("error_desc");
            // Unlike buildSurvey, an error object with a message is reported as 1010 whatever the
            // status is.
            if (jsonObject.has("error") && jsonObject.getJSONObject("error").has("message")) {
                String message = jsonObject.getJSONObject("error").getString("message");
                throw new OTException(1010, message, ErrorLevel.ERROR);
            } else if (!TextUtils.isEmpty(errorDesc)) {
                throw new OTException(1008, errorDesc, ErrorLevel.ERROR);
            } else {
                throw new JSONException("Invalid JSON response");
            }
        }

        if (jsonObject.has("questions")) {
            questions = new ArrayList<>();
            JSONTokener tokener = new JSONTokener(jsonObject.getString("questions"));
            Object value = tokener.nextValue();
            if (value instanceof JSONObject) {
                addQuestion(questions, jsonObject.getJSONObject("questions"));
            } else if (value instanceof JSONArray) {
                addQuestions(questions, jsonObject.getJSONArray("questions"));
            }
        } else if (jsonObject.has("redirect_url")) {
            result.setRedirectUrl(jsonObject.getString("redirect_url"));
        }
        result.setQuestions(questions);

        return result;
    }
}
