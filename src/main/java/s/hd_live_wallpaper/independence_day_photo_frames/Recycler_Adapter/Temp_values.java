package s.hd_live_wallpaper.independence_day_photo_frames.Recycler_Adapter;

/**
 * Kinds of thumbnail strips the adapters show.
 */
public class Temp_values {
    public enum FrameType {
        SHADERS, STICKERS, ART, FRAMES
    }
}
