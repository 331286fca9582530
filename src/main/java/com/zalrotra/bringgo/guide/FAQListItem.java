/*
 * Pairs one question string with its answer string, both set by the constructor. Each can be read
 * or replaced separately through its getter and setter, and values are stored as given, null
 * included.
 */
package com.zalrotra.bringgo.guide;

/**
 * FAQListItem
 */
public class FAQListItem {
    private String mFAQQuestion = null;
    private String mFAQAnswer = null;
    
    /**
     * The question comes first, then the answer.
     */
    public FAQListItem(String question, String answer) {
        mFAQQuestion = question;
        mFAQAnswer = answer;
    }
    
    /**
     * Question
     * @return
     */
    public String getQuestion() {
        return mFAQQuestion;
    }
    
    /**
     * Question 
     * @param question
     */
    public void setQuestion(String question) {
        mFAQQuestion = question;
    }
    
    /**
     * Answer
     * @return
     */
    public String getAnswer() {
        return mFAQAnswer;
    }
    /**
     * Answer
     * @param answer
     */
    public void setAnswer(String answer) {
        mFAQAnswer = answer;
    }
}
