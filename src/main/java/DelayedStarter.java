/**
 * Waits up to 2000 ms on its own monitor, then sets the task screen's SMS-ready flag to false
 * through ContentScreen and requests a repaint, even if the wait was interrupted.
 */
final class DelayedStarter implements Runnable
{
  private final SmsSendTask task;

  DelayedStarter(SmsSendTask task)
  {
    this.task = task;
  }

  public final void run()
  {
    synchronized (this)
    {
      try
      {
        wait(2000);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      ContentScreen.setSmsReady(SmsSendTask.getScreen(this.task), false);
      SmsSendTask.getScreen(this.task).requestRepaint();
    }
  }
}
