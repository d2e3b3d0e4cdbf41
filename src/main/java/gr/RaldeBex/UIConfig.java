/*
 * Loads skin settings from a key:value text file into uiDetails and offers typed lookups over
 * them, along with static helpers for opening resource files. The constructor first tries a
 * separately installed package. prepareClassLoader builds a PathClassLoader over that package's
 * APK, getSkinList reads its skinlist.txt once into the shared skinList, and parseResourceFile
 * reads prefix plus filename from it. When that stream cannot be had, the file bundled with this
 * app's classes is used instead, and fromGFXFile is cleared. Clearing it also makes later
 * getInputStream calls skip the external package.
 */
package gr.RaldeBex;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.Zenvodor.Logger;
import com.Zenvodor.Utils;

import dalvik.system.PathClassLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public class UIConfig
{
    Hashtable uiDetails;
    String prefix;
    private static PathClassLoader pcl;
    private static Class clazz;
    public static final String filename = "gui.txt";
    /**
     * This is static and is cleared by the first failed lookup, so the choice holds for every
     * later UIConfig and getInputStream call in the process.
     */
    private static boolean fromGFXFile = true;
    /**
     * chars, cindex and csize make up getChar's read buffer: the last block read, the next
     * position in it, and how many characters it holds.
     */
    char[] chars;
    int cindex;
    int csize;
    public static Vector skinList = null;

    UIConfig(String pre)
    {
        // A null prefix selects the default folder "Ours/"; both branches end the prefix with a
        // slash so that prefix + filename forms a path.
        if (pre == null)
            prefix = "Ours" + "/";
        else
            prefix = pre + "/";
        chars = new char[256];
        cindex = 0;
        csize = 0;
        uiDetails = new Hashtable();
        clazz = getClassName("gr.RaldeBex.UIConfig");
        if (clazz != null)
            Logger.LogMessage(1, "Class loader=" + clazz.getCanonicalName());

        if (fromGFXFile) {
            prepareClassLoader();
        }
        getSkinList();
        parseResourceFile();
    }

    private void prepareClassLoader()
    {
        try
        {
            // Finds the installed APK path of the other package. Any failure, such as the package
            // not being installed, leaves pcl null, and the bundled skin is then used.
            ApplicationInfo appInfo = ZenvodorApp.getContext().getPackageManager().getApplicationInfo("com.PlanetGFX", 0);
            ClassLoader parent = clazz.getClassLoader();
            pcl = new PathClassLoader(appInfo.sourceDir, parent);
        } catch (Exception e) {
            pcl = null;
        }
    }

    private void parseResourceFile()
    {
        try
        {
            InputStream is = null;
            // Does the skin live in our external package?
            if (fromGFXFile)
            {
                // When pcl is null this call throws, and the empty catch leaves is null, so the
                // fallback below runs.
                try
                {
                    is = pcl.getResourceAsStream(prefix + filename);
                } catch (Exception e)
                {
                } ;
            }
            if (is == null)
            {
                // No, use the skin bundled with this app
                fromGFXFile = false;
                // Clearing prefix makes getDirectory return bundle paths without the skin folder.
                prefix = "";
                is = clazz.getResourceAsStream("/" + filename);
            }

            if (is != null)
            {
                InputStreamReader isr = new InputStreamReader(is);
                String str;
                // Read "key:value" lines until the first empty line; '#' starts a comment line
                do
                {
                    str = getLine(isr);
                    if ((str != null) && (str.length() > 0) && (str.charAt(0) != '#'))
                    {

                        // Splits at the first colon only, so a value may itself contain colons;
                        // for example, "title:Main:Menu" stores key "title" with value
                        // "Main:Menu". Lines without a colon are skipped, and a repeated key keeps
                        // its last value.
                        int index = str.indexOf(':');
                        if (index != -1)
                        {
                            String key = str.substring(0, index);
                            str = str.substring(index+1);
                            uiDetails.put(key, str);
                        }
                    }
                } while (str != null && str.length() > 0);
                try
                {
                    is.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
            Logger.LogMessage(4, "Ui Config " + ex.toString());
        }
    }

    /**
     * Returns the next character as an int, or -1 at end of stream or on a read error. When the
     * buffer is used up, it refills with one read into chars. If that read returns -1, csize
     * becomes -1, so cindex < csize fails and -1 comes back.
     */
    int getChar(InputStreamReader isr)
    {
        int i = -1;
        if (cindex >= csize)
        {
            try
            {
                cindex = 0;
                csize = isr.read(chars);
            } catch (IOException e)
            {
                return i;
            }
        }
        if (cindex < csize)
        {
            i = chars[cindex++];
        }
        return i;
    }

    /**
     * Collects characters up to a line feed or end of stream and drops carriage returns, so both
     * LF and CRLF endings work. It never returns null. At end of stream it returns whatever was
     * read, which is empty once nothing remains, and that empty string is what ends the readers'
     * loops.
     */
    private String getLine(InputStreamReader isr)
    {
        int c;
        StringBuffer s = new StringBuffer();

        do
        {
            c = getChar(isr);

            if (c != 10 && c != 13 && c != -1)
                s.append((char) c);
        } while (c != 10 && c != -1);
        return s.toString();
    }

    public String getValue(String key)
    {
        String s = (String) uiDetails.get(key);
        return s;
    }

    /**
     * Prepends prefix and trims the result; for example, prefix "Ours/" and value "images " give
     * "Ours/images".
     */
    public String getDirectory(String key)
    {
        String s = prefix + ((String) uiDetails.get(key));
        s = s.trim();
        return s;
    }

    /**
     * Parses the stored text in the given radix and returns -1 for a missing key or text that does
     * not parse; for example, "ff" with radix 16 gives 255.
     */
    public int getValue(String key, int radix)
    {
        int i = -1;
        String s = (String) uiDetails.get(key);
        if (s != null)
        {
            try
            {
                i = Integer.valueOf(s, radix).intValue();
            } catch (Exception e)
            {
                ;
            }
        }
        return i;
    }

    /**
     * Works like the int getValue but parses a long, and it logs the raw stored string first.
     */
    public long getLongValue(String key, int radix)
    {
        long l = -1;
        String s = (String) uiDetails.get(key);
        Logger.LogMessage(1, "Get value " + s);
        if (s != null)
        {
            try
            {
                l = Long.valueOf(s, radix).longValue();
            } catch (Exception e)
            {
                ;
            }
        }
        return l;
    }

    /**
     * def comes back unchanged when the key is missing or the text is not a valid double.
     */
    public double getDoubleValue(String key, double def) {
        String s = (String) uiDetails.get(key);
        Logger.LogMessage(1, "Get value " + s);
        if (s != null)
        {
            try
            {
                def = Double.valueOf(s).doubleValue();
            } catch (Exception e)
            {
                ;
            }
        }
        return def;
    }

    
    public static Class getClassName(String name)
    {
        Class c;
        try
        {
            c = Class.forName(name);
        } catch (Exception ex)
        {
            Logger.LogMessage(4, "GetClassName: " + ex.toString());
            c = null;
        }
        return (c);
    }

    /**
     * Tries the external package first while fromGFXFile is set and pcl exists. It then falls back
     * to this app's class resources, adding a leading slash so the name resolves from the resource
     * root rather than relative to this class's package.
     */
    public static InputStream getInputStream(String filename)
    {
        InputStream is = null;
        if (fromGFXFile && pcl != null)
            is = pcl.getResourceAsStream(filename);
        if (is == null)
        {
            if (filename.charAt(0) != '/')
                filename = "/" + filename;
            if (clazz == null)
                clazz = getClassName("gr.RaldeBex.UIConfig");
            is = clazz.getResourceAsStream(filename);
        }
        return is;
    }

    /**
     * Reads a whole resource bundled with this app's classes and never looks in the external
     * package. It returns null when the resource is missing, fails to open or fails to read.
     */
    public static byte[] getFile(String filen)
    {
        InputStream is;
        byte[] data = null;
        if (filen.charAt(0) != '/')
            filen = "/" + filen;
        if (clazz == null)
            clazz = getClassName("gr.RaldeBex.UIConfig");

        try
        {
            is = clazz.getResourceAsStream(filen);
            if (is == null)
                return data;
        } catch (Exception e)
        {
            Logger.LogMessage(1, "getFile " + filen + " threw " + e);
            return data;
        }

        try
        {
            // The whole file is read until end of stream, however many reads that takes.
            data = Utils.readStream(is);
            is.close();
        } catch (Exception e)
        {
        }
        return data;

    }

    /**
     * Reads an Android raw resource, given by id, into a byte array; it returns null if reading
     * fails.
     */
    public static byte[] getFile(int ress)
    {
        Resources res = ZenvodorApp.getContext().getResources();
        InputStream is = res.openRawResource(ress);
        byte[] data = null;

        if (is != null)
        {
            try
            {
                data = Utils.readStream(is);
                is.close();
            } catch (Exception e)
            {
            }
        }
        return data;
    }

    /**
     * Fills the static skinList once per process, one entry per line of skinlist.txt up to the
     * first empty line. Without the external package, the list stays an empty Vector.
     */
    public void getSkinList()
    {
        InputStream is;
        if (skinList == null)
        {
            skinList = new Vector();
            if (pcl != null)
            {
                is = pcl.getResourceAsStream("skinlist.txt");
                if (is != null)
                {
                    InputStreamReader isr = new InputStreamReader(is);
                    String str;
                    do
                    {
                        str = getLine(isr);
                        if ((str != null) && (str.length() > 0))
                        {

                            skinList.addElement(str);
                        }

                    } while (str != null && str.length() > 0);
                    try
                    {
                        is.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

}
