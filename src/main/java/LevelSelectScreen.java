/*
 * Draws a portrait carousel of nine icons over a background chosen per page, with the current
 * page's title and two bottom buttons; any other shape shows only a message. Keys -3 and -4 and
 * horizontal swipes start NextPageScroller or ScrollAnimator threads, which change page,
 * scrollOffset and animating directly and request repaints. paint therefore switches between a
 * layout fixed by page and one that moves with scrollOffset. Releasing key -6 reports -1366 to the
 * UI.Handler, while -7, -5 or a tap on the centre icon reports the 1-based page, and pointer input
 * is routed through these same key handlers.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelSelectScreen extends UI.Widget
  implements UI.Context
{
  /**
   * 1-based index of the selected icon; pageImages, pageTitles and pageLabels are read at page -
   * 1.
   */
  int page;
  /**
   * Offset from the strip start that is centred while animating; the scroller threads change it.
   */
  int scrollOffset;
  private BitmapFont fontRegular = BitmapFont.getFont("/f/x14w");
  private BitmapFont fontTitle = BitmapFont.getFont("/f/x18_1");
  private TextRenderer label;
  private Image background;
  Image[] pageImages = new Image[9];

  private String[] pageTitles = { "", "نکات مهم سفر", "تلفن های ضروری", "فاصله شهرها", "غذاهای مسافرتی", "انتخاب شهر", "خبرنامه", "پيشنهادات", "درباره نرم افزار" };
  private String[] pageLabels = { "مشاهده", "مشاهده", "مشاهده", "مشاهده", "مشاهده", "مشاهده", "مشاهده", "مشاهده", "مشاهده" };

  /**
   * Set by the scroller threads during a scroll; paint then lays icons out by scrollOffset and
   * keeps the previous background.
   */
  boolean animating = false;
  private boolean leftButtonDown;
  private boolean rightButtonDown;
  /**
   * Pointer x at press, compared with the release x to detect a swipe.
   */
  private int pressX;
  private int bottomMargin;
  private Image buttonUp;
  private Image buttonDown;
  /**
   * True when the press landed in the bottom tenth, so the release is handled as a button tap
   * rather than a swipe.
   */
  private boolean bottomTouched;
  /**
   * True when the press hit the narrow centre strip below the icon; it blocks swipe handling on
   * release.
   */
  private boolean dragging;
  private boolean initialized;
  private int pageY;
  private Start midlet;
  private UI.Handler listener;
  /**
   * Distance between neighbouring icon centres.
   */
  int pageSpacing;

  public LevelSelectScreen(Start midlet, UI.Handler listener, int startIndex)
  {
    this.midlet = midlet;
    this.listener = listener;
    this.page = 1; this.scrollOffset = (0 * this.pageSpacing);
    try
    {
      this.buttonUp = Image.createImage("/btn2_0.p");
      this.buttonDown = Image.createImage("/btn1_1.p");

      for (int i = 0; i < 9; i++) {
        this.pageImages[i] = Image.createImage("/m" + (i + 1) + ".p");
      }

    }
    catch (IOException e)
    {
    }

    // Needs pageImages[0] loaded; with a 40-px icon the spacing is 3*40/2 = 60.
    this.pageSpacing = (3 * this.pageImages[0].getWidth() / 2);
  }

  // Nearest-neighbour resize to the given size.
  private static Image scaleImage(Image src, int width, int height)
  {
    int srcWidth = src.getWidth();
    int srcHeight = src.getHeight();
    int[] srcRGB = new int[srcWidth * srcHeight];
    src.getRGB(srcRGB, 0, srcWidth, 0, 0, srcWidth, srcHeight);

    int[] dstRGB = new int[width * height];
    for (int y = 0; y < height; y++)
    {
      int dstRow = y * width;
      // Source row start: y scaled by srcHeight/height, then times srcWidth; e.g. source 320 high,
      // target 400, y = 399 picks row 399*320/400 = 319.
      int srcRow = y * srcHeight / height * srcWidth;
      for (int x = 0; x < width; x++)
      {
        // The column is picked the same way, so each target pixel copies one source pixel with no
        // blending.
        dstRGB[(dstRow + x)] = srcRGB[(srcRow + x * srcWidth / width)];
      }
    }
    System.gc();
    // Alpha processing is on, so source transparency is kept.
    return Image.createRGBImage(dstRGB, width, height, true);
  }

  protected final void onSizeChanged(int newWidth, int newHeight)
  {
    this.initialized = false;
    // Publishes the new size to the midlet; paint reads the size again on every call.
    this.midlet.screenHeight = getHeight();
    this.midlet.screenWidth = getWidth2();
    requestRepaint();
  }

  public final void paint(Graphics g)
  {
    if (getWidth2() < getHeight())
    {
      // Icons are centred at 83% of the height, e.g. y = 265 on a 320-px screen.
      if (getWidth2() < getHeight())
        this.pageY = (83 * getHeight() / 100);
      else {
        this.pageY = (81 * getHeight() / 100);
      }

      if (!this.initialized)
        this.initialized = true;

      // The lowest tenth holds the button bar and is excluded from the centre-tap zone, e.g. 32 px
      // on a 320-px screen.
      this.bottomMargin = (getHeight() / 10);
      this.fontRegular.getHeight();

      g.setColor(16777215);
      g.fillRect(0, 0, getWidth2(), getHeight());
      // The background is reloaded and rescaled only when not animating, so during a scroll the
      // last page's image stays.
      if (!this.animating) {
        this.background = null;
        try
        {
          if (getWidth2() < getHeight())
          {
            this.background = Image.createImage("/m0" + this.page + ".j");
          }
          else
            this.background = Image.createImage("/m1" + this.page + ".j");
        }
        catch (IOException ex)
        {
        }
        
        // Any portrait width other than 240 is rescaled to the full screen.
        if (((getWidth2() < getHeight()) && (getWidth2() != 240)) || ((getWidth2() > getHeight()) && (getWidth2() != 320))) {
          this.background = scaleImage(this.background, getWidth2(), getHeight());
        }

      }
      g.drawImage(this.background, getWidth2() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

      g.setClip(0, 0, getWidth2(), getHeight());
      for (int i = 0; i < this.pageImages.length; i++) {
        // Static layout puts icon page-1 at the centre: x = width/2 - (page-1)*spacing +
        // i*spacing. Icons centred a full spacing beyond either edge are skipped, and these loops
        // draw nothing while animating.
        if (((getWidth2() / 2 - (this.page - 1) * this.pageSpacing + i * this.pageSpacing <= -this.pageSpacing) || (getWidth2() / 2 - (this.page - 1) * this.pageSpacing + i * this.pageSpacing >= getWidth2() + this.pageSpacing) || (this.animating))) {
          continue;
        }
        g.drawImage(this.pageImages[i], getWidth2() / 2 - (this.page - 1) * this.pageSpacing + i * this.pageSpacing, this.pageY, Graphics.HCENTER | Graphics.VCENTER);
      }
      for (int i = 0; i < this.pageImages.length; i++) {
        // Animated layout: icon i sits at width/2 - scrollOffset + i*spacing; these loops draw
        // only while animating.
        if (((getWidth2() / 2 - this.scrollOffset + i * this.pageSpacing <= -this.pageSpacing) || (getWidth2() / 2 - this.scrollOffset + i * this.pageSpacing >= getWidth2() + this.pageSpacing) || (!this.animating))) {
          continue;
        }
        g.drawImage(this.pageImages[i], getWidth2() / 2 - this.scrollOffset + i * this.pageSpacing, this.pageY, Graphics.HCENTER | Graphics.VCENTER);
      }

      for (int i = 0; i < this.pageImages.length; i++) {
        // The same strip shifted right by nine spacings, so the carousel wraps; e.g. width 240,
        // spacing 60, page 9: the copy's icon 0 lands at 120 + 60 = 180, just right of the centred
        // icon 8.
        if (((getWidth2() / 2 - (this.page - 1 - this.pageImages.length) * this.pageSpacing + i * this.pageSpacing <= -this.pageSpacing) || (getWidth2() / 2 - (this.page - 1 - this.pageImages.length) * this.pageSpacing + i * this.pageSpacing >= getWidth2() + this.pageSpacing) || (this.animating))) {
          continue;
        }
        g.drawImage(this.pageImages[i], getWidth2() / 2 - (this.page - 1 - this.pageImages.length) * this.pageSpacing + i * this.pageSpacing, this.pageY, Graphics.HCENTER | Graphics.VCENTER);
      }
      for (int i = 0; i < this.pageImages.length; i++) {
        // Animated copy shifted left by nine spacings.
        if (((getWidth2() / 2 - this.scrollOffset - this.pageImages.length * this.pageSpacing + i * this.pageSpacing <= -this.pageSpacing) || (getWidth2() / 2 - this.scrollOffset - this.pageImages.length * this.pageSpacing + i * this.pageSpacing >= getWidth2() + this.pageSpacing) || (!this.animating))) {
          continue;
        }
        g.drawImage(this.pageImages[i], getWidth2() / 2 - this.scrollOffset - this.pageImages.length * this.pageSpacing + i * this.pageSpacing, this.pageY, Graphics.HCENTER | Graphics.VCENTER);
      }

      for (int i = 0; i < this.pageImages.length; i++) {
        // Copy shifted left by nine spacings, so on page 1 icon 8 appears left of icon 0: 120 -
        // 540 + 480 = 60 with width 240 and spacing 60.
        if (((getWidth2() / 2 - (this.page - 1 + this.pageImages.length) * this.pageSpacing + i * this.pageSpacing <= -this.pageSpacing) || (getWidth2() / 2 - (this.page - 1 + this.pageImages.length) * this.pageSpacing + i * this.pageSpacing >= getWidth2() + this.pageSpacing) || (this.animating))) {
          continue;
        }
        g.drawImage(this.pageImages[i], getWidth2() / 2 - (this.page - 1 + this.pageImages.length) * this.pageSpacing + i * this.pageSpacing, this.pageY, Graphics.HCENTER | Graphics.VCENTER);
      }
      for (int i = 0; i < this.pageImages.length; i++) {
        // Animated copy shifted right by nine spacings.
        if (((getWidth2() / 2 - this.scrollOffset + this.pageImages.length * this.pageSpacing + i * this.pageSpacing <= -this.pageSpacing) || (getWidth2() / 2 - this.scrollOffset + this.pageImages.length * this.pageSpacing + i * this.pageSpacing >= getWidth2() + this.pageSpacing) || (!this.animating))) {
          continue;
        }
        g.drawImage(this.pageImages[i], getWidth2() / 2 - this.scrollOffset + this.pageImages.length * this.pageSpacing + i * this.pageSpacing, this.pageY, Graphics.HCENTER | Graphics.VCENTER);
      }

      if (!this.animating) {
        try {
          // Draws the selected icon last so it sits above its neighbours; the catch ignores any
          // failure, such as page outside 1..9.
          g.drawImage(this.pageImages[(this.page - 1)], getWidth2() / 2, this.pageY, Graphics.HCENTER | Graphics.VCENTER);
          g.drawImage(this.pageImages[(this.page - 1)], getWidth2() / 2, this.pageY, Graphics.HCENTER | Graphics.VCENTER);
        }
        catch (Exception ex)
        {
        }

      }

      // Each soft-key button shows the pressed image while its key is held.
      g.drawImage(this.leftButtonDown ? this.buttonDown : this.buttonUp, getWidth2() / 6, getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
      g.drawImage(this.rightButtonDown ? this.buttonDown : this.buttonUp, 5 * getWidth2() / 6, getHeight(), Graphics.HCENTER | Graphics.BOTTOM);

      // The right button's text comes from pageLabels for the current page.
      this.label = this.fontRegular.createText(this.pageLabels[(this.page - 1)]);
      this.label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);
      // The y value centres the text on the button: for height 320, button 40 and font 14, 320 -
      // 40 + (20 - 7) = 293.
      this.label.draw(49 * getWidth2() / 60, getHeight() - this.buttonUp.getHeight() + (this.buttonUp.getHeight() / 2 - this.fontRegular.getHeight() / 2), g);
      this.label = this.fontRegular.createText("خروج");
      this.label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);
      this.label.draw(9 * getWidth2() / 60, getHeight() - this.buttonUp.getHeight() + (this.buttonUp.getHeight() / 2 - this.fontRegular.getHeight() / 2), g);

      g.setColor(0);
      // Title for the current page, in black, at a fifth of the height.
      this.label = this.fontTitle.createText(this.pageTitles[(this.page - 1)]);
      this.label.layout(6 * getWidth2() / 7, 6 * getWidth2() / 7, 0, Graphics.HCENTER);
      this.label.draw(getWidth2() / 2, getHeight() / 5, g);
      g.setColor(16777215);
      g.setColor(0);
    }
    else
    {
      // Any width not below the height lands here, square sizes included.
      g.setColor(14660943);
      g.fillRect(0, 0, getWidth2(), getHeight());
      this.label = this.fontTitle.createText("لطفا تلفن همراه را در حالت نمایش عمودی قرار دهید");
      this.label.layout(3 * getWidth2() / 4, 3 * getWidth2() / 4, 0, Graphics.HCENTER);
      this.label.setScrolling(true);
      // Centres the wrapped text vertically by subtracting half its total height.
      this.label.draw(getWidth2() / 2, getHeight() / 2 - this.label.getTotalHeight() / 2, g);
    }
  }

  protected final void onKeyPressed(int keyCode)
  {
    switch (keyCode) {
    case -3:
      // Starts a forward scroll unless one is running; NextPageScroller sets animating only after
      // its first step.
      if ((this.page < this.pageImages.length + 1) && (!this.animating)) {
        new Thread(new NextPageScroller(this)).start();
      }

      break;
    case -4:
      if ((this.page > 0) && (!this.animating)) {
        new Thread(new ScrollAnimator(this)).start();
      }

      break;
    case -6:
      // These flags only switch the button image; the handler is told on release.
      this.leftButtonDown = true;
      break;
    case -7:
      this.rightButtonDown = true;
      break;
    }

    // Repaints for every key, including codes with no case.
    requestRepaint();
  }

  protected final void onKeyReleased(int keyCode)
  {
    // Any release clears both pressed images, whichever key it was.
    this.rightButtonDown = false;
    this.leftButtonDown = false;
    // -6 reports -1366 to the handler; -7 and -5 both report the current page.
    if (keyCode == -6) this.listener.handleEvent(this, -1366);
    if (keyCode == -7) this.listener.handleEvent(this, this.page);
    if (keyCode == -5) this.listener.handleEvent(this, this.page);

    requestRepaint();
  }

  protected final void onPointerPressed(int pointerX, int pointerY)
  {
    this.pressX = pointerX;
    // Presses in the bottom tenth act as keys: left third as -6, right third as -7, the middle
    // third as neither.
    if (pointerY > 9 * getHeight() / 10)
    {
      this.bottomTouched = true;
      if (pointerX < getWidth2() / 3) {
        onKeyPressed(-6);
      }
      if (pointerX > 2 * getWidth2() / 3) onKeyPressed(-7); 
    }
    else
    {
      this.bottomTouched = false;
    }
    // Centre tap zone: x strictly within 5 px of the centre, y between the icon centre and the
    // button bar.
    if ((pointerX < getWidth2() / 2 + 5) && (pointerX > getWidth2() / 2 - 5) && (pointerY > this.pageY) && (pointerY < getHeight() - this.bottomMargin))
    {
      this.dragging = true;
      // Shows the right button pressed; releasing in the same zone reports the page.
      onKeyPressed(-7);
    }
    else {
      this.dragging = false;
    }
  }

  protected final void onPointerReleased(int pointerX, int pointerY)
  {
    this.rightButtonDown = false;
    this.leftButtonDown = false;
    // A button release fires only if the press also started in the bottom tenth.
    if ((pointerY > 9 * getHeight() / 10) && (this.bottomTouched))
    {
      if (pointerX < getWidth2() / 3) {
        onKeyReleased(-6);
      }
      if (pointerX > 2 * getWidth2() / 3) onKeyReleased(-7); 
    }
    // A move of more than 20 px counts as a swipe: leftward sends -3, rightward -4; e.g. press at
    // 150, release at 120 gives 120 < 130, so -3.
    if ((!this.bottomTouched) && (!this.dragging))
    {
      if (pointerX < this.pressX - 20) {
        onKeyPressed(-3);
      }
      if (pointerX > this.pressX + 20) { onKeyPressed(-4);
      }
    }

    // A centre press counts only if it is also released inside the same strip.
    if ((pointerX < getWidth2() / 2 + 5) && (pointerX > getWidth2() / 2 - 5) && (pointerY > this.pageY) && (pointerY < getHeight() - this.bottomMargin) && (this.dragging)) {
      onKeyReleased(-7);
    }

    requestRepaint();
  }

  protected final void onKeyRepeated(int keyCode)
  {
    // onKeyPressed has no case for -1 or -2, so repeats only cause a repaint.
    if ((keyCode == -1) || (keyCode == -2)) onKeyPressed(keyCode);
  }

  /**
   * Swipes are judged from the press and release positions alone.
   */
  protected final void onPointerDragged(int pointerX, int pointerY)
  {
  }
}
