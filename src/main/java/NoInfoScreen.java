/*
 * Shows a background image with a centred message, then returns to the parent widget after four
 * seconds. The constructor loads the image and starts a thread on this object. run waits up to
 * 4000 ms on its own monitor and then asks the navigator to show parent, whether or not the wait
 * was interrupted. paint fills the screen, rescales the background when the size is not 240×320,
 * draws it at the top-left and lays the message over it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class NoInfoScreen extends UI.Widget
  implements Runnable
{
  private final UI.Widget parent;
  private Image backgroundImage;
  private BitmapFont font = BitmapFont.getFont("/f/x18_1");
  private TextRenderer label;
  private final UI.GameCanvas navigator;

  public NoInfoScreen(UI.Widget parent, UI.GameCanvas navigator)
  {
    this.navigator = navigator;
    this.parent = parent;
    try {
      // If loading fails, the image stays null and only the stack trace is printed.
      this.backgroundImage = Image.createImage("/b9.j");
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    // The four-second timer starts at construction, not when the screen is first shown.
    new Thread(this).start();
  }

  protected final void paint(Graphics g)
  {
    g.setColor(65535);
    g.fillRect(0, 0, getWidth2(), getHeight());
    // Rescales whenever the size is not 240×320, so e.g. 240×400 is scaled too.
    // The scaled image replaces backgroundImage, so each later paint copies it again at the same
    // size.
    if ((getWidth2() != 240) || (getHeight() != 320)) {
      // Nearest-neighbour resize to the screen size.
      Image src = this.backgroundImage;
      int width = getWidth2();
      int height = getHeight();
      int srcWidth = src.getWidth();
      int srcHeight = src.getHeight();
      int[] srcRGB = new int[srcWidth * srcHeight];
      src.getRGB(srcRGB, 0, srcWidth, 0, 0, srcWidth, srcHeight);

      int[] dstRGB = new int[width * height];
      for (int y = 0; y < height; y++)
      {
        int dstRow = y * width;
        int srcRow = y * srcHeight / height * srcWidth;
        for (int x = 0; x < width; x++)
        {
          dstRGB[(dstRow + x)] = srcRGB[(srcRow + x * srcWidth / width)];
        }
      }
      System.gc();
      this.backgroundImage = Image.createRGBImage(dstRGB, width, height, true);
    }

    g.drawImage(this.backgroundImage, 0, 0, 0);
    this.label = this.font.createText("اطلاعاتی موجود نمی باشد.");
    this.label.layout(3 * getWidth2() / 4, 3 * getWidth2() / 4, 0, Graphics.HCENTER);
    this.label.setScrolling(true);
    // Centres the wrapped text vertically: with height 320 and a 40-px text block, y = 160 - 20 =
    // 140.
    this.label.draw(getWidth2() / 2, getHeight() / 2 - this.label.getTotalHeight() / 2, g);
  }

  protected final void onPointerPressed(int pointerX, int pointerY)
  {
    super.onPointerPressed(pointerX, pointerY);
  }

  protected final void onKeyPressed(int keyCode)
  {
    super.onKeyPressed(keyCode);
  }

  public final void run()
  {
    synchronized (this) {
      try {
        wait(4000);
      }
      catch (InterruptedException ex) {
        ex.printStackTrace();
      }
      this.navigator.setScreen(this.parent);
    }
  }
}
