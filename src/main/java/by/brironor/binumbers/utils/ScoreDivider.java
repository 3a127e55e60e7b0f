/*
 * Formats scores from 1000 to 999999 with a space between thousands and units; any other value,
 * negatives included, comes back as plain digits.
 */
package by.brironor.binumbers.utils;

public class ScoreDivider {
    
    public static String getScoreWithDivider(int score) {
        StringBuilder result = new StringBuilder();
        if(score <= 999) {
            result.append(score);
        } else if(score <= 999999) {
            // At most two zeros can be missing, hence the two separate pad checks: 10002 gives
            // "2", then "02", then "002", so "10 002" overall.
            String secondPart = String.valueOf(score % 1000);
            int firstPart = (score - score % 1000) / 1000;
            if(secondPart.length() < 3) {
                secondPart = "0" + secondPart;
            }
            if(secondPart.length() < 3) {
                secondPart = "0" + secondPart;
            }
            result.append(firstPart).append(" ").append(secondPart);
        } else {
            result.append(score);
        }
        return result.toString();
    }
    
}
