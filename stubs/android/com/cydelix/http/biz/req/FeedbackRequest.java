// Stand-in for the meeting service's survey request (com.cydelix.http.biz.req, not served).
package com.cydelix.http.biz.req;

public class FeedbackRequest {
    private int surveyType;
    private String action;
    private SurveyInfo surveyInfo;

    public int getSurveyType() { return surveyType; }
    public void setSurveyType(int surveyType) { this.surveyType = surveyType; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public SurveyInfo getSurveyInfo() { return surveyInfo; }
    public void setSurveyInfo(SurveyInfo surveyInfo) { this.surveyInfo = surveyInfo; }

    public static class SurveyInfo {
        private int manualService;
        private int[] evaluateType;
        private String description;
        private int surveyTimes;

        public int getManualService() { return manualService; }
        public void setManualService(int manualService) { this.manualService = manualService; }
        public int[] getEvaluateType() { return evaluateType; }
        public void setEvaluateType(int[] evaluateType) { this.evaluateType = evaluateType; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public int getSurveyTimes() { return surveyTimes; }
        public void setSurveyTimes(int surveyTimes) { this.surveyTimes = surveyTimes; }
    }
}
