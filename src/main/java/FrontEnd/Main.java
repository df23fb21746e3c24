/*
 * Starts the program: it reads the command-line switches, settles and checks the program
 * directory, and then either hands off to the config tool, the LIRC tool, the remote client or the
 * mixer info dump, or loads every settings tree into the public static fields and opens SmcFrame.
 * Other code reads those static DataTree fields as shared state, and log and radioLog append to
 * two of them as capped logs that are saved on each call. The loading order matters: the folder
 * migrations run after DATABASE is loaded and before the other trees, and the frame is built only
 * when every tree and the key codes are in place.
 */
package FrontEnd;

import BackEnd.KeyBoardSetup;
import BackEnd.MediaCenter.JMixer.JMixer;

import DataTree.DataTree;
import DataTree.DataTrie;
import DataTree.Position;

import GarriRa.GarriRaFrame;

import Tools.Config;
import Tools.LIRC;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Main class contains access to all important data fields and methods
 *
 */
public class Main
{
    /**
     * reference to SmcFrame object JFrame holding the main Smc window
     */
    private static SmcFrame frame;

    /**
     * Smc version number
     */
    public static final String VERSION_STRING = "SMC 4.00beta0.2rc";

    /**
     * default settings directory. Necessary if different settings directory than 'programpath's default should be taken
     */
    public static String programpath = null;

    /**
     * main settings file
     */
    public static DataTree DATABASE;

    /**
     * GUI layout file
     */
    public static DataTree LAYOUT;

    /**
     * Smc main log
     */
    public static DataTree LOG;

    /**
     * Smc radio log
     */
    public static DataTree RADIO_LOG;

    /**
     * radio stations
     */
    public static DataTree RADIO_PRESETS;

    /**
     * user radio station
     */
    public static DataTree USER_PRESETS;

    /**
     * news
     */
    public static DataTree NEWS;

    /**
     * resume position for autoresuming movies once they are started again
     */
    public static DataTree RESUME_POSITIONS;

    /**
     * Currently saved playlists with path
     */
    public static DataTree PLAYLISTS;

    /**
     * History of loaded files
     */
    public static DataTrie HISTORY;

    /**
     * Maximum number of entries in log file
     */
    private static final int MAX_LOG_SIZE = 100;

    /**
     * Timestamp format of log entries
     */
    private static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";


    /**
     * Guard LOG and RADIO_LOG while an entry is added, trimmed and saved. Both are created only at
     * the end of main, so a log or radioLog call made before then throws on the null lock, ends in
     * the empty catch and is dropped.
     */
    private static Lock loglock, radiologlock;

    /**
     * if Smc will produce logging output
     */
    private static boolean logging = true;

    /**
     * if debug mode is activated
     */
    private static boolean debug = false;

    /**
     * if ofdb will be used instead of imdb
     */
    private static boolean ofdb = false;

    /**
     * Kept so that the complete switch list, including switches that main only accepts, can be
     * handed to SmcFrame at the end of main.
     */
    public static String[] args;


    /**
     * Main program start
     * @param args Command line arguments
     */
    public static void main(String[] args)
    {
        Main.args = args;
        System.out.println(VERSION_STRING);
        System.out.println("--------------------------------------");
        // selected tool: 0 = SMC, 1 = config tool, 2 = LIRC config tool
        int mode = 0;


        // analyze command line arguments
        for(int x=0;x<args.length;x++)
        {
            // Switch values are taken by fixed offsets: "--program-path=" and "--console-file="
            // are each 15 characters long, so substring(15) yields the text after the '='.
            if(args[x].startsWith("--program-path="))
            {
                programpath = args[x].substring(15);
                try
                {                    
                    // A path that is missing or is not a directory ends the program before any
                    // file is loaded.
                    if(!(new File(programpath).exists()) || !(new File(programpath)).isDirectory())
                    {
                        System.out.println("Invalid program path set at command line. Surround path by \" if it contains spaces");
                        return;
                    }
                    
                }
                catch(Exception e)
                {

                    System.out.println("Invalid program path set at command line. Surround path by \" if it contains spaces");
                    return;                    
                }
            }
            else if(args[x].startsWith("--console-file="))
            {
                try
                {
                    // The file is deleted and then recreated so that each run starts with an empty
                    // console file; errors in either step are ignored, and canWrite alone decides
                    // whether the switch is accepted.
                    File output=new File(args[x].substring(15));
                    try
                    {
                        output.delete();
                    }
                    catch(Exception e){}
                    try
                    {
                        output.createNewFile();
                    }
                    catch(Exception e){}
                    if(!output.canWrite())
                    {
                        System.out.println("Invalid Console file specified. Cannot write to "+args[x].substring(15));
                        return;
                    }

                    // Both standard output and standard error go to the same file, and the version
                    // header is printed again so that the file begins with it.
                    System.setOut(new PrintStream(output));
                    System.setErr(new PrintStream(output));
                    System.out.println(VERSION_STRING);
                    System.out.println("--------------------------------------");
                }
                catch(Exception e)
                {
                    System.out.println("Invalid Console file specified. Cannot write to "+args[x].substring(15));
                    return;
                }

            }
            else if(args[x].compareToIgnoreCase("--debug")==0)
            {
                debug=true;
            }
            else if(args[x].compareToIgnoreCase("--config")==0)
            {
                // --config and --lirc both write mode, so when both are given the one that comes
                // last wins.
                mode=1;
            }
            else if(args[x].compareToIgnoreCase("--lirc")==0)
            {
                mode=2;
            }
            else if(args[x].compareToIgnoreCase("--ofdb")==0)
            {
                ofdb=true;
            }
            else if(args[x].startsWith("--garriRaServer:"))
            {
                // accepted switch, no action needed here
            }
            else if(args[x].startsWith("--garriRaClient="))
            {
                // The value must contain a colon. For example, "--garriRaClient=host:4000" gives
                // cmd "host:4000", s = 4, and the client is passed "host" and "4000". The client
                // runs instead of the program, and nothing is loaded.
                String cmd=args[x].substring(16);
                int s=cmd.indexOf(':');
                GarriRaFrame.main(new String[]{cmd.substring(0,s),cmd.substring(s+1)});
                return;                               
            }
            else if(args[x].compareToIgnoreCase("--mixerInfo")==0)
            {
                // Prints the mixer information and exits without loading any settings.
                JMixer.main(null);
                return;
            }
            else
            {
                // Any unknown switch stops parsing, prints the usage text and ends the program;
                // --help prints the same text without the "Don't know switch" line.
                if(args[x].compareToIgnoreCase("--help")!=0)
                {
                    System.out.println("Don't know switch \""+args[x]+"\"");
                }
                // show possible command line arguments
                System.out.println("Usage: java -jar smc4.jar [SWITCHES]");
                System.out.println();
                System.out.println("Possible switches:");
                System.out.println(" --config : start config tool");
                System.out.println(" --console-file=\"< file>\" : redirect console output to file");
                System.out.println(" --debug : debug mode, non-fullscreen & more console logging");
                System.out.println(" --help : this help screen");
                System.out.println(" --lirc : start lirc config tool");
                System.out.println(" --ofdb : use ofdb.de instead of imdb.com (for German users)");
                System.out.println(" --program-path=\"<path>\" : force program path");
                // For Network Remote Server
                System.out.println(" --garriRaServer:\"<port>\" : start SMC with garriRa support");
                // For Network Remote Client
                System.out.println(" --garriRaClient=\"<ip>\":\"<port>\" : start SMC garriRa client");                                
                // Write info about available soundcards
                System.out.println(" --mixerInfo : display mixer info");
                
                return;
            }
        }

        // Without --program-path the working directory is used. A trailing '/' is added so that
        // file names can be appended directly; for example, "smc" becomes "smc/" and the settings
        // file becomes "smc/.smcsettings".
        if(programpath==null || programpath.isEmpty())
            programpath = System.getProperty("user.dir");
        if(!programpath.endsWith("/"))
            programpath = programpath + "/";
        try
        {
            // Read and write access are both required because the settings, the logs and the
            // migrated folders are all written into this directory.
            if(!(new File(programpath)).exists() || !(new File(programpath)).canRead() || !(new File(programpath)).canWrite())
            {

                System.out.println("Cannot RW access the execution directory. If starting from different location, force programpath using the --program-path=<PATH> option");
                return;
            }
        }
        catch(Exception e)
        {
            System.out.println("Cannot RW access the execution directory. If starting from different location, force programpath using the --program-path=<PATH> option");
            return;
        }

        // The two tools receive only the checked program path and run before any DataTree is
        // loaded.
        if(mode==1)
        {
            Config.main(new String[]{programpath});
            return;
        }
        else if(mode==2)
        {
            LIRC.main(new String[]{programpath});
            return;
        }

        System.out.println("Loading datatree from file "+programpath+".smcsettings");
        // Up to three files are tried in turn (the primary, then .smcsettingsback, then
        // .smcsettingsback.old), and each attempt is judged by isDataTreeComplete. If all three
        // fail, DATABASE keeps the last attempt and startup continues anyway. The backup attempts
        // are also given the primary file as their second argument.
        DATABASE = new DataTree(new File(programpath+".smcsettings"),false);
        if(!isDataTreeComplete())
        {
            System.out.print("Failure loading datatree. Trying backup file...");
            DATABASE = new DataTree(new File(programpath+".smcsettingsback"),new File(programpath+".smcsettings"),false);
            if(isDataTreeComplete())
            {
                System.out.println("OK");
            }
            else
            {
                System.out.println("FAIL");
                System.out.print("Trying secondary backup file...");
                DATABASE = new DataTree(new File(programpath+".smcsettingsback.old"),new File(programpath+".smcsettings"),false);
                if(isDataTreeComplete())
                {
                    System.out.println("OK");
                }
                else
                {
                    System.out.println("FAIL");
                }
            }
        }
        System.out.println("Loaded "+DATABASE.size()+" nodes");
        System.out.println("Done");
        // convertPlayLists must run before convertPlaylistStructure: it returns early once a
        // "playlists" folder exists, so if the folder were created first, the old index would
        // never be converted. The .smcpl files it writes in the root are then moved into the new
        // folder.
        convertPlayLists();
        convertPlaylistStructure();
        convertSkinStructure();
        convertLanguageStructure();
        LOG = new DataTree(new File(programpath+".smclog"),false);
        System.out.println("Loaded log");
        RADIO_LOG = new DataTree(new File(programpath+".smcchannellog"),false);
        System.out.println("Loaded channel log");
        RADIO_PRESETS = new DataTree(new File(programpath+"presets.smc"),false);
        System.out.println("Loaded radiostations");
        NEWS = new DataTree(new File(programpath+"news.smc"),false);
        System.out.println("Loaded news");
        USER_PRESETS = new DataTree(new File(programpath+"userchannels.smc"),false);
        System.out.println("Loaded user channels");
        RESUME_POSITIONS = new DataTree(new File(programpath+"resumepostions.smc"),false);
        // Any file with at most one node counts as a failed load, and the .old copy is tried once.
        if(!isResumeFileComplete())
        {
            System.out.print("Failure loading resume file. Trying backup file...");
            RESUME_POSITIONS = new DataTree(new File(programpath+"resumepostions.smc.old"),new File(programpath+"resumepostions.smc"),false);
            if(isResumeFileComplete())
                System.out.println("OK");
            else
                System.out.println("FAIL");
        }
        System.out.println("Loaded resume positions");
        PLAYLISTS = new DataTree(new File(programpath+"playlists.smc"),false);
        System.out.println("Loaded playlist history");
        LAYOUT = new DataTree(new File(programpath+".smclayout"),false);
        // The layout gets a single fallback to .smclayoutback when the required layout nodes are
        // missing.
        if(!isLayoutComplete())
        {
            System.out.print("Failure loading layout. Trying backup file...");
            LAYOUT = new DataTree(new File(programpath+".smclayoutback"),new File(programpath+".smclayout"),false);
            if(isLayoutComplete())
                System.out.println("OK");
            else
                System.out.println("FAIL");
        }
        System.out.println("Loaded layout");
        HISTORY = new DataTrie(new File(programpath+".smchistory"),false);
        // A history with fewer than two entries is treated as a failed load, and the backup file
        // is tried.
        if(HISTORY.size()<2)
        {
            System.out.print("Failure loading file history. Trying backup file...");
            HISTORY = new DataTrie(new File(programpath+".smchistoryback"),new File(programpath+".smchistory"),false);
            if(HISTORY.size()>2)
                System.out.println("OK");
            else
                System.out.println("FAIL");
        }
        System.out.println("Loaded file history");
        KeyBoardSetup.loadKeyCodes();
        System.out.println("Loaded Keycodes");

        // The frame is created only after every tree and the key codes are loaded. The log locks
        // are created right after it, so the startup lines below are the first log entries that
        // can be recorded.
        frame = new SmcFrame(args);        
        loglock = new ReentrantLock();
        radiologlock = new ReentrantLock();
        log("-------------");
        log(VERSION_STRING);
        log("Startup at "+now());
        
    }

    /**
     * Checks if datatree seems to be complete
     * @return true if yes otherwise false
     */
    public static boolean isDataTreeComplete()
    {
        // Completeness is a heuristic: the tree must have at least 50 nodes and contain the
        // '|'-separated paths keys, settings and settings|skin below the root.
        if(DATABASE.size()<50)
            return false;
        if(DATABASE.getNode("|keys")==null)
            return false;
        if(DATABASE.getNode("|settings")==null)
            return false;
        if(DATABASE.getNode("|settings|skin")==null)
            return false;
        return true;
    }

    /**
     * Checks if layout file seems to be complete
     * @return true if yes otherwise false
     */
    public static boolean isLayoutComplete()
    {
        // The layout must have at least 40 nodes and contain the main, songticker, time, vol and
        // songprog children under layout.
        if(LAYOUT.size()<40)
            return false;
        if(LAYOUT.getNode("|layout")==null)
            return false;
        if(LAYOUT.getNode("|layout|main")==null)
            return false;
        if(LAYOUT.getNode("|layout|songticker")==null)
            return false;
        if(LAYOUT.getNode("|layout|time")==null)
            return false;
        if(LAYOUT.getNode("|layout|vol")==null)
            return false;
        if(LAYOUT.getNode("|layout|songprog")==null)
            return false;
        return true;
    }

    /**
     * Checks if resume file seems to be complete
     * @return true if yes otherwise false
     */
    public static boolean isResumeFileComplete()
    {
        // More than one node counts as complete, so an empty file or a file with one node sends
        // main to the backup.
        if(RESUME_POSITIONS.size()>1)
            return true;
        return false;
    }


    /**
     * Returns write status of log
     * @return true if log is written otherwise false
     */
    public static boolean isLogging()
    {
        return logging;
    }

    /**
     * Activates/deactivates Smc logging
     * @param l true if Smc shall log otherwise false
     */
    public static void setLogging(boolean l)
    {
        // The flag is checked by both log and radioLog, so turning it off silences both logs.
        logging=l;
    }

    /**
     * Returns program path selected at startup
     * @return Programpath
     */
    public static String getProgrampath()
    {
        return programpath;
    }

    /**
     * Is debug mode activated
     * @return true if debug mode activated
     */
    public static boolean isDebug()
    {
        return debug;
    }

    /**
     * Is ofdb used instead of imdb
     * @return true if ofdb used
     */
    public static boolean isOfdb()
    {
        return ofdb;
    }


    /**
     * Convert playlists saved in the old index file to one file per playlist
     */
    public static void convertPlayLists()
    {
        try
        {
            // Conversion is skipped if the playlists folder already exists, if there is no old
            // .smcplaylists index, or if any .smcpl file already sits in the program directory;
            // each case means there is nothing to convert.
            if((new File(programpath+"playlists")).exists())
                return;

            File f = new File(programpath+".smcplaylists");
            if(!f.exists())
                return;
            java.io.File dir = new java.io.File(programpath);
            java.io.File[] files = dir.listFiles(new java.io.FileFilter()
            {
                public boolean accept(File pathname)
                {
                    return pathname.getPath().endsWith(".smcpl");
                }
            });
            // A single existing .smcpl file is enough to skip the whole conversion.
            if(files.length>0)
                return;
            System.out.println("There might be playlists stored in old format. Loading old index file to check...");
            DataTree sp = new DataTree(new File(programpath+".smcplaylists"),false);
            System.out.println("Loaded old saved Playlists...");
            ArrayList<Position<String>> lists = sp.getRoot().getChildren();
            if(lists.size()==0)
                return;
            System.out.println("Old playlists found. Converting to new format...");
            // convert all lists
            for(int x=0;x<lists.size();x++)
            {
                System.out.print("Converting playlist '"+lists.get(x).getElement()+"'...");
                // getChild(x) walks the same root children as lists.get(x), so each list's tracks
                // match its name.
                ArrayList<Position<String>> tracks = sp.getRoot().getChild(x).getChildren();
                // Each old list becomes its own file named after the list node's element plus
                // ".smcpl"; the tracks are added as children of the root path "|" and then saved.
                DataTree pl = new DataTree(new File(programpath+lists.get(x).getElement()+".smcpl"),false);
                for(int y=0;y<tracks.size();y++)
                {
                    pl.addNode("|",tracks.get(y).getElement());
                }
                pl.save();
                System.out.println("done");
            }
            System.out.println("Converted all playlists");

        }
        catch(Exception e)
        {
            // Any failure, including a file that cannot be written, is reported with one line, and
            // startup continues.
            System.out.println("Error checking for old verion playlists");
        }

    }

    /**
     * Moves playlist files to playlist folder of SMC directory for better organisation
     */
    public static void convertPlaylistStructure()
    {
        try
        {
            File f = new File(programpath+"playlists");
            // An existing playlists folder means the move has already been done, so nothing
            // happens; otherwise the folder is created and every .smcpl file in the root is moved
            // into it.
            if(!f.exists())
            {
                System.out.println("No playlist folder found... Creating...");
                f.mkdir();                
            }
            else
                return;
            
            java.io.File dir = new java.io.File(programpath);
            java.io.File[] files = dir.listFiles(new java.io.FileFilter()
            {
                public boolean accept(File pathname)
                {
                    return pathname.getPath().endsWith(".smcpl");
                }
            });
            for(int x=0;x<files.length;x++)
            {
                System.out.println("Moving playlist "+files[x].getName()+" to playlist folder");
                // A failed rename is only reported; that file stays in the program directory.
                if(!files[x].renameTo(new File(f, files[x].getName())))
                    System.out.println("Could not move playlist "+files[x].getName());
               
            }          
        }
        catch(Exception e)
        {
            System.out.println("Error converting playlist structure");            
        }

    }


    /**
     * Creates the skins folder on first run and moves every .display and .bmp file from the
     * program directory into it; an existing folder means this was already done.
     */
    public static void convertSkinStructure()
    {
        try
        {
            File f = new File(programpath+"skins");
            if(!f.exists())
            {
                System.out.println("No skin folder found... Creating...");
                f.mkdir();                
            }            
            else
                return;
            
            java.io.File dir = new java.io.File(programpath);
            java.io.File[] files = dir.listFiles(new java.io.FileFilter()
            {
                public boolean accept(File pathname)
                {
                    return pathname.getPath().endsWith(".display") || pathname.getPath().endsWith(".bmp");
                }
            });
            for(int x=0;x<files.length;x++)
            {
                System.out.println("Moving skin file "+files[x].getName()+" to skins folder");
                if(!files[x].renameTo(new File(f, files[x].getName())))
                    System.out.println("Could not move skin file "+files[x].getName());
               
            }          
        }
        catch(Exception e)
        {
            System.out.println("Error converting skin structure");            
        }
    }

    /**
     * Creates the languages folder on first run and moves every .smclang file from the program
     * directory into it; an existing folder means this was already done.
     */
    public static void convertLanguageStructure()
    {
        try
        {
            File f = new File(programpath+"languages");
            if(!f.exists())
            {
                System.out.println("No languages folder found... Creating...");
                f.mkdir();                
            }
            else
                return;
            
            java.io.File dir = new java.io.File(programpath);
            java.io.File[] files = dir.listFiles(new java.io.FileFilter()
            {
                public boolean accept(File pathname)
                {
                    return pathname.getPath().endsWith(".smclang");
                }
            });
            for(int x=0;x<files.length;x++)
            {
                System.out.println("Moving language file "+files[x].getName()+" to languages folder");
                if(!files[x].renameTo(new File(f, files[x].getName())))
                    System.out.println("Could not move language file"+files[x].getName());
               
            }          
        }
        catch(Exception e)
        {
            System.out.println("Error converting playlist structure");            
        }

    }



    /**
     * Save a line of text to Smc's log
     * @param s Text to log
     */
    public static synchronized void log(String s)
    {
        try
        {
            // The logging flag is checked before the lock is taken, so a disabled log costs
            // neither the lock nor a save.
            if(!logging)
                return;
            loglock.lock();
            try
            {
                // The new line is added as the last child of the root; the finally block releases
                // the lock even when saving throws.
                LOG.addNode(LOG.getRoot(), s);
                // Only the newest MAX_LOG_SIZE entries are kept, and the oldest are dropped from
                // index 0; for example, a 101st entry removes exactly one old child.
                while(LOG.getRoot().getChildrenCount()>MAX_LOG_SIZE)
                    LOG.getRoot().removeChild(0);
                // The whole tree is written to disk on every call.
                LOG.save();
            }
            finally
            {
                loglock.unlock();
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Save a line of text to Smc's radio log
     * @param s Text to log
     */
    public static synchronized void radioLog(String s)
    {
        try
        {
            if(!logging)
                return;
            radiologlock.lock();
            try
            {
                // Works like log, but on the channel log with its own lock and the same 100-entry
                // cap.
                RADIO_LOG.addNode(RADIO_LOG.getRoot(), s);
                while(RADIO_LOG.getRoot().getChildrenCount()>MAX_LOG_SIZE)
                    RADIO_LOG.getRoot().removeChild(0);
                RADIO_LOG.save();
            }
            finally
            {
                radiologlock.unlock();
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Returns current time / date
     * @return Time & Date as String
     */
    public static String now()
    {
        Calendar cal = Calendar.getInstance();
        // A new formatter is built on each call because SimpleDateFormat instances are not
        // thread-safe and are not shared.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        return sdf.format(cal.getTime());
    }
    
 

}
