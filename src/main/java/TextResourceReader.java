/*
 * Reads a whole UTF-8 resource into a String one char at a time. Any exception, including one from
 * a missing resource, is printed and gives "None" instead.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

public final class TextResourceReader
{

    public String readText(String path)
    {
        InputStream in = null;
        try
        {
            in = this.getClass().getResourceAsStream(path);

            InputStreamReader isr = new InputStreamReader(in, "UTF-8");
            StringBuffer sb = new StringBuffer();
            int b;
            while ((b = isr.read()) > -1)
            {
                sb.append((char) b);
            }
            String s = sb.toString();

            in.close();
            in = null;
            return s;

        }
        catch (Exception e)
        {
            System.out.println(e);
        }

        return "None";
    }
}
