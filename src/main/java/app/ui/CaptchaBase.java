package app.ui;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Random;

/**
 * The state a captcha image is drawn from: its size, the drawn bitmap, its text and the pen
 * position.
 */
public abstract class CaptchaBase {
    protected int width, height;
    protected ArrayList items;
    protected Bitmap bitmap;
    protected String text;
    protected int x, y;
    private final Random random = new Random();

    protected abstract Bitmap createCaptcha();

    protected int randomColor() {
        return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }
}
