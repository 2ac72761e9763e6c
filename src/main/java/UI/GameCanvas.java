/*
 * Full-screen singleton canvas that forwards key, pointer, visibility and size events to a root
 * WidgetStack and paints that stack. A background thread polls the stack about every 30 ms and
 * calls repaint when any widget reports it needs one. setScreen replaces the stack's contents with
 * a single widget. The first paint and each size change copy the canvas size into the static
 * fields of AMIDlet.
 */
package UI;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {
    private static GameCanvas instance;
    private static Display display;

    private WidgetStack root;
    private int canvasWidth;
    private int canvasHeight;

    private Thread thread = null;

    private boolean initialized = false;

    private GameCanvas() {
        root = new WidgetStack();
        root.canvas = this;
    }

    public static GameCanvas getInstance(MIDlet midlet) {
        // The Display comes from the first MIDlet passed in, and later calls reuse it whatever
        // MIDlet they pass.
        if(GameCanvas.display == null) {
            GameCanvas.display = Display.getDisplay(midlet);
        }

        // Only on the first call: builds the canvas, switches it to full screen and starts the
        // polling thread that run serves.
        if(GameCanvas.instance == null) {
            GameCanvas.instance = new GameCanvas();
            GameCanvas.instance.setFullScreenMode(true);
            GameCanvas.instance.thread = new Thread(GameCanvas.instance);
            GameCanvas.instance.thread.start();
        }

        // Each call makes the canvas the current screen again if another displayable has taken its
        // place.
        if (GameCanvas.display.getCurrent() != GameCanvas.instance) {
            GameCanvas.display.setCurrent(GameCanvas.instance);
        }

        return GameCanvas.instance;
    }

    public final void setScreen(Widget widget) {
    	// A null widget clears the current displayable and leaves the stack untouched.
    	if (widget == null) {
    		display.setCurrent(null);
    		return;
    	}

    	// Give this widget a reference to its canvas.
    	widget.canvas = GameCanvas.instance;

    	// The old widgets are told they are hidden before they leave the stack.
    	if (root != null) {
    		root.onHide();
    	}
    	root.widgets.addElement(widget);
    	widget.canvas = root.canvas;

    	// After this the stack holds only the new widget, so all input goes to it alone.
    	root.widgets.removeAllElements();
    	root.widgets.addElement(widget);
    	widget.canvas = root.canvas;
    	// onShow runs here only while the canvas is visible; otherwise showNotify delivers it
    	// later through the stack.
    	if (isShown()) {
    		widget.onShow();
    	}

    	// Initiate redraw.
    	repaint();
    }

    public final boolean hasPointerMotionEvents() {
    	return super.hasPointerMotionEvents();
    }

    protected final void paint(Graphics g) {
    	// Size is read on the first paint so AMIDlet.width and height are set before any widget
    	// draws.
    	if (!initialized) {
    		updateSize();
    		initialized = true;
    	}

        root.paint(g);
    }

    public final void keyPressed(int keyCode) {
        root.onKeyPressed(keyCode);
    }

    public final void keyRepeated(int keyCode) {
        root.onKeyRepeated(keyCode);
    }

    public final void keyReleased(int keyCode) {
        root.onKeyReleased(keyCode);
    }

    public final void pointerPressed(int x, int y) {
        root.onPointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y) {
        root.onPointerReleased(x, y);
    }

    public final void pointerDragged(int x, int y) {
        root.onPointerDragged(x, y);
    }

    public final void showNotify() {
        root.onShow();
    }

    public final void hideNotify() {
        root.onHide();
    }

    public final void sizeChanged(int width, int height) {
    	updateSize();
        root.onSizeChanged(width, height);
    }

    /**
     * Polls the widgets about every 30 ms and repaints when one of them asks for it.
     */
    public final void run() {
		// The loop ends once the thread field no longer refers to the running thread.
		while (Thread.currentThread() == thread) {
			try {
				synchronized (this) {
					try {
						wait(30);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
				if (root.needsRepaint()) {
					repaint();
				}
			} catch (Exception ex) {
				// Any exception from polling is printed and the loop keeps running.
				ex.printStackTrace();
			}
		}
    }

    private void updateSize() {
        AMIDlet.width = getWidth();
        AMIDlet.height = getHeight();
        canvasWidth = getWidth();
        canvasHeight = getHeight();
    }
}
