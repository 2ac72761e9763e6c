/*
 * Paints a message centred on a yellow background and, about four seconds after construction,
 * calls app.EXIT(). The constructor starts the timer thread itself, and every paint also copies
 * the widget size into app.screenWidth and app.screenHeight.
 */
import javax.microedition.lcdui.Graphics;

final class SplashScreen extends UI.Widget implements Runnable {
	private Start app;
	private String message;
    private BitmapFont font = BitmapFont.getFont("/f/x14_1");
    private TextRenderer text;

   SplashScreen(String message, Start app) {
      this.message = message;
      this.app = app;
      new Thread(this).start();
   }

   protected final void paint(Graphics graphics) {
      graphics.setColor(16776960);
      graphics.fillRect(0, 0, this.getWidth2(), this.getHeight());
      // These are recorded on every paint, so they follow size changes.
      app.screenWidth = this.getWidth2();
      app.screenHeight = this.getHeight();
	    text = font.createText(message);
	    text.layout(3 * this.getWidth2() / 4, 3 * this.getWidth2() / 4, 0, Graphics.HCENTER);
	    text.draw(this.getWidth2() / 2, (this.getHeight()/2) - (text.getTotalHeight()/2), graphics);
   }

   public final void run() {
      synchronized(this) {
         try {
            // Nothing in this class notifies this monitor, so the wait runs its full 4 s unless
            // interrupted; an interrupt still reaches EXIT.
            this.wait(4000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         app.EXIT();
      }
   }
}
