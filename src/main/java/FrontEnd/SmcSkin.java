/*
 * Loads a user-interface skin from a DataTree of keyed entries: RGB colours, image files under the
 * program's skins folder, and border widths. Each entry is read in its own try block, so one bad
 * entry only falls back to a built-in value, a null, or another entry's value. Panel backgrounds
 * are cut by splitbackground into nine border pieces, or kept whole when the border is 0, and are
 * stored next to their border width for getters to hand out. A tree without a theme node gets
 * setDefault, which builds every colour and panel background from one generated black frame.
 * Several images are kept twice, raw and scaled: the set…Size methods and the sized getIcon build
 * the scaled copy and keep it until a different size is asked for, so getTop, getListSlider,
 * getListback and getMainback return null until their setter has run.
 */
package FrontEnd;

import BackEnd.DimensionInt;
import BackEnd.RectangleInt;

import DataTree.DataTree;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * the skin of the user interface, including colors, images and borders
 * if an entry is missing or cannot be read, a built-in default is used
 */
public class SmcSkin
{
  /**
   * Each raw image read from the skin is paired with a scaled copy (top/top2 here, and listback,
   * mainback and listslider below); only the matching set…Size method fills the copy, and the
   * public getter returns the copy.
   */
  private BufferedImage top, top2;
  private BufferedImage listback,
      listback2;
  private BufferedImage mainback, mainback2;
  /**
   * The lamp images are handed out as read, with no scaled copy, and are null when their file
   * could not be read.
   */
  private BufferedImage reppic;
  
  private BufferedImage rndpic;
  private BufferedImage updpic;
  private BufferedImage prbarHpic;
  private BufferedImage prbarVpic;
  private BufferedImage listslider, topbar, listslider2;
  /**
   * Border widths in pixels used to cut each panel background into nine pieces; 0 keeps that
   * background as one whole image.
   */
  private int clockbord;
  private int calbord;
  private int prbarHbord;
  private int prbarVbord;
  private int tickerbord;
  private int timebord;
  private int coverbord;
  private int lampbord;
  
  private int modbord;
  private int listmodbord;
  private int moonbord;
  private int helpbord;
  /**
   * Each array holds either the nine pieces from splitbackground or a single whole image when the
   * border is 0, and is null when the background could not be read.
   */
  private BufferedImage[] splitclockAback;
  private BufferedImage[] splitclockDback;
  private BufferedImage[] splitcalback;
  private BufferedImage[] splitprbarHback;
  private BufferedImage[] splitprbarVback;
  private BufferedImage[] splittickerback;
  private BufferedImage[] splittimeback;
  private BufferedImage[] splitcoverback;
  private BufferedImage[] splitlampback;
  private BufferedImage[] splitmodback;
  private BufferedImage[] splitlistmodback;
  private BufferedImage[] splitmoonback;
  private BufferedImage[] splithelpback;
  /**
   * Raw icons indexed by the ICON_ constants, 16 slots; icons2 holds the same icons redrawn at
   * iconsize by the sized getIcon.
   */
  private BufferedImage[] icons;
  private BufferedImage[] icons2;
  /**
   * Help button images in slots 0 to 9: add, del, down, enter, left, pl, queue, right, up,
   * options.
   */
  private BufferedImage[] buttons;
  
  private BufferedImage waitpic;
  /**
   * Size of the images currently cached in icons2; a request for any other size rebuilds that
   * cache.
   */
  private DimensionInt iconsize;
  /**
   * mainbackColor may stay null when its entry cannot be parsed; every other colour always ends up
   * with a value, either read or fallback.
   */
  private Color listbackColor, mainbackColor, calendarActiveColor,
      listfrontColor, inactiveColor, selectColor, selectTextColor,
      listtopFontColor, topBarFontColor, selectShadeColor,
      selectShadeColor2, modfrontColor, clockfrontColor;
  private double xfactor;
  private double yfactor;
  private String name;
  /**
   * Read from the fillselect entry; true when the entry is unreadable.
   */
  private boolean fillSelect;
  /**
   * Slot numbers into the icon array, which is allocated with exactly 16 entries to match
   * ICON_FOLDER through ICON_WATCHED.
   */
  public static final int ICON_FOLDER=0;
  public static final int ICON_LOADED_IMAGES=1;
  public static final int ICON_VIDEO=2;
  public static final int ICON_AUDIO=3;
  public static final int ICON_IMAGE=4;
  public static final int ICON_PLS=5;
  public static final int ICON_RADIO=6;
  public static final int ICON_SEARCH=7;
  public static final int ICON_PL=8;
  public static final int ICON_FAV=9;
  public static final int ICON_RADIO_GROUP=10;
  public static final int ICON_PLAY=11;
  public static final int ICON_NEWS=12;
  public static final int ICON_NEWS_GROUP=13;
  public static final int ICON_GAME=14;
  public static final int ICON_WATCHED=15;
/**
 * create new skin form skin data tree
 * @param skin DataTree, contains skin parameters
 * @param name String
 * @throws IOException
 */
public SmcSkin(DataTree skin, String name) throws IOException
{
    // x, y and w are reused for the red, green and blue parts of every colour entry, and x alone
    // for single integer entries.
    int x, y, w;
    int dr, dg, db;

    System.gc();
    try
    {
        // A tree without a theme node, or one whose lookup throws, gets the full built-in skin and
        // returns early, so the passed name, icons and help buttons are never set on that path.
        if (skin.getNode("|theme") == null)
        {
            setDefault();
            return;
        }
    }
    catch (Exception e)
    {
        setDefault();

        return;
    }
    try
    {
        // A colour needs all three integer keys; a non-numeric part, or a value outside 0 to 255
        // (which makes new Color throw IllegalArgumentException), lands in the catch and its
        // fallback.
        x = Integer.parseInt(skin.getKey("|listbackcolor|r"));
        y = Integer.parseInt(skin.getKey("|listbackcolor|g"));
        w = Integer.parseInt(skin.getKey("|listbackcolor|b"));
        listbackColor = new Color(x, y, w);
    }
    catch (Exception e)
    {
        System.out.println("Could not parse listbackcolor entry in skin file " +
                           name);
        listbackColor = new Color(0,0,0);
    }

    try
    {
        x = Integer.parseInt(skin.getKey("|listfrontcolor|r"));
        y = Integer.parseInt(skin.getKey("|listfrontcolor|g"));
        w = Integer.parseInt(skin.getKey("|listfrontcolor|b"));
        listfrontColor = new Color(x, y, w);
    }
    catch (Exception e)
    {
        System.out.println("Could not parse listfrontcolor entry in skin file " +
                           name);
        listfrontColor = new Color(255, 255, 255);
    }
    try
    {
    	
        x = Integer.parseInt(skin.getKey("|inactivecolor|r"));
        y = Integer.parseInt(skin.getKey("|inactivecolor|g"));
        w = Integer.parseInt(skin.getKey("|inactivecolor|b"));

        inactiveColor = new Color(x, y, w);
    }
    catch (Exception e)
    {
        System.out.println("Could not parse inactivecolor entry in skin file " +
                           name);
        inactiveColor = new Color(80, 80, 80);
    }
    try
    {
        x = Integer.parseInt(skin.getKey("|selectcolor|r"));
        y = Integer.parseInt(skin.getKey("|selectcolor|g"));
        w = Integer.parseInt(skin.getKey("|selectcolor|b"));
        selectColor = new Color(x, y, w);
    }
    catch (Exception e)
    {
        System.out.println("Could not parse selectcolor entry in skin file " +
                           name);

        selectColor = new Color(0,0,255);
    }
    // The two shade colours are the select colour darkened by 25 and by 50 on each channel and
    // floored at 0; the fallback (0,0,255) gives (0,0,230) and (0,0,205).
    dr = selectColor.getRed() - 25;

    if(dr < 0)
    {
        dr = 0;
    }
    dg = selectColor.getGreen() - 25;

    if(dg < 0)
    {
        dg = 0;
    }
    db = selectColor.getBlue() - 25;

    if(db < 0)
    {
        db = 0;
    }
    selectShadeColor = new Color(dr, dg, db);

    dr = selectColor.getRed() - 50;

    if(dr < 0)
    {
        dr = 0;
    }
    dg = selectColor.getGreen() - 50;

    if(dg < 0)
    {
        dg = 0;
    }
    db = selectColor.getBlue() - 50;

    if(db < 0)
    {
        db = 0;
    }
    selectShadeColor2 = new Color(dr, dg, db);

    try
    {
        x = Integer.parseInt(skin.getKey("|selecttextcolor|r"));

        y = Integer.parseInt(skin.getKey("|selecttextcolor|g"));

        w = Integer.parseInt(skin.getKey("|selecttextcolor|b"));

        selectTextColor = new Color(x, y, w);
    }
    catch (Exception e)
    {
        System.out.println("Could not parse selecttextcolor entry in skin file " +
                           name);

        selectTextColor = new Color(255, 255, 255);
    }

    try
    {
        String img = skin.getKey("|listtoppic");

        // Image paths are relative to the skins folder under the program path; ImageIO.read
        // returns null for a format it has no reader for, so the field can be null without the
        // catch running. Only this image prints its stack trace on failure.
        top = ImageIO.read(new File(Main.getProgrampath() + "skins/" + img));
    }
    catch (Exception e)
    {
    	e.printStackTrace();
        top = null;
    }
    
    try
    {
        String img = skin.getKey("|listsliderpic");

        listslider = ImageIO.read(new File(Main.getProgrampath() +
            "skins/" + img));
    }
    catch (Exception e)
    {

        listslider = null;
    }

    try
    {
        String img = skin.getKey("|listpic");

        listback = ImageIO.read(new File(Main.getProgrampath() +
                                                "skins/" + img));
    }
    catch (Exception e)
    {

        listback = null;
    }
    try
    {
        String img = skin.getKey("|waitpic");
       
        waitpic = ImageIO.read(new File(Main.getProgrampath() +
            "skins/" + img));
    }
    catch (Exception e)
    {
        waitpic = null;
    }
 
    try
    {
        x = Integer.parseInt(skin.getKey("|listtopfontcolor|r"));

        y = Integer.parseInt(skin.getKey("|listtopfontcolor|g"));

        w = Integer.parseInt(skin.getKey("|listtopfontcolor|b"));

        listtopFontColor = new Color(x, y, w);
    }
    catch (Exception e)
    {
        System.out.println("Could not parse topfontcolor entry in skin file " +
                           name);

        listtopFontColor = new Color(255, 255, 255);
    }

    try
    {
        x = Integer.parseInt(skin.getKey("|theme|topforecolor|r"));

        y = Integer.parseInt(skin.getKey("|theme|topforecolor|g"));

        w = Integer.parseInt(skin.getKey("|theme|topforecolor|b"));

        topBarFontColor = new Color(x, y, w);
    }
    catch (Exception e)
    {
        System.out.println("Could not parse topforecolor entry in skin file " +
                           name);

        topBarFontColor = new Color(255, 255, 255);
    }

    try
    {
        // Only the value 1 turns filling on; any other number turns it off, and an unparsable
        // entry turns it on.
        x = Integer.parseInt(skin.getKey("|fillselect"));
        fillSelect=x==1;

    }
    catch (Exception e)
    {
        fillSelect=true;
    }

    try
    {
        String img = skin.getKey("|theme|replamppic");

        reppic = ImageIO.read(new File(Main.getProgrampath()
                                      + "skins/" + img));
    }
    catch (Exception e)
    {
        reppic = null;
    }

    try
    {
        String img = skin.getKey("|theme|rndlamppic");

        rndpic = ImageIO.read(new File(Main.getProgrampath()
                                      + "skins/" + img));
    }
    catch (Exception e)
    {
        rndpic = null;
    }

    try
    {
        String img = skin.getKey("|theme|updlamppic");

        updpic = ImageIO.read(new File(Main.getProgrampath()
                                      + "skins/" + img));
    }
    catch (Exception e)
    {
        updpic = null;
    }

    try
    {
        String img = skin.getKey("|theme|mainback");

        mainback = ImageIO.read(new File(Main.getProgrampath()
            + "skins/" + img));
    }
    catch (Exception e)
    {
        mainback = null;
    }

    try
    {
        x = Integer.parseInt(skin.getKey("|theme|mainbackcolor|r"));

        y = Integer.parseInt(skin.getKey("|theme|mainbackcolor|g"));

        w = Integer.parseInt(skin.getKey("|theme|mainbackcolor|b"));

        mainbackColor = new Color(x, y, w);
    }
    catch (Exception e)
    {
    	// Unlike the other colours this one has no fallback, so getMainbackColor returns null when
    	// the entry is unreadable.
    	mainbackColor = null;
    }

    try
    {
        String img = skin.getKey("|theme|topbar");

        topbar = ImageIO.read(new File(Main.getProgrampath()
                                      + "skins/" + img));
    }
    catch (Exception e)
    {
        topbar = null;
    }
    
    try
    {
        String img = skin.getKey("|theme|prbarHpic");

        prbarHpic = ImageIO.read(new File(Main.getProgrampath() +
                            "skins/" + img));
    }
    catch (Exception e)
    {
        prbarHpic = null;
    }
    try
    {
        String img = skin.getKey("|theme|prbarVpic");

        prbarVpic = ImageIO.read(new File(Main.getProgrampath() +
                            "skins/" + img));
    }
    catch (Exception e)
    {
        prbarVpic = null;
    }

    try
    {
        // Each border is parsed before its background because splitbackground needs it; an
        // unreadable border becomes 0, which keeps the background whole.
        x = Integer.parseInt(skin.getKey("|theme|prbarHborder"));
        prbarHbord = x;
    }
    catch (Exception e)
    {
        prbarHbord = 0;
    }

        // The empty catch leaves the split array at its field default of null when the image
        // cannot be read, while the border parsed above is kept.
        try
	{
            String img = skin.getKey("|theme|prbarHback");
            BufferedImage prbarHback;

            prbarHback = ImageIO.read(new File(Main.getProgrampath()
                                               + "skins/" + img));
            splitprbarHback = splitbackground(prbarHback, prbarHbord);
	}
	catch (Exception e)
	{
	}
    try
    {
        x = Integer.parseInt(skin.getKey("|theme|prbarVborder"));
        prbarVbord = x;
    }
    catch (Exception e)
    {
        prbarVbord = 0;
    }

    try
    {
            String img = skin.getKey("|theme|prbarVback");
            BufferedImage prbarVback;

            prbarVback = ImageIO.read(new File(Main.getProgrampath()
                                               + "skins/" + img));
            splitprbarVback = splitbackground(prbarVback, prbarVbord);
    }
    catch (Exception e)
    {
    }

    try
    {
        x = Integer.parseInt(skin.getKey("|theme|clockborder"));
        clockbord = x;
    }
    catch (Exception e)
    {
        clockbord = 0;
    }

    // The analog and digital clock backgrounds are both cut with clockbord, so both images must be
    // larger than twice that border.
    try
    {
            String img = skin.getKey("|theme|clockAback");
            BufferedImage clockAback;

            clockAback = ImageIO.read(new File(Main.getProgrampath()
                                               + "skins/" + img));
            splitclockAback = splitbackground(clockAback, clockbord);
    }
    catch (Exception e)
    {
    }

    try
    {
              String img = skin.getKey("|theme|clockDback");
        BufferedImage clockDback;

        clockDback = ImageIO.read(new File(Main.getProgrampath()
                                               + "skins/" + img));
        splitclockDback = splitbackground(clockDback, clockbord);
    }
    catch (Exception e)
    {
    }


        try
        {
            x = Integer.parseInt(skin.getKey("|theme|listborder"));
            listmodbord = x;
        }
        catch (Exception e)
        {
            listmodbord = 0;
        }

	try
	{
            String img = skin.getKey("|theme|listmodback");
            BufferedImage listmodback;

            listmodback = ImageIO.read(new File(Main.getProgrampath()
                                               + "skins/" + img));
            splitlistmodback = splitbackground(listmodback, listmodbord);
	}
	catch (Exception e)
	{
        }

    try
    {
        x = Integer.parseInt(skin.getKey("|theme|calendarborder"));
        calbord = x;
    }
    catch (Exception e)
    {
        calbord = 0;
    }

    try
    {
        String img = skin.getKey("|theme|calendarback");
        BufferedImage calback;

        calback = ImageIO.read(new File(Main.getProgrampath() + "skins/" + img));
	            splitcalback = splitbackground(calback, calbord);
    }
    catch (Exception e)
    {
    }

        try
        {
            x = Integer.parseInt(skin.getKey("|theme|calendaractivecolor|r"));

            y = Integer.parseInt(skin.getKey("|theme|calendaractivecolor|g"));

            w = Integer.parseInt(skin.getKey("|theme|calendaractivecolor|b"));

            calendarActiveColor = new Color(x, y, w);
        }
        catch (Exception e)
        {
            calendarActiveColor=new Color(200, 0, 0);
        }


    try
    {
        x = Integer.parseInt(skin.getKey("|theme|moonborder"));
        moonbord = x;
    }
    catch (Exception e)
    {
        moonbord=0;
    }

    // The catch below runs only when reading throws; an image that ImageIO returns as null gives a
    // null array here without borrowing the clock pieces.
    try
    {
        String img = skin.getKey("|theme|moonback");
        BufferedImage moonback;

        moonback = ImageIO.read(new File(Main.getProgrampath() + "skins/" + img));
	            splitmoonback = splitbackground(moonback, moonbord);
    }
    catch (Exception e)
    {
    	// The analog clock pieces and border, read further up, stand in for a missing moon
    	// background; if those failed too, the moon array is null as well.
    	splitmoonback = splitclockAback;
    	moonbord = clockbord;
    }

    try
    {
        x = Integer.parseInt(skin.getKey("|theme|helpborder"));
        helpbord = x;
    }
    catch (Exception e)
    {
        helpbord = 0;
    }

	// When this read throws, the catch copies splitmodback and modbord, which are only read
	// further down and so are still null and 0 at this point; the null check after the module
	// background supplies the real values.
	try
	{
	    String img = skin.getKey("|theme|helpback");
	    BufferedImage helpback;

	    helpback = ImageIO.read(new File(Main.getProgrampath() + "skins/" + img));
	    splithelpback = splitbackground(helpback, helpbord);
	}
	catch (Exception e)
	{
		splithelpback = splitmodback;
		helpbord  = modbord;
	}

    try
    {
        x = Integer.parseInt(skin.getKey("|theme|tickerborder"));
        tickerbord = x;
    }
    catch (Exception e)
    {
        tickerbord = 0;
    }

    try
    {
            String img = skin.getKey("|theme|tickerback");
            BufferedImage tickerback;

            tickerback = ImageIO.read(new File(Main.getProgrampath() +
                                               "skins/" + img));
            splittickerback = splitbackground(tickerback, tickerbord);
    }
    catch (Exception e)
    {
    }

    try
    {
        x = Integer.parseInt(skin.getKey("|theme|timeborder"));
        timebord = x;
    }
    catch (Exception e)
    {
        timebord = 0;
    }

    try
    {
            String img = skin.getKey("|theme|timeback");
            BufferedImage timeback;

            timeback = ImageIO.read(new File(Main.getProgrampath()
                                             + "skins/" + img));
            splittimeback = splitbackground(timeback, timebord);
    }
    catch (Exception e)
    {
    }

    try
    {
        x = Integer.parseInt(skin.getKey("|theme|coverborder"));
        coverbord = x;
    }
    catch (Exception e)
    {
        coverbord = 0;
    }

    try
    {
            String img = skin.getKey("|theme|coverback");
            BufferedImage coverback;

            coverback = ImageIO.read(new File(Main.getProgrampath()
                                              + "skins/" + img));
            splitcoverback = splitbackground(coverback, coverbord);
    }
    catch (Exception e)
    {
    }

    try
    {
        x = Integer.parseInt(skin.getKey("|theme|lampborder"));
        lampbord = x;
    }
    catch (Exception e)
    {
        lampbord = 0;
    }

    try
    {
            String img = skin.getKey("|theme|lampback");
            BufferedImage lampback;

            lampback = ImageIO.read(new File(Main.getProgrampath()
                                             + "skins/" + img));
            splitlampback = splitbackground(lampback, lampbord);
    }
    catch (Exception e)
    {
    }

    // The module border and background are read after the help background; the check that follows
    // them depends on this order.
    try
    {
        x = Integer.parseInt(skin.getKey("|theme|moduleborder"));
        modbord = x;
    }
    catch (Exception e)
    {
        modbord = 0;
    }

    try
    {
            String img = skin.getKey("|theme|moduleback");
            BufferedImage modback;

            modback = ImageIO.read(new File(Main.getProgrampath()
                                            + "skins/" + img));
            splitmodback = splitbackground(modback, modbord);
    }
    catch (Exception e)
    {
    }
    // help background falls back to the module background, which is only known now
    if (splithelpback == null)
    {
        splithelpback = splitmodback;
        helpbord = modbord;
    }
        // Parsed before the clock text colour because that colour falls back to this one.
        try
        {
            x = Integer.parseInt(skin.getKey("|theme|modforecolor|r"));

            y = Integer.parseInt(skin.getKey("|theme|modforecolor|g"));

            w = Integer.parseInt(skin.getKey("|theme|modforecolor|b"));

            modfrontColor = new Color(x, y, w);
        }
        catch (Exception e)
        {
            System.out.println("Could not parse modfrontColor entry in skin file " +
                               name);

            modfrontColor = new Color(255, 255, 255);
        }

        try
        {
            x = Integer.parseInt(skin.getKey("|theme|clockforecolor|r"));

            y = Integer.parseInt(skin.getKey("|theme|clockforecolor|g"));

            w = Integer.parseInt(skin.getKey("|theme|clockforecolor|b"));

            clockfrontColor = new Color(x, y, w);
        }
        catch (Exception e)
        {
            // A clock text colour that cannot be parsed takes the module text colour.
            clockfrontColor = modfrontColor;
        }


	    //read buttons
                buttons=new BufferedImage[10];
	        // Each button is read on its own, so one unreadable file leaves only its slot null.
	        try
	        {
	        	buttons[0] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|theme|helpbuttons|add")));
	        }
	        catch (Exception e)
	        {
	        	buttons[0]=null;
	        }
	        try
	        {
	        	buttons[1] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|theme|helpbuttons|del")));
	        }
	        catch (Exception e)
	        {
	        	buttons[1]=null;
	        }
	        try
	        {
	        	buttons[2] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|theme|helpbuttons|down")));
	        }
	        catch (Exception e)
	        {
	        	buttons[2]=null;
	        }
	        try
	        {
	        	buttons[3] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|theme|helpbuttons|enter")));
	        }
	        catch (Exception e)
	        {
	        	buttons[3]=null;
	        }
	        try
	        {
	        	buttons[4] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|theme|helpbuttons|left")));
	        }
	        catch (Exception e)
	        {
	        	buttons[4]=null;
	        }
	        try
	        {
	        	buttons[5] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|theme|helpbuttons|pl")));
	        }
	        catch (Exception e)
	        {
	        	buttons[5]=null;
	        }
	        try
	        {
	        	buttons[6] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|theme|helpbuttons|queue")));
	        }
	        catch (Exception e)
	        {
	        	buttons[6]=null;
	        }
	        try
	        {
	        	buttons[7] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|theme|helpbuttons|right")));
	        }
	        catch (Exception e)
	        {
	        	buttons[7]=null;
	        }
	        try
	        {
	        	buttons[8] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|theme|helpbuttons|up")));
	        }
	        catch (Exception e)
	        {
	        	buttons[8]=null;
	        }
	        try
	        {
	        	buttons[9] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|theme|helpbuttons|options")));
	        }
	        catch (Exception e)
	        {
	        	buttons[9]=null;
	        }

	    //read icons
	        icons=new BufferedImage[16];
	        // Slots are addressed through the ICON_ constants; any icon whose file cannot be read
	        // stays null without affecting the others.
	        try
	        {
	        	icons[ICON_FOLDER] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|icons|folder")));
	        }
	        catch (Exception e)
	        {
	        	icons[ICON_FOLDER]=null;
	        }
	        try
	        {
	        	icons[ICON_LOADED_IMAGES] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|icons|loadedimages")));
	        }
	        catch (Exception e)
	        {
	        	icons[ICON_LOADED_IMAGES]=null;
	        }
	        try
	        {
	        	icons[ICON_VIDEO] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|icons|video")));
	        }
	        catch (Exception e)
	        {
	        	icons[ICON_VIDEO]=null;
	        }
	        try
	        {
	        	icons[ICON_AUDIO] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|icons|audio")));
	        }
	        catch (Exception e)
	        {
	        	icons[ICON_AUDIO]=null;
	        }
	        try
	        {
	        	icons[ICON_IMAGE] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|icons|image")));
	        }
	        catch (Exception e)
	        {
	        	icons[ICON_IMAGE]=null;
	        }
	        try
	        {
	        	icons[ICON_PLS] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|icons|playlists")));
	        }
	        catch (Exception e)
	        {
	        	icons[ICON_PLS]=null;
	        }
	        try
	        {
	        	icons[ICON_RADIO] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|icons|radio")));
	        }
	        catch (Exception e)
	        {
	        	icons[ICON_RADIO]=null;
	        }
	        try
	        {
	        	icons[ICON_SEARCH] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|icons|search")));
	        }
	        catch (Exception e)
	        {
	        	icons[ICON_SEARCH]=null;
	        }
	        try
	        {
	        	icons[ICON_PL] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|icons|playlist")));
	        }
	        catch (Exception e)
	        {
	        	icons[ICON_PL]=null;
	        }
	        try
	        {
	        	icons[ICON_FAV] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|icons|favorites")));
	        }
	        catch (Exception e)
	        {
	        	icons[ICON_FAV]=null;
	        }
	        try
	        {
	        	icons[ICON_RADIO_GROUP] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|icons|radiogroup")));
	        }
	        catch (Exception e)
	        {
	        	icons[ICON_RADIO_GROUP]=null;
	        }
	        try
	        {
	        	icons[ICON_PLAY] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|icons|play")));
	        }
	        catch (Exception e)
	        {
	        	icons[ICON_PLAY]=null;
	        }
	        try
	        {
	        	icons[ICON_NEWS] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|icons|news")));
	        }
	        catch (Exception e)
	        {
	        	icons[ICON_NEWS]=null;
	        }
	        try
	        {
	        	icons[ICON_NEWS_GROUP] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|icons|newsgroup")));
	        }
	        catch (Exception e)
	        {
	        	icons[ICON_NEWS_GROUP]=null;
	        }
	        try
	        {
	        	icons[ICON_GAME] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|icons|games")));
	        }
	        catch (Exception e)
	        {
	        	icons[ICON_GAME]=null;
	        }
	        try
	        {
	        	icons[ICON_WATCHED] = ImageIO.read(new File(Main.getProgrampath() +"skins/"+ skin.getKey("|icons|watched")));
	        }
	        catch (Exception e)
	        {
	        	icons[ICON_WATCHED]=null;
	        }

    this.xfactor = 1.0;
    this.yfactor = 2.0;

    // Set only on the theme path; the default path names the skin "Default" in setDefault.
    this.name = name;


}

  /**
   * Builds the built-in skin directly, leaving icons, help buttons, lamp, wait, top, list and main
   * background images null.
   */
  public SmcSkin()
  {
	  setDefault();
  }

  /**
   * Returns the unscaled icon for an ICON_ index, or null when the skin has no icon array, as with
   * the default skin; an index outside 0 to 15 throws ArrayIndexOutOfBoundsException.
   */
  public BufferedImage getIcon(int x)
  {
    if (icons == null)
    {
      return null;
    }
    return icons[x];
  }

  public BufferedImage getReppic()
  {
    return reppic;
  }
  public BufferedImage getRndpic()
  {
    return rndpic;
  }

  public BufferedImage getUpdpic()
  {
    return updpic;
  }

  /**
   * Returns the copy made by setTopSize, not the raw image, so it is null until that method has
   * run with a loaded top image.
   */
  public BufferedImage getTop()
  {
    return top2;
  }

  /**
   * Returns the copy made by setListSliderSize, null until that method has run with a loaded
   * slider image.
   */
  public BufferedImage getListSlider()
  {
    return listslider2;
  }

  /**
   * Returns the copy made by setListSize, null until that method has run with a loaded list image.
   */
  public BufferedImage getListback()
  {
    return listback2;
  }

  /**
   * Returns the copy made by setMainBackSize, null until that method has run with a loaded main
   * background.
   */
  public BufferedImage getMainback()
  {
    return mainback2;
  }

  public BufferedImage getWaitpic()
  {
    return waitpic;
  }
  
  public Color getInactiveColor()
  {
    return inactiveColor;
  }

  public Color getSelectColor()
  {
    return selectColor;
  }

  public Color getSelectTextColor()
  {
    return selectTextColor;
  }

  public Color getTopFontColor()
  {
    return listtopFontColor;
  }

  public Color getTopBarFontColor()
  {
    return topBarFontColor;
  }

  public Color getListFrontColor()
  {
    return listfrontColor;
  }

  public Color getListBackColor()
  {
    return listbackColor;
  }

  public Color getSelectShadeColor()
  {
    return selectShadeColor;
  }

  public Color getSelectShadeColor2()
  {
      return selectShadeColor2;
  }

  public Color getClockfrontColor()
  {
	return clockfrontColor;
}

/**
 * Slots 0 to 9 follow the order the constructor reads them in; the array is null for the default
 * skin.
 */
public BufferedImage[] getHelpButtons()
  {
	return buttons;
}

public int getHelpbord()
  {
	return helpbord;
}

public BufferedImage[] getSplithelpback()
  {
	return splithelpback;
}

public int getMoonbord()
  {
	return moonbord;
}

public BufferedImage[] getSplitmoonback()
  {
	return splitmoonback;
}

public Color getCalendarActiveColor()
  {
      return calendarActiveColor;
  }

  public BufferedImage getPrbarHpic()
  {
    return prbarHpic;
  }

  public BufferedImage getPrbarVpic()
  {
    return prbarVpic;
  }

  public BufferedImage[] getSplitlistmodback()
  {
	return splitlistmodback;
}

public int getListmodbord()
  {
	return listmodbord;
}

/**
 * Null when the theme's main background colour could not be parsed.
 */
public Color getMainbackColor()
  {
      return mainbackColor;
  }

  public BufferedImage getTopbar()
  {
    return topbar;
  }

  public BufferedImage[] getSplitclockAback()
  {
    return splitclockAback;
  }

  public BufferedImage[] getSplitclockDback()
  {
    return splitclockDback;
  }

  public BufferedImage[] getSplitcalback()
  {
    return splitcalback;
  }

  public BufferedImage[] getSplitprbarHback()
  {
    return splitprbarHback;
  }

  public BufferedImage[] getSplitprbarVback()
  {
    return splitprbarVback;
  }

  public BufferedImage[] getSplittickerback()
  {
    return splittickerback;
  }

  public BufferedImage[] getSplittimeback()
  {
    return splittimeback;
  }
  
  public BufferedImage[] getSplitcoverback()
  {
	return splitcoverback;
}

public BufferedImage[] getSplitlampback()
  {
	return splitlampback;
}

public BufferedImage[] getSplitmodback()
  {
	return splitmodback;
}

public BufferedImage[] getIcons()
  {
	return icons;
}

/**
 * Returns the cache built by the sized getIcon: null before its first call, and replaced by a new
 * array whenever a different size is requested.
 */
public BufferedImage[] getIcons2()
  {
	return icons2;
}

public Color getModfrontColor()
  {
      return modfrontColor;
  }

  public int getModbord()
  {
	return modbord;
}

public int getLampbord()
  {
	return lampbord;
}

public int getCoverbord()
  {
	return coverbord;
}

public int getTimebord()
  {
	return timebord;
}

public int getTickerbord()
  {
	return tickerbord;
}

public int getPrbarVbord()
  {
    return prbarVbord;
  }

  public int getPrbarHbord()
  {
    return prbarHbord;
  }

  public int getCalbord()
  {
    return calbord;
  }

  public int getClockbord()
  {
    return clockbord;
  }

  public String getName()
  {
    return name;
  }

  public boolean isFillSelect()
  {
    return fillSelect;
  }
  /**
   * get icons with given size
   * resamples icons if necessary
   * @param x int index of icon
   * @param width int
   * @param height int
   * @return BufferedImage
   */
  public BufferedImage getIcon(int x, int width, int height)
  {
    int i;

    if (icons == null)
    {
      return null;
    }
    // The whole cache is rebuilt whenever the size differs: asking for 32x32 twice draws all icons
    // once, then asking for 48x48 redraws every icon at 48x48.
    if ((icons2 == null) || (iconsize == null) ||
        (iconsize.getWidth() != width) || (iconsize.getHeight() != height))
    {
      iconsize = new DimensionInt(width, height);
      icons2 = new BufferedImage[icons.length];

      //create resized icons
      for (i = 0; i < icons.length; i++)
      {
        // Each icon is stretched to exactly width by height, ignoring its aspect ratio, into an
        // ARGB image so transparent pixels stay transparent.
        icons2[i] = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = icons2[i].getGraphics();
        g.drawImage(icons[i], 0, 0, width, height, null);
      }
    }
    // x is not range-checked, so an index outside the icon array throws.
    return icons2[x];
  }

  /**
   * resize a rectangle
   * @param r Rectangle
   * @param x double resizing factor x
   * @param y double resizing factor y
   * @return Rectangle
   */
  public RectangleInt resize(RectangleInt r, double x, double y)
  {
    if (r == null)
    {
      return null;
    }
    // Each value is scaled and rounded on its own; (10, 20, 30, 40) with factors 1.5 and 2 becomes
    // (15, 40, 45, 80).
    int newx = (int) Math.round(r.getX() * x);
    int newy = (int) Math.round(r.getY() * y);
    int width = (int) Math.round(r.getWidth() * x);
    int height = (int) Math.round(r.getHeight() * y);
    return new RectangleInt(newx, newy, width, height);
  }

  /**
   * Keeps mainback2 as mainback stretched to x by y; a repeat call with the same size reuses it,
   * and a skin without a main background sets it to null.
   */
  public void setMainBackSize(int x, int y)
  {
    if (mainback == null)
    {
      mainback2 = null;
      return;
    }
    if ((mainback2 == null) || (mainback2.getWidth() != x) ||
        (mainback2.getHeight() != y))
    {
      mainback2 = new BufferedImage(x, y, BufferedImage.TYPE_INT_ARGB);
      Graphics g = mainback2.getGraphics();
      g.drawImage(mainback, 0, 0, x, y, null);
    }
  }

  /**
   * Same caching as setMainBackSize, for the list top image.
   */
  public void setTopSize(int x, int y)
  {
    if (top == null)
    {
      top2 = null;

      return;
    }
    if ((top2 == null) || (top2.getWidth() != x) || (top2.getHeight() != y))
    {
      top2 = new BufferedImage(x, y, BufferedImage.TYPE_INT_ARGB);
      Graphics g = top2.getGraphics();
      g.drawImage(top, 0, 0, x, y, null);
    }
  }

  /**
   * Same caching as setMainBackSize, for the list slider image.
   */
  public void setListSliderSize(int x, int y)
  {
    if (listslider == null)
    {
      listslider2 = null;
      return;
    }
    if ( (listslider2 == null) || (listslider2.getWidth() != x) ||
        (listslider2.getHeight() != y))
    {
      listslider2 = new BufferedImage(x, y, BufferedImage.TYPE_INT_ARGB);
      Graphics g = listslider2.getGraphics();
      g.drawImage(listslider, 0, 0, x, y, null);
    }
  }

  /**
   * Unlike the other scaled copies, the list background keeps its aspect ratio and is cropped to
   * fill, and goes into an image with no alpha channel.
   */
  public void setListSize(int x, int y)
  {
    if (listback == null)
    {
      listback2 = null;
      return;
    }
    if ( (listback2 == null) || (listback2.getWidth() != x) ||
        (listback2.getHeight() != y))
    {
      listback2 = new BufferedImage(x, y, BufferedImage.TYPE_3BYTE_BGR);
      Graphics g = listback2.getGraphics();
      drawImage(g, listback, 0,0,x,y);
    }

  }
  /**
   * Scales img to cover the whole width by height area at x,y with its aspect ratio kept, centring
   * it so the overflow is cut evenly from both sides.
   */
  private void drawImage(Graphics g, BufferedImage img, int x, int y, int width, int height)
  {
    int xp,yp;
    int w,h;


    w=width;
    // Fits to the target width first; if that leaves the image too short, fits to the height
    // instead, so the result never leaves a gap.
    h=(int)(img.getHeight()*(w/(double)img.getWidth()));
    if(h<height)
    {
      h=height;
      w=(int)(img.getWidth()*(h/(double)img.getHeight()));
    }
    // Offsets go negative when the scaled image is larger: a 200x100 image into 300x300 fits at
    // width to 300x150, too short, so it refits to 600x300 and is drawn at (-150, 0).
    xp=(width-w)/2;
    yp=(height-h)/2;
    g.drawImage(img, x+xp,y+yp,w,h,null);
  }

  /**
   * Fills every colour and panel background with built-in values; it does not touch icons, buttons
   * or the lamp, wait and progress bar images, which stay at their current values.
   */
  private void setDefault()
  {
      System.out.println("Loading default skin");

      listfrontColor = new Color(255,255,255);

      listbackColor = new Color(0,0,0);

      listtopFontColor=new Color(255,255,255);

      topBarFontColor=new Color(255,255,255);

      name="Default";

      inactiveColor=new Color(80,80,80);

      selectColor = new Color(0, 0, 200);

      selectShadeColor = new Color(0, 0, 150);

      selectShadeColor2 = new Color(0, 0, 150);

      calendarActiveColor = new Color(200, 0, 0);

      selectTextColor = new Color(255,255,255);

      mainbackColor = new Color(0,0,0);

      modfrontColor = new Color(255,255,255);

      clockfrontColor = new Color(255,255,255);
      top=null;
      top2=null;
      listback=null;
      listback2=null;
      fillSelect=true;
      // A 100x100 black square with a one-pixel white outline at inset 1; with a border of 2 the
      // outline falls inside the edge pieces and the centre piece stays plain black.
      BufferedImage listmodback = new BufferedImage(100, 100,
              BufferedImage.TYPE_3BYTE_BGR);
	   Graphics g = listmodback.getGraphics();
	   g.setColor(Color.BLACK);
	   g.fillRect(0, 0, 100, 100);
	   g.setColor(Color.WHITE);
	   g.drawRect(1, 1, 98, 98);
	   listmodbord=2;
           // Every panel array and its border are set to this same nine-piece array, so all panels
           // share one set of pieces, and getSubimage pieces share pixels with their parent image.
           splitlistmodback= splitbackground(listmodback,listmodbord);
           splitmodback = splitlistmodback;
           modbord = 2;
           splitclockAback= splitlistmodback;
           splitclockDback= splitlistmodback;
           clockbord = 2;
           splitmoonback= splitlistmodback;
           moonbord = 2;
           splitcoverback = splitlistmodback;
           coverbord = 2;
           splithelpback = splitlistmodback;
           helpbord = 2;
           splittimeback = splitlistmodback;
           timebord = 2;
           splitcalback = splitlistmodback;
           calbord = 2;
           splitlampback = splitlistmodback;
           lampbord = 2;
           splitprbarHback = splitlistmodback;
           prbarHbord= 2;
           splitprbarVback= splitlistmodback;
           prbarVbord= 2;
           splittickerback = splitlistmodback;
           tickerbord = 2;
  }

  /**
   * Cuts img into nine pieces for a stretchable frame: 0 top-left, 1 top edge, 2 top-right, 3
   * right edge, 4 bottom-right, 5 bottom edge, 6 bottom-left, 7 left edge, 8 centre. A null image
   * gives null.
   */
  private BufferedImage[] splitbackground(BufferedImage img, int border)
  {
	  	if(img==null)return null;
        BufferedImage[] splitbackground;

		splitbackground=new BufferedImage[9];
		// The image must be wider and taller than twice the border; otherwise getSubimage throws,
		// and in the constructor the surrounding catch leaves that array unset.
		if(border>0)
		{
		// For a 100x100 image with border 2 the corners are 2x2, the top and bottom edges 96x2,
		// the left and right edges 2x96 and the centre 96x96.
		splitbackground[0]=img.getSubimage(0, 0, border, border);
		splitbackground[1]=img.getSubimage(border, 0, img.getWidth()-2*border,
		        border);
		splitbackground[2]=img.getSubimage(img.getWidth()-border, 0, border,
								border);
		splitbackground[3]=img.getSubimage(img.getWidth()-border, border, border,
	            img.getHeight()-2*border);
		splitbackground[4]=img.getSubimage(img.getWidth()-border, img.getHeight()-border, border,
		        border);
		splitbackground[5]=img.getSubimage(border, img.getHeight()-border, img.getWidth()-2*border,
		        border);
		splitbackground[6]=img.getSubimage(0, img.getHeight()-border,
		        border,  border);
		splitbackground[7]=img.getSubimage(0, border,  border,
            img.getHeight()-2*border);
		splitbackground[8]=img.getSubimage(border, border,  img.getWidth()-2*border,
                img.getHeight()-2*border);
		}
		else
		{
        // A border of 0 or less yields a one-element array holding the whole image, so the array
        // length, 9 or 1, tells the two layouts apart.
        splitbackground=new BufferedImage[1];
		splitbackground[0]=img;

		}

		return splitbackground;
}
}
