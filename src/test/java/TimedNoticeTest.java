/*
 * Opens main-menu pages 5 and 8 in turn; each must show a TimedSplashScreen that gives way to the
 * main menu again.
 */
import org.junit.Test;

public class TimedNoticeTest {

	@Test
	public void foodsAndSuggestionsShowTheNoticeThenTheMenu() {
		Emulator.mainMenu();
		Emulator.openPage(5);
		Emulator.waitFor(TimedSplashScreen.class);
		Emulator.waitFor(LevelSelectScreen.class);
		Emulator.openPage(8);
		Emulator.waitFor(TimedSplashScreen.class);
		Emulator.waitFor(LevelSelectScreen.class);
	}
}
