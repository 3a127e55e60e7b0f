/*
 * Builds share links and intents that point at the app's Play Store page on Facebook, Twitter,
 * VKontakte and Google+, some carrying a score. Twitter and VKontakte shares are URLs assembled
 * from localized strings, Google+ shares are Intents from PlusShare.Builder, and Facebook gets
 * only the store link. isGooglePlayServicesAvailable reports whether Play Services can be used and
 * shows the platform's error dialog when they cannot.
 */
package by.brironor.binumbers.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import by.brironor.binumbers.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusShare;

import java.io.File;

public class SocialShare {

    private static final String appId = "YOUR_FACEBOOK_APP_ID";
    /**
     * Every link and intent below points at this store page.
     */
    private static final String linkUrl = "https://play.google.com/store/apps/details?id=by.brironor.binumbers";
    private static final String fbRedirectUrl = "https://apps.facebook.com/YOUR_FACEBOOK_APP_ID";

    public static String getFacebookShareLink() {
        return linkUrl;
    }

    public static String getTwitterShareLink(Context context) {
        StringBuilder builder = new StringBuilder();
        // The text parameter carries title and description on separate lines, and the store link
        // follows as the url parameter.
        builder.append("https://twitter.com/intent/tweet?text=")
                .append(context.getString(R.string.share_title))
                .append("\n")
                .append(context.getString(R.string.share_description_twitter))
                .append("\n&url=")
                .append(linkUrl);
        return builder.toString();
    }

    /**
     * Same tweet link, with the score message and the score as given in place of title and
     * description.
     */
    public static String getTwitterScoreShareLink(Context context, String score) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://twitter.com/intent/tweet?text=")
                .append(context.getString(R.string.score_share))
                .append(" ")
                .append(score)
                .append("\n&url=")
                .append(linkUrl);
        return builder.toString();
    }

    /**
     * Parameters come in url, title, description order, using the general description rather than
     * the Twitter variant.
     */
    public static String getVKontakteShareLink(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("http://m.vk.com/share.php")
                .append("?url=")
                .append(linkUrl)
                .append("&title=")
                .append(context.getString(R.string.share_title))
                .append("&description=")
                .append(context.getString(R.string.share_description));
        return builder.toString();
    }

    /**
     * Keeps the general title and puts the score message and score in the description.
     */
    public static String getVKontakteScoreShareLink(Context context, String score) {
        StringBuilder builder = new StringBuilder();
        builder.append("http://m.vk.com/share.php")
                .append("?url=")
                .append(linkUrl)
                .append("&title=")
                .append(context.getString(R.string.share_title))
                .append("&description=")
                .append(context.getString(R.string.score_share))
                .append(" ")
                .append(score);
        return builder.toString();
    }

    /**
     * Plain-text Google+ share with the general description, the store link attached as content
     * URL.
     */
    public static Intent getGooglePlusShareIntent(Context context) {
        Intent shareIntent = new PlusShare.Builder(context)
                .setType("text/plain")
                .setText(context.getString(R.string.share_description))
                .setContentUrl(Uri.parse(linkUrl))
                .getIntent();
        return shareIntent;
    }

    public static Intent getGooglePlusScoreShareIntent(Context context, String score, String imagePath) {
        Uri selectedImage = null;
        if(imagePath != null) {
            File file = new File(imagePath);
            selectedImage = Uri.fromFile(file);
        }
        PlusShare.Builder builder = new PlusShare.Builder(context);
        builder.setText(context.getString(R.string.score_share) + " " + score)
                .setContentUrl(Uri.parse(linkUrl));
        if(selectedImage != null) {
            builder.setType("image/*")
                    .addStream(selectedImage);
        } else {
            builder.setType("text/plain");
        }
        Intent shareIntent = builder.getIntent();
        return shareIntent;
    }

    /**
     * Returns true only for SUCCESS; any other status shows the error dialog on the given activity
     * and returns false. 10 is the request code handed back to that activity when the dialog's
     * resolution finishes.
     */
    public static boolean isGooglePlayServicesAvailable(Context context, Activity activity) {
        boolean result = false;
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        switch (status) {
            case ConnectionResult.SUCCESS:
                result = true;
                break;
            default:
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, activity, 10);
                errorDialog.show();
                break;
        }
        return result;
    }

}
