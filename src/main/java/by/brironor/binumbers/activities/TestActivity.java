/*
 * Activity that on creation only runs TestPowerTwo.runTest2 and sets no layout.
 */
package by.brironor.binumbers.activities;

import android.app.Activity;
import android.os.Bundle;

import by.brironor.binumbers.tests.TestPowerTwo;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TestPowerTwo.runTest2();
    }
}
