/*
 * Tests the share buttons on the splash and result screens. Each share is checked through the
 * intent it started: view intents with a web link for Twitter and VK, a send intent for Google+,
 * and a login screen for Facebook. The result screen's share button opens a list dialog whose
 * items are compared. Instagram is offered only after its package is installed in the shadow
 * package manager.
 */
package by.brironor.binumbers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import by.brironor.binumbers.activities.InviteFriendsActivity;
import by.brironor.binumbers.activities.ResultActivity;
import by.brironor.binumbers.activities.SplashScreenActivity;
import by.brironor.binumbers.utils.SocialShare;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShareTest extends AppHarness {

    /**
     * getNextStartedActivity takes the intent off the queue, so each tap's intent is read before
     * the next tap.
     */
    static Intent tap(SplashScreenActivity splash, int id) {
        splash.findViewById(id).performClick();
        idle();
        return shadowOf(splash).getNextStartedActivity();
    }

    static void facebookPopup(SplashScreenActivity splash, int button) {
        splash.findViewById(R.id.splash_facebook).performClick();
        // The Facebook button first opens an invite prompt; its positive button leads to Facebook
        // login, and its negative one to InviteFriendsActivity, which also asks for login.
        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.text_invite), shadowOf(popup).getMessage().toString());
        popup.getButton(button).performClick();
        idle();
    }

    @Test
    public void splashSharesOnTwitterVkAndGooglePlus() throws Exception {
        SplashScreenActivity splash = openSplash();
        Intent twitter = tap(splash, R.id.splash_twitter);
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        // The Twitter link carries the store page URL and the share text as query parameters.
        assertEquals("https://play.google.com/store/apps/details?id=by.brironor.binumbers",
                twitter.getData().getQueryParameter("url"));
        assertTrue(twitter.getData().getQueryParameter("text")
                .contains(splash.getString(R.string.share_description_twitter)));
        Intent vk = tap(splash, R.id.splash_vkontakte);
        assertEquals(Intent.ACTION_VIEW, vk.getAction());
        assertEquals(SocialShare.getVKontakteShareLink(splash), vk.getDataString());
        Intent google = tap(splash, R.id.splash_google);
        assertEquals(Intent.ACTION_SEND, google.getAction());
        assertEquals(splash.getString(R.string.share_description), google.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookShareAndInviteAskThePlayerToLogIn() throws Exception {
        SplashScreenActivity splash = openSplash();
        facebookPopup(splash, DialogInterface.BUTTON_POSITIVE);
        assertEquals("com.facebook.LoginActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        facebookPopup(splash, DialogInterface.BUTTON_NEGATIVE);
        InviteFriendsActivity invite = follow(splash, InviteFriendsActivity.class);
        assertEquals("com.facebook.LoginActivity",
                shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the result screen straight from extras: current and best score both set to score,
     * with type 0 and level 1.
     */
    static ResultActivity gameOver(int score) {
        return launch(ResultActivity.class, new Intent(app(), ResultActivity.class)
                .putExtra("cur", score).putExtra("best", score).putExtra("type", 0).putExtra("level", 1));
    }

    static CharSequence[] shareChoices(ResultActivity result) {
        result.findViewById(R.id.result_share_button).performClick();
        // Returns the items of the newest alert dialog, which is the share chooser just opened.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
    }

    @Test
    public void theResultScreenSharesTheScoreAndOffersInstagramOnlyWhenInstalled() throws Exception {
        ResultActivity result = gameOver(4321);
        // Without Instagram installed there are exactly four choices, in this order.
        assertArrayEquals(new CharSequence[]{"Twitter", "Google+", "Facebook", "VKontakte"}, shareChoices(result));
        // Item 0 is Twitter; its link must match SocialShare's score link for the same score text
        // "4321".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent twitter = shadowOf(result).getNextStartedActivity();
        assertEquals(SocialShare.getTwitterScoreShareLink(result, "4321"), twitter.getDataString());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(app().getPackageManager()).installPackage(instagram);
        // A fresh result screen is used so the choices are built after the install; Instagram
        // becomes the fifth item.
        assertEquals("Instagram", shareChoices(gameOver(4321))[4]);
    }
}
