final class DelayedStarter implements Runnable
{
  private final SmsSendTask canvas;

  DelayedStarter(SmsSendTask canvas)
  {
    this.canvas = canvas;
  }

  public final void run()
  {
    synchronized (this)
    {
      try
      {
        // Pauses about two seconds on this object's own monitor, then clears the screen's
        // SMS-ready flag.
        wait(2000);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      ContentScreen.setSmsReady(SmsSendTask.getScreen(this.canvas), false);
      SmsSendTask.getScreen(this.canvas).requestRepaint();
    }
  }
}
