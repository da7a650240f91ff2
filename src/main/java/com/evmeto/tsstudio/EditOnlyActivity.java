package com.evmeto.tsstudio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;

import ja.burhanrashid52.photoeditor.OnSaveBitmap;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Screen for cropping a photo to the configured photo aspect ratio and adding bundled images on
 * top of it. It hands the result to PrintActivity through AppData.
 */
public class EditOnlyActivity extends AppCompatActivity {

    private static final int REQUEST_SELECT_IMAGE = 1;

    private PhotoEditorView imageView;
    private PhotoEditor photoEditor;

    private Button buttonAddImage;
    private Button buttonSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_only);

        imageView = findViewById(R.id.image_view);
        photoEditor = new PhotoEditor.Builder(this, imageView)
                .setPinchTextScalable(true)
                .build();

        buttonAddImage = findViewById(R.id.button_add_image);
        buttonSave = findViewById(R.id.button_save);

        startCropper();

        buttonAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getApplicationContext(), SelectImageActivity.class), REQUEST_SELECT_IMAGE);
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved bitmap holds the photo with every image added on top of it.
                photoEditor.saveAsBitmap(new OnSaveBitmap() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        goToPrint(bitmap);
                    }
                });
            }
        });
    }

    private void startCropper() {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(AppData.getInstance().getSetting().photoWidthInDP, AppData.getInstance().getSetting().photoHeightInDP)
                .setFixAspectRatio(true)
                .start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SELECT_IMAGE) {
            // A cancelled pick leaves the photo as it is.
            if (resultCode == RESULT_OK) {
                photoEditor.addImage(AppData.getBitmapFromAsset(this, data.getStringExtra(SelectImageActivity.ARG_IMAGE)));
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri resultUri = CropImage.INSTANCE.getActivityResult(data).getUriContent();
            try (InputStream is = getContentResolver().openInputStream(resultUri)) {
                imageView.getSource().setImageBitmap(BitmapFactory.decodeStream(is));
            } catch (IOException e) {
                e.printStackTrace();
                finish();
            }
        } else {
            // A cancelled or failed crop closes this screen.
            finish();
        }
    }

    /**
     * Publishes the edited photo and finishes, so Back from printing does not return here.
     */
    private void goToPrint(Bitmap bitmap) {
        AppData.getInstance().setBitmap(bitmap);
        startActivity(new Intent(getApplicationContext(), PrintActivity.class));
        finish();
    }
}
