import static org.junit.Assert.fail;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Runs Start in MicroEmulator's headless mode, reads the screen that UI.GameCanvas holds and
 * presses keys through the canvas, as the phone does. One emulator a JVM: each test class that
 * starts it runs in a fork of its own.
 */
final class Emulator {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -6, CHOOSE = -7;

	/** What the emulator has told the user, such as the URL of a platform request. */
	static final List<String> messages = new Vector<String>();

	static void start(int width, int height) {
		System.setProperty("java.awt.headless", "true");
		Message.addListener((level, title, text, throwable) -> messages.add(text));
		Headless.main(new String[] { "--resizableDevice", "" + width, "" + height,
				"--appclassloader", "system", "Start" });
	}

	/** Starts the program at 240x320 and waits out the splash. */
	static LevelSelectScreen mainMenu() {
		start(240, 320);
		return waitFor(LevelSelectScreen.class);
	}

	/** Slides the main menu to the given page and opens it. */
	static void openPage(int page) {
		LevelSelectScreen menu = waitFor(LevelSelectScreen.class);
		while (menu.page != page) {
			slide(menu, LEFT);
		}
		press(FIRE);
	}

	/** Presses a key that slides the main menu and waits until the slide has ended. */
	static void slide(LevelSelectScreen menu, int key) {
		int before = menu.page;
		press(key);
		for (int i = 0; i < 100 && (menu.page == before || menu.animating); i++) {
			sleep(20);
		}
	}

	/** Opens the city guide and walks the carousel to city 4, the one that leads on. */
	static void openCity4() {
		openPage(6);
		CitySelectScreen cities = waitFor(CitySelectScreen.class);
		while (cities.index != 4) {
			slide(cities, RIGHT);
		}
		press(FIRE);
	}

	/** Presses a key that slides the city carousel and waits until the slide has ended. */
	static void slide(CitySelectScreen cities, int key) {
		int before = cities.index;
		press(key);
		for (int i = 0; i < 100 && (cities.index == before || cities.sliding); i++) {
			sleep(20);
		}
	}

	/** Waits for the emulator's first message and returns all it has told. */
	static String messages() {
		for (int i = 0; i < 50 && messages.isEmpty(); i++) {
			sleep(50);
		}
		return messages.toString();
	}

	/** Paints the widget into an image of the canvas's size and returns its pixels. */
	static int[] render(UI.Widget widget) throws Exception {
		int width = canvas().getWidth(), height = canvas().getHeight();
		Image image = Image.createImage(width, height);
		Method paint = UI.Widget.class.getDeclaredMethod("paint", Graphics.class);
		paint.setAccessible(true);
		paint.invoke(widget, image.getGraphics());
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}

	/** The text of a resource file of the program. */
	static String resource(String path) throws Exception {
		StringBuilder text = new StringBuilder();
		Reader in = new InputStreamReader(Emulator.class.getResourceAsStream(path), "UTF-8");
		for (int c; (c = in.read()) != -1;) {
			text.append((char) c);
		}
		in.close();
		return text.toString();
	}

	static UI.GameCanvas canvas() {
		return (UI.GameCanvas) get(UI.GameCanvas.class, null, "instance");
	}

	static UI.Widget screen() {
		UI.WidgetStack root = (UI.WidgetStack) get(UI.GameCanvas.class, canvas(), "root");
		return root.widgets.isEmpty() ? null : (UI.Widget) root.widgets.lastElement();
	}

	/** Polls until the canvas holds a screen of the given class, and a paint has run on it. */
	static <T> T waitFor(Class<T> type) {
		for (int i = 0; i < 300; i++) {
			UI.Widget screen = canvas() == null ? null : screen();
			if (type.isInstance(screen)) {
				sleep(100);
				return type.cast(screen);
			}
			sleep(50);
		}
		fail("no " + type.getName() + " on screen; it shows " + screen());
		return null;
	}

	/** Presses and releases each key in turn. */
	static void press(int... keys) {
		for (int key : keys) {
			canvas().keyPressed(key);
			canvas().keyReleased(key);
			sleep(50);
		}
	}

	/** Reads a field of the object, private ones and those of its superclasses included. */
	static Object get(Object object, String name) {
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				return get(type, object, name);
			} catch (IllegalArgumentException notHere) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException(name);
	}

	private static Object get(Class<?> type, Object object, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (NoSuchFieldException e) {
			throw new IllegalArgumentException(name);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
