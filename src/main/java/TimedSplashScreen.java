/*
 * Shows a full-screen splash image and hands control back to the parent widget four seconds after
 * construction. The constructor loads the image and starts a thread on this object. run waits up
 * to 4000 ms on its own monitor, then calls the navigator's setScreen with parent even if
 * interrupted. paint fills the background, rescales the image to the screen when it is not 240×320
 * and draws it at the top-left.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TimedSplashScreen extends UI.Widget
  implements Runnable
{
  private final UI.Widget parent;
  private Image splashImage;
  private final UI.GameCanvas navigator;

  public TimedSplashScreen(UI.Widget parent, UI.GameCanvas navigator)
  {
    this.navigator = navigator;
    this.parent = parent;
    try {
      this.splashImage = Image.createImage("/n.j");
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    // The delay counts from construction, not from when the splash is first shown.
    new Thread(this).start();
  }

  protected final void paint(Graphics g)
  {
    g.setColor(65535);
    g.fillRect(0, 0, getWidth2(), getHeight());
    // Rescales whenever the size is not 240×320, so e.g. 240×400 or 360×320 are scaled too. The
    // result replaces splashImage, so each later paint scales an already
    // screen-sized copy again.
    if ((getWidth2() != 240) || (getHeight() != 320)) {
      // Nearest-neighbour resize to the screen size.
      Image src = this.splashImage;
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
      this.splashImage = Image.createRGBImage(dstRGB, width, height, true);
    }

    // Anchor 0 places the image's top-left corner at the origin.
    g.drawImage(this.splashImage, 0, 0, 0);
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
