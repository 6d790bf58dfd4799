/*
 * Home screen. A button asks the system for any image through ACTION_GET_CONTENT. The chosen image
 * is decoded into the static bitmap and handed on to EyeSelectActivity. A sideways strip of saved
 * pictures is rebuilt on every resume, and any tap on it opens DisplaySavedImages.
 */
package com.obsanex.eyecolorchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obsanex.eyecolorchanger.adapters.HorizontalImageAdapter;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity {

    /**
     * Request code that onActivityResult matches to recognise the pick's answer.
     */
    private static final int PICK_IMAGE = 1;

    // The picture being edited. EyeView reads it when EyeSelectActivity builds its layout.
    public static Bitmap bitmap;

    HorizontalView savedlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnPickPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        savedlist = (HorizontalView) findViewById(R.id.savedlist);
        savedlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is ignored: any tap opens the full grid of saved pictures.
                startActivity(new Intent(MainActivity.this, DisplaySavedImages.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter reads the folder once, so a new one shows pictures saved since.
        savedlist.setAdapter(new HorizontalImageAdapter(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request, or a result with no data leaves bitmap unchanged and
        // opens nothing.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure does not start the editor.
            return;
        }
        // Starts only after bitmap is assigned, because the editor reads it as it builds.
        startActivity(new Intent(this, EyeSelectActivity.class));
    }
}
