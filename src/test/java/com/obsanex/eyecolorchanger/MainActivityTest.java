package com.obsanex.eyecolorchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsHomeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View pick = activity.findViewById(R.id.btnPickPhoto);
        assertTrue(pick.isShown());
        assertTrue(activity.findViewById(R.id.savedlist) instanceof HorizontalView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.savedlist).getVisibility());
    }
}
