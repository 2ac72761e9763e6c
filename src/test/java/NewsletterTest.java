/*
 * Opens page 7 and presses CHOOSE while capturing standard output, where the SMS connection's send
 * prints each message, then checks the printed line and that smsReady clears after a paint.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class NewsletterTest {

	@Test
	public void theRightKeySendsTheSubscriptionBySms() throws Exception {
		Emulator.mainMenu();
		Emulator.openPage(7);
		ContentScreen page = Emulator.waitFor(ContentScreen.class);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// System.out is swapped only around the send and is restored in finally, even if waiting
		// throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Emulator.press(Emulator.CHOOSE);
			for (int i = 0; i < 50 && out.size() == 0; i++) {
				Emulator.sleep(50);
			}
		} finally {
			System.setOut(console);
		}
		assertEquals("SMS to 10000000000000: demo hamsafar 90", out.toString("UTF-8").trim());
		assertEquals(true, Emulator.get(page, "smsReady"));
		Emulator.render(page);
		// Up to 60 polls of 50 ms, about three seconds, for smsReady to turn false after the
		// render.
		for (int i = 0; i < 60 && (Boolean) Emulator.get(page, "smsReady"); i++) {
			Emulator.sleep(50);
		}
		assertFalse((Boolean) Emulator.get(page, "smsReady"));
	}
}
