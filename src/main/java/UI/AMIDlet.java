/*
 * MIDlet subclass with empty lifecycle methods; GameCanvas writes the screen size into its static
 * width and height.
 */
package UI;

import javax.microedition.midlet.MIDlet;

public class AMIDlet extends MIDlet {
	public static int width;
	public static int height;

	public MIDlet getMIDlet() {
		return null;
	}

	protected void destroyApp(boolean flag) {
	}

	protected void pauseApp() {
	}

	protected void startApp() {
	}
}
