/*
 * Draws a right-aligned, scrollable list of strings on a portrait screen, with one highlighted
 * row, two soft-key buttons and a left-side scrollbar; when the screen is wider than tall it shows
 * a fixed message instead. The selection lives in selectedIndex and topIndex, both 1-based. Key
 * presses, swipes, taps and scrollbar drags change that state, and each handler ends in
 * requestRepaint so paint redraws from it. Activation passes selectedIndex to the listener or, for
 * lists built from rows, passes the prefixed value to app.call; the left button sends -1366 to the
 * listener. Layout is computed lazily in paint and reset by onSizeChanged, and AnimationThread
 * moves scrollOffset through the static helpers so an overlong selected label slides sideways.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListScreen extends UI.Widget implements  UI.Context {

	private BitmapFont font16;

	private BitmapFont font14;

	private BitmapFont font16w;

	private BitmapFont font18;

	private TextRenderer currentText;

	private Image buttonImage;

	private Image buttonImage2;

	private Image scrollbarBg;

	private Image scrollbarSlider;

	private Image backgroundImage;

	private Image rowImage;

	private Image itemBackgroundImage;

	String viewLabel;

	String backLabel;

	/**
	 * Number of rows that fit on screen. It is computed in paint from the row image height and
	 * capped at itemCount.
	 */
	private int visibleCount;

	boolean threadStarted = false;

	private Start app;

	private UI.Handler listener;

	private int itemGap = 0;

	private boolean leftPressed = false, rightPressed = false;

	String[] items;

	/**
	 * 1-based index of the item on the bottom visible row. Row i shows items[topIndex -
	 * visibleCount + i].
	 */
	private int topIndex = 1;

	private int itemCount;

	/**
	 * 1-based. The highlighted item is items[selectedIndex - 1].
	 */
	private int selectedIndex = 1;

	private int scrollIndex;

	private int frameCounter = 0;

	int textWidth;

	/**
	 * Top y of the slider while dragging, kept between 26 and 226 minus the slider height.
	 */
	private int scrollY = 0;

	/**
	 * Pointer-down y. On release it is compared with the new y to tell a swipe of more than 20 px
	 * from a tap.
	 */
	private int y0 = 0;

	private boolean scrollbarTouched;

	/**
	 * True from the first scrollbar drag until release. While set, paint places the slider at
	 * scrollY and release does not treat the motion as a swipe.
	 */
	private boolean scroll = false;

	private boolean laidOut = false;

	/**
	 * Top y of the selected row, recomputed on every paint and used for its highlight image and
	 * text.
	 */
	private int yList;

	/**
	 * Horizontal shift of the selected label when it is wider than 140 px. nextScrollOffset
	 * advances it, and up or down keys reset it.
	 */
	private int scrollOffset;

	private Image backgroundImage2;

	private boolean prefixed = false;

	private String prefix = "";

	/**
	 * Row mode only: one value per item, each already carrying prefix, in the same order as items.
	 */
	private String[] numbers;

	private int listX;

	/**
	 * Sets only the fonts and the two button labels; app, items and every image stay null.
	 */
	public ListScreen() {
		this.font16 = BitmapFont.getFont("/f/x16_1");
		this.font14 = BitmapFont.getFont("/f/x14w");
		this.font16w = BitmapFont.getFont("/f/x16w");
		this.font18 = BitmapFont.getFont("/f/x18_1");
		this.viewLabel = "\u0645\u0634\u0627\u0647\u062f\u0647";
		this.backLabel = "\u0628\u0631\u06af\u0634\u062a";
	}

	public ListScreen(Start app, UI.Handler listener, int selectedIndex,
			String[] items, String title) {

		this.font16 = BitmapFont.getFont("/f/x16_1");
		this.font14 = BitmapFont.getFont("/f/x14w");
		this.font16w = BitmapFont.getFont("/f/x16w");

		this.font18 = BitmapFont.getFont("/f/x18_1");

		this.viewLabel = "\u0645\u0634\u0627\u0647\u062f\u0647";
		this.backLabel = "\u0628\u0631\u06af\u0634\u062a";

		// 88.75% of the screen width, for example 8875 * 240 / 10000 = 213. Rows are right-aligned
		// to this x.
		listX = 8875 * app.screenWidth / 10000;

		itemCount = items.length;
		this.selectedIndex = selectedIndex;
		this.app = app;
		this.listener = listener;
		this.items = items;
		try {
			// Loading stops at the first failing image: the stack trace is printed and that image
			// and all later ones stay null.
			backgroundImage = Image.createImage("/b1.j");
			rowImage = Image.createImage("/select2.p");
			itemBackgroundImage = Image.createImage("/select4.p");
			this.buttonImage = Image.createImage("/btn2_0.p");
			buttonImage2 = Image.createImage("/btn1_1.p");
			scrollbarBg = Image.createImage("/sc.p");
			scrollbarSlider = Image.createImage("/scp.p");
			Image.createImage("/scph.p");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		System.gc();

	}

	/**
	 * Row 0 of rows is a header, and only its first cell minus its last character is kept as
	 * prefix (for example "AB:" gives "AB"). Rows 1..n supply label [0] and value [1] for entries
	 * 0..n-1. itemCount stays items.length, so the row count must match it.
	 */
	ListScreen(Start app, UI.Handler listener, int selectedIndex,
			String[] items, String[][] rows) {

		this(app, listener, selectedIndex, items, "");

		prefixed = true;

		prefix = rows[0][0].substring(0, rows[0][0].length() - 1);
		this.numbers = new String[items.length];

		this.items = new String[items.length];
		for (int i = 1; i < rows.length; i++) {
			this.items[i - 1] = rows[i][0];
		}
		for (int i = 1; i < rows.length; i++) {
			this.numbers[i - 1] = rows[i][1];
		}
		for (int j = 0; j < this.numbers.length; j++) {

			// Every value is stored with prefix in front. This is the string passed to app.call
			// on activation.
			this.numbers[j] = new StringBuffer().append(prefix)
					.append(this.numbers[j]).toString();
		}

	}

	public final void paint(Graphics g) {
		if (this.getWidth2() < this.getHeight()) {
			String s2;
			String s3;
			String s4;
			// Layout values are computed once per screen size. onSizeChanged clears laidOut so the
			// next paint rebuilds them.
			if (!laidOut) {

				listX = 8875 * app.screenWidth / 10000;
				if (this.getWidth2() < this.getHeight()) {
					if (this.getWidth2() == 240 && this.getHeight() == 320) {
						this.backgroundImage2 = this.backgroundImage;
					} else {
						this.backgroundImage2 = scaleImage(backgroundImage,
								this.getWidth2(), this.getHeight());

					}

				} else {
					if (this.getWidth2() == 320 && this.getHeight() == 240) {
						this.backgroundImage2 = null;
					} else {
						this.backgroundImage2 = scaleImage(backgroundImage,
								this.getWidth2(), this.getHeight());
					}
				}

				++frameCounter;
				// Example: height 320 and row image height 30 give 21*320/32 = 210, then 210/30 =
				// 7 rows, with a gap of 30/5 = 6 px.
				visibleCount = (21 * this.getHeight()) / (2 * 16)
						/ ((10 * itemBackgroundImage.getHeight()) / 10);
				itemGap = itemBackgroundImage.getHeight() / 5;
				// A selection on the first page keeps the first page; otherwise the selected item
				// becomes the bottom row.
				if (selectedIndex < visibleCount)
					topIndex = visibleCount;
				else
					topIndex = selectedIndex;

				laidOut = true;
			}

			g.setColor(8829409);
			g.drawImage(backgroundImage2, this.getWidth2() / 2, 0,
					Graphics.TOP | Graphics.HCENTER);
			g.setColor(1399197);

			g.drawImage(leftPressed ? buttonImage2 : buttonImage,
					15 * this.getWidth2() / 100,

					this.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
			g.drawImage(rightPressed ? buttonImage2 : buttonImage,

					73 * this.getWidth2() / 100,

					this.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);

			currentText = font14.createText(this.viewLabel);
			currentText.layout(this.getWidth2() / 3, this.getWidth2() / 3, 0,
					Graphics.HCENTER);
			currentText.draw(
					72 * this.getWidth2() / 100,
					this.getHeight()
							- buttonImage.getHeight()
							+ (buttonImage.getHeight() / 2 - font14
									.getHeight() / 2), g);

			currentText = font14.createText(this.backLabel);
			currentText.layout(this.getWidth2() / 3, this.getWidth2() / 3, 0,
					Graphics.HCENTER);
			currentText.draw(
					14 * this.getWidth2() / 100,
					this.getHeight()
							- buttonImage.getHeight()
							+ (buttonImage.getHeight() / 2 - font14
									.getHeight() / 2), g);

			g.setColor(0x000000);

			// For short lists the window shrinks to all items, with the last item on the bottom
			// row.
			if (itemCount < visibleCount) {
				this.visibleCount = itemCount;
				this.topIndex = itemCount;
			}

			// The selected row is visibleCount - 1 - (topIndex - selectedIndex). Example: 7 rows,
			// topIndex 10 and selection 8 give row 4, so y = height/25 + 4*(rowHeight+gap).
			if (selectedIndex < itemCount) {
				yList = (1 * this.getHeight() / 25)
						+ (visibleCount - (topIndex - selectedIndex) - 1)
						* (itemBackgroundImage.getHeight() + itemGap);
			} else {

				yList = (1 * this.getHeight() / 25)
						+ (visibleCount - 1)
						* (itemBackgroundImage.getHeight() + itemGap);
			}

			// the selected row is drawn separately below
			for (int i = 0; i < visibleCount; i++) {
				// topIndex - (visibleCount - i) is the 0-based item index of row i, so this skips
				// the selected item.
				if (!(topIndex - (visibleCount - i) == selectedIndex - 1)) {

					int yIndex = (1 * this.getHeight() / 25)
							+ i
							* (itemBackgroundImage.getHeight() + itemGap) ;
					
					g.drawImage(rowImage,
							listX,
							yIndex,

							Graphics.TOP | Graphics.RIGHT);

					currentText = font16
							.createText(items[topIndex - (visibleCount - i)]);

					currentText.layoutText(140, 140, 0, Graphics.RIGHT, 1, "", null);
					currentText.draw(listX - 2,

					yIndex + (itemBackgroundImage.getHeight() - font14.getHeight())
							/ 2, g);
				}
			}

			g.drawImage(itemBackgroundImage, listX, yList, Graphics.TOP
					| Graphics.RIGHT);
			currentText = font16w.createText(items[selectedIndex - 1]);
			// A width of 600 keeps the label on one line; the 140 px clip below cuts off whatever
			// does not fit.
			currentText.layout(600, 600, 0, Graphics.RIGHT);

			
			g.setClip(listX - 2 - itemBackgroundImage.getWidth() + 10, 0, 140,
					this.getHeight());

			textWidth = currentText.getWidth();
			// text wider than the clip scrolls horizontally
			if (currentText.getWidth() > 140) {

				// A new AnimationThread starts on any paint where threadStarted is false;
				// onKeyPressed clears the flag.
				if (!threadStarted) {
					Thread animationThread = new Thread(new AnimationThread(
							this));
					animationThread.start();
				}
				currentText.draw(listX - 2 + scrollOffset, yList
						+ (itemBackgroundImage.getHeight() - font16w.getHeight())
						/ 2, g);
			}

			else

				currentText.draw(listX - 2,

				yList + (itemBackgroundImage.getHeight() - font16w.getHeight())
						/ 2, g);

			g.setClip(0, 0, this.getWidth2(), this.getHeight());

			if (itemCount > visibleCount) {

				g.drawImage(scrollbarBg, 7 * this.getWidth2() / 100, 0, 0);

				// Slider y maps the selection onto a 200 px track starting at y 26. Example:
				// slider 20 px high, 10 items, selection 5 gives 26 + 180*4/9 = 106.
				if (!scroll)
					g
							.drawImage(
									scrollbarSlider,
									7 * this.getWidth2() / 100 + 4,
									26
											+ (200 - scrollbarSlider.getHeight())
											* (selectedIndex - 1)
											/ (itemCount - 1), 0);
				else
					g.drawImage(scrollbarSlider,

					7 * this.getWidth2() / 100 + 4, scrollY, 0);

			}

			g.setColor(0x000000);

			if (prefixed) {
				g.setColor(14803425);

				g.fillRoundRect(this.getWidth2() / 8,

				3 * this.getHeight() / 4 - 5, 3 * this.getWidth2() / 4,
						this.getHeight() * 3 / 20, 15, 15);
				g.setColor(0x000000);

				g.drawRoundRect(this.getWidth2() / 8, 3 * this.getHeight() / 4
						- 5, 3 * this.getWidth2() / 4,
						this.getHeight() * 3 / 20, 15, 15);

				// Shows the value as prefix, dash, rest. Example: prefix "12" and stored "12345"
				// show "12-345". With an empty prefix the leading dash is dropped, and with prefix
				// "*" the stored value is shown as is.
				if (!prefix.equals("*") && !prefix.equals(null)) {
					s2 = numbers[selectedIndex - 1].substring(prefix.length());

					s3 = prefix + "-" + s2;
					s4 = s3.startsWith("-") ? s3.substring(1) : s3;
				} else {
					s4 = numbers[selectedIndex - 1];
				}
				currentText = font18.createText(s4);

				currentText.layout(3 * this.getWidth2() / 4,
						3 * this.getWidth2() / 4, 0, Graphics.HCENTER);
				currentText.draw(

				this.getWidth2() / 2, 3 * this.getHeight() / 4
						+ (3 * this.getHeight() / 20 - currentText
								.getTotalHeight()) / 2 - 5, g);

			}

		} else {
			// Landscape: no list is drawn, only a centred scrolling message on a flat fill.
			g
					.setColor(0xdfb54f);
			g.fillRect(0, 0, this.getWidth2(), this.getHeight());

			currentText = font18
					.createText("\u0644\u0637\u0641\u0627 \u062a\u0644\u0641\u0646 \u0647\u0645\u0631\u0627\u0647 \u0631\u0627 \u062f\u0631 \u062d\u0627\u0644\u062a \u0646\u0645\u0627\u06cc\u0634 \u0639\u0645\u0648\u062f\u06cc \u0642\u0631\u0627\u0631 \u062f\u0647\u06cc\u062f");

			currentText.layout(3 * this.getWidth2() / 4,
					3 * this.getWidth2() / 4, 0, Graphics.HCENTER);
			currentText.setScrolling(true);
			currentText.draw(

			this.getWidth2() / 2, this.getHeight() / 2
					- currentText.getTotalHeight() / 2, g);
		}
	}

	/**
	 * Soft keys only mark their button as drawn pressed; the action fires in onKeyReleased. Up and
	 * down reset scrollOffset so the new label starts unshifted.
	 */
	protected final void onKeyPressed(int key) {
		threadStarted = false;
		switch (key) {
		case -6: // left soft key
			leftPressed = true;
			break;
		case -7: // right soft key
			rightPressed = true;
			break;
		case -1: // up
			scrollOffset = 0;
			selectPrevious();
			break;
		case -2: // down

			scrollOffset = 0;

			selectNext();
			break;
		default:
			break;
		}
		requestRepaint();
	}

	/**
	 * Fire and the right soft key activate the selection, and the left soft key sends -1366 to the
	 * listener. Both buttons return to the unpressed image.
	 */
	protected final void onKeyReleased(int key) {
		rightPressed = leftPressed = false;
		// fire key or right soft key
		if (key == -5 || key == -7) {
			if (prefixed) {
				app.call(numbers[selectedIndex - 1]);

			} else
				this.listener.handleEvent(this, selectedIndex);
		}
		if (key == -6)
			this.listener.handleEvent(this, -1366);
		requestRepaint();
	}

	/**
	 * Only up and down auto-repeat; held soft keys do not fire repeatedly.
	 */
	protected final void onKeyRepeated(int key) {
		if (key == -1 || key == -2)
			onKeyPressed(key);
	}

	/**
	 * Outside the first page the selection stays on the bottom row. Example: 7 rows and selection
	 * 9 give selection 8 and topIndex 8. Inside it, the first page stays shown.
	 */
	private void selectPrevious() {
		if (selectedIndex > 1)
			if (selectedIndex > visibleCount) {

				selectedIndex--;
				topIndex = selectedIndex;

			} else {
				selectedIndex--;
				topIndex = visibleCount;
			}
	}

	/**
	 * Example: 7 rows and selection 7 give selection 8 and topIndex 8, so the list scrolls by one
	 * row. Below 7 only the highlight moves.
	 */
	private void selectNext() {
		if (selectedIndex < itemCount)
			if (selectedIndex < visibleCount) {
				topIndex = visibleCount;
				selectedIndex++;
			} else {
				selectedIndex++;
				topIndex = selectedIndex;
			}
	}

	/**
	 * The button zone is the bottom strip as tall as the button image. onKeyPressed is called here
	 * only for the pressed look and to clear threadStarted.
	 */
	protected final void onPointerPressed(int x, int y) {

		rightPressed = false;
		leftPressed = false;

		// a press near the left edge grabs the scrollbar
		if (x < 3 * this.getWidth2() / 20) {
			scrollbarTouched = true;
		} else
			scrollbarTouched = false;

		y0 = y;
		if (y > this.getHeight() - buttonImage.getHeight()) {

			if (x < this.getWidth2() / 3) {
				onKeyPressed(-6);
			}
			if (x > 2 * this.getWidth2() / 3) {
				onKeyPressed(-7);
			}
		}

		requestRepaint();
	}

	/**
	 * Only a drag that began in the left 15% of the width moves the slider and selection, but
	 * topIndex is re-derived on every drag.
	 */
	protected final void onPointerDragged(int x, int y) {
		if (scrollbarTouched) {

			scroll = true;
			if ((y < 226 - scrollbarSlider.getHeight()) && (y > 26))
				scrollY = y;
			else if (y < 26)
				scrollY = 26;
			else if (y > (226 - scrollbarSlider.getHeight()))
				scrollY = (226 - scrollbarSlider.getHeight());
			// Inverse of the slider position in paint. Example: slider 20 px high, 10 items,
			// scrollY 106 gives 1 + 80*9/180 = 5.
			scrollIndex = 1 + (scrollY - 26) * (itemCount - 1)
					/ (200 - scrollbarSlider.getHeight());

			selectedIndex = scrollIndex;
		}
		if (selectedIndex <= visibleCount)
			topIndex = visibleCount;
		else
			topIndex = selectedIndex;

		requestRepaint();

	}

	protected final void onPointerReleased(int x, int y) {
		int selectedItemIndex = 0;
		// Moving the finger down more than 20 px selects the previous item, and moving it up
		// selects the next.
		if (y > y0 + 20) {
			if (!scroll)

				selectPrevious();
		} else if (y < y0 - 20) {
			if (!scroll)

				selectNext();
		} else {
			if (y > this.getHeight() - buttonImage.getHeight()) {
				if (x < this.getWidth2() / 3)
					onKeyReleased(-6);
				if (x > 2 * this.getWidth2() / 3)
					onKeyReleased(-7);

			} else {

				if (x > this.getWidth2() / 4) {

					// Rows are hit-tested only between a quarter of the width and listX;
					// selectedItemIndex stays 0 on a miss.
					if (x < listX)
						for (int i = 0; i < visibleCount; i++) {

							int itemYStart = (1 * this.getHeight() / 25)
									+ i
									* (itemBackgroundImage.getHeight() + itemGap);

							if (y > itemYStart
									&& y < itemYStart
											+ itemBackgroundImage.getHeight()) {
								// Converts row i to a 1-based item. Example: 7 rows and topIndex
								// 10 make row 2 item 1 + 2 + 3 = 6.
								selectedItemIndex = 1 + i + topIndex
										- visibleCount;
								break;
							}

						}
				}
			}
			if (selectedItemIndex > 0) {

				// Tapping the row that is already selected activates it, the same as the fire key.
				if (selectedItemIndex == selectedIndex)

					onKeyReleased(-5);
				else if (selectedItemIndex > 0) {

					if (selectedItemIndex == itemCount) {
						topIndex = selectedItemIndex;
						selectedIndex = selectedItemIndex;

					} else {
						if (selectedItemIndex < visibleCount) {
							topIndex = visibleCount;
							selectedIndex = selectedItemIndex;
						} else {
							// The tapped item lands one row above the bottom. Example: 20 items, 7
							// rows, tap on item 9 gives topIndex 10.
							topIndex = selectedItemIndex + 1;
							selectedIndex = selectedItemIndex;

						}
					}
				}
			}

		}
		scroll = false;
		requestRepaint();

	}

	/**
	 * Nearest-neighbour resize: each destination pixel copies the source pixel at the
	 * proportionally scaled position.
	 */
	private static Image scaleImage(Image image, int dstWidth, int dstHeight) {
		int sourceWidth = image.getWidth();
		int pixelsArray_length = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[pixelsArray_length * height];
		image.getRGB(pixels, 0, sourceWidth, 0, 0, pixelsArray_length, height);

		int[] dstARGB = new int[dstWidth * dstHeight];
		int dstOffset = 0;
		int srcHeight = height;
		for (int dstY = 0; dstY < dstHeight; dstY++, dstOffset += dstWidth) {
			int srcY = srcHeight * dstY / dstHeight;
			int srcOffset = srcY * sourceWidth;
			int srcX;
			for (int dstX = 0; dstX < dstWidth; dstX++) {
				// Example: source width 240 and destination width 480 map dstX 3 to srcX 240*3/480
				// = 1.
				srcX = pixelsArray_length * dstX / dstWidth;
				dstARGB[dstOffset + dstX] = pixels[srcOffset + srcX];
			}
		}
		Runtime.getRuntime().gc();

		// Passing true keeps the alpha channel of the copied ARGB pixels.
		return Image.createRGBImage(dstARGB, dstWidth, dstHeight, true);

	}

	/**
	 * Post-increment, so the caller gets the offset from before this step.
	 */
	static int nextScrollOffset(ListScreen listScreen) {
		return listScreen.scrollOffset++;
	}

	/**
	 * The int argument is not used; the offset is always zeroed.
	 */
	static int resetScrollOffset(ListScreen listScreen, int i) {
		listScreen.scrollOffset = 0;
		return listScreen.scrollOffset;
	}

	/**
	 * Stores the new size on app so listX follows it, and clears laidOut so the next paint
	 * rebuilds the background and row metrics.
	 */
	protected final void onSizeChanged(int x, int y) {
		app.screenWidth = x;
		app.screenHeight = y;

		laidOut = false;

		requestRepaint();

	}

}
