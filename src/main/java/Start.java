/*
 * Runs a menu-driven travel guide as a MIDlet. Every screen reports a choice by calling
 * handleEvent with itself as context and an integer id. handleEvent finds the branch by comparing
 * that context with the screen fields, builds the next list or content screen from resources under
 * /data, and passes it to the shared navigator. The fields cityIndex, sectionIndex, menuIndex and
 * subjectIndex carry earlier choices forward, and later branches use them to pick file paths.
 * startApp must run first, because every transition goes through navigator.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Start extends MIDlet implements UI.Handler {

	/**
	 * Hotel type (1 to 3) chosen in subjectList. It picks which d3_<n>.bd file the placeList
	 * branch reads. At 0 no case there matches, so a selection opens nothing.
	 */
	private int subjectIndex = 0;
	/**
	 * Assigned only in the city carousel's case 4, so once the guide is entered it is 4. It names
	 * the folder /data/citi/<n>/ and indexes cityNames[n - 1], giving cityNames[3].
	 */
	private int cityIndex = -1;
	private int sectionIndex = -1;
	/**
	 * Last positive id chosen in the attraction, service or hotel-type list. The item-list and
	 * final id branches of handleEvent read it to know which list the current rows came from.
	 */
	private int menuIndex = -1;
	
	/**
	 * Shared canvas. Every screen change in this class goes through its setScreen.
	 */
	UI.GameCanvas navigator;

	/**
	 * These screen fields double as identities for handleEvent. Each holds the instance last
	 * built, and events are matched with ==, so an event from an older instance of the same screen
	 * matches nothing.
	 */
	private LevelSelectScreen mainMenu;
	private CityPickerScreen distanceScreen;
	private ContentScreen page;

	int screenWidth;
	private ListScreen tipsList;
	private ContentScreen tipPage;

	private ListScreen emergencyList;

	private CitySelectScreen citySelectScreen;
	private ListScreen sectionList;
	private ListScreen attractionList;
	private ListScreen serviceList;
	private ContentScreen cityPage;
	private ListScreen topicList;
	private ListScreen itemList;
	private ContentScreen detailPage;
	private ContentScreen subDetailPage;

	/**
	 * Order matters: handleEvent treats id 1 from sectionList as the attraction topics and id 2 as
	 * the services.
	 */
	private String[] sectionNames = {
			"\u0646\u0642\u0627\u0637 \u06af\u0631\u062f\u0634\u06af\u0631\u064a",
			"\u062e\u062f\u0645\u0627\u062a \u06af\u0631\u062f\u0634\u06af\u0631\u064a" };

	/**
	 * Ids 1 to 5 from this list select the cases in the attractionList branch. Ids 1 to 5 are also
	 * the topic file names /data/citi/<city>/<id>.bd.
	 */
	private String[] attractionTopics = { 
			"\u062a\u0627\u0631\u06cc\u062e\u0686\u0647 \u0634\u0647\u0631",
			"\u0633\u0648\u063a\u0627\u062a \u0648\u0635\u0646\u0627\u06cc\u0639 \u062f\u0633\u062a\u06cc", 
			"\u062a\u0644\u0641\u0646 \u0647\u0627\u06cc \u0636\u0631\u0648\u0631\u06cc \u0634\u0647\u0631\u06cc",
			"\u062c\u0627\u0630\u0628\u0647 \u0647\u0627\u06cc \u062a\u0627\u0631\u06cc\u062e\u06cc ",
			"\u062c\u0627\u0630\u0628\u0647 \u0647\u0627\u06cc \u0637\u0628\u06cc\u0639\u06cc" };
	/**
	 * Id 1 opens the hotel types, and ids 2 to 4 read files 7, 8 and 9 of the city folder.
	 */
	private String[] serviceNames = { 
			"\u0647\u062a\u0644 \u0647\u0627",
			"\u0622\u0698\u0627\u0646\u0633 \u0647\u0627\u06cc \u0645\u0633\u0627\u0641\u0631\u062a\u06cc",
			"\u0631\u0633\u062a\u0648\u0631\u0627\u0646 \u0648 \u06a9\u0627\u0641\u06cc \u0634\u0627\u067e",
			"\u0628\u06cc\u0645\u0627\u0631\u0633\u062a\u0627\u0646 \u0647\u0627" };
	/**
	 * Type n lists /data/citi/<city>/6_n.bd and takes its details from d3_n.bd.
	 */
	private String[] hotelTypes = { 
			"\u0647\u062a\u0644", "\u0647\u062a\u0644 \u0622\u067e\u0627\u0631\u062a\u0645\u0627\u0646",
			" \u0645\u0647\u0645\u0627\u0646\u0633\u0631\u0627" };

	/**
	 * Bulletin page opened by events that arrive with a null context.
	 */
	private ContentScreen dynamicPage;
	/**
	 * Titles for /data/b_<id>.bd, indexed by id - 1, so only ids 1 and 2 have a title.
	 */
	private String[] bulletinNames = { 
			"\u067e\u062f\u06cc\u062f\u0647 \u0634\u0627\u0646\u062f\u06cc\u0632",
			"\u0645\u0627\u0631\u06a9\u0648\u067e\u0648\u0644\u0648" };

	
	/**
	 * Drops references to the screens of the tips, the emergency numbers and the city guide. A
	 * later event from one of them would no longer match its field.
	 */
	public void releaseScreens() {

		tipsList = null;
		tipPage = null;
		emergencyList = null;
		citySelectScreen = null;
		sectionList = null;
		attractionList = null;
		serviceList = null;
		cityPage = null;
		topicList = null;
	}

	public Start() {
		@SuppressWarnings("unused")
		TextBox t = new TextBox("title", "", 1, 0);
		// The place names are stored in reverse order
		String[] temp = new String[CityDistanceData.placeNames.length];
		// Mirrors the array, so {A, B, C} becomes {C, B, A}. The array is static, so the reversed
		// order is seen by every user, including choosePlace, and a second Start instance would
		// reverse it back.
		for (int i = 0; i < CityDistanceData.placeNames.length; i++) {
			temp[i] = CityDistanceData.placeNames[CityDistanceData.placeNames.length
					- 1 - i];
		}
		CityDistanceData.placeNames = temp;
	}

	public void startApp() {
		// The splash is the first screen. The main menu is built later, by showMainMenu.
		navigator = UI.GameCanvas.getInstance(this);
		navigator.setScreen(new SplashScreen2(this));
	}

	public void showMainMenu() {
		// A new menu is built on every call, and mainMenu is updated so that handleEvent matches
		// the new instance.
		navigator.setScreen((mainMenu = new LevelSelectScreen(this, this, 1)));

	}

	/**
	 * Lists the reversed placeNames, starting at selectedIndex. The back and select labels are set
	 * before the list is shown.
	 */
	public void choosePlace(int selectedIndex, String title, int slot) {
		// The choice goes to a ResultHandler for the slot, not to this class's handleEvent.
		ListScreen temp = new ListScreen(this,new ResultHandler(this,slot), 
				selectedIndex, CityDistanceData.placeNames, title);
		temp.backLabel = "\u0627\u0646\u0635\u0631\u0627\u0641";
		temp.viewLabel = "\u0627\u0646\u062a\u062e\u0627\u0628";
		navigator.setScreen(temp);

	}

	/**
	 * Hands a tel: URI to the platform. If no handler exists, the exception is ignored, and
	 * resumeRequest runs in both cases.
	 */
	public void call(String number) {
		System.err.println(new StringBuffer().append("Calling...")
				.append(number).toString());
		try {
			platformRequest(new StringBuffer().append("tel:").append(number)
					.toString());
		} catch (ConnectionNotFoundException connectionnotfoundexception) {
		}
		resumeRequest();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * The first branch whose screen field equals context handles the event, so a null field can
	 * match a null context. An id of -1366 is treated as leaving the screen: on the main menu it
	 * exits, and elsewhere it returns to the parent screen. Every path ends with System.gc, which
	 * lets replaced screens be reclaimed.
	 */
	public void handleEvent(UI.Context context, int id) {
		if (context == mainMenu) {
			switch (id) {
			case -1366:
				EXIT();
				break;

			case 1: // Travel etiquette
				page = new ContentScreen(this, "/data/01.bd", 1,
						new ResourcePath("\u0622\u062f\u0627\u0628 \u0633\u0641\u0631", "/data/p/"));
				navigator.setScreen(page);
				break;

			case 2: // Travel tips
				navigator.setScreen((tipsList = new ListScreen(this, this, 1,
						CityDistanceData.travelTips, "")));
				break;

			case 3:
				// The file holds a header line followed by rows of '*'-separated fields. The
				// header is skipped for labels but is still passed on as rows[0].
				String s = (new TextResourceReader()).readText("/data/03.bd");
				String lines[] = Split(s, "\n");
				String rows[][] = new String[lines.length][2];
				// Labels are one shorter than rows because of the header. Each label drops the
				// last two characters of the second field, so "abcd" becomes "ab". Split drops
				// empty lines, so blank lines add no rows.
				String labels[] = new String[lines.length - 1];
				for (int i = 0; i < lines.length; i++)
					rows[i] = Split(lines[i], "*");

				for (int i = 1; i < lines.length; i++)
					labels[i - 1] = rows[i][1].substring(0, rows[i][1].length() - 2);
				
				// The list gets the full rows, header included, as its second source of data.
				emergencyList = new ListScreen(this, this, 1, labels, rows);
				emergencyList.viewLabel = "\u062a\u0645\u0627\u0633";
				navigator.setScreen(emergencyList);
				break;

			case 4:
				navigator.setScreen((distanceScreen = new CityPickerScreen(this, this)));
				break;
			case 5:
				
				// Cases 5 and 8 show a timed splash that returns to mainMenu.
				navigator.setScreen(new TimedSplashScreen(
						mainMenu, navigator));
				break;
			
			case 6:
				citySelectScreen = new CitySelectScreen(this, this, 1);
				navigator.setScreen(citySelectScreen);
				break;
			
			case 7: // Newsletter subscription
				// In the calls shown, mode 1 goes with a resource path and mode 2 with the page
				// text itself. Here the text is inline, with one tagged line per paragraph.
				page = new ContentScreen(
						this,
						"<Other>#\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc \u0634\u0645\u0627 \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0628\u0627 \u0639\u0636\u0648\u06cc\u062a \u062f\u0631 \u062e\u0628\u0631\u0646\u0627\u0645\u0647 \u0627\u0632 \u0627\u0645\u06a9\u0627\u0646\u0627\u062a" +
						" \u0632\u06cc\u0631 \u0628\u0647\u0631\u0647 \u0645\u0646\u062f \u0634\u0648\u06cc\u062f:\n" +
						"<Other>#1- \u0627\u0637\u0644\u0627\u0639 \u0627\u0632 \u0646\u0633\u062e\u0647 \u0647\u0627\u06cc \u062c\u062f\u06cc\u062f \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0647\u0645\u0633\u0641\u0631 " +
						"\n" +
						"<Other>#2- \u0622\u06af\u0627\u0647\u06cc \u0627\u0632 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631\u0647\u0627\u06cc \u062c\u062f\u06cc\u062f \u0648 \u062a\u0647\u06cc\u0647 \u0622\u0646\u0647\u0627 \u0628\u0627 \u062a\u062e\u0641\u06cc\u0641 " +
						"\u0648\u06cc\u0698\u0647 \u0627\u0639\u0636\u0627\u0621" +
						"\n" +
						"<Other>#3- \u0634\u0631\u06a9\u062a \u062f\u0631 \u0642\u0631\u0639\u0647 \u06a9\u0634\u06cc \u062c\u0647\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0631\u0627\u06cc\u06af\u0627\u0646 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631" +
						"\n" + 
						"<Other>&R"+ 
						"\n" +
						"<Image>sms.p"+
						"\n" +
						"<Other>#\u0628\u0631\u0627\u06cc \u0627\u0634\u062a\u0631\u0627\u06a9 \u062f\u0631 \u062e\u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627 \u0641\u0634\u0631\u062f\u0646 \u062f\u06a9\u0645\u0647 \u0639\u0636\u0648\u06cc\u062a \u0648 \u062a\u0627\u0626\u06cc\u062f \u067e\u06cc\u0627\u0645 \u0638\u0627\u0647\u0631 " +
						"\u0634\u062f\u0647 \u0628\u0647 \u0639\u0636\u0648\u06cc\u062a \u062e\u0628\u0631\u0646\u0627\u0645\u0647 \u062f\u0631\u062e\u0648\u0627\u0647\u06cc\u062f \u0622\u0645\u062f.", 
						2, new ResourcePath("\u0639\u0636\u0648\u064a\u062a \u062f\u0631 \u062e\u0628\u0631\u0646\u0627\u0645\u0647", "/data/p/"));

				// The SMS and label fields are set before setScreen, so they are in place when the
				// page first appears.
				page.smsText = "demo hamsafar 90";
				page.message = "<SMS>10000000000000";
				page.imagePath = "/data/p/";
				page.rightLabel = "\u0639\u0636\u0648\u064a\u062a";
				navigator.setScreen(page);
				
				
				break;
	
			
			case 8:
				navigator.setScreen(new TimedSplashScreen(mainMenu, navigator));
				break;
	
			case 9: // About
				navigator.setScreen(page = new ContentScreen(
						this,
						"<Other>#\u0647\u0645\u0633\u0641\u0631 \u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644\u06cc\u0646 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u06a9\u0627\u0645\u0644 \u06af\u0631\u062f\u0634\u06af\u0631\u06cc - \u0627\u06cc\u0631\u0627\u0646\u06af\u0631\u062f\u06cc " +
						"\u062a\u062d\u062a \u062a\u0644\u0641\u0646 \u0647\u0645\u0631\u0627\u0647 \u0645\u06cc \u0628\u0627\u0634\u062f. \u0627\u06cc\u0646 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u062a\u0648\u0633\u0637 \u0634\u0631\u06a9\u062a \u0646\u0645\u0648\u0646\u0647 " +
						"\u0637\u0631\u0627\u062d\u06cc \u0648 \u062a\u0648\u0644\u06cc\u062f \u06af\u0631\u062f\u06cc\u062f\u0647 \u0627\u0633\u062a.\n" +
						"<Other>\u062a\u0644\u0641\u0646:\n" +
						"<Other>&C02100000000\n" +
						"<Other>\u067e\u06cc\u0627\u0645\u06a9:\n" +
						"<Other>&C10000000000000\n" +
						"<Other>\u0633\u0627\u06cc\u062a \u0647\u0645\u0633\u0641\u0631:\n" +
						"<Other>&Cwww. travelguide. example\n" +
						"<Other>\u0648\u0628 \u0633\u0627\u06cc\u062a:\n" +
						"<Other>&Cwww. company. example\n" +
						"<Other>\u0627\u06cc\u0645\u06cc\u0644:\n" +
						"<Other>&CInfo@ company. example", 
						2, new ResourcePath("\u062f\u0631\u0628\u0627\u0631\u0647 \u0628\u0631\u0646\u0627\u0645\u0647", "/data/p/")));
				break;
			}
		} else if (context == distanceScreen) {
			// The distance screen reacts only to -1366. Other ids are left to that screen.
			if (id == -1366)
				navigator.setScreen(mainMenu);
		} else if (context == null) {
			// A null context here means a bulletin choice. For example, id 2 opens "/data/b_2.bd"
			// with the title bulletinNames[1].
			switch (id) {
			case -1366:
				navigator.setScreen(mainMenu);
				break;
			default:
				navigator.setScreen(dynamicPage = new ContentScreen(this, "/data/b_"+id+".bd", 1, new ResourcePath(bulletinNames[id-1], "/data/p/")));
				break;
			}
		} else if (context == dynamicPage) {
			switch (id) {
			case -1366:
				navigator.setScreen(null);
				break;
			default:
				break;
			}
		} else if (context == page) {
				// Any event from the etiquette, newsletter or About page returns to the menu.
				navigator.setScreen(mainMenu);
		} else if (context == tipsList) {
			if (id == -1366)
				navigator.setScreen(mainMenu);
			else
				navigator.setScreen((tipPage = new ContentScreen(this,
						"/data/02_" + id + ".bd", 1,
						new ResourcePath("\u0646\u0643\u0627\u062a \u0633\u0641\u0631", "/data/p/"))));
		} else if (context == tipPage) {
				// Returns to the same list instance, so the list keeps its state.
				navigator.setScreen(tipsList);
		} else if (context == emergencyList) {
			// Only -1366 is acted on here. Other ids from the emergency list change no screen in
			// this class.
			switch (id) {
			case -1366:
				navigator.setScreen(mainMenu);
				break;
			default:
				break;

			}
		} else if (context == citySelectScreen) {
			switch (id) {
			case -1366:
				navigator.setScreen(mainMenu);
				break;
			case 4:

				
				// id is 4 in this case, so cityIndex becomes 4.
				cityIndex = id;
				sectionList = new ListScreen(this, this, 1, sectionNames, "");
				sectionList.viewLabel = "\u0627\u0646\u062a\u062e\u0627\u0628";

				navigator.setScreen(sectionList);
				break;
			default:
				// Any selection other than 4 shows a timed splash that returns to this carousel.
				navigator.setScreen( new TimedSplashScreen(
						citySelectScreen, navigator));
				break;
			}
		} else if (context == sectionList) {
			switch (id) {
			case -1366:
				navigator.setScreen(citySelectScreen);
				break;
			default:
				// sectionIndex 1 opens the attraction topics and 2 opens the services. Other
				// positive ids are stored but open nothing.
				if (id > 0) {
					sectionIndex = id;
					if (id == 1) {
						attractionList = new ListScreen(this, this, 1, attractionTopics, "");
						attractionList.viewLabel = "\u0627\u0646\u062a\u062e\u0627\u0628";
						navigator.setScreen(attractionList);
					}
					if (id == 2) {
						serviceList = new ListScreen(this, this, 1, serviceNames, "");
						serviceList.viewLabel = "\u0627\u0646\u062a\u062e\u0627\u0628";
						navigator.setScreen(serviceList);
					}
					break;
				} 
			}
		} else if (context == attractionList) {
			switch (id) {
			case -1366:
				navigator.setScreen(sectionList);
				break;
			default:
				if (id > 0) {
					String temp;
					// Stored because ids 4 and 5 lead, through topicList events, to the detail
					// branches at the end of this method.
					menuIndex = id;
					switch (id) {

					case 1: // History
						 // With cityIndex 4 and id 1, this gives "/data/citi/4/1.bd", titled with
						 // cityNames[3].
						 temp = new StringBuffer().append(
						 "/data/citi/").append(cityIndex)
						 .append("/").append(id)
						 .append(".").append("bd").toString();
							cityPage = new ContentScreen(
								this, temp , 1, new ResourcePath(new StringBuffer().append("\u062a\u0627\u0631\u06cc\u062e\u0686\u0647 ")
								 .append(
								 CityDistanceData.cityNames[cityIndex - 1])
								 .toString(), "/data/p/"));
								navigator.setScreen(cityPage);
							
						break;

					case 2: // Souvenirs
						 temp = new StringBuffer().append(
						 "/data/citi/").append(cityIndex)
						 .append("/").append(id)
						 .append(".").append("bd").toString();
							cityPage = new ContentScreen(
								this, temp , 1, new ResourcePath(new StringBuffer().append("\u0633\u0648\u063a\u0627\u062a ")
								 .append(
								 CityDistanceData.cityNames[cityIndex - 1])
								 .toString(), "/data/p/") );
								navigator.setScreen(cityPage);
						 
						break;

					case 3: // Emergency phone numbers
						temp = new StringBuffer().append("/data/citi/").append(cityIndex).append("/").append(id).append(".").append("bd").toString();
						// A file whose text equals "None" marks missing data. NoInfoScreen is then
						// shown, and it returns to attractionList.
						String s = (new TextResourceReader()).readText(temp);
						
						if (!s.equals("None")) { 
						temp = new StringBuffer().append("/data/citi/").append(cityIndex).append("/").append(id).append(".").append("bd").toString();
						s = (new TextResourceReader()).readText(temp);
						String lines[] = Split(s, "\n");
						String rows[][] = new String[lines.length][2];
						for (int i = 0; i < lines.length; i++)
							rows[i] = Split(lines[i],"*");
						
						// The label array is one shorter than the rows, as in the emergency list,
						// where the first line is a header.
						topicList = new ListScreen(this, this, 1, new String[rows.length - 1],rows);
						topicList.viewLabel = "\u062a\u0645\u0627\u0633";
						navigator.setScreen(topicList);
						
						}else{
							navigator.setScreen( new NoInfoScreen(
									attractionList, navigator));
						}
						
						break;

					case 4: // Historical attractions

						// Each line of the file becomes one row. Selections from topicList skip
						// the branches below and are handled by the id tests at the end of the
						// method.
						temp = new StringBuffer().append("/data/citi/")
								.append(cityIndex).append("/").append(id).toString();
						s = (new TextResourceReader()).readText(temp + ".bd");
						topicList = new ListScreen(this, this, 1,
								Split(s, "\n"), "");
						navigator.setScreen(topicList);						
						
						break;

					case 5: // Natural attractions
						
						temp = new StringBuffer().append("/data/citi/")
								.append(cityIndex).append("/").append(id).toString();
						s = (new TextResourceReader()).readText(temp + ".bd");
						topicList = new ListScreen(this, this, 1,
								Split(s, "\n"), "");
						navigator.setScreen(topicList);												
						
						break;
					}

				}
			}
		} else if (context != cityPage && context != topicList) {
			if (context == detailPage) {
				// Any event from a detail page returns to the topic list it came from.
				navigator.setScreen(topicList);
			} else if (context == serviceList) {
				switch (id) {
				case -1366:
					navigator.setScreen(sectionList);
					break;
				default:
					if (id > 0) {
						String temp = null;
						menuIndex = id;
						switch (id) {
						case 1: // Hotels
							
							// subjectList is declared near the end of the class.
							subjectList = new ListScreen(this, this, 1, hotelTypes, "");
							navigator.setScreen(subjectList);
							break;

						case 2: // Travelling agencies
							// Agencies, restaurants and hospitals read files 7, 8 and 9 of the
							// city folder. These are numbered past the topic files 1 to 5 and
							// the hotel files 6_1 to 6_3.
							temp = new StringBuffer().append("/data/citi/")
									.append(cityIndex).append("/").append(7).toString();
							// With cityIndex 4, this reads "/data/citi/4/7.bd".
							String s = (new TextResourceReader()).readText(temp + ".bd");
							itemList = new ListScreen(this, this, 1,
									Split(s, "\n"), "");
							navigator.setScreen(itemList);												
							
							break;

						case 3: // Restaurants
							temp = new StringBuffer().append("/data/citi/")
									.append(cityIndex).append("/").append(8).toString();
							s = (new TextResourceReader()).readText(temp + ".bd");
							itemList = new ListScreen(this, this, 1,
									Split(s, "\n"), "");
							navigator.setScreen(itemList);												
							
							break;

						case 4: // Hospitals
							temp = new StringBuffer().append("/data/citi/")
									.append(cityIndex).append("/").append(9).toString();
							s = (new TextResourceReader()).readText(temp + ".bd");
							itemList = new ListScreen(this, this, 1,
									Split(s, "\n"), "");
							navigator.setScreen(itemList);												
							
							break;

						
						}

					}
				}
			} else if (context == subjectList) { // a hotel type has been chosen
				switch (id) {
				case -1366:
					navigator.setScreen(serviceList);
					break;
				default:
					if (id > 0) {
						String temp = null;
						menuIndex = id;
						// menuIndex now holds the hotel type rather than the service choice (1).
						// subjectIndex keeps the type for the placeList branch.
						subjectIndex = id;
						switch (id) {
						case 1: // Hotels
							// With cityIndex 4 and type 1, this reads "/data/citi/4/6_1.bd". The
							// text "None" shows NoInfoScreen, which returns to subjectList.
							temp = new StringBuffer().append("/data/citi/")
							.append(cityIndex).append("/6_1").toString();
							String s = (new TextResourceReader()).readText(temp + ".bd"); 
							if (!s.equals("None")) { 
								placeList = new ListScreen(this, this, 1, Split(s, "\n"), "");
								navigator.setScreen(placeList);
							}
							else{
							    navigator.setScreen(new NoInfoScreen(subjectList, navigator));
							}
							break;

						case 2: // Hotel apartments
							temp = new StringBuffer().append("/data/citi/")
							.append(cityIndex).append("/6_2").toString();
							s = (new TextResourceReader()).readText(temp + ".bd"); 
							if (!s.equals("None")) { 
								placeList = new ListScreen(this, this, 1, Split(s, "\n"), "");
								navigator.setScreen(placeList);
							}
							else{
							    navigator.setScreen(new NoInfoScreen(subjectList, navigator));
							}
							
							break;

						case 3: // Guest houses
							temp = new StringBuffer().append("/data/citi/")
							.append(cityIndex).append("/6_3").toString();
							s = (new TextResourceReader()).readText(temp + ".bd"); 
							if (!s.equals("None")) { 
								placeList = new ListScreen(this, this, 1, Split(s, "\n"), "");
								navigator.setScreen(placeList);
							}
							else{
							    navigator.setScreen(new NoInfoScreen(subjectList, navigator));
							}
							
							break;
						}

					}
				}
			} else if (context == placeList) {
				switch (id) {
				case -1366:
					navigator.setScreen(subjectList);
					break;

				default:
					// Only ids 1 to 3 open a detail page. Any other id shows a timed splash back
					// to placeList. The details file is split on every '*', and entry id - 1 is
					// used. For example, subjectIndex 1 and id 2 take the second block of
					// "/data/citi/4/d3_1.bd".
					if (id > 0 && id < 4 ) {
						switch (subjectIndex) {
						case 1:
							String temp = new StringBuffer().append("/data/citi/")
							.append(cityIndex).append("/").append("d3_1").append(
									".").append("bd").toString();
							String s = (new TextResourceReader()).readText(temp);
			
							String items[] = Split(s, "*****");
							placePage = new ContentScreen(this, items[id - 1], 2, new ResourcePath(CityDistanceData.cityNames[cityIndex-1], "/data/p/"));
							navigator.setScreen(placePage);
							break;

						case 2:
							temp = new StringBuffer().append("/data/citi/")
							.append(cityIndex).append("/").append("d3_2").append(
									".").append("bd").toString();
							s = (new TextResourceReader()).readText(temp);
			
							String items2[] = Split(s, "*****");
							placePage = new ContentScreen(this, items2[id - 1], 2, new ResourcePath(CityDistanceData.cityNames[cityIndex-1], "/data/p/"));
							navigator.setScreen(placePage);
							break;

						case 3:
							temp = new StringBuffer().append("/data/citi/")
							.append(cityIndex).append("/").append("d3_3").append(
									".").append("bd").toString();
							s = (new TextResourceReader()).readText(temp);
			
							String items3[] = Split(s, "*****");
							placePage = new ContentScreen(this, items3[id - 1], 2, new ResourcePath(CityDistanceData.cityNames[cityIndex-1], "/data/p/"));
							navigator.setScreen(placePage);						
							break;
						}
					}
					else{
						navigator.setScreen(
								new TimedSplashScreen(placeList,navigator));
					}
				}
			} else if (context == placePage) {
				// Only -1366 is acted on for a hotel detail page.
				switch (id) {
				case -1366:
					navigator.setScreen(placeList);
					break;

				default:
					
				}
			} else if (context == itemList) {
				// itemList is only built from the service list, so menuIndex here is 2, 3 or
				// 4. Menu 4 accepts any id, without the 1 to 3 range check used for the other two.
				if (menuIndex == 4) {

					switch (id) {
					case -1366:
						navigator.setScreen(serviceList);
						break;
					default:
						// Hospital details come from d6.bd. Id n shows the nth '*'-separated
						// block, with no upper bound check on n.
						String temp = new StringBuffer().append("/data/citi/")
						.append(cityIndex).append("/").append("d6").append(
								".").append("bd").toString();
					    String s = (new TextResourceReader()).readText(temp);
				
						String items[] = Split(s, "*****");
						subDetailPage = new ContentScreen(this, items[id - 1], 2, new ResourcePath(CityDistanceData.cityNames[cityIndex-1], "/data/p/"));				
						navigator.setScreen(subDetailPage);
						break;
					}

				} else {
					switch (id) {
					case -1366:
						navigator.setScreen(serviceList);
						break;
					default:
						// Agencies (menuIndex 2) read d4.bd and restaurants (menuIndex 3) read
						// d5.bd. For example, id 3 from the restaurant list shows the third block
						// of "/data/citi/4/d5.bd".
						if (id > 0 && id < 4) {
						String temp;
						switch (menuIndex) {
						case 2:
							
							 temp = new StringBuffer().append("/data/citi/")
									.append(cityIndex).append("/").append("d4").append(
											".").append("bd").toString();
							String s = (new TextResourceReader()).readText(temp);
							String items[] = Split(s, "*****");
							subDetailPage = new ContentScreen(this, items[id - 1], 2, new ResourcePath(CityDistanceData.cityNames[cityIndex-1], "/data/p/"));						
							navigator.setScreen(subDetailPage);
							break;
						case 3:
							 temp = new StringBuffer().append("/data/citi/")
									.append(cityIndex).append("/").append("d5").append(
											".").append("bd").toString();
							s = (new TextResourceReader()).readText(temp);
							String items2[] = Split(s, "*****");
							subDetailPage = new ContentScreen(this, items2[id - 1], 2, new ResourcePath(CityDistanceData.cityNames[cityIndex-1], "/data/p/"));						
							navigator.setScreen(subDetailPage);
							break;
						default:
							break;
						}
					} else {
						navigator.setScreen(
								new TimedSplashScreen(itemList,navigator));

					}
						break;
					}

				}
			} else if (context == subDetailPage) {
				// Any event from a service detail page returns to the item list.
				navigator.setScreen((itemList));
			}
		}
		else if (id < 0) {
			navigator.setScreen(attractionList);
		}
		else if (id < 4) {
			// menuIndex 4 is also set when hospitals are chosen from the service list. The
			// sectionIndex 1 test is what ties this to the historical attractions list.
			if (menuIndex == 4 && sectionIndex == 1) {
				// With cityIndex 4 and id 2, this reads "/data/citi/4/d1_2.bd", and images come
				// from "/data/p/citi/4/".
				String temp = new StringBuffer().append(
						"/data/citi/").append(cityIndex).append("/").append(
						"d1_" + id).append(".").append("bd").toString();
				detailPage = new ContentScreen(this, temp , 1, new ResourcePath(CityDistanceData.cityNames[cityIndex-1], "/data/p/citi/" + cityIndex + "/"));
				// The footer reuses the chosen row's label, so id - 1 must be a valid index into
				// topicList.items, which holds one line of the attractions file per row.
				detailPage.footer=topicList.items[id-1];
				navigator.setScreen(
						detailPage );
			}
			// Natural attractions read d2_<id>.bd. The page's imagePath is also set to the city's
			// picture folder.
			if (menuIndex == 5 && sectionIndex == 1) {
				String temp= new StringBuffer().append("/data/citi/").append(cityIndex).append("/").append("d2_"+id).append(".").append("bd").toString();
				detailPage = new ContentScreen(this, temp , 1, new ResourcePath(CityDistanceData.cityNames[cityIndex-1], "/data/p/citi/" + cityIndex + "/"));
				detailPage.imagePath = "/data/p/citi/" + cityIndex + "/";
				navigator.setScreen(detailPage);
			}
		}
		else{
			// Ids of 4 or more from these screens show a timed splash that returns to the same
			// screen, so only rows 1 to 3 open a detail page.
			if(context == cityPage)
				navigator.setScreen(
						new TimedSplashScreen(cityPage,
								navigator));
			if(context == topicList)
				navigator.setScreen(
						new TimedSplashScreen(topicList,
								navigator));
		}
		System.gc();
	}

	/**
	 * Tokenizes line, treating each character of delimiter as a separator on its own, so "*****"
	 * splits exactly as "*" does. Empty tokens are dropped: Split("a**b*", "*") gives {"a", "b"},
	 * and an empty line gives an empty array. Text split on '*' therefore cannot contain a '*'
	 * without shifting every later index.
	 */
	public static String[] Split(String line, String delimiter) {
		StringBuffer token = new StringBuffer();
		Vector tokens = new Vector();
		char[] chars = line.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (delimiter.indexOf(chars[i]) != -1) {
				if (token.length() > 0) {
					tokens.addElement(token.toString());
					token.setLength(0);
				}
			} else {
				token.append(chars[i]);
			}
		}
		if (token.length() > 0) {
			tokens.addElement(token.toString());
		}
		String[] result = new String[tokens.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (String) tokens.elementAt(i);
		}
		return result;
	}

	public void commandAction(Command cmd, UI.Context area) {
	}

	/**
	 * destroyApp does nothing, so notifyDestroyed is what ends the MIDlet.
	 */
	public void EXIT() {
		UI.GameCanvas.getInstance(null);
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * Opens the record store "Start", creating it if needed, and appends a one-byte record holding
	 * 1. Each call adds another record. A RecordStoreException is ignored.
	 */
	public void writeRecord() {
		try {
			RecordStore rs = RecordStore.openRecordStore("Start", true);
			byte[] B = new byte[1];
			B[0] = 1;
			rs.addRecord(B, 0, B.length);
			rs.closeRecordStore();
			System.err.println("=========================================wrote============================");
		} catch (RecordStoreException ex) {

		}

	}
	

	/**
	 * These fields are used only on the service path: hotel types, then hotels, then hotel detail.
	 */
	private ListScreen subjectList;
	private ListScreen placeList;
	private ContentScreen placePage;

	
	int screenHeight;
	
	/**
	 * Static access to the distance screen for other classes in the package.
	 */
	static CityPickerScreen getDistanceScreen(Start start) {
		return start.distanceScreen;
	}
}
