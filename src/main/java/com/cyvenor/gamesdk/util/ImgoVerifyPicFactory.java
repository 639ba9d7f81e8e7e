/*
 * Singleton that builds a 240x80 captcha bitmap: it picks four characters from CHARS, draws each
 * in its own random dark color on white, adds four random noise lines, and passes bitmap and code
 * to the callback synchronously, before createVerifyPic returns.
 */
package com.cyvenor.gamesdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import java.util.Random;

/**
 * Picture captcha made on the device: four random letters or digits drawn with noise lines. The
 * callback gets the picture and its code.
 */
public final class ImgoVerifyPicFactory {

    /**
     * Leaves out look-alike characters such as 0, 1, I, O, l and o so the drawn code is easier to
     * read back.
     */
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz";
    private static final int WIDTH = 240;
    private static final int HEIGHT = 80;
    private static final int CODE_LENGTH = 4;

    private static final ImgoVerifyPicFactory INSTANCE = new ImgoVerifyPicFactory();

    private final Random random = new Random();

    public interface CreatePicCallback {
        void onCompleted(@NonNull Bitmap bitmap, @NonNull String code);
    }

    private ImgoVerifyPicFactory() {
    }

    public static ImgoVerifyPicFactory factory() {
        return INSTANCE;
    }

    public void createVerifyPic(@NonNull CreatePicCallback callback) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text size 48 with baseline 56 on the 80-pixel height.
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            // x = 20 + i * 50, so the characters start at 20, 70, 120 and 170.
            canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * (WIDTH - 40) / CODE_LENGTH, HEIGHT * 0.7f, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        callback.onCompleted(bitmap, code.toString());
    }

    private int randomColor() {
        // Channels stay below 160, keeping text and lines dark enough to stand out on the white
        // background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
