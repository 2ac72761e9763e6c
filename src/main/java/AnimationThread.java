/**
 * Runs an endless scroll cycle for a ListScreen on its own thread. Each pass steps the scroll
 * offset with a repaint after every step, pauses, resets the offset to 0, and pauses again.
 * textWidth is read again on every step, so a new width takes effect at once. Clearing
 * threadStarted ends the loop only after the current pass and its waits finish.
 */
final class AnimationThread implements Runnable
{
    private final ListScreen owner;

    AnimationThread(ListScreen listScreen)
    {
        owner = listScreen;
    }

    public void run()
    {
        this.owner.threadStarted = true;
        // Holding this object's monitor is what lets wait(...) serve as a timed sleep; calling
        // wait without it throws IllegalMonitorStateException.
        synchronized (this)
        {
            while (this.owner.threadStarted)
            {

                {
                    // One step every 10 ms, textWidth - 140 times. A textWidth of 400 gives 260
                    // steps, about 2.6 s; 140 or less gives no steps.
                    for (int i = 0; i < this.owner.textWidth
                            - 140; i++)
                    {
                        try
                        {
                            wait(10);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        ListScreen.nextScrollOffset(this.owner);
                        this.owner.requestRepaint();
                    }
                    try
                    {
                        wait(1500);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    // After the first pause the text snaps back to offset 0, and the second pause
                    // holds it there before the next pass.
                    ListScreen.resetScrollOffset(this.owner,0);
                    System.gc();
                    this.owner.requestRepaint();
                    try
                    {
                        wait(1500);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}
