/**
 * Slides a CitySelectScreen forward: twenty 1 ms waits each add a twentieth of a third of the
 * width to slideOffset (4 px at width 240, 80 px total), then it resets the offset and advances
 * index, wrapping past images.length to 1.
 */
final class NextPageSlider implements Runnable
{
  private final CitySelectScreen view;

  NextPageSlider(CitySelectScreen view)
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
        view.slideOffset += view.getWidth2() / 3 / 20;
        view.requestRepaint();
        view.sliding = true;
      }
      view.sliding = false;
      view.slideOffset = 0;
      if (view.index < view.images.length)
        view.index++;
      else {
        view.index = 1;
        view.slideOffset = 0;
      }
      view.requestRepaint();
    }
  }
}
