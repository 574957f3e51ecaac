/*
 * Carries one feedback submission. ApiUtils.feedBack fills it through the constructor and Gson
 * turns it into the JSON body, so the field names are the keys sent to the server.
 */
package com.syritec.musicarc.api;

public class FeedBackRequest {
    /**
     * The capitalized names are sent exactly as written, e.g. "FeedbackContent", so renaming a
     * field changes the key the server receives.
     */
    private String FeedbackContent;
    private String FeedbackContact;
    private String FeedbackAppName;
    /**
     * Holds the app's version name, taken from AppUtils.getVersionName in ApiUtils.feedBack.
     */
    private String FeedbackAppVName;

    public FeedBackRequest(String feedbackContent, String feedbackContact, String feedbackAppName, String feedbackAppVName) {
        FeedbackContent = feedbackContent;
        FeedbackContact = feedbackContact;
        FeedbackAppName = feedbackAppName;
        FeedbackAppVName = feedbackAppVName;
    }

    public String getFeedbackContent() {
        return FeedbackContent;
    }

    public void setFeedbackContent(String feedbackContent) {
        FeedbackContent = feedbackContent;
    }

    public String getFeedbackContact() {
        return FeedbackContact;
    }

    public void setFeedbackContact(String feedbackContact) {
        FeedbackContact = feedbackContact;
    }

    public String getFeedbackAppName() {
        return FeedbackAppName;
    }

    public void setFeedbackAppName(String feedbackAppName) {
        FeedbackAppName = feedbackAppName;
    }

    public String getFeedbackAppVName() {
        return FeedbackAppVName;
    }

    public void setFeedbackAppVName(String feedbackAppVName) {
        FeedbackAppVName = feedbackAppVName;
    }

    /**
     * Fields that are null print as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "FeedBackRequest{" +
                "FeedbackContent='" + FeedbackContent + '\'' +
                ", FeedbackContact='" + FeedbackContact + '\'' +
                ", FeedbackAppName='" + FeedbackAppName + '\'' +
                ", FeedbackAppVName='" + FeedbackAppVName + '\'' +
                '}';
    }
}
