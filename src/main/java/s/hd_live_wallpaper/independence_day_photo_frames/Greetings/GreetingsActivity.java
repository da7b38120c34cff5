/*
 * Shows the greeting chosen by "position" inside a card view sized to the picture's aspect ratio,
 * lets the user add stickers chosen in Sticker_Selection, and saves the card as it is drawn on
 * screen. fitCard waits for the surrounding area to be laid out before sizing the card. Save draws
 * the card view into a bitmap, writes it with saveImageToExternalStorage and hands the path to
 * PhotoShare. Stickers arrive through onActivityResult as an index into
 * Resource_Class.independence_stickers.
 */
package s.hd_live_wallpaper.independence_day_photo_frames.Greetings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import s.hd_live_wallpaper.independence_day_photo_frames.PhotoShare;
import s.hd_live_wallpaper.independence_day_photo_frames.R;
import s.hd_live_wallpaper.independence_day_photo_frames.Resource_Class;
import s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New.DrawableSticker;
import s.hd_live_wallpaper.independence_day_photo_frames.stickerView_New.StickerView;
import s.hd_live_wallpaper.independence_day_photo_frames.stickers_activity.Sticker_Selection;

/**
 * Greeting card editor for the greeting at "position": stickers from Sticker_Selection go over
 * the card, and Save writes the card as a JPEG to the same folder as the frame editor's pictures
 * and opens PhotoShare with it.
 */
public class GreetingsActivity extends AppCompatActivity {
    /**
     * The request code that onActivityResult matches to recognise the sticker picker's answer.
     */
    private static final int REQUEST_STICKER_ACTIVITY = 1;

    private View card;
    private StickerView stickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greetings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.greetings_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Greeting");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        toolbar.setTitleTextColor(Color.WHITE);

        // A missing extra falls back to the first greeting.
        int greeting = Resource_Class.greetings[getIntent().getIntExtra("position", 0)];
        ((ImageView) findViewById(R.id.greeting_image)).setImageResource(greeting);
        card = findViewById(R.id.greeting_card);
        stickerView = (StickerView) findViewById(R.id.greeting_sticker_view);
        fitCard(greeting);

        findViewById(R.id.greeting_stickers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GreetingsActivity.this, Sticker_Selection.class);
                intent.putExtra("from", "greetings");
                startActivityForResult(intent, REQUEST_STICKER_ACTIVITY);
            }
        });
        findViewById(R.id.greeting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called before capture, so the card is drawn with the sticker view in its
                // disabled state.
                stickerView.disable();
                // The bitmap takes the card's on-screen size, not the greeting's own resolution; a
                // card laid out at 1080x720 px saves a 1080x720 JPEG.
                Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
                // draw paints the card view and its child views into the bitmap's canvas.
                card.draw(new Canvas(bitmap));
                Intent intent = new Intent(GreetingsActivity.this, PhotoShare.class);
                // PhotoShare receives the path under "path" and passes it on as "filepath".
                intent.putExtra("path", saveImageToExternalStorage(bitmap));
                startActivity(intent);
            }
        });
    }

    /** Once the screen is laid out, gives the card the greeting's shape at the largest size that fits. */
    private void fitCard(int greeting) {
        // inJustDecodeBounds reads only the picture's size into outWidth and outHeight, without
        // decoding any pixels.
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), greeting, bounds);
        final View area = findViewById(R.id.greeting_area);
        // post runs after the pending layout pass, when area has its size; read directly in
        // onCreate, both sizes would still be zero.
        area.post(new Runnable() {
            @Override
            public void run() {
                // The largest uniform scale that fits. For example, a 1000x1500 greeting in a
                // 1080x1200 area gives min(1.08, 0.8) = 0.8, so the card becomes 800x1200.
                float scale = Math.min((float) area.getWidth() / bounds.outWidth, (float) area.getHeight() / bounds.outHeight);
                ViewGroup.LayoutParams params = card.getLayoutParams();
                params.width = Math.round(bounds.outWidth * scale);
                params.height = Math.round(bounds.outHeight * scale);
                card.setLayoutParams(params);
            }
        });
    }

    /** Writes Photo<millis>.jpg in the app's folder on external storage and returns its path. */
    private String saveImageToExternalStorage(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Independence Day Photo Frames");
        // mkdirs creates any missing parent folders and does nothing when the folder already
        // exists.
        dir.mkdirs();
        // The millisecond timestamp gives each save a distinct file name.
        File file = new File(dir, "Photo" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the new file so gallery apps can list it.
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, null);
        return file.getAbsolutePath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored.
        if (requestCode == REQUEST_STICKER_ACTIVITY && resultCode == RESULT_OK && data != null) {
            // A missing index falls back to sticker 0.
            int position = data.getIntExtra("position", 0);
            stickerView.setwidth(2);
            stickerView.setheight(2);
            // The sticker is decoded at the drawable's full resource resolution before it is added
            // to the sticker view.
            stickerView.addSticker(new DrawableSticker(BitmapFactory.decodeResource(getResources(), Resource_Class.independence_stickers[position])));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's Up button behaves like Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
