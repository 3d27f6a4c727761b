package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav;

import android.content.Intent;
import android.widget.Spinner;

import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn -q test -Dtest=Launch): starts the server stand-in, launches
 * SplashActivity under Robolectric as the launcher does, follows it to MainActivity, prints the
 * screen reached and its picks, and stops the server. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends AppRun {
    @Test
    public void start() {
        MainActivity main = main(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        System.out.println("Screen reached: " + main.getClass().getSimpleName() + " (" + main.getTitle() + ")");
        System.out.println("State:    " + ((Spinner) main.findViewById(R.id.spn_state)).getSelectedItem());
        System.out.println("District: " + ((Spinner) main.findViewById(R.id.spn_district)).getSelectedItem());
        System.out.println("Market:   " + ((Spinner) main.findViewById(R.id.spn_market)).getSelectedItem());
    }
}
