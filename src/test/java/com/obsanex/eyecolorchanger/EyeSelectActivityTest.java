/*
 * Robolectric tests of the eye editor, reached the way a user reaches it: a picked image is
 * answered into MainActivity, and EyeSelectActivity is then built from the intent it started.
 * Helpers map picture coordinates to the screen through the view's matrix, send touch drags, press
 * next, and read pixels of the edited bitmap pathBitmap, always after a fresh draw. The tests walk
 * the steps in order: the eye marker, outline handles, curve midpoints, iris circles and lens
 * blending. They then check back and exit, first-use hints kept in preferences, and saving.
 */
package com.obsanex.eyecolorchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.obsanex.eyecolorchanger.adapters.ImageHorizontalBackGroundAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EyeSelectActivityTest {

    /**
     * Mid grey, so any drawn colour shows up as a different pixel.
     */
    static final int PHOTO = Color.rgb(128, 128, 128);

    Bitmap photo;
    EyeSelectActivity activity;
    EyeView eye;

    /** Picks a grey photo on the home screen and opens the editor the picker result starts. */
    @Before
    public void pickPhotoAndOpenEditor() throws Exception {
        photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        // One green corner pixel proves the edited bitmap keeps the photo's own pixels at the same
        // place.
        photo.setPixel(0, 0, Color.GREEN);
        // Written to the cache and offered as a file Uri, which the content resolver opens like a
        // picked image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnPickPhoto).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The pick intent is captured rather than run, then answered with RESULT_OK and the file's
        // Uri.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EyeSelectActivity.class.getName(), editor.getComponent().getClassName());
        // Built from the very intent MainActivity started, after MainActivity.bitmap was set.
        activity = Robolectric.buildActivity(EyeSelectActivity.class, editor).setup().get();
        eye = (EyeView) activity.findViewById(R.id.eyeView);
        draw();
    }

    void draw() {
        // Drawn onto an off-screen canvas the size of the view.
        eye.draw(new Canvas(Bitmap.createBitmap(eye.getWidth(), eye.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Drags on the screen between two points given in picture coordinates. */
    void drag(float fromX, float fromY, float toX, float toY) {
        float[] p = {fromX, fromY, toX, toY};
        // mapPoints converts in place using the current image matrix, so a drag lands on the same
        // picture point at any zoom; with scale 2 and offset (10, 0), picture (105, 145) becomes
        // (220, 290).
        eye.getImageViewMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        // Down, one move straight to the end point, then up, 10 ms apart and sharing one down
        // time, make a single gesture.
        eye.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        eye.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        eye.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, p[2], p[3], 0));
        draw();
    }

    void next(int times) {
        for (int i = 0; i < times; i++) {
            // Each press advances one editing step; the tests count presses to reach a step.
            activity.findViewById(R.id.next).performClick();
            draw();
        }
    }

    int pixel(float x, float y) {
        // The int cast truncates, so 66.9 reads column 66.
        return eye.pathBitmap.getPixel((int) x, (int) y);
    }

    int lens(int position) {
        // Colour at (32, 32) of the lens image at that strip position, which an iris pixel should
        // equal when the lens is fully applied.
        return BitmapFactory.decodeResource(activity.getResources(),
                ImageHorizontalBackGroundAdapter.mImageIds[position]).getPixel(32, 32);
    }

    @Test
    public void pickedPhotoIsTheEditorsPictureAndCancelOpensNothing() {
        // sameAs compares size, config and every pixel.
        assertTrue(photo.sameAs(MainActivity.bitmap));
        assertEquals(Color.GREEN, pixel(0, 0));
        assertEquals(PHOTO, pixel(10, 10));

        Bitmap before = MainActivity.bitmap;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnPickPhoto).performClick();
        // A cancelled result with null data must start nothing and leave the static bitmap as the
        // same object.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertSame(before, MainActivity.bitmap);
        assertTrue(main.findViewById(R.id.btnPickPhoto).isShown());
    }

    @Test
    public void selectModeDragMovesEyeMarkerAndZoomModeDoesNot() {
        RectF start = new RectF(eye.rect1);
        drag(105, 145, 150, 100);
        // Without the select button pressed, this drag leaves the marker rectangle where it was.
        assertEquals(start, eye.rect1);

        activity.findViewById(R.id.llSelForActEyeSel).performClick();
        drag(105, 145, 150, 100);
        // After select is pressed, the same drag puts the marker's centre at the drag end, to
        // within half a pixel.
        assertEquals(150, eye.rect1.centerX(), 0.5);
        assertEquals(100, eye.rect1.centerY(), 0.5);
    }

    @Test
    public void dragNearOutlineHandleReshapesOutline() {
        activity.findViewById(R.id.llSelForActEyeSel).performClick();
        next(1);
        assertEquals(PHOTO, pixel(66, 145));
        // The first outline point follows the drag from (80, 145) to (60, 145) exactly, and the
        // widened outline then covers (66, 145), so that pixel is no longer grey.
        drag(80, 145, 60, 145);
        assertEquals(new PointF(60, 145), eye.points1[0]);
        assertNotEquals(PHOTO, pixel(66, 145));
    }

    @Test
    public void dragNearCurveMidpointMovesThatCurvesControlPoint() {
        activity.findViewById(R.id.llSelForActEyeSel).performClick();
        next(1);
        PointF top = new PointF(eye.points1[1].x, eye.points1[1].y);
        PointF bottom = new PointF(eye.points1[3].x, eye.points1[3].y);
        // Dragging the top midpoint 10 up moves only points1[1] by 10. The bottom one then moves
        // only points1[3] down by 10, leaving the top as it was.
        drag(eye.aCoordinates[0], eye.aCoordinates[1], eye.aCoordinates[0], eye.aCoordinates[1] - 10);
        assertEquals(top.y - 10, eye.points1[1].y, 0.5);
        drag(eye.aCoordinates1[0], eye.aCoordinates1[1], eye.aCoordinates1[0], eye.aCoordinates1[1] + 10);
        assertEquals(bottom.y + 10, eye.points1[3].y, 0.5);
        assertEquals(top.y - 10, eye.points1[1].y, 0.5);
    }

    @Test
    public void radiusBarSizesIrisCircleAndDragMovesIt() {
        activity.findViewById(R.id.llSelForActEyeSel).performClick();
        next(2);
        SeekBar radius = (SeekBar) activity.findViewById(R.id.seekeyes);
        assertTrue(radius.isShown());
        // Progress 30 gives a ring that colours x + 28 but leaves x + 35 grey.
        radius.setProgress(30);
        PointF centre = new PointF(eye.LeftEye.x, eye.LeftEye.y);
        assertNotEquals(PHOTO, pixel(centre.x + 28, centre.y));
        assertEquals(PHOTO, pixel(centre.x + 35, centre.y));

        // Dragging from the centre moves the circle by (+20, +10), and the coloured ring moves
        // with it.
        drag(centre.x, centre.y, centre.x + 20, centre.y + 10);
        assertEquals(centre.x + 20, eye.LeftEye.x, 0.5);
        assertEquals(centre.y + 10, eye.LeftEye.y, 0.5);
        assertNotEquals(PHOTO, pixel(centre.x + 20 + 28, centre.y + 10));
    }

    @Test
    public void lensLiesInsideBothOutlinesAndStripAndBarChangeIt() {
        activity.findViewById(R.id.llSelForActEyeSel).performClick();
        next(2);
        // The left iris is moved near the outline's right end, so part of its lens lies outside.
        drag(eye.LeftEye.x, eye.LeftEye.y, eye.LeftEye.x + 20, eye.LeftEye.y);
        // Three more presses reach the lens step, five in all.
        next(3);
        PointF left = eye.LeftEye, right = eye.RightEye;
        // Both iris centres take lens 0. The test expects grey 11 px right of the moved left iris
        // and 30 px right of the right iris.
        assertEquals(lens(0), pixel(left.x, left.y));
        assertEquals(lens(0), pixel(right.x, right.y));
        assertEquals(PHOTO, pixel(left.x + 11, left.y));
        assertEquals(PHOTO, pixel(right.x + 30, right.y));

        HorizontalView strip = (HorizontalView) activity.findViewById(R.id.eyeselectlist);
        assertTrue(strip.isShown());
        ((ViewGroup) strip.getChildAt(0)).getChildAt(50).performClick();
        assertEquals(lens(50), pixel(left.x, left.y));
        assertEquals(lens(50), pixel(right.x, right.y));

        ((SeekBar) activity.findViewById(R.id.seekeyelens)).setProgress(128);
        int blend = pixel(left.x, left.y);
        assertEquals((Color.red(lens(50)) + Color.red(PHOTO)) / 2.0, Color.red(blend), 2);
        assertEquals((Color.blue(lens(50)) + Color.blue(PHOTO)) / 2.0, Color.blue(blend), 2);
    }

    @Test
    public void backRewindsStepsAndExitDialogAsks() {
        // Five presses reach the last step, where the save row and the lens strip are shown.
        next(5);
        activity.findViewById(R.id.back).performClick();
        // One back returns to the second outline, points2, and hides save and strip; a second back
        // returns to points1 with stepcount 2.
        assertSame(eye.points2, eye.pointselect);
        assertEquals(View.GONE, activity.findViewById(R.id.savelinear).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llHorizontalView).getVisibility());
        assertTrue(activity.findViewById(R.id.next).isShown());

        activity.findViewById(R.id.back).performClick();
        assertSame(eye.points1, eye.pointselect);
        assertEquals(2, activity.stepcount);

        // A third back asks whether to exit, and the negative button keeps the activity open.
        activity.findViewById(R.id.back).performClick();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        // The device's back key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotSame(exit, ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hintsChainOnFirstUseAndStayAwayAfterTheLast() {
        View one = activity.findViewById(R.id.relativeone), two = activity.findViewById(R.id.relativeone2);
        // The first hint shows on first use, and each tap hands on to the next one.
        assertTrue(one.isShown());
        one.performClick();
        assertTrue(two.isShown());
        two.performClick();
        assertFalse(two.isShown());
        next(2);
        activity.findViewById(R.id.relativeone3).performClick();
        next(3);
        View last = activity.findViewById(R.id.relativeone4);
        assertTrue(last.isShown());
        last.performClick();
        // Dismissing the last hint stores FirsTimeEye as false, so a later editor opens with no
        // hint.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("FirsTimeEye", true));

        EyeSelectActivity later = Robolectric.buildActivity(EyeSelectActivity.class).setup().get();
        assertFalse(later.findViewById(R.id.relativeone).isShown());
    }

    @Test
    public void saveWritesEditedPngThenOpensSavedPictures() throws Exception {
        next(5);
        activity.findViewById(R.id.save).performClick();
        // Saving completes later, so this polls for up to about 5 s until the activity finishes.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Eye Color Changer").listFiles();
        assertEquals(1, saved.length);
        // Four digits, then five groups of underscore and two digits, then .png.
        assertTrue(saved[0].getName().matches("\\d{4}(_\\d\\d){5}\\.png"));
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).sameAs(eye.pathBitmap));
        // The saved path is handed to the media scanner.
        assertEquals(saved[0].getPath(), ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(DisplaySavedImages.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveThatCannotWriteStaysInEditorAndSaysSo() throws Exception {
        // A plain file at the folder's path stops the folder from being made, so the write fails.
        new File(Environment.getExternalStorageDirectory(), "Eye Color Changer").createNewFile();
        next(5);
        activity.findViewById(R.id.save).performClick();
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // On failure there is a toast, no scan and no new activity, and the editor stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
