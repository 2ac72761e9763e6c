/*
 * Widget that holds an ordered list of widgets, treating the last one as the top. Key and pointer
 * input reaches only the top widget, while show, hide and size changes go to each widget from
 * first to last. Painting follows the same order, so later widgets are drawn over earlier ones. An
 * empty list ignores every event and paints nothing.
 */
package UI;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class WidgetStack extends Widget {
	public Vector widgets = new Vector();
	private int frameCounter;

	protected WidgetStack() {
	}

	protected final void onKeyPressed(int keyCode) {
		if (!widgets.isEmpty()) {
			((Widget) widgets.lastElement()).onKeyPressed(keyCode);
		}
	}

	protected final void onKeyRepeated(int keyCode) {
		if (!widgets.isEmpty()) {
			((Widget) widgets.lastElement()).onKeyRepeated(keyCode);
		}
	}

	protected final void onKeyReleased(int keyCode) {
		if (!widgets.isEmpty()) {
			((Widget) widgets.lastElement()).onKeyReleased(keyCode);
		}
	}

	protected final void onPointerPressed(int x, int y) {
		if (!widgets.isEmpty()) {
			((Widget) widgets.lastElement()).onPointerPressed(x, y);
		}
	}

	protected final void onPointerReleased(int x, int y) {
		if (!widgets.isEmpty()) {
			((Widget) widgets.lastElement()).onPointerReleased(x, y);
		}
	}

	protected final void onPointerDragged(int x, int y) {
		if (!widgets.isEmpty()) {
			((Widget) widgets.lastElement()).onPointerDragged(x, y);
		}
	}

	protected final void onShow() {
		for (int i = 0; i < widgets.size(); i++) {
			((Widget) widgets.elementAt(i)).onShow();
		}
	}

	protected final void onHide() {
		for (int i = 0; i < widgets.size(); i++) {
			((Widget) widgets.elementAt(i)).onHide();
		}
	}

	protected final void onSizeChanged(int width, int height) {
		for (int i = 0; i < widgets.size(); i++) {
			((Widget) widgets.elementAt(i)).onSizeChanged(width, height);
		}
	}

	protected final void paint(Graphics g) {
		// frameCounter steps once per paint from 0 up to 11 and then wraps back to 0.
		if (frameCounter > 10) {
			frameCounter = 0;
		} else {
			frameCounter++;
		}

		for (int i = 0; i < widgets.size(); i++) {
			Widget widget = (Widget) widgets.elementAt(i);

			widget.paint(g);
		}
	}

	public final boolean needsRepaint() {
		boolean needsRepaint = false;

		for (int i = 0; i < widgets.size(); i++) {
			Widget widget = (Widget) widgets.elementAt(i);

			// The non-short-circuit | still calls needsRepaint on every widget after one has
			// returned true; an empty list yields false.
			needsRepaint = needsRepaint | widget.needsRepaint();
		}

		return needsRepaint;
	}
}
