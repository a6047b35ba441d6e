/*
 * Enumerates one method constant whose number is 0. forNumber maps 0 to it and any other value to
 * null.
 */
package ib.push.message;

public enum SurveyMethod {

  METHOD_CONTENTSSERVICE_SurveySvc_SubmitSurvey(0, 0, 0),
  ;

  private static int defaultNumber = 0;

  private int value;

  private final int number;

  private int getNumber() { return number; }

  private static SurveyMethod forNumber(int value) {
    switch (value) {
      case 0: return METHOD_CONTENTSSERVICE_SurveySvc_SubmitSurvey;
      default: return null;
    }
  }

  private SurveyMethod(int index, int valueIndex, int number) {
    this.number = 0;
  }

}
