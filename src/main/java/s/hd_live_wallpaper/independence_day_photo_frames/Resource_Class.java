/*
 * Static tables of drawable ids that screens index by position, plus setwallpaper, a Bitmap shared
 * through a static field. A position that comes from a picker or an intent extra is an index into
 * one of these arrays. The order of each array therefore decides which picture a position shows,
 * and its length bounds the valid positions. Some tables are Integer[] and others int[], and Java
 * does not convert between the two array types.
 */
package s.hd_live_wallpaper.independence_day_photo_frames;

import android.graphics.Bitmap;

/**
 * The pictures the editors offer, as drawable ids, and the last picture the frame editor saved.
 */
public class Resource_Class {
    /**
     * Twenty frame pictures in display order, so indexes 0 to 19 are valid.
     */
    public static Integer[] square_frames = {
            R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4, R.drawable.frame_5,
            R.drawable.frame_6, R.drawable.frame_7, R.drawable.frame_8, R.drawable.frame_9, R.drawable.frame_10,
            R.drawable.frame_11, R.drawable.frame_12, R.drawable.frame_13, R.drawable.frame_14, R.drawable.frame_15,
            R.drawable.frame_16, R.drawable.frame_17, R.drawable.frame_18, R.drawable.frame_19, R.drawable.frame_20};

    /**
     * Twenty greetings. GreetingsActivity reads greetings[position], with position defaulting to
     * 0, so the extra must be between 0 and 19.
     */
    public static Integer[] greetings = {
            R.drawable.greeting_1, R.drawable.greeting_2, R.drawable.greeting_3, R.drawable.greeting_4, R.drawable.greeting_5,
            R.drawable.greeting_6, R.drawable.greeting_7, R.drawable.greeting_8, R.drawable.greeting_9, R.drawable.greeting_10,
            R.drawable.greeting_11, R.drawable.greeting_12, R.drawable.greeting_13, R.drawable.greeting_14, R.drawable.greeting_15,
            R.drawable.greeting_16, R.drawable.greeting_17, R.drawable.greeting_18, R.drawable.greeting_19, R.drawable.greeting_20};

    /**
     * Twenty-five stickers. GreetingsActivity decodes independence_stickers[position] from the
     * sticker picker's result, so valid indexes are 0 to 24.
     */
    public static Integer[] independence_stickers = {
            R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5,
            R.drawable.sticker_6, R.drawable.sticker_7, R.drawable.sticker_8, R.drawable.sticker_9, R.drawable.sticker_10,
            R.drawable.sticker_11, R.drawable.sticker_12, R.drawable.sticker_13, R.drawable.sticker_14, R.drawable.sticker_15,
            R.drawable.sticker_16, R.drawable.sticker_17, R.drawable.sticker_18, R.drawable.sticker_19, R.drawable.sticker_20,
            R.drawable.sticker_21, R.drawable.sticker_22, R.drawable.sticker_23, R.drawable.sticker_24, R.drawable.sticker_25};

    /**
     * Dot pictures the dots layer paints; FramesActivity.DropView reads indexes 0 to 72.
     */
    public static int[] dots = {
            R.drawable.dot_1, R.drawable.dot_2, R.drawable.dot_3, R.drawable.dot_4, R.drawable.dot_5,
            R.drawable.dot_6, R.drawable.dot_7, R.drawable.dot_8, R.drawable.dot_9, R.drawable.dot_10,
            R.drawable.dot_11, R.drawable.dot_12, R.drawable.dot_13, R.drawable.dot_14, R.drawable.dot_15,
            R.drawable.dot_16, R.drawable.dot_17, R.drawable.dot_18, R.drawable.dot_19, R.drawable.dot_20,
            R.drawable.dot_21, R.drawable.dot_22, R.drawable.dot_23, R.drawable.dot_24, R.drawable.dot_25,
            R.drawable.dot_26, R.drawable.dot_27, R.drawable.dot_28, R.drawable.dot_29, R.drawable.dot_30,
            R.drawable.dot_31, R.drawable.dot_32, R.drawable.dot_33, R.drawable.dot_34, R.drawable.dot_35,
            R.drawable.dot_36, R.drawable.dot_37, R.drawable.dot_38, R.drawable.dot_39, R.drawable.dot_40,
            R.drawable.dot_41, R.drawable.dot_42, R.drawable.dot_43, R.drawable.dot_44, R.drawable.dot_45,
            R.drawable.dot_46, R.drawable.dot_47, R.drawable.dot_48, R.drawable.dot_49, R.drawable.dot_50,
            R.drawable.dot_51, R.drawable.dot_52, R.drawable.dot_53, R.drawable.dot_54, R.drawable.dot_55,
            R.drawable.dot_56, R.drawable.dot_57, R.drawable.dot_58, R.drawable.dot_59, R.drawable.dot_60,
            R.drawable.dot_61, R.drawable.dot_62, R.drawable.dot_63, R.drawable.dot_64, R.drawable.dot_65,
            R.drawable.dot_66, R.drawable.dot_67, R.drawable.dot_68, R.drawable.dot_69, R.drawable.dot_70,
            R.drawable.dot_71, R.drawable.dot_72, R.drawable.dot_73};

    /**
     * Dot styles of the dots strip; style 0 clears the layer.
     */
    public static Integer[] dots1 = {
            R.drawable.dot_style_0, R.drawable.dot_style_1, R.drawable.dot_style_2, R.drawable.dot_style_3, R.drawable.dot_style_4,
            R.drawable.dot_style_5, R.drawable.dot_style_6, R.drawable.dot_style_7, R.drawable.dot_style_8, R.drawable.dot_style_9,
            R.drawable.dot_style_10, R.drawable.dot_style_11, R.drawable.dot_style_12, R.drawable.dot_style_13, R.drawable.dot_style_14,
            R.drawable.dot_style_15, R.drawable.dot_style_16, R.drawable.dot_style_17, R.drawable.dot_style_18, R.drawable.dot_style_19,
            R.drawable.dot_style_20, R.drawable.dot_style_21, R.drawable.dot_style_22, R.drawable.dot_style_23, R.drawable.dot_style_24,
            R.drawable.dot_style_25, R.drawable.dot_style_26, R.drawable.dot_style_27, R.drawable.dot_style_28, R.drawable.dot_style_29,
            R.drawable.dot_style_30, R.drawable.dot_style_31, R.drawable.dot_style_32, R.drawable.dot_style_33, R.drawable.dot_style_34,
            R.drawable.dot_style_35, R.drawable.dot_style_36, R.drawable.dot_style_37};

    /**
     * Eight candy pictures, indexes 0 to 7. Being int[], this array cannot be passed where
     * Integer[] is required, such as ButtonsAdapter_recycler's images.
     */
    public static int[] candy = {
            R.drawable.candy_1, R.drawable.candy_2, R.drawable.candy_3, R.drawable.candy_4, R.drawable.candy_5,
            R.drawable.candy_6, R.drawable.candy_7, R.drawable.candy_8};

    /**
     * Eight wood pictures, indexes 0 to 7, in the same int[] form as candy.
     */
    public static int[] wood = {
            R.drawable.wood_1, R.drawable.wood_2, R.drawable.wood_3, R.drawable.wood_4, R.drawable.wood_5,
            R.drawable.wood_6, R.drawable.wood_7, R.drawable.wood_8};

    /**
     * Eight texture pictures, indexes 0 to 7, also int[].
     */
    public static int[] texture = {
            R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3, R.drawable.texture_4, R.drawable.texture_5,
            R.drawable.texture_6, R.drawable.texture_7, R.drawable.texture_8};

    /**
     * Static, so the Bitmap is shared by every screen that reads it and stays referenced until it
     * is replaced or the process ends.
     */
    public static Bitmap setwallpaper;
}
