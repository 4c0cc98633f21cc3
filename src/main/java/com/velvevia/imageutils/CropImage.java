/*
 * Centre-crops a picture file to a requested aspect ratio, optionally resizes it, writes it as a
 * JPEG next to the source and returns its path to the caller. All the work happens in onCreate,
 * and each branch ends by setting a result and finishing.
 */
package com.velvevia.imageutils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture at the "image-path" extra to aspectX:aspectY around its centre, scales it to
 * outputX x outputY when "scale" is set, saves it beside the original and returns RESULT_OK with
 * the saved file in "image-path". A picture that can't be read or saved returns RESULT_CANCELED.
 */
public class CropImage extends Activity {
    private static final String TAG = CropImage.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String imagePath = intent.getStringExtra("image-path");
        Bitmap source = imagePath != null ? BitmapFactory.decodeFile(imagePath) : null;
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // Compares the two ratios without dividing, using long so the products can't overflow,
            // and trims the wider side. A 4000x3000 picture at 1:1 keeps its height of 3000 and
            // gets a width of 3000.
            if ((long) width * aspectY > (long) height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        // The offsets centre the crop: for that example x = (4000 - 3000) / 2 = 500 and y = 0.
        // Without a positive aspect pair the crop covers the whole picture.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        if (intent.getBooleanExtra("scale", false) && outputX > 0 && outputY > 0) {
            // Both outputs replace the size outright, so the aspect survives only if
            // outputX:outputY matches aspectX:aspectY.
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        File original = new File(imagePath);
        File output = new File(original.getParentFile(), "cropped_" + original.getName());
        try {
            FileOutputStream outputStream = new FileOutputStream(output);
            // Always JPEG at quality 90, whatever the source file's extension.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.close();
        } catch (Exception e) {
            Log.e(TAG, "cannot save cropped picture " + e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", output.getPath()));
        finish();
    }
}
