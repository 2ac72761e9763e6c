/*
 * Shows a scrollable page built from a script with one tagged item per line: text, titles, images,
 * stars, rules and boxes. The page is framed by three soft buttons, a scrollbar, a header text and
 * an SMS overlay. The constructor and onSizeChanged run the same measuring pass, which fills
 * lineHeights, lineOffsets and the running contentTotal. paint then lays out and draws again only
 * the lines that overlap the content band, shifted by scrollOffset. Key codes -1 and -2 scroll,
 * and -5, -6 and -7 are the buttons; the pointer handlers map taps and swipes onto these codes and
 * map scrollbar drags straight onto scrollOffset.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;

final public class ContentScreen extends UI.Widget implements UI.Context {

    /**
     * Default script, used as is when the constructor's type is neither 1 nor 2. Each line starts
     * with a tag. The text after the tag may begin with '&' or '$' plus an alignment letter, with
     * '#', or with nothing, and this decides where the content starts and how it is aligned.
     */
    private String script = "<Image>&R1.p\n"
                            + "<Title>$L\u0632\u06af\u0647\u0648\u0627\u0631\u0647 \u062a\u0627 \u06af\u0648\u0631 \u062f\u0627\u0646\u0634 \u0628\u062c\u0648\u064a \u0627\u064a \u067e\u0633\u0631 \u062f\u0631\u0633 \u0646\u062e\u0648\u0627\u0646 \u0645\u0646\n" + "<Image>&C2.p\n" + "<Image>&L26.p\n";

    /**
     * bodyFont draws the soft-button labels and buttonFont draws the header text at the top; both
     * are loaded when the object is created.
     */
    private BitmapFont bodyFont         = BitmapFont.getFont("/f/x14w");
    private BitmapFont buttonFont       = BitmapFont.getFont("/f/x16_2");
    /**
     * Picked in the constructor by screen size. titleFont serves <Title> lines; otherFont serves
     * <Other> lines, the SMS status and the landscape notice, and its height is the step for key
     * scrolling.
     */
    private BitmapFont titleFont;
    private BitmapFont otherFont;

    /**
     * One renderer shared by the measuring pass, paint and the <Box> frames; a <Box> reads
     * element's width right after the previous line was drawn with it, so the order of assignments
     * in paint matters.
     */
    private TextRenderer element;

    /**
     * Parallel arrays indexed by script line: lineOffsets[i] is the line's top measured from the
     * top of the content, so its screen y is lineOffsets[i] + scrollOffset, and lineHeights[i] is
     * its measured height.
     */
    private String[] lines;
    private int[] lineHeights, lineOffsets;
    /**
     * contentLeft and contentRight bound the text column, contentTop and contentBottom bound the
     * visible band, and viewHeight is always contentBottom - contentTop.
     */
    private int contentWidth, contentTop, contentBottom, contentLeft, contentRight, viewHeight;
    /**
     * scrollOffset is the screen y of the content's top: it equals contentTop when unscrolled and
     * goes down to contentTop - (contentTotal - viewHeight) at the end. contentTotal is the full
     * content height, gaps included.
     */
    private int scrollOffset, contentTotal;
    /**
     * Folder put in front of <Image> names; the constructor replaces it with p.path.
     */
    String imagePath                    = "/data/p/";
    /**
     * Holds the screen size shared with other code; onSizeChanged writes the new size here.
     */
    private final Start start;
    /**
     * leftTouch records that the current press began in the scrollbar strip, which alone lets a
     * drag move the page; dragging switches the thumb image in paint.
     */
    private boolean leftTouch, dragging;
    /**
     * dragY is the y of the dragged thumb, clamped to the track; lastY is the y of the last press,
     * compared with the release y to detect swipes.
     */
    private int dragY, lastY;
    /**
     * Labels for the right and centre buttons; paint compares each with "" before drawing its
     * button.
     */
    String rightLabel                   = "";
    private String centerLabel          = "";
    /**
     * Choose buttonDown over buttonUp in paint; onKeyPressed sets at most one of them, and both
     * key handlers clear all three first.
     */
    private boolean leftPressed, centerPressed, rightPressed;
    private int buttonHeight;
    /**
     * Receives the back event from onKeyReleased; both the constructor and onSizeChanged point it
     * at start.
     */
    private UI.Handler handler;
    /**
     * A value beginning with <SMS> turns on the SMS overlay, when smsReady is also set, and makes
     * the right button send smsText to the rest of the string.
     */
    String message = "";
    /**
     * smsStatus is the text under the SMS icon and smsReady gates the overlay; the static setters
     * at the end of the class write them from outside.
     */
    private String smsStatus;
    private boolean smsReady;
    private MessageConnection connection;
    String smsText;
    /**
     * Loaded by the constructor; the scrollThumb and buttonUp sizes feed the scrollbar and footer
     * geometry.
     */
    private Image background, buttonUp, buttonDown, scrollTrack, scrollThumb, scrollThumbDrag;
    /**
     * scrollRange is the thumb's travel in pixels, 200 less the thumb's height; scrollBase is the
     * thumb's top when the content is unscrolled, and the track is drawn 26 pixels above it.
     */
    private int scrollRange, scrollBase;
    /**
     * footer comes from p.name and is drawn centred near the top of the screen; footerTop is the y
     * below which a touch is read as a button press.
     */
    String footer;
    private int footerTop;
    /**
     * Label drawn on the left (back) button.
     */
    private String backLabel            = "\u0628\u0631\u06af\u0634\u062a";
    /**
     * Drawn centred in paint; set in the constructor and again on each size change.
     */
    private Image scaledBackground;

    /**
     * On a size change, recomputes all geometry and remeasures every line, because wrapped text
     * heights depend on the column width; scrolling returns to the top.
     */
    protected final void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        
        // The measuring loop adds to contentTotal, so it must start from zero or the old heights
        // would stay in the total.
        contentTotal = 0;
        // The new size is stored in start, where later constructors read it.
        start.screenHeight = height;
        start.screenWidth = width;
        
        // A 240 by 320 portrait screen uses the background as loaded and a 320 by 240 one drops
        // it; any other size gets a copy stretched to the full screen by scaleImage.
        if (start.screenWidth < start.screenHeight) {
            if (start.screenWidth == 240 && start.screenHeight == 320)
                scaledBackground = background;
            else
                scaledBackground = scaleImage(background,
                                              start.screenWidth,
                                              start.screenHeight);
        } else if (start.screenWidth == 320 && start.screenHeight == 240)
            scaledBackground = null;
        else
            scaledBackground = scaleImage(background,
                                          start.screenWidth,
                                          start.screenHeight);
        
        // Each margin is 13% of the width: at 240 wide, contentLeft is 3120 / 100 = 31 and
        // contentRight is 20880 / 100 = 208, giving contentWidth 177.
        contentRight = (87 * start.screenWidth) / 100;
        contentLeft  = (13 * start.screenWidth) / 100;
        if (start.screenWidth < start.screenHeight) {
            // Portrait puts the thumb's resting top 3/25 of the height plus 26 down: 960 / 25 + 26
            // = 64 at 320 high. Landscape uses 26, so the track starts at y = 0.
            scrollBase = (3 * start.screenHeight) / 25 + 26;
        } else {
            scrollBase = 26;
        }
        // Reset to 200 before the thumb height is subtracted below, so repeated resizes do not
        // shrink the travel further.
        scrollRange  = 200;
        handler      = start;
        contentWidth = contentRight - contentLeft;
        // Here the band runs from 4/25 to 13/16 of the height, unlike the constructor's 15% and
        // 78%. At 320 high that is 51 to 260, so viewHeight is 209.
        contentTop   = (4 * start.screenHeight) / 25;
        scrollOffset = contentTop;
        contentBottom = (13 * start.screenHeight) / 16;
        viewHeight    = contentBottom - contentTop;
        scrollRange   -= scrollThumb.getHeight();
        buttonHeight  = buttonUp.getHeight();
        // Touches below this y, one button height above the bottom, go to the soft buttons.
        footerTop     = start.screenHeight - buttonHeight;
        // split drops blank script lines, so indexes count only non-empty lines.
        lines         = split(script, "\n");
        lineHeights   = new int[lines.length];
        lineOffsets   = new int[lines.length];
        
        // Measuring pass: for each line, lay out the text or load the image to get its height,
        // then place the line at the running contentTotal.
        for (int i = 0; i < lines.length; i++) {
            // An IOException from an image load skips the rest of this iteration, so that line
            // keeps offset 0 and height 0 and adds nothing to contentTotal.
            try {
                if (lines[i].startsWith("<Other>")) {
                    // '&' and '$' are followed by an alignment letter, so the text starts at index
                    // 9. For "<Other>&Chello", alignmentOf gets "&C" and "hello" is centred. '&'
                    // turns scrolling off and '$' turns it on.
                    if (lines[i].substring(7).startsWith("&")) {
                        element = otherFont.createText(lines[i].substring(9));
                        element.layout(contentWidth, contentWidth, 0,
                                       alignmentOf(lines[i].substring(7, 9)));
                        element.setScrolling(false);
                    } else if (lines[i].substring(7).startsWith("$")) {
                        element = otherFont.createText(lines[i].substring(9));
                        element.setScrolling(true);
                        element.layout(contentWidth, contentWidth, 0,
                                       alignmentOf(lines[i].substring(7, 9)));
                    } else if (lines[i].substring(7).startsWith("#")) {
                        // '#' is a single character, so the text starts at index 8.
                        element = otherFont.createText(lines[i].substring(8));
                        element.setScrolling(true);
                        // '#' and plain <Other> lines are always right-aligned.
                        element.layout(contentWidth, contentWidth, 0, Graphics.RIGHT);
                    } else {
                        // No marker: everything after the seven-character tag is text.
                        element = otherFont.createText(lines[i].substring(7));
                        element.setScrolling(false);
                        element.layout(contentWidth, contentWidth, 0, Graphics.RIGHT);
                    }
                    // The height of the text wrapped at contentWidth becomes this line's slot.
                    lineHeights[i] = element.getTotalHeight();
                } else if (lines[i].startsWith("<Title>")) {
                    // Same four forms as <Other>, but with titleFont.
                    if (lines[i].substring(7).startsWith("&")) {
                        element = titleFont.createText(lines[i].substring(9));
                        element.layout(contentWidth, contentWidth, 0,
                                       alignmentOf(lines[i].substring(7, 9)));
                        element.setScrolling(false);
                    } else if (lines[i].substring(7).startsWith("$")) {
                        element = titleFont.createText(lines[i].substring(9));
                        element.setScrolling(true);
                        element.layout(contentWidth, contentWidth, 0,
                                       alignmentOf(lines[i].substring(7, 9)));
                    } else if (lines[i].substring(7).startsWith("#")) {
                        element = titleFont.createText(lines[i].substring(8));
                        element.setScrolling(true);
                        // '#' and plain <Title> lines are always centred.
                        element.layout(contentWidth, contentWidth, 0, Graphics.HCENTER);
                    } else {
                        element = titleFont.createText(lines[i].substring(7));
                        element.setScrolling(false);
                        element.layout(contentWidth, contentWidth, 0, Graphics.HCENTER);
                    }
                    lineHeights[i] = element.getTotalHeight();
                } else if (lines[i].startsWith("<Image>")) {
                    Image image = null;
                    if (lines[i].substring(7).startsWith("&")) {
                        // The last character of the name is dropped, and a 'p' is appended unless
                        // what remains already ends in 'p'. "<Image>&R1.p" gives "1.", then
                        // imagePath + "1.p". The alignment letter does not affect the height.
                        String location =
                         imagePath + lines[i].substring(9,
                                                        lines[i].length() - 1);
                        if (!location.endsWith("p"))
                            location += "p";
                        image = Image.createImage(location);
                    } else {
                        // Plain form: the name starts right after the tag, with the same
                        // last-character rule.
                        String location =
                         imagePath + lines[i].substring(7,
                                                        lines[i].length() - 1);
                        if (!location.endsWith("p"))
                            location += "p";
                        image = Image.createImage(location);
                    }
                    // Only the image's height is kept here; paint loads the image again to draw
                    // it.
                    lineHeights[i] = image == null ? 0 : image.getHeight();
                } else if (lines[i].startsWith("<Star>")) {
                    Image image = null;
                    // Every <Star> is measured with the s5 image, whatever digit follows the tag;
                    // paint loads the image named by that digit.
                    String location = "/data/p/s5.p";
                    image = Image.createImage(location);
                    lineHeights[i] = image == null ? 0 : image.getHeight();
                } else if (lines[i].startsWith("<Box>")) {} else if (lines[i].startsWith("<Line>")) {
                    lineHeights[i] = getHeight() / 64;
                }
                // Five pixels of gap go before each image and before text that directly follows an
                // image. In the default script, image 0 starts at 5, the title at 5 + h0 + 5, and
                // each later image 5 below the line before it.
                if (i > 0 && (lines[i].startsWith("<Other>") || lines[i].startsWith("<Title>")) && lines[i - 1].startsWith("<Image>"))
                    contentTotal += 5;
                if (lines[i].startsWith("<Image>"))
                    contentTotal += 5;
                // The offset is the total before this line's own height is added, so it marks the
                // line's top.
                lineOffsets[i] = contentTotal;
                contentTotal += lineHeights[i];
            } catch (IOException e) {}
        }
    }

    /**
     * Nearest-neighbour resize: destination pixel (x, y) copies source pixel (x * srcWidth / w, y
     * * srcHeight / h). Stretching a 240-wide image to 480 maps x = 3 to 720 / 480 = 1, so each
     * source column appears twice.
     */
    private static Image scaleImage(Image i, int w, int h) {
        // The full source array and the destination array are held at the same time; the garbage
        // collection hint runs before the new image is built.
        int pix[] = new int[i.getWidth() * i.getHeight()];
        i.getRGB(pix, 0, i.getWidth(), 0, 0, i.getWidth(), i.getHeight());
        int[] scaledPix = new int[w * h];
        for (int y = 0; y < h; y++) {
            int dstRow = y * w;
            int srcRow = (y * i.getHeight() / h) * i.getWidth();
            for (int x = 0; x < w; x++)
                scaledPix[dstRow + x] = pix[srcRow + (x * i.getWidth() / w)];
        }
        System.gc();
        // true keeps the alpha channel of the copied pixels.
        return Image.createRGBImage(scaledPix, w, h, true);
    }

    /**
     * s supplies the screen size and the event handler, type says how content becomes the script,
     * and p supplies the image folder and the header text.
     */
    public ContentScreen(Start s, String content, int type, ResourcePath p) {
        contentLeft  = (13 * s.screenWidth) / 100;
        contentRight = (87 * s.screenWidth) / 100;
        imagePath    = p.path;
        footer       = p.name;
        scrollBase   = (3 * s.screenHeight) / 25 + 26;
        scrollRange  = 200;
        handler      = s;
        start        = s;
        // Type 1 passes content to TextResourceReader.readText and uses what it returns; type 2
        // uses content itself as the script; any other type keeps the default script.
        switch (type) {
            case 1:
                TextResourceReader reader = new TextResourceReader();
                this.script = reader.readText(content);
                break;
            case 2:
                this.script = content;
                break;
        }
        // At 240 by 320: contentWidth is 208 - 31 = 177, contentTop is 4800 / 100 = 48 and
        // contentBottom is 24960 / 100 = 249, so viewHeight is 201. onSizeChanged uses other
        // fractions.
        contentWidth  = contentRight - contentLeft;
        contentTop    = (15 * s.screenHeight) / 100;
        scrollOffset  = contentTop;
        contentBottom = (78 * s.screenHeight) / 100;
        viewHeight    = contentBottom - contentTop;
        // Screens no larger than 240 by 320 get one pair of font files and larger ones the other;
        // both fonts must be set before the measuring loop below uses them.
        if (s.screenWidth <= 240 && s.screenHeight <= 320) {
            titleFont = BitmapFont.getFont("/f/x18_2");
            otherFont = BitmapFont.getFont("/f/x18_1");
        } else {
            titleFont = BitmapFont.getFont("/f/x16_2");
            otherFont = BitmapFont.getFont("/f/x16_1");
        }
        // These images must be loaded before scrollThumb and buttonUp are measured just below; an
        // IOException is printed and construction goes on.
        try {
            buttonUp        = Image.createImage("/btn1_0.p");
            buttonDown      = Image.createImage("/btn1_1.p");
            background      = Image.createImage("/b.j");
            scrollTrack     = Image.createImage("/sc.p");
            scrollThumb     = Image.createImage("/scp.p");
            scrollThumbDrag = Image.createImage("/scph.p");
        } catch (IOException e) { e.printStackTrace(); }
        scrollRange -= scrollThumb.getHeight();
        buttonHeight = buttonUp.getHeight();
        footerTop    = s.screenHeight - buttonHeight;
        // The lines are split only after script is final, so the switch above must stay first.
        lines        = split(script, "\n");
        lineHeights  = new int[lines.length];
        lineOffsets  = new int[lines.length];
        // Same background rule as in onSizeChanged.
        if (s.screenWidth < s.screenHeight) {
            if (s.screenWidth == 240 && s.screenHeight == 320)
                scaledBackground = background;
            else
                scaledBackground = scaleImage(background, s.screenWidth,
                                              s.screenHeight);
        } else if (s.screenWidth == 320 && s.screenHeight == 240)
            scaledBackground = null;
        else
            scaledBackground = scaleImage(background, s.screenWidth, s.screenHeight);
        // Same measuring pass as in onSizeChanged, here with the constructor's geometry;
        // contentTotal starts from the field's initial 0.
        for (int i = 0; i < lines.length; i++) {
            try {
                if (lines[i].startsWith("<Other>")) {
                    if (lines[i].substring(7).startsWith("&")) {
                        element = otherFont.createText(lines[i].substring(9));
                        element.layout(contentWidth, contentWidth, 0,
                                       alignmentOf(lines[i].substring(7, 9)));
                        element.setScrolling(false);
                    } else if (lines[i].substring(7).startsWith("$")) {
                        element = otherFont.createText(lines[i].substring(9));
                        element.setScrolling(true);
                        element.layout(contentWidth, contentWidth, 0,
                                       alignmentOf(lines[i].substring(7, 9)));
                    } else if (lines[i].substring(7).startsWith("#")) {
                        element = otherFont.createText(lines[i].substring(8));
                        element.setScrolling(true);
                        element.layout(contentWidth, contentWidth, 0, Graphics.RIGHT);
                    } else {
                        element = otherFont.createText(lines[i].substring(7));
                        element.setScrolling(false);
                        element.layout(contentWidth, contentWidth, 0, Graphics.RIGHT);
                    }
                    lineHeights[i] = element.getTotalHeight();
                } else if (lines[i].startsWith("<Title>")) {
                    if (lines[i].substring(7).startsWith("&")) {
                        element = titleFont.createText(lines[i].substring(9));
                        element.layout(contentWidth, contentWidth, 0,
                                       alignmentOf(lines[i].substring(7, 9)));
                        element.setScrolling(false);
                    } else if (lines[i].substring(7).startsWith("$")) {
                        element = titleFont.createText(lines[i].substring(9));
                        element.setScrolling(true);
                        element.layout(contentWidth, contentWidth, 0,
                                       alignmentOf(lines[i].substring(7, 9)));
                    } else if (lines[i].substring(7).startsWith("#")) {
                        element = titleFont.createText(lines[i].substring(8));
                        element.setScrolling(true);
                        element.layout(contentWidth, contentWidth, 0, Graphics.HCENTER);
                    } else {
                        element = titleFont.createText(lines[i].substring(7));
                        element.setScrolling(false);
                        element.layout(contentWidth, contentWidth, 0, Graphics.HCENTER);
                    }
                    lineHeights[i] = element.getTotalHeight();
                } else if (lines[i].startsWith("<Image>")) {
                    Image image = null;
                    if (lines[i].substring(7).startsWith("&")) {
                        String location =
                         imagePath + lines[i].substring(9,
                                                        lines[i].length() - 1);
                        if (!location.endsWith("p"))
                            location += "p";
                        image = Image.createImage(location);
                    } else {
                        String location =
                         imagePath + lines[i].substring(7,
                                                        lines[i].length() - 1);
                        if (!location.endsWith("p"))
                            location += "p";
                        image = Image.createImage(location);
                    }
                    lineHeights[i] = image == null ? 0 : image.getHeight();
                } else if (lines[i].startsWith("<Star>")) {
                    Image image = null;
                    String location = "/data/p/s5.p";
                    image = Image.createImage(location);
                    lineHeights[i] = image == null ? 0 : image.getHeight();
                } else if (lines[i].startsWith("<Box>")) {} else if (lines[i].startsWith("<Line>")) {
                    lineHeights[i] = getHeight() / 64;
                }
                if (i > 0 && (lines[i].startsWith("<Other>") || lines[i].startsWith("<Title>")) && lines[i - 1].startsWith("<Image>"))
                    contentTotal += 5;
                if (lines[i].startsWith("<Image>"))
                    contentTotal += 5;
                lineOffsets[i] = contentTotal;
                contentTotal += lineHeights[i];
            } catch (IOException e) {}
        }
    }

    /**
     * True only when the content is taller than the visible band. paint checks it before dividing
     * by contentTotal - viewHeight, and the drag handler uses it to ignore drags.
     */
    private boolean canScroll() { if (contentTotal > contentBottom-contentTop) return true; else return false; }

    /**
     * In portrait, draws the backdrop, footer band, scaled background, buttons, the visible
     * content clipped to the band, the scrollbar, the SMS overlay and the header text, in that
     * order, so later drawing covers earlier. In landscape it shows only a notice.
     */
    protected final void paint(Graphics g) {
        final int width = getWidth2(), height = getHeight();
        if (width < height) {
        Image image = null; Image smsIcon = null;
        //background
        g.setColor(0x86B9E1);
        g.fillRect(0, 0, getWidth2(), getHeight());
        g.setColor(0);
        //footer
        g.setColor(0x15599D);
        // The footer band fills the bottom tenth of the screen.
        g.fillRect(0, (9 * getHeight()) / 10, getWidth2(),
                   getHeight() / 10);
        //scaled background
        g.drawImage(scaledBackground, getWidth2() / 2,
                    getHeight() / 2, Graphics.HCENTER |
                    Graphics.VCENTER);
        //left button
        g.drawImage(leftPressed ? buttonDown : buttonUp,
                    (17 * getWidth2()) / 100, getHeight(),
                    Graphics.HCENTER | Graphics.BOTTOM);
        // Button labels are rebuilt on each paint and centred in a third of the width. The label
        // is raised by half the font height from the button's middle, so it sits vertically
        // centred in the button image anchored at the bottom.
        element = bodyFont.createText(backLabel);
        element.layout(getWidth2() / 3, getWidth2() / 3,
                       0, Graphics.HCENTER);
        // The label's x is 15% of the width, while its button is centred at 17%.
        element.draw((15 * getWidth2()) / 100,
                     (getHeight() - buttonUp.getHeight()) +
                     (buttonUp.getHeight() / 2 -
                      bodyFont.getHeight() / 2),
                     g);
        //right button
        if (rightLabel != "") {
            // Right button centred at 82% of the width, its label at 80%.
            g.drawImage(rightPressed ? buttonDown : buttonUp,
                        (82 * getWidth2()) / 100, getHeight(),
                        Graphics.HCENTER | Graphics.BOTTOM);
            element = bodyFont.createText(rightLabel);
            element.layout(getWidth2() / 3, getWidth2() / 3,
                           0, Graphics.HCENTER);
            element.draw((80 * getWidth2()) / 100,
                         (getHeight() - buttonUp.getHeight()) +
                         (buttonUp.getHeight() / 2 -
                          bodyFont.getHeight() / 2),
                         g);
        }
        //center button
        if (centerLabel != "") {
            // Centre button at half the width, its label at 29/60 of it, 116 on a 240-wide screen.
            g.drawImage(centerPressed ? buttonDown : buttonUp,
                        getWidth2() / 2, getHeight(),
                        Graphics.HCENTER | Graphics.BOTTOM);
            element = bodyFont.createText(centerLabel);
            element.layout(getWidth2() / 3, getWidth2() / 3,
                           0, Graphics.HCENTER);
            element.draw((29 * getWidth2()) / 60,
                         (getHeight() - buttonUp.getHeight()) +
                         ((buttonUp.getHeight() / 2 -
                           bodyFont.getHeight() / 2)),
                         g);
        }
        // When nothing scrolls, contentLeft is set so both margins match the right one. At 240
        // wide that gives 240 - 208 = 32, and contentWidth becomes 176. The fields keep these
        // values for later paints and handlers.
        if (!canScroll()) {
            contentLeft = getWidth2() - contentRight;
            contentWidth = contentRight - contentLeft;
        }
        // Everything in the loop is clipped to the content band, so partly visible lines are cut
        // at its edges.
        g.setClip(contentLeft, contentTop, contentWidth,
                   viewHeight);
        for (int i = 0; i < lines.length; i++) {
            // A line is drawn when its bottom is at or below contentTop and its top is at or above
            // contentBottom, that is, when it overlaps the band at all; lines outside it are
            // neither loaded nor laid out.
            if (lineOffsets[i] + scrollOffset + lineHeights[i] >=
                contentTop &&
                lineOffsets[i] + scrollOffset <=
                contentBottom)
                try {
                    // Text is laid out again with the same rules as the measuring pass, so it
                    // fills the slot reserved for it.
                    if (lines[i].startsWith("<Other>")) {
                        if (lines[i].substring(7).startsWith("&")) {
                            element =
                                    otherFont.createText(lines[i].substring(9));
                            element.layout(contentWidth,
                                           contentWidth, 0,
                                           alignmentOf(lines[i].substring(7,
                                                                          9)));
                            element.setScrolling(false);
                        } else if (lines[i].substring(7).startsWith("$")) {
                            element =
                                    otherFont.createText(lines[i].substring(9));
                            element.setScrolling(true);
                            element.layout(contentWidth,
                                           contentWidth, 0,
                                           alignmentOf(lines[i].substring(7,
                                                                          9)));
                        } else if (lines[i].substring(7).startsWith("#")) {
                            element =
                                    otherFont.createText(lines[i].substring(8));
                            element.setScrolling(true);
                            element.layout(contentWidth,
                                           contentWidth, 0, Graphics.RIGHT);
                        } else {
                            element =
                                    otherFont.createText(lines[i].substring(7));
                            element.setScrolling(false);
                            element.layout(contentWidth,
                                           contentWidth, 0, Graphics.RIGHT);
                        }
                        // A line whose letter was not R, C or L still takes its measured height,
                        // but nothing is painted for it.
                        switch (element.getAlignment()) {
                            case Graphics.HCENTER:
                                element.draw((contentRight +
                                              contentLeft) / 2,
                                             lineOffsets[i] +
                                             scrollOffset,
                                             g);
                                break;
                            case Graphics.LEFT:
                                element.draw(contentLeft,
                                             lineOffsets[i] +
                                             scrollOffset,
                                             g);
                                break;
                            case Graphics.RIGHT:
                                element.draw(contentRight,
                                             lineOffsets[i] +
                                             scrollOffset,
                                             g);
                                break;
                        }
                    } else if (lines[i].startsWith("<Title>")) {
                        // Same as <Other>, with titleFont; the renderer's own alignment picks the
                        // x anchor below.
                        if (lines[i].substring(7).startsWith("&")) {
                            element =
                                    titleFont.createText(lines[i].substring(9));
                            element.layout(contentWidth,
                                           contentWidth, 0,
                                           alignmentOf(lines[i].substring(7,
                                                                          9)));
                            element.setScrolling(false);
                        } else if (lines[i].substring(7).startsWith("$")) {
                            element =
                                    titleFont.createText(lines[i].substring(9));
                            element.setScrolling(true);
                            element.layout(contentWidth,
                                           contentWidth, 0,
                                           alignmentOf(lines[i].substring(7,
                                                                          9)));
                        } else if (lines[i].substring(7).startsWith("#")) {
                            element =
                                    titleFont.createText(lines[i].substring(8));
                            element.setScrolling(true);
                            element.layout(contentWidth,
                                           contentWidth, 0, Graphics.HCENTER);
                        } else {
                            element =
                                    titleFont.createText(lines[i].substring(7));
                            element.setScrolling(false);
                            element.layout(contentWidth,
                                           contentWidth, 0, Graphics.HCENTER);
                        }
                        switch (element.getAlignment()) {
                            case Graphics.HCENTER:
                                element.draw((contentRight +
                                              contentLeft) / 2,
                                             lineOffsets[i] +
                                             scrollOffset,
                                             g);
                                break;
                            case Graphics.LEFT:
                                element.draw(contentLeft,
                                             lineOffsets[i] +
                                             scrollOffset,
                                             g);
                                break;
                            case Graphics.RIGHT:
                                element.draw(contentRight,
                                             lineOffsets[i] +
                                             scrollOffset,
                                             g);
                                break;
                        }
                    } else if (lines[i].startsWith("<Image>")) {
                        // The '&' form here loads imagePath plus the whole name after the marker
                        // and letter, with its last character unchanged, and places the image by
                        // the alignment letter.
                        if (lines[i].substring(7).startsWith("&")) {
                            image =
                                    Image.createImage(imagePath +
                                                       lines[i].substring(9,
                                                                          lines[i].length()));
                            // An alignment of -1 matches no case, so the image is loaded but not
                            // drawn.
                            switch (alignmentOf(lines[i].substring(7, 9))) {
                                case Graphics.HCENTER:
                                    g.drawImage(image,
                                                 (contentRight +
                                                  contentLeft) / 2,
                                                 lineOffsets[i] +
                                                 scrollOffset,
                                                 Graphics.TOP | Graphics.HCENTER);
                                    break;
                                case Graphics.LEFT:
                                    g.drawImage(image,
                                                 contentLeft,
                                                 lineOffsets[i] +
                                                 scrollOffset,
                                                 Graphics.TOP | Graphics.LEFT);
                                    break;
                                case Graphics.RIGHT:
                                    g.drawImage(image,
                                                 contentRight,
                                                 lineOffsets[i] +
                                                 scrollOffset,
                                                 Graphics.TOP | Graphics.RIGHT);
                                    break;
                            }
                        } else {
                            // The plain form uses the same name rule as the measuring pass and is
                            // always centred in the column.
                            String location =
                             imagePath + lines[i].substring(7,
                                                            lines[i].length() - 1);
                            if (!location.endsWith("p"))
                                location += "p";
                            image = Image.createImage(location);
                            g.drawImage(image,
                                         (contentRight + contentLeft) / 2,
                                         lineOffsets[i] + scrollOffset,
                                         Graphics.TOP | Graphics.HCENTER);
                        }
                    } else if (lines[i].startsWith("<Star>")) {
                        // The single character after "<Star>" names the image: "<Star>3" loads
                        // /data/p/s3.p.
                        String location = "/data/p/s" + lines[i].substring(6, 7) + ".p";
                        image = Image.createImage(location);
                        g.drawImage(image,
                                    (contentRight + contentLeft) / 2,
                                    lineOffsets[i] + scrollOffset,
                                    Graphics.TOP | Graphics.HCENTER);
                    } else if (lines[i].startsWith("<Box>")) {
                        // A <Box> frames line i-1 using element or image as left by drawing that
                        // line in this same pass, so it must directly follow the line it frames; a
                        // <Box> on the first line draws nothing.
                        if (i > 0) {
                            if (lines[i - 1].startsWith("<Other>") ||
                                lines[i - 1].startsWith("<Title>"))
                                if (!lines[i - 1].startsWith("&", 7) &&
                                    !lines[i - 1].startsWith("$", 7)) {
                                    // For '#' and plain text, <Other> is right-aligned and <Title>
                                    // centred, as in their fixed layout; the frame is as wide as
                                    // the renderer and as tall as the line's slot.
                                    if (lines[i-1].startsWith("<Other>")) {
                                        g.drawRect((contentRight +
                                            contentLeft) /
                                           2 +
                                           contentWidth /
                                           2 -
                                           element.getWidth(),
                                       lineOffsets[i - 1] +
                                       scrollOffset,
                                       element.getWidth(),
                                       lineHeights[i - 1]);
                                    } else if (lines[i-1].startsWith("<Title>")) {
                                            g.drawRect((contentRight +
                                                contentLeft) /
                                               2 -
                                               element.getWidth() /
                                               2,
                                            lineOffsets[i - 1] +
                                            scrollOffset, element.getWidth(),
                                            lineHeights[i - 1]);
                                    }
                                } else
                                    switch (alignmentOf(lines[i - 1].substring(7,
                                                                               9))) {
                                        // For '&' and '$' text the frame follows the alignment
                                        // letter: centred, flush with the column's left edge, or
                                        // flush with its right edge.
                                        case Graphics.HCENTER:
                                            g.drawRect((contentRight +
                                                        contentLeft) /
                                                       2 -
                                                       element.getWidth() /
                                                       2,
                                                       lineOffsets[i - 1] +
                                                       scrollOffset,
                                                       element.getWidth(),
                                                       lineHeights[i - 1]);
                                            break;
                                        case Graphics.LEFT:
                                            g.drawRect((contentRight +
                                                        contentLeft) /
                                                       2 -
                                                       contentWidth /
                                                       2,
                                                       lineOffsets[i - 1] +
                                                       scrollOffset,
                                                       element.getWidth(),
                                                       lineHeights[i - 1]);
                                            break;
                                        case Graphics.RIGHT:
                                            g.drawRect((contentRight +
                                                        contentLeft) /
                                                       2 +
                                                       contentWidth /
                                                       2 -
                                                       element.getWidth(),
                                                       lineOffsets[i - 1] +
                                                       scrollOffset,
                                                       element.getWidth(),
                                                       lineHeights[i - 1]);
                                            break;
                                    }
                            // Framing an '&' image uses the width of the image just drawn, placed
                            // around 11/20 of the screen width (132 on a 240-wide screen) rather
                            // than the column's centre.
                            if (lines[i - 1].startsWith("<Image>") &&
                                lines[i - 1].startsWith("&", 7))
                                switch (alignmentOf(lines[i - 1].substring(7,
                                                                           9))) {
                                    case Graphics.HCENTER:
                                        g.drawRect(
                                                    (11 * getWidth2()) / 20 -
                                                    image.getWidth() / 2,
                                                    lineOffsets[i - 1] +
                                                    scrollOffset,
                                                    image.getWidth(),
                                                    lineHeights[i - 1]);
                                        break;
                                    case Graphics.LEFT:
                                        g.drawRect(
                                                    (11 * getWidth2()) / 20 -
                                                    contentWidth / 2,
                                                    lineOffsets[i - 1] +
                                                    scrollOffset,
                                                    image.getWidth(),
                                                    lineHeights[i - 1]);
                                        break;
                                    case Graphics.RIGHT:
                                        g.drawRect(
                                                    (11 * getWidth2()) / 20 +
                                                    contentWidth / 2 -
                                                    image.getWidth(),
                                                    lineOffsets[i - 1] +
                                                    scrollOffset,
                                                    image.getWidth(),
                                                    lineHeights[i - 1]);
                                        break;
                                }
                        }
                    } else if (lines[i].startsWith("<Line>")) {
                        // A full-width separator at the line's top; the colour stays set for any
                        // rectangles drawn later in this pass, and the clip still limits the line
                        // to the band.
                        g.setColor(0x633131);
                        g.drawLine(0, lineOffsets[i] +
                                      scrollOffset, getWidth2(),
                                   lineOffsets[i] +
                                   scrollOffset);
                    }
                } catch (IOException e) {
                    // Prints the name as the measuring pass would have built it, between
                    // asterisks, to show which file failed.
                    e.printStackTrace();
                    String location = imagePath + lines[i].substring(7,lines[i].length() - 1);
                    if (!location.endsWith("p"))
                        location += "p";
                    System.err.println("*" + location + "*");
                }
        }
        // The clip is reset so the scrollbar, overlay and header can draw outside the band.
        g.setClip(0, 0, getWidth2(), getHeight());
        //scroll
        if (canScroll()) { g.setColor(0);
            // The track sits 26 pixels above the thumb's resting position, at x = 4.
            g.drawImage(scrollTrack, 4, scrollBase - 26, 0);
            if (!dragging)
                g.drawImage(scrollThumb, 8, scrollBase + -1 * (scrollOffset - contentTop) * scrollRange / (contentTotal - viewHeight), 0);
            // While dragging, the drag thumb follows dragY, drawn 8 pixels above it at x = 0.
            if (dragging)
                g.drawImage(scrollThumbDrag, 0, dragY - 8, 0);
        }
        //sms
        if (message.startsWith("<SMS>") && smsReady) {
            // The overlay images are loaded on each paint that shows them; /m.p is drawn from one
            // eighth of the width and height.
            image   = null; smsIcon = null;
            try { image = Image.createImage("/m.p"); smsIcon = Image.createImage("/data/p/sms.p");
            } catch (IOException e) { e.printStackTrace(); }
            g.drawImage(image, getWidth2() / 8, getHeight() / 8, 0);

            // The icon, a 10-pixel gap and the status text are stacked and centred vertically as
            // one block.
            int smsHeight = 0;
            smsHeight += smsIcon.getHeight() + 10;
            element = otherFont.createText(smsStatus);
            element.layout(getWidth2(), getWidth2(), 0, Graphics.HCENTER);
            smsHeight += element.getTotalHeight();

            // Taking (height - smsHeight) / 2 as the top centres the block: at 320 high with a
            // 200-pixel block, the icon starts at 60.
            g.drawImage(smsIcon, getWidth2() / 2, (getHeight() - smsHeight) / 2, Graphics.TOP | Graphics.HCENTER);
            element.draw(getWidth2() / 2, ((getHeight() - smsHeight) / 2) + smsIcon.getHeight() + 10, g);
        }
        // The header text is laid out with layoutText in 9/20 of the width, centred, and drawn
        // about 7% down from the top, raised by half a line spacing.
        g.setColor(0);
        element = buttonFont.createText(footer);
        element.layoutText(9 * getWidth2() / 20, 9 * getWidth2() / 20, 0, Graphics.HCENTER, 1, null, null);
        element.draw(getWidth2() / 2, (7 * getHeight() / 100) - (element.getLineSpacing() / 2), g);
        } else {
            // Landscape: only a filled screen and a notice centred in three quarters of the width
            // are drawn.
            g.setColor(0xDFB54F);
            g.fillRect(0, 0, width, height);
            element = otherFont.createText("\u0644\u0637\u0641\u0627 \u062a\u0644\u0641\u0646 \u0647\u0645\u0631\u0627\u0647 \u0631\u0627 \u062f\u0631 \u062d\u0627\u0644\u062a \u0646\u0645\u0627\u06cc\u0634 \u0639\u0645\u0648\u062f\u06cc \u0642\u0631\u0627\u0631 \u062f\u0647\u06cc\u062f");
            element.layout(3 * width / 4, 3 * width / 4, 0, Graphics.HCENTER);
            element.setScrolling(true);
            element.draw(width / 2, (height / 2) - (element.getTotalHeight() / 2), g);
        }
    }

    /**
     * A release more than 20 pixels below the press moves back toward the start, as key -1 does,
     * and one more than 20 above moves on, as -2 does. A release in the footer runs that button's
     * release action.
     */
    protected final void onPointerReleased(int x, int y) {
        int width = getWidth2();
        // Ending any touch ends a thumb drag.
        dragging = false;
        if (y > lastY + 20) onKeyPressed(-1);
        if (y < lastY - 20) onKeyPressed(-2);
        // The footer zones match onPointerPressed: the left zone is one button width centred on
        // width / 6 (40 on a 240-wide screen), the right zone is the last third, and anything else
        // is the centre button.
        if (y > footerTop) {
            if (x < width / 6 + buttonUp.getWidth() / 2 &&
                x > width / 6 - buttonUp.getWidth() / 2)
                onKeyReleased(-6);
            else if (x > (2 * width) / 3)
                onKeyReleased(-7);
            else
                onKeyReleased(-5);
        }
        requestRepaint();
    }

    /**
     * Records where the press began and, in the footer, shows the pressed look of the touched
     * button; the action waits for the release.
     */
    protected final void onPointerPressed(int x, int y) {
        // The scrollbar strip is the left tenth of the width within the content band; only presses
        // there allow dragging.
        leftTouch = y > contentTop && y < contentBottom && x < getWidth2() / 10;
        lastY = y;
        if (y > footerTop) {
            if (x < getWidth2() / 6 + buttonUp.getWidth() / 2 &&
                    x > getWidth2() / 6 - buttonUp.getWidth() / 2) {
                onKeyPressed(-6); return;
            } if (x > (2 * getWidth2()) / 3) {
                onKeyPressed(-7); return;
            } onKeyPressed(-5); return;
        }
    }

    protected final void onPointerDragged(int x, int y) {
        // A drag counts only when it began in the strip and the content scrolls, and dragY is
        // clamped into the track. When y is exactly scrollBase or scrollBase + scrollRange, no
        // branch matches and dragY keeps its last value.
        if (leftTouch && canScroll()) { dragging = true;
            if (y < scrollRange  + scrollBase &&
                y > scrollBase)
                dragY = y;
            else if (y < scrollBase)
                dragY = scrollBase;
            else if (y > scrollRange + scrollBase) 
                dragY = scrollRange + scrollBase;
            // The thumb's position maps linearly back to scrolling. With overflow 200, scrollRange
            // 180 and dragY 90 below scrollBase, (200 * 90) / 180 = 100, so scrollOffset becomes
            // contentTop - 100. Multiplying before dividing keeps small steps from rounding to
            // zero.
            scrollOffset =
                    -1 * ((contentTotal - viewHeight) *
                           (dragY - scrollBase) / scrollRange);
            scrollOffset += contentTop;
        }
        requestRepaint();
    }

    /**
     * Runs the button actions; every release first drops the pressed look of all buttons.
     */
    protected final void onKeyReleased(int keyCode) {
        centerPressed  = false;
        leftPressed    = false;
        rightPressed   = false;
        switch (keyCode) {
            case -7: // smsBtn
                // Only a message starting with <SMS> is sent. The five-character prefix is
                // removed, and what is left is the recipient of smsText.
                if(message.startsWith("<SMS>")) {
                    String recipient = message.substring(5);
                    String body = smsText;
                    // send the SMS body on a worker thread
                    new Thread(new SmsSendTask(this, recipient, body)).start();
                }
                break;
            case -6: // backBtn
                // The back button passes this screen and the code -1366 to the handler.
                handler.handleEvent(this, -1366);
                break;
        } requestRepaint();
    }

    /**
     * -1 and -2 move by one otherFont line height. The clamps keep scrollOffset between contentTop
     * - (contentTotal - viewHeight) and contentTop; content that fits the band does not move. -5, -6
     * and -7 only set the pressed look; their action runs on release.
     */
    protected final void onKeyPressed(int keyCode) {
        centerPressed  = false;
        leftPressed    = false;
        rightPressed   = false;
        switch (keyCode) {
            case -2:
                // -2 moves on only while the scroll distance is below the overflow, then clamps.
                // With contentTop 48, overflow 200 and a font height of 18, an offset of -150
                // (distance 198) becomes -168 (distance 216) and is clamped to 48 - 200 = -152.
                if (-1 * (scrollOffset - contentTop) <
                    contentTotal - viewHeight)
                    scrollOffset -= otherFont.getHeight();
                if (canScroll() && -1 * (scrollOffset - contentTop) >
                    contentTotal - viewHeight)
                    scrollOffset = -1 * (contentTotal - viewHeight - contentTop);
                break;
            case -1:
                // -1 moves back by one line and stops at contentTop: with contentTop 48 and a step
                // of 18, an offset of 40 reaches 58 and is set to 48.
                if (scrollOffset < contentTop)
                    scrollOffset +=
                            otherFont.getHeight();
                if (scrollOffset > contentTop)
                    scrollOffset =
                            contentTop;
                break;
            case -6: // backBtn
                leftPressed = true;
                break;
            case -7: // smsBtn
                rightPressed = true;
                break;
            case -5: // center button
                centerPressed = true;
                break;
        } requestRepaint();
    }

    /**
     * Splits s at any character found in sep and drops empty pieces, so "a\n\nb\n" gives {"a",
     * "b"}; leading, doubled and trailing separators produce no entries.
     */
    private static String[] split(String s, String sep) {
        StringBuffer b = new StringBuffer();
        Vector v = new Vector();
        char[] ca = s.toCharArray();
        for (int i = 0; i < ca.length; i++)
            if (sep.indexOf(ca[i]) != -1) {
                int n = b.length();
                if (n > 0) {
                    v.addElement(b.toString());
                    b.setLength(0);
                }
            }
            else
                b.append(ca[i]);
        if (b.length() > 0)
            v.addElement(b.toString());
        String[] sa = new String[v.size()];
        for (int i = 0; i < sa.length; i++)
            sa[i] = (String)v.elementAt(i);
        return sa;
    }

    /**
     * Called with the two characters after the tag, such as "&R". That string has no '>', so
     * indexOf gives -1 and the +2 lands on index 1, the alignment letter. R, C and L give the
     * Graphics RIGHT, HCENTER and LEFT anchors; any other letter gives -1.
     */
    private static int alignmentOf(String s) {
        int alignment = -1;
        if (s.substring(s.indexOf(">") + 2).startsWith("R"))
            alignment = Graphics.RIGHT;
        if (s.substring(s.indexOf(">") + 2).startsWith("C"))
            alignment = Graphics.HCENTER;
        if (s.substring(s.indexOf(">") + 2).startsWith("L"))
            alignment = Graphics.LEFT;
        return alignment;
    }

    /**
     * setConnection, setSmsStatus and setSmsReady write private fields of the given screen and
     * return the value written; getConnection reads the stored connection back. paint picks up the
     * new status and ready flag on its next run.
     */
    static MessageConnection setConnection(ContentScreen screen, MessageConnection connection) {
        screen.connection = connection;
        return connection;
    }

    static String setSmsStatus(ContentScreen screen, String smsStatus) {
        screen.smsStatus = smsStatus;
        return smsStatus;
    }

    static boolean setSmsReady(ContentScreen screen, boolean smsReady) {
        screen.smsReady = smsReady;
        return smsReady;
    }

    static MessageConnection getConnection(ContentScreen screen) {
        return screen.connection;
    }
}
