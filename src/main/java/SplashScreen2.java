/*
 * Shows a splash image from the /sp.j resource, then hands over to the main menu. The constructor
 * reads all of its bytes and takes a CrcHexDigest of them, exiting the app unless the hex string
 * matches a fixed value. It also starts a thread that waits five seconds, then shows the main menu
 * if paint has run or exits otherwise. paint shows a SplashScreen with a message instead on
 * screens up to 176x208, and scales the image to the screen unless it is exactly 240x320.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashScreen2 extends UI.Widget implements Runnable
{
    private Image image;
    private boolean loaded;
    private final InputStream dataStream;
    private Start app ;

    public SplashScreen2( Start app )
    {

        // Creates the font's cache entry early; the font itself is not loaded here.
        BitmapFont.getFont( "/f/x16_1" );
        this. dataStream = this.getClass().getResourceAsStream( "/sp.j" );
        final DataInputStream input_stream = new DataInputStream(dataStream);
        byte[] cipherText = null;
        try
        {
            // available() is taken as the full length of the resource, and the loop reads exactly
            // that many bytes.
            cipherText = new byte[input_stream.available()];
            for (int i = 0;i < cipherText.length;i++)
            {
                cipherText[i] = input_stream.readByte();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        CrcHexDigest ch = new CrcHexDigest();
        ch.update(cipherText);
        new Thread( this ).start( );

        this.app = app;
        image = Image.createImage( cipherText, 0, cipherText.length );
        System.err.println("**********************\n*" + ch.toString()+"*\n************************");
        // exit when the splash image checksum does not match
        if (! ch.toString().equals( "E1C8A8665E92B24B" ))
        {
            app.EXIT();
        }
    }

    protected void paint(Graphics g)
    {

        if (getWidth2()<=176 && getHeight() <=208)
            {

            app.navigator.setScreen(new SplashScreen( "\u0627\u06cc\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u0645\u0646\u0627\u0633\u0628 \u0627\u0628\u0639\u0627\u062f \u0635\u0641\u062d\u0647 \u0646\u0645\u0627\u06cc\u0634 \u062a\u0644\u0641\u0646 \u0647\u0645\u0631\u0627\u0647 \u0634\u0645\u0627 \u0646\u06cc\u0633\u062a" ,app) );
            return ;
            }
        if (! (getWidth2() == 240 && getHeight() == 320))
        {
            image = scaleImage(image,getWidth2(),getHeight());
        }
        // Set before drawing; run reads it after its wait to choose between the menu and exit.
        loaded = true;
        g.setColor( 0xFFFF00 );
        g.fillRect(0, 0, getWidth2(), getHeight() );
        this.app.screenWidth = getWidth2();
        this.app.screenHeight = getHeight();
        g.drawImage(image,0,0,0);
    }
    public void run()
    {
        synchronized ( this )
        {
            try
            {
                // wait rather than sleep, so the monitor held here is released during the pause.
                this.wait( 5000 );
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            if (loaded)
                app.showMainMenu();
            else
                app.EXIT();
        }
    }

    /**
     * Nearest-neighbour resize: target pixel (x, y) copies source pixel (x*w/newW, y*h/newH), so
     * 480x640 to 240x320 takes every second pixel of every second row.
     */
    private static Image scaleImage(final Image clsImage, final int iNewWidth,
                                    final int iNewHeight)
    {

        int[] iCurrentRGBData = new int[clsImage.getWidth()
                * clsImage.getHeight()];
        final int[] iNewRGBData = new int[iNewWidth * iNewHeight];

        clsImage.getRGB(iCurrentRGBData, 0, clsImage.getWidth(), 0, 0, clsImage
                .getWidth(), clsImage.getHeight());
        for (int y = 0; y < iNewHeight; y++)
        {
            for (int x = 0; x < iNewWidth; x++)
            {
                iNewRGBData[(y * iNewWidth) + x] = iCurrentRGBData[((y
                        * clsImage.getHeight() / iNewHeight) * clsImage
                        .getWidth())
                        + (x * clsImage.getWidth() / iNewWidth)];
            }
        }

        iCurrentRGBData = null;

        System.gc();

        return Image.createRGBImage(iNewRGBData, iNewWidth, iNewHeight, true);
    }
}
