/**
 * Animates one forward step on a LevelSelectScreen: fifteen 1 ms waits each add 5 px to
 * scrollOffset (75 px total) with animating set, then it clears animating and advances page,
 * wrapping from the last icon to page 1 with scrollOffset reset to 0.
 */
final class NextPageScroller implements Runnable
{
  private final LevelSelectScreen screen;

  NextPageScroller(LevelSelectScreen screen)
  {
    this.screen = screen;
  }

  public final void run() {
    synchronized (this) {
      for (int i = 0; i < 15; i++) {
        try {
          wait(1);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        screen.scrollOffset += 5;
        screen.requestRepaint();
        screen.animating = true;
      }

      screen.animating = false;
      if (screen.page < screen.pageImages.length)
        screen.page += 1;
      else {
        screen.page = 1;
        screen.scrollOffset = 0;
      }
      screen.requestRepaint();
    }
  }
}
