/*
 * Shows a city carousel: one full-screen city image, the current name in the centre, neighbour
 * names to each side, and two buttons at the bottom. index is 1-based into cityNames, and
 * neighbour lookups wrap at both ends. Side keys or horizontal swipes start NextPageSlider or
 * PreviousPageSlider on new threads, each given this screen. While sliding is true, paint reuses
 * the last decoded image and draws five names shifted by slideOffset. Releasing -5 or -7 reports
 * index to the UI.Handler and -6 reports -1366. A landscape screen gets only a centred message.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CitySelectScreen extends UI.Widget implements UI.Context
{

    /**
     * Receives index on confirm and -1366 from the left button; see onKeyReleased.
     */
    private UI.Handler listener;
    private Image btnNormal;
    private Image btnPressed;
    /**
     * 1-based: cityNames[index - 1] is the current name and /data/citi/<index>.j its image.
     */
    int index; // this the startup index
    /**
     * Pixel shift added to every name's x while sliding.
     */
    int slideOffset ;
    private BitmapFont font14 = BitmapFont.getFont("/f/x14w");
    private BitmapFont font18 = BitmapFont.getFont("/f/x18_1");
    private BitmapFont font16 = BitmapFont.getFont("/f/x16_1");
    private TextRenderer label;
    /**
     * Only its length is read here, as the city count in the -4 check.
     */
    Image[] images;
    private String[] cityNames = { "\u0627\u0631\u0627\u0643", "\u0627\u0631\u062f\u0628\u064a\u0644",
            "\u0627\u0631\u0648\u0645\u064a\u0647", "\u0627\u0635\u0641\u0647\u0627\u0646",
            "\u0627\u0647\u0648\u0627\u0632", "\u0627\u064a\u0644\u0627\u0645", "\u0628\u062c\u0646\u0648\u0631\u062f",
            "\u0628\u0646\u062f\u0631 \u0639\u0628\u0627\u0633", "\u0628\u0648\u0634\u0647\u0631",
            "\u0628\u064a\u0631\u062c\u0646\u062f", "\u062a\u0628\u0631\u064a\u0632", "\u062a\u0647\u0631\u0627\u0646",
            "\u062e\u0631\u0645 \u0622\u0628\u0627\u062f", "\u0631\u0634\u062a", "\u0632\u0627\u0647\u062f\u0627\u0646",
            "\u0632\u0646\u062c\u0627\u0646", "\u0633\u0627\u0631\u064a", "\u0633\u0645\u0646\u0627\u0646",
            "\u0633\u0646\u0646\u062f\u062c", "\u0634\u0647\u0631 \u0643\u0631\u062f", "\u0634\u064a\u0631\u0627\u0632",
            "\u0642\u0632\u0648\u064a\u0646", "\u0642\u0645", "\u0643\u0631\u0645\u0627\u0646",
            "\u0643\u0631\u0645\u0627\u0646\u0634\u0627\u0647", "\u06af\u0631\u06af\u0627\u0646",
            "\u0645\u0634\u0647\u062f", "\u0647\u0645\u062f\u0627\u0646", "\u064a\u0627\u0633\u0648\u062c",
            "\u064a\u0632\u062f" };
    /**
     * While true, paint keeps cityImage and draws the shifted names; onKeyPressed starts no new
     * slide.
     */
    boolean sliding = false;
    private boolean leftPressed;
    private boolean rightPressed;
    /**
     * x of the last press, compared on release to detect a swipe of more than 20 px.
     */
    private int touchX;
    private int itemHeight;
    /**
     * bottomTouch and middleTouch are set on press and read on release, so a tap on a button or
     * the centre is not also taken as a swipe.
     */
    private boolean bottomTouch;
    private boolean middleTouch;
    private boolean initialized;
    /**
     * y of the row of names.
     */
    private int labelY;
    private Start app;
    private int sliceWidth;
    /**
     * Kept between paints so a slide can redraw without decoding again.
     */
    private Image cityImage;

    /**
     * Only loads the button images; a failed load is printed and leaves that field null.
     */
    public CitySelectScreen(Start app, UI.Handler listener, int index)
    {
        images = new Image[cityNames.length];
        this.app = app;
        this.listener = listener;
        this.index = 1;
        slideOffset = 0 * sliceWidth;
        try
        {
            btnNormal = Image.createImage("/btn2_0.p");
            btnPressed = Image.createImage("/btn1_1.p");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Nearest-neighbour resize: destination pixel (j, i) copies source pixel (j*sw/dw, i*sh/dh).
     * Scaling 240x320 to 120x160, destination (10, 20) reads source (20, 40).
     */
    private static Image scaleImage(Image source_image, int destination_width,
                                    int destination_height)
    {
        int[] pixels = new int[source_image.getWidth()
                * source_image.getHeight()];
        int[] destination_pixels = new int[destination_width
                * destination_height];
        source_image.getRGB(pixels, 0, source_image.getWidth(), 0, 0,
                source_image.getWidth(), source_image.getHeight());
        for (int i = 0; i < destination_height; i++)
        {
            for (int j = 0; j < destination_width; j++)
            {
                destination_pixels[(i * destination_width) + j] = pixels[((i
                        * source_image.getHeight() / destination_height) * source_image
                        .getWidth())
                        + (j * source_image.getWidth() / destination_width)];
            }
        }
        // Dropping the source array before gc lets it be reclaimed before the new image is built.
        pixels = null;
        System.gc();
        return Image.createRGBImage(destination_pixels, destination_width,
                destination_height, true);
    }

    /**
     * Publishes the new size to app.screenWidth and app.screenHeight and forces a repaint.
     */
    protected void onSizeChanged(int width, int height)
    {
        initialized = false;
        app.screenHeight = getHeight();
        app.screenWidth = getWidth2();
        requestRepaint();
    }

    public void paint(final Graphics g)
    {
        // Width at least equal to height counts as landscape: the message is laid out at three
        // quarters of the width, centred vertically, and paint returns before any carousel state
        // changes.
        if (!(getWidth2() < getHeight()))
        {

            g.setColor(0xdfb54f);
            g.fillRect(0, 0, getWidth2(), getHeight());

            this.label = this.font18.createText("\u0644\u0637\u0641\u0627 \u062a\u0644\u0641\u0646 \u0647\u0645\u0631\u0627\u0647 \u0631\u0627 \u062f\u0631 \u062d\u0627\u0644\u062a \u0646\u0645\u0627\u06cc\u0634 \u0639\u0645\u0648\u062f\u06cc \u0642\u0631\u0627\u0631 \u062f\u0647\u06cc\u062f");
            label.layout(3 * getWidth2() / 4, 3 * getWidth2() / 4, 0, Graphics.HCENTER);
            label.setScrolling(true);
            label.draw(this.getWidth2() / 2, this.getHeight() / 2 - label.getTotalHeight() / 2, g);
            return;
        }

        // A third of the width, recomputed on every paint.
        sliceWidth = getWidth2() / 3;

        // size changed
        if (getWidth2() < getHeight())
            labelY = 79 * getHeight() / 100;
        else
            labelY = 7 * getHeight() / 10;
        if (!initialized)
        {
            initialized = true;
        }
        itemHeight = getHeight() / 10;
        // loads the font if it is not loaded yet
        font14.getHeight();

        g.setColor(0xFFffff);
        g.fillRect(0, 0, getWidth2(), getHeight());
        // While a slide runs (sliding true), the image decoded earlier is reused. Otherwise the
        // image is decoded, and scaled if needed, on every paint.
        if (!sliding)
        {
            cityImage = null;
            try
            {
                cityImage = Image.createImage("/data/citi/" + index + ".j");
            }
            catch (IOException e)
            {
                System.err.println("/mm" + index + ".p");
            }
            // Stretches to the full screen whenever the widths differ, so the aspect ratio can
            // change; a matching width skips scaling even if the heights differ.
            if (getWidth2() != cityImage.getWidth())
                cityImage = scaleImage(cityImage, getWidth2(), getHeight());
        }
        g.drawImage(cityImage, getWidth2() / 2, getHeight() / 2,
                Graphics.VCENTER | Graphics.HCENTER);
        // Resets the clip to the whole screen before the names, some of which lie past the edges
        // while sliding.
        g.setClip(0, 0, getWidth2(), getHeight());

        if (!sliding)
        {
            // The current name uses font16 at the centre; neighbours use font14, one third of the
            // width to each side.
            label = font16.createText(cityNames[index - 1]);
            label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);
            label.draw(getWidth2() / 2, labelY, g);

            // The previous city is drawn on the right at 5/6 of the width, wrapping to the last
            // name when index is 1.
            if (index > 1)
            {
                label = font14.createText(cityNames[index - 2])   ;
                label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);
                label.draw(5 * getWidth2() / 6, labelY, g);
    }
            else
            {
                label = font14.createText(cityNames[cityNames.length - 1]);
                label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);
                label.draw(5 * getWidth2() / 6, labelY, g);
            }

            // The next city is drawn on the left at 1/6 of the width, wrapping to the first name
            // when index is the last.
            if (index < cityNames.length)
            {
                label = font14.createText(cityNames[index ]);
                label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);
                label.draw(getWidth2() / 6, labelY, g);

            }
            else
            {
                label = font14.createText(cityNames[0]);
                label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);
                label.draw(getWidth2() / 6, labelY, g);
            }
        }

        else
        {
            // While sliding, five names in font16 sit one third apart, from -1/6 to 7/6 of the
            // width, all moved by slideOffset so the names off screen can slide in.
            label = font16.createText(cityNames[index - 1]);
            label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);
            label.draw(getWidth2() / 2 + slideOffset, labelY, g);

            if (index > 1)
            {
                label = font16.createText(cityNames[index - 2]);
                label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);
                label.draw(5 * getWidth2() / 6 + slideOffset, labelY, g);
            }
            else
            {
                label = font16.createText(cityNames[cityNames.length - 1]);
                label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);
                label.draw(5 * getWidth2() / 6 + slideOffset, labelY, g);
            }

            if (index < cityNames.length)
            {
                label = font16.createText(cityNames[index ]);
                label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);
                label.draw(getWidth2() / 6 + slideOffset, labelY, g);

            }
            else
            {
                label = font16.createText(cityNames[0]);
                label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);
                label.draw(getWidth2() / 6 + slideOffset, labelY, g);
            }

            // Two ahead: with n names and index n, index + 1 - n gives 1, so cityNames[1], the
            // second name, is drawn.
            if (index < cityNames.length - 1)
            {
                label = font16.createText(cityNames[index + 1]);
                label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);

                label.draw(-getWidth2() / 6 + slideOffset, labelY, g);
            }
            else
            {
                label = font16.createText(cityNames[index + 1 - cityNames.length]);
                label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);
                label.draw(-getWidth2() / 6 + slideOffset, labelY, g);
            }

            // Two behind: index 2 gives cityNames[n - 1], the last name, and index 1 gives the
            // second to last.
            if (index > 2)
            {
                label = font16.createText(cityNames[index - 3]);
                label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);
                label.draw(7 * getWidth2() / 6 + slideOffset, labelY, g);
            }
            else
            {
                label = font16.createText(cityNames[cityNames.length + index - 3]);
                label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);
                label.draw(7 * getWidth2() / 6 + slideOffset, labelY, g);
            }

        }

        // buttons
        g.drawImage(leftPressed ? btnPressed : btnNormal, getWidth2() / 6,
                getHeight(), Graphics.BOTTOM | Graphics.HCENTER);

        g.drawImage(rightPressed ? btnPressed : btnNormal,5*getWidth2()/6,
                getHeight(), Graphics.BOTTOM | Graphics.HCENTER);

        // button labels
        label=font14.createText("\u0627\u0646\u062a\u062e\u0627\u0628");
        label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);

        // Centres the text vertically in the button: with a 320 px screen, a 40 px button and a 14
        // px font, y = 280 + (20 - 7) = 293. The x of 49/60 of the width sits just left of the
        // right button's centre at 50/60.
        label.draw(49*getWidth2()/60, getHeight()-btnNormal.getHeight()+(btnNormal.getHeight()/2-font14.getHeight()/2),g);

        label=font14.createText("\u0628\u0631\u06af\u0634\u062a");
        label.layout(getWidth2() / 3, getWidth2() / 3, 0, Graphics.HCENTER);

        // Same y for the left button's text, at 9/60 of the width.
        label.draw(9*getWidth2()/60, getHeight()-btnNormal.getHeight()+(btnNormal.getHeight()/2-font14.getHeight()/2),g);

        g.setColor(0);
        label = font16.createText(cityNames[index - 1]);
        label.layout(2 * getWidth2() / 3, 2 * getWidth2() / 3, 0, Graphics.HCENTER);

        g.setColor(0xFFffff);
        g.setColor(0);

    }

    /**
     * -7 and -6 only set the button highlight, and the action waits for the release. -4 and -3
     * start a slide thread only while sliding is false.
     */
    protected void onKeyPressed(int keyCode)
    {


            switch (keyCode)
            {
            case -7:
                rightPressed = true;
                break;
            case -6:
                leftPressed = true;
                break;

            case -4:
                if (index < images.length + 1 && !sliding)
                new Thread(new NextPageSlider(this)).start();
                break;
            case -3:
                if (index > 0 && !sliding)
                {
                    new Thread(new PreviousPageSlider(this)).start();
                }
                break;
            default:
                break;
            }

        // Repaints after every key, so a highlight shows at once.
        requestRepaint();
    }

    /**
     * Clears both highlights first, then reports: -5 and -7 send index, -6 sends -1366, and other
     * keys only repaint.
     */
    protected void onKeyReleased(int keyCode)
    {

        rightPressed = false;
        leftPressed = false;
        if (keyCode == -5)
            {
                listener.handleEvent(this, index);

            }

        if (keyCode == -6)
        {
            listener.handleEvent(this, -1366);

        }
        if (keyCode == -7)
        {
            listener.handleEvent(this, index);

        }



        requestRepaint();
    }

    /**
     * Repeats of -1 and -2 go through onKeyPressed, which has no case for them and only repaints.
     */
    protected void onKeyRepeated(int keyCode)
    {
            if (keyCode == -1 || keyCode == -2)
                onKeyPressed(keyCode);
        }

    protected void onPointerDragged(int x, int y)
    {

    }

    /**
     * The bottom tenth holds the buttons: its left third acts as -6 and its right third as -7. A
     * press between 35% and 65% of the width, at any height, also acts as -7.
     */
    protected void onPointerPressed(int x, int y)
    {
        touchX = x;
        if (y > 9 * getHeight() / 10)
        {
            bottomTouch = true;
            if (x < getWidth2() / 3)
                onKeyPressed(-6);
            if (x > 2 * getWidth2() / 3)
                onKeyPressed(-7);

        }
        else
            bottomTouch = false;

        // At 240 px wide, the centre band covers x 85 to 155.
        if (x < 65 * getWidth2() / 100 && x > 35 * getWidth2() / 100 )
        {
            middleTouch = true;
            onKeyPressed(-7);

        }

        else
            middleTouch = false;

    }

    /**
     * Mirrors onPointerPressed. A release on a button sends its key release and a release in the
     * centre confirms. Any other release that moved more than 20 px from touchX becomes -3 or -4
     * and starts a slide.
     */
    protected void onPointerReleased(int x, int y)
    {


        rightPressed = false;
        leftPressed = false;
        if (y > 9 * getHeight() / 10 && bottomTouch)
        {
            if (x < getWidth2() / 3)
                onKeyReleased(-6);
            if (x > 2 * getWidth2() / 3)
                onKeyReleased(-7);

        }

        // A press at x 100 released at 70 sends -3; released at 115 nothing happens.
        if (!bottomTouch && !middleTouch)
        {
            if (x < touchX - 20)    // من از سمت چپ اومدم
                onKeyPressed(-3);
            if (x > touchX + 20)
                onKeyPressed(-4);
        }
        // Needs middleTouch from the press, so a swipe that merely ends in the centre does not
        // confirm.
        if (x < 65 * getWidth2() / 100 && x > 35 * getWidth2() / 100  && middleTouch)
        {
            onKeyReleased(-7);
        }



        requestRepaint();
    }


}
