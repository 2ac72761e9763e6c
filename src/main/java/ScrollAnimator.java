/**
 * Animates a LevelSelectScreen back one page. Fifteen steps each wait about 1 ms on this object's
 * monitor, shift scrollOffset by 5 px (75 in all), repaint and keep animating set. Afterwards
 * animating is cleared and page is decremented.
 */
final class ScrollAnimator implements Runnable {
   private final LevelSelectScreen screen;

   ScrollAnimator(LevelSelectScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      synchronized(this) {
         for(int i = 0; i < 15; ++i) {
            try {
               this.wait(1L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            this.screen.scrollOffset -= 5;
            this.screen.requestRepaint();
            this.screen.animating = true;
         }

         this.screen.animating = false;
         // Pages count from 1; leaving page 1 wraps to the last page and jumps scrollOffset to its
         // slot, e.g. 4 pages with spacing 75 give 225.
         if(this.screen.page > 1) {
            --this.screen.page;
         } else {
            this.screen.page = this.screen.pageImages.length;
            this.screen.scrollOffset = (this.screen.pageImages.length - 1) * this.screen.pageSpacing;
         }

         this.screen.requestRepaint();
      }
   }
}
