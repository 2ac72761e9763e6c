/*
 * Base class for screens drawn by GameCanvas: every event hook does nothing by default, subclasses
 * must implement paint, and the size and repaint helpers go through the attached canvas.
 */
package UI;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
	public GameCanvas canvas;
	protected boolean active = false;

	protected void onKeyPressed(int keyCode) {
	}

	protected void onKeyRepeated(int keyCode) {
	}

	protected void onKeyReleased(int keyCode) {
	}

	protected void onPointerPressed(int x, int y) {
	}

	protected void onPointerReleased(int x, int y) {
	}

	protected void onPointerDragged(int x, int y) {
	}

	protected void onShow() {
	}

	protected void onHide() {
	}

	protected void onSizeChanged(int width, int height) {
	}

	protected abstract void paint(Graphics g);

	/**
	 * The polling thread repaints only if some widget overrides this to return true.
	 */
	public boolean needsRepaint() {
		return false;
	}

	public final int getWidth2() {
		// A widget with no canvas attached yet reports zero, and requestRepaint does nothing for
		// it.
		if (canvas != null) {
			return canvas.getWidth();
		} else {
			return 0;
		}
	}

	public final int getHeight() {
		if (canvas != null) {
			return canvas.getHeight();
		} else {
			return 0;
		}
	}

	public final void requestRepaint() {
		if (canvas != null) {
			canvas.repaint();
		}
	}
}
