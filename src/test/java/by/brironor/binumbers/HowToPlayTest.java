/*
 * Checks that the pause menu's how-to-play button opens a two-page pager, and that the page
 * indicator highlights the number of the page being shown. currentPage finds the fragment the
 * pager made for a page, reads its indicator's styled text and returns the part covered by the
 * highlight color span. The test compares that part before and after moving to the second page.
 */
package by.brironor.binumbers;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import by.brironor.binumbers.activities.PauseActivity;
import by.brironor.binumbers.activities.instructions.HowToPlayOne;

import org.junit.Test;

public class HowToPlayTest extends AppHarness {

    // the page indicator reads "1/2" with the current page's number highlighted
    static String currentPage(HowToPlayOne help, int page) {
        TextView indicator = (TextView) help.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)
                .getView().findViewById(R.id.one_two);
        Spanned text = (Spanned) indicator.getText();
        assertEquals("1/2", text.toString());
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            // Only a span with exactly this color counts as the highlight; other foreground spans
            // are skipped, and the method returns null when none matches.
            if (span.getForegroundColor() == 0xff308c8c) {
                return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            }
        }
        return null;
    }

    @Test
    public void theTwoPagesOpenFromThePauseMenu() throws Exception {
        PauseActivity pause = launch(PauseActivity.class);
        pause.findViewById(R.id.pause_how_to_play_button).performClick();
        HowToPlayOne help = follow(pause, HowToPlayOne.class);
        ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
        assertEquals("1", currentPage(help, pager.getCurrentItem()));

        pager.setCurrentItem(1);
        // The pending work is run before the indicator is read again, so the page change has
        // settled.
        idle();
        assertEquals("2", currentPage(help, pager.getCurrentItem()));
    }
}
