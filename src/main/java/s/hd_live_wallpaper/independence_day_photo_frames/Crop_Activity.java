package s.hd_live_wallpaper.independence_day_photo_frames;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture given as "imageuri" under a crop rectangle that the user moves and resizes
 * by touch ("type" "free": any rectangle). Done puts the chosen part in cropped_bitmap and
 * answers RESULT_OK; a picture that cannot be read finishes without a result.
 */
public class Crop_Activity extends AppCompatActivity {
    public static Bitmap cropped_bitmap;

    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = (CropView) findViewById(R.id.crop_view);
        Bitmap bitmap = readBitmap((Uri) getIntent().getParcelableExtra("imageuri"));
        if (bitmap == null) {
            finish();
            return;
        }
        cropView.setBitmap(bitmap);
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropped_bitmap = cropView.getCroppedBitmap();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private Bitmap readBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream stream = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
