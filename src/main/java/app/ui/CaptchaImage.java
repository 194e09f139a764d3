/*
 * Draws a 300 by 100 pixel captcha bitmap of five random letters and digits over a random
 * two-colour gradient, and keeps the same characters as a string in text. The constructor sets the
 * size and list fields inherited from CaptchaBase before it calls createCaptcha, because the
 * bitmap, the gradient and the text size are all derived from width and height.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.Random;

public final class CaptchaImage extends CaptchaBase
{
  private int textOffset;
  private final int captchaLength;

  public CaptchaImage(int i, int i2, int i3, int i4)
  {
    height = 100;
    width = 300;
    textOffset = 4;
    items = new ArrayList();
    captchaLength = 5;
    bitmap = createCaptcha();
  }

  protected final Bitmap createCaptcha()
  {
    Shader shader = new LinearGradient(0.0F, 0.0F, width / 5, height / 2, randomColor(), randomColor(), Shader.TileMode.MIRROR);
    Paint backgroundPaint = new Paint();
    backgroundPaint.setDither(true);
    backgroundPaint.setShader(shader);
    Bitmap captchaBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    new Canvas(captchaBitmap).drawRect(0.0F, 0.0F, width, height, backgroundPaint);
    Paint textPaint = new Paint();
    textPaint.setDither(true);
    // Integer division gives 300 / 100 = 3, so the text size is 60.
    textPaint.setTextSize(width / height * 20);
    // Seeding with the clock means two captchas built in the same millisecond get the same
    // characters.
    Random random = new Random(System.currentTimeMillis());
    CharArrayWriter charArrayWriter = new CharArrayWriter();
    text = "";
    for (int i = 0; i < 5; i++)
    {
      char ch = ' ';
      int randomType = random.nextInt(3);
      switch (randomType)
      {
      default:
        break;
      case 0:
        // Case 0 yields A to Z and case 1 yields a to z. Case 2 yields the ASCII digits 1 to 9,
        // since nextInt(9) stops at 8. The default branch is never reached, because nextInt(3) is
        // below 3.
        ch = (char)(random.nextInt(26) + 65);
        break;
      case 1:
        ch = (char)(random.nextInt(26) + 97);
        break;
      case 2:
        ch = (char)(random.nextInt(9) + 49);
      }
      charArrayWriter.append(ch);
      text += ch;
    }
    char[] charCaptcha = charArrayWriter.toCharArray();
    for (int i = 0; i < charCaptcha.length; i++)
    {
      // Each character moves right by 15 to 48 pixels, so five steps total at most 240, which
      // leaves the last 60-pixel character inside the 300-pixel width.
      int randomOffset = (int)(Math.abs(random.nextInt()) % 34.0D + 15.0D);
      x += randomOffset;
      // The baseline lands between 50 and 99 pixels, inside the 100-pixel height.
      y = (Math.abs(random.nextInt()) % 50 + 50);
      Canvas canvas = new Canvas(captchaBitmap);
      // The skew is the difference of two values in [0, 1), so it lies strictly between -1 and 1
      // and can tilt the character either way; it is reset to 0 after each character.
      float randomSkew = random.nextFloat() - random.nextFloat();
      textPaint.setTextSkewX(randomSkew);
      textPaint.setColor(randomColor());
      canvas.drawText(charCaptcha, i, 1, x, y, textPaint);
      textPaint.setTextSkewX(0.0F);
    }
    return captchaBitmap;
  }
}
