/*
 * Launches the timing screen and checks what it logs under its tag: at least seven lines, each
 * being the heading, a method timing line or a bare number.
 */
package by.brironor.binumbers;

import static org.junit.Assert.assertTrue;

import by.brironor.binumbers.activities.TestActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class BenchmarkTest extends AppHarness {

    @Test
    public void theBenchmarkScreenRunsTheTimingsAndLogsThem() {
        launch(TestActivity.class);
        int logged = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test power two")) {
            logged++;
            assertTrue(item.msg.equals("test 2") || item.msg.startsWith("fast method") || item.msg.matches("\\d+"));
        }
        assertTrue(logged >= 7);
    }
}
