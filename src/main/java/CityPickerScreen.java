/*
 * Shows a portrait screen with two place names from CityDistanceData and the distance between
 * them, highlighting one of the two rows by drawing its full-screen background image. Key and
 * pointer handlers swap which row is highlighted. They either confirm it, calling app.choosePlace
 * with that row's index and slot 1 or 2, or go back by sending event -1366 to the listener. The
 * two highlight images are scaled to the screen lazily in paint, and onSizeChanged clears the flag
 * so the next portrait paint scales them again. In landscape only a centred message is painted.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CityPickerScreen extends UI.Widget implements UI.Context {
	private Start app;
	{
		// loads the font once before the fields below
		BitmapFont.getFont("/f/x16w");
	}
	private BitmapFont font = BitmapFont.getFont("/f/x14w");
	private BitmapFont nameFont = BitmapFont.getFont("/f/x16w");
	private Image normalButton;
	private Image pressedButton;
	private Image firstSelectedImage;
	private Image secondSelectedImage;
	private TextRenderer label;
	private boolean rightPressed;
	private UI.Handler listener;
	/**
	 * Exactly one of the two selection flags is true, since every handler sets them as a pair, so
	 * a confirm calls choosePlace once.
	 */
	private boolean option1Selected = true;
	private boolean option2Selected;
	private boolean leftPressed;
	/**
	 * Both indices are 1-based: paint reads placeNames at index-1 and the distance matrix at
	 * placeNames.length-index, so with 60 names firstIndex 25 selects matrix row 35.
	 */
	int firstIndex = 25;
	int secondIndex = 53;
	private int tick;
	/**
	 * While false, the next portrait paint rescales both highlight images to the current width and
	 * height.
	 */
	private boolean scaled = false;

	protected final void onSizeChanged(int width, int height) {
		scaled = false;
		this.requestRepaint();
	}
	
	/**
	 * Actions fire on release, not press; both pressed flags are cleared first so the soft-key
	 * button art reverts whichever key was released.
	 */
	protected final void onKeyReleased(int keyCode) {
		this.rightPressed = false;
		this.leftPressed = false;
		switch(keyCode) {
		case -6:
				this.listener.handleEvent(this, -1366);
				break;
		// The right soft key and fire both confirm the highlighted row.
		case -7:
			if(option1Selected)app.choosePlace(firstIndex, "",1);
			if(option2Selected)app.choosePlace(secondIndex, "",2);
			break;
		case -5:
			if(option1Selected)app.choosePlace(firstIndex, "",1);
			if(option2Selected)app.choosePlace(secondIndex, "",2);
			break;
		// With only two rows, up and down both just swap the highlight.
		case -1:
			if(option1Selected){
				option1Selected = false;
				option2Selected = true;
			}else{
				option1Selected = true;
				option2Selected = false;
			}
			break;
		case -2:
			if(option1Selected){
				option1Selected = false;
				option2Selected = true;
			}else{
				option1Selected = true;
				option2Selected = false;
			}
			break;
		default:
			break;
		}

		this.requestRepaint();
	}

	public final void paint(Graphics graphics) {
		// Portrait means width below height; a square screen takes the landscape branch.
		if(this.getWidth2() < this.getHeight()){ // Portrait
			if(!scaled){
				firstSelectedImage = scaleImage(firstSelectedImage, this.getWidth2(), this.getHeight());
				secondSelectedImage = scaleImage(secondSelectedImage, this.getWidth2(), this.getHeight());
				scaled = true;
			}
			// Names wrap within five sixths of the width, e.g. 200 px on a 240 px screen.
			int textBoxWidth = 5 * this.getWidth2() / 6;
			tick = this.nameFont.getHeight();
			int lineY = this.nameFont.getHeight() + this.getHeight() / 10;
			int buttonBottom = this.getHeight();
			graphics.setColor(8829409);
			graphics.fillRect(0, 0, this.getWidth2(), this.getHeight());
			graphics.setColor(255);
			// The highlight image covers the whole screen and carries the row artwork, so the text
			// is drawn after it.
			if(option1Selected)graphics.drawImage(firstSelectedImage, 0, 0, 0);
			if(option2Selected)graphics.drawImage(secondSelectedImage, 0, 0, 0);
		
			label = nameFont.createText(CityDistanceData.placeNames[(firstIndex) - 1]);
			label.layout(textBoxWidth, textBoxWidth, 0, Graphics.HCENTER);
			label.draw(this.getWidth2() / 2, 22 * this.getHeight() / 100, graphics);
			
			label = nameFont.createText(CityDistanceData.placeNames[(secondIndex) - 1]);
			label.layout(textBoxWidth, textBoxWidth, 0, Graphics.HCENTER);
			label.draw(this.getWidth2() / 2, 47 * this.getHeight() / 100, graphics);
			
			// Matrix rows and columns count from the end of the name list; appending an empty
			// string turns the value into text.
			label = nameFont.createText(CityDistanceData.distanceMatrix[(CityDistanceData.placeNames.length - firstIndex)][(CityDistanceData.placeNames.length - secondIndex)] + "");
			label.layout(textBoxWidth, textBoxWidth, 0, Graphics.LEFT);
			label.draw(3 * this.getWidth2() / 10, 63 * this.getHeight() / 100, graphics);

			// Each button shows the pressed image while its soft key or touch area is held.
			Image button = this.leftPressed? this.pressedButton : this.normalButton;
			graphics.drawImage(button, 15 * this.getWidth2() / 100, buttonBottom, Graphics.BOTTOM | Graphics.HCENTER);
			button = this.rightPressed? this.pressedButton : this.normalButton;
			graphics.drawImage(button, 73 * this.getWidth2() / 100, buttonBottom, Graphics.BOTTOM | Graphics.HCENTER);
			label = font.createText("انتخاب");
			label.layout(this.getWidth2() / 3, this.getWidth2() / 3, 0, Graphics.HCENTER);
			// Text top is button top plus half the button height minus half the font height, which
			// centres it vertically; with a 40 px button and a 14 px font it sits 27 px above the
			// bottom.
			label.draw(72 * this.getWidth2() / 100, buttonBottom - this.normalButton.getHeight() + this.normalButton.getHeight()/2 - font.getHeight()/2, graphics);
			label = font.createText("برگشت");
			label.layout(this.getWidth2() / 3, this.getWidth2() / 3, 0, Graphics.HCENTER);
			label.draw(14 * this.getWidth2() / 100, buttonBottom - this.normalButton.getHeight() + this.normalButton.getHeight()/2 - font.getHeight()/2, graphics);
			graphics.setColor(0);
		}else{
			graphics.setColor(0xdfb54f);
			graphics.fillRect(0, 0, this.getWidth2(), this.getHeight());
			// Scrolling mode places and justifies the lines by the box width rather than each
			// line's own width.
			label = BitmapFont.getFont("/f/x18_1").createText("لطفا تلفن همراه را در حالت نمایش عمودی قرار دهید");
			label.layout(3 * this.getWidth2() / 4, 3 * this.getWidth2() / 4, 0, Graphics.HCENTER);
			label.setScrolling(true);
			label.draw(this.getWidth2() / 2, (this.getHeight()/2) - (label.getTotalHeight()/2), graphics);
		}
	}

	protected final void onPointerDragged(int x, int y) {
	}

	protected final void onPointerPressed(int x, int y) {
		// Only the bottom tenth acts as buttons: its left and right thirds mirror the soft keys,
		// and the middle third does nothing.
		if (y > 9 * this.getHeight() / 10) {
			if (x < this.getWidth2() / 3)
				this.leftPressed = true;
			if (x > 2 * this.getWidth2() / 3)
				this.rightPressed = true;
		}
		this.requestRepaint();
	}

	protected final void onPointerReleased(int x, int y) {
		if (y > 9 * this.getHeight() / 10) {
			if (x < this.getWidth2() / 3)
				this.onKeyReleased(-6);
			if (x > 2 * this.getWidth2() / 3) {
				this.onKeyReleased(-7);
			}
		}else if(x > 11 * this.getWidth2() / 50 && x < 77 * this.getWidth2() / 100){
			if(y > this.getHeight() / 5 && y < this.getHeight() / 3){
				if(option1Selected)this.onKeyReleased(-5);
				else{ option1Selected = true; option2Selected = false;}
			}else if(y > 47 * this.getHeight() / 100 && y < 3 * this.getHeight() / 5){
				if(option2Selected)this.onKeyReleased(-5);
				else{ option1Selected = false; option2Selected = true;}
			}
		}
		this.requestRepaint();
	}

	protected final void onKeyRepeated(int keyCode) {
	}

	/**
	 * A press only shows the pressed art; the action waits for onKeyReleased.
	 */
	protected final void onKeyPressed(int keyCode) {
		switch (keyCode) {
		case -6:
			this.leftPressed = true;
			break;
		case -7:
			this.rightPressed = true;
			break;
		}
		this.requestRepaint();
	}

	public CityPickerScreen(Start startMIDlet, UI.Handler listener) {
		this.listener = listener;
		this.app = startMIDlet;
		// If a load throws, the trace is printed and the images after it stay null.
		try {
			firstSelectedImage = Image.createImage("/d1.j");
			secondSelectedImage = Image.createImage("/d2.j");
			normalButton = Image.createImage("/btn2_0.p");
			pressedButton = Image.createImage("/btn1_1.p");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Nearest-neighbour resize: each destination pixel copies source pixel
	 * (x*sourceWidth/newWidth, y*sourceHeight/newHeight), so doubling a 120 px width repeats every
	 * column twice, and alpha is kept.
	 */
	private static Image scaleImage(Image src, int newWidth, int newHeight) {

	    int sourceWidth = src.getWidth();
	    int sourceHeight = src.getHeight();
	    int[] sourceArr = new int[sourceWidth * sourceHeight];

	    src.getRGB(sourceArr, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
	     
	    // Create the destination int array
	    int[] destArr = new int[newWidth * newHeight];

	    for (int y = 0; y < newHeight; y++) {
	        int destOffset = y * newWidth;
	        int srcOffset = (y * sourceHeight / newHeight) * sourceWidth;

	        for (int x = 0; x < newWidth; x++) 
	            destArr[destOffset + x] = sourceArr[srcOffset + (x * sourceWidth / newWidth)];
	    }
	    // Force gc
	    System.gc();
	    // Creates an Image from the destination array
	    return Image.createRGBImage(destArr, newWidth, newHeight, true);
	}
}
