/**
 * Slides a CitySelectScreen back: twenty 1 ms waits each subtract a twentieth of a third of the
 * width from slideOffset, then it resets the offset and decrements index, wrapping from 1 to
 * images.length.
 */
final class PreviousPageSlider implements Runnable
{
  private final CitySelectScreen view;

  PreviousPageSlider(CitySelectScreen view)
  {
    this.view = view;
  }

  public final void run() {
    synchronized (this) {
      for (int i = 0; i < 20; i++) {
        try {
          wait(1);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        view.slideOffset -= view.getWidth2() / 3 / 20;
        view.requestRepaint();
        view.sliding = true;
      }

      view.slideOffset = 0;
      view.sliding = false;
      if (view.index > 1)
        view.index--;
      else {
        view.index = view.images.length;
        view.slideOffset = 0;
      }
      view.requestRepaint();
    }
  }
}
