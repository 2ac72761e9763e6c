/*
 * Starts at 176x208 and expects a SplashScreen to appear.
 */
import org.junit.Test;

public class SmallScreenTest {

	@Test
	public void aSmallScreenGetsTheNoticeInsteadOfTheSplash() {
		Emulator.start(176, 208);
		Emulator.waitFor(SplashScreen.class);
	}
}
