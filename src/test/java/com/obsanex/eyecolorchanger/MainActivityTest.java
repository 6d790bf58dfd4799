/*
 * Robolectric tests of the home screen. It opens with the pick button and a visible HorizontalView
 * strip. The strip lists the pictures saved in the app's folder and is rebuilt on resume, so a
 * picture saved while the screen was stopped appears. Tapping any picture opens
 * DisplaySavedImages.
 */
package com.obsanex.eyecolorchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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

    @Test
    public void stripShowsSavedPicturesAndOpensThem() throws Exception {
        DisplaySavedImagesTest.savePicture("2026_12_17_10_00_00.png", Color.RED);
        DisplaySavedImagesTest.savePicture("2026_12_17_10_00_01.png", Color.GREEN);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The strip's only child is the inner row, holding one view per saved picture.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.get().findViewById(R.id.savedlist)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        // A non-null drawable shows the image view received the picture.
        assertNotNull(((ImageView) strip.getChildAt(0).findViewById(R.id.imageView1)).getDrawable());

        // Pausing and stopping, saving a third picture, then resuming shows the strip is rebuilt
        // on resume and not only on create.
        home.pause().stop();
        DisplaySavedImagesTest.savePicture("2026_12_17_10_00_02.png", Color.BLUE);
        home.restart().start().resume();
        assertEquals(3, strip.getChildCount());

        // Tapping the newest picture, at index 2, opens the same grid as any other tap.
        strip.getChildAt(2).performClick();
        assertEquals(DisplaySavedImages.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
