/*
 * Robolectric tests of the saved-pictures grid. Helpers write coloured PNGs into the Eye Color
 * Changer folder on external storage, open DisplaySavedImages, and find each file's cell by its
 * path. Through these cells the tests drive the check boxes and the delete confirmation. They
 * expect each picture to show in its own colour and a missing folder to give a toast and an empty
 * grid. Checked files are removed only after Yes.
 */
package com.obsanex.eyecolorchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DisplaySavedImagesTest {

    /**
     * One distinct colour per picture, so the colour a cell shows tells which file it holds.
     */
    static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};

    /** Saves a small picture of one colour into the app's folder, as the editor's Save does. */
    static File savePicture(String name, int colour) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Eye Color Changer");
        // mkdirs creates the folder on the first save and does nothing once it exists.
        folder.mkdirs();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every pixel reads back exactly as the colour it was erased to.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    File[] saveThree() throws Exception {
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            // The names differ only in their final digit, so files 0, 1 and 2 get RED, GREEN and
            // BLUE.
            files[i] = savePicture("2026_12_17_10_00_0" + i + ".png", COLOURS[i]);
        }
        return files;
    }

    DisplaySavedImages activity;
    GridView grid;

    void open() throws Exception {
        activity = Robolectric.buildActivity(DisplaySavedImages.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.gvDisplayImgsForDisplayAllImgs);
        // Runs queued main-thread work so the grid has laid out its children before a test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid's cell for a file. */
    View cell(File file) {
        // Child i is taken to be adapter item i, which holds while the grid's first child is item
        // 0, as with these three small pictures.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageChecking item = (ImageChecking) grid.getAdapter().getItem(i);
            if (item.getBitmapId().equals(file.getPath())) {
                return grid.getChildAt(i);
            }
        }
        // null when no item carries that path.
        return null;
    }

    CheckBox box(File file) {
        return (CheckBox) cell(file).findViewById(R.id.cbImageForImageChecking);
    }

    void confirmDelete(int button) {
        // The latest dialog is the confirmation this press opens; either of its buttons must close
        // it.
        activity.findViewById(R.id.btnDeleteForDisplayAllImgs).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(button).performClick();
        assertFalse(confirm.isShowing());
    }

    int shownColour(View cell) throws Exception {
        ImageView image = (ImageView) cell.findViewById(R.id.ivImageForImageChecking);
        // The picture may arrive after layout, so this idles the main looper up to 500 times, 10
        // ms apart (about 5 s), until a BitmapDrawable is set.
        for (int i = 0; i < 500 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The centre pixel of a one-colour picture keeps that colour even when the picture is
        // scaled.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void gridShowsEverySavedPicture() throws Exception {
        File[] files = saveThree();
        open();
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(COLOURS[i], shownColour(cell(files[i])));
        }
    }

    @Test
    public void noFolderSaysDataNotFound() throws Exception {
        open();
        // No picture was saved in this test, so the folder is absent.
        assertEquals("Data Not Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void checkedPicturesAreDeletedOnYesAndKeptOnNo() throws Exception {
        File[] files = saveThree();
        open();
        View delete = activity.findViewById(R.id.btnDeleteForDisplayAllImgs);
        // Checking one box shows the delete button, and unchecking it hides it again, so the
        // button follows whether any box is checked.
        box(files[0]).performClick();
        assertTrue(delete.isShown());
        box(files[0]).performClick();
        assertFalse(delete.isShown());

        box(files[0]).performClick();
        box(files[2]).performClick();
        // No keeps all three files and all three grid items.
        confirmDelete(R.id.btnNoForCofirmDialog);
        assertTrue(files[0].exists() && files[1].exists() && files[2].exists());
        assertEquals(3, grid.getAdapter().getCount());

        // The boxes stay checked after No, so Yes deletes files 0 and 2 and leaves only file 1 in
        // the grid.
        confirmDelete(R.id.btnYesForCofirmDialog);
        assertFalse(files[0].exists());
        assertTrue(files[1].exists());
        assertFalse(files[2].exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(files[1].getPath(), ((ImageChecking) grid.getAdapter().getItem(0)).getBitmapId());
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        // With nothing left checked, the delete button hides again.
        assertFalse(delete.isShown());
    }
}
