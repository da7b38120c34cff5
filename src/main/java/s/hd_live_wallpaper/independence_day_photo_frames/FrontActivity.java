/*
 * Home screen whose three buttons start FramesSelection, Greetings_Selection or Gallery. The
 * activity itself is the click listener for all three, and onClick picks the target screen by view
 * id.
 */
package s.hd_live_wallpaper.independence_day_photo_frames;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import s.hd_live_wallpaper.independence_day_photo_frames.Frames.FramesSelection;
import s.hd_live_wallpaper.independence_day_photo_frames.Greetings.Greetings_Selection;
import s.hd_live_wallpaper.independence_day_photo_frames.creations.Gallery;

/**
 * Home screen: Photo Frames, Greetings and My Creations.
 */
public class FrontActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front);
        findViewById(R.id.photo_frames).setOnClickListener(this);
        findViewById(R.id.greetings).setOnClickListener(this);
        findViewById(R.id.my_creations).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // onCreate gives this listener only to the three buttons; any other id falls to default
        // and does nothing.
        switch (view.getId()) {
            case R.id.photo_frames:
                startActivity(new Intent(this, FramesSelection.class));
                break;
            case R.id.greetings:
                startActivity(new Intent(this, Greetings_Selection.class));
                break;
            case R.id.my_creations:
                startActivity(new Intent(this, Gallery.class));
                break;
            default:
                break;
        }
    }
}
