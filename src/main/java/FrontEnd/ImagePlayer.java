/*
 * Runs a slideshow over an ImagePlayList. The constructor starts a background timer that advances
 * to the next image after the configured show time, while the arrow keys pause, step through the
 * images and change the zoom. The timer and each key press change the image on their own threads
 * and take turns through startWorking and the shared working flag. After each change the
 * registered listener is called with null so the host can repaint. paintComponent draws the skin
 * background and then the current image scaled by the zoom level. The list of loaded files can be
 * saved to and reloaded from a DataTree file next to the program.
 */
package FrontEnd;

import BackEnd.MediaCenter.ImagePlayList;
import BackEnd.MediaCenter.MediaFile;
import BackEnd.SmcSettings;

import DataTree.DataTree;

import FrontEnd.SmcWM.ModuleComponent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;

public class ImagePlayer extends JComponent implements ModuleComponent
{
    private ImagePlayList ipl;
    /**
     * paused stops automatic advancing. working is set while one thread changes the image, so
     * other threads skip their turn. Both are volatile because the timer and key threads read
     * them.
     */
    private volatile boolean paused,working;
    /**
     * Ticks counted by the timer toward 10; key presses reset it to 0 so the countdown restarts
     * after a manual step.
     */
    private volatile int imagetime;
    private SmcSettings settings;
    /**
     * Moves in steps of 0.5 from 0: 0 and 0.5 fit the whole image, 1 fills the component, and
     * larger values enlarge beyond fill.
     */
    private double zoom;
    /**
     * Called with null after every change to ask for a repaint; it stays null until
     * addRepaintListener runs.
     */
    private ActionListener rl;

    public ImagePlayer(SmcSettings s)
    {
        this.settings = s;
        setBackground(Color.BLACK);
        ipl = new ImagePlayList();

        // Starts the endless slideshow loop, which reads ipl through this object, so a later
        // setImagePlayList takes effect on the next advance.
        new Thread(new ImageTimer()).start();
    }

    public void setImagePlayList(ImagePlayList ipl)
    {
        this.ipl=ipl;
    }

    public ImagePlayList getImagePlayList()
    {
        return ipl;
    }

    public double getZoom()
    {
        return zoom;
    }

    public void setZoom(double zoom)
    {
        this.zoom = zoom;
    }

    @Override
    public void pressLeft()
    {
        // Runs on a new thread so the key handler returns at once, and the press is dropped if
        // another change holds the turn. While playing, the first press only pauses; once paused,
        // each press steps back one image and restarts the countdown.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!startWorking())
                    return;
                if (!paused)
                    paused = true;
                else
                {
                    ipl.previousImage();
                    imagetime = 0;
                    rl.actionPerformed(null);
                }
                working = false;
            }
        }).start();
    }

    @Override
    public void pressRight()
    {
        // Always resumes playback and advances one image, resetting imagetime so the timer waits a
        // full show time before its next step.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!startWorking())
                    return;
                if (paused)
                    paused = false;
                ipl.nextImage();
                imagetime = 0;
                rl.actionPerformed(null);
                working = false;
            }
        }).start();
    }

    /** takes the turn to change the image, unless another thread has it */
    private synchronized boolean startWorking()
    {
        // Being synchronized makes the test and the set one step, so of two threads calling at
        // once only one gets true, and that thread must clear working itself when done.
        if (working)
            return false;
        working = true;
        return true;
    }

    @Override
    public void pressPgUp()
    {
    }

    @Override
    public void pressPgDown()
    {
    }

    @Override
    public void pressUp()
    {
        // No upper bound; each press enlarges further.
        zoom += 0.5;
        rl.actionPerformed(null);
    }

    @Override
    public void pressDown()
    {
        // Clamped at 0, which draws the same as 0.5.
        zoom -= 0.5;
        if (zoom < 0)
            zoom = 0;
        rl.actionPerformed(null);
    }

    @Override
    public void pressNumber(int n)
    {
    }

    @Override
    public void pressEnter()
    {
    }

    public void saveLoadedImages()
    {
        try
        {
            System.out.println("Saving loaded images...");
            // Each playlist entry's full name becomes one node added under "|" in the file at the
            // program path plus ".smcimages". Any exception only prints a message.
            DataTree images = new DataTree(new File(Main.getProgrampath()+".smcimages"), true);

            for (int x=0;x<ipl.size();x++)
                images.addNode("|", ipl.get(x).getFullName());

            images.save();
        }
        catch (Exception e)
        {
            System.out.println("Could not save loaded images");
        }
    }

    public void loadLoadedImages()
    {
        try
        {
            System.out.println("Loading loaded images...");
            DataTree images = new DataTree(new File(Main.getProgrampath()+".smcimages"));

            // Each root child's element is read as a file path and appended, so entries already in
            // ipl stay, and entries added before an exception remain.
            for (int x=0;x<images.getRoot().getChildrenCount();x++)
                ipl.add(new MediaFile(images.getRoot().getChild(x).getElement()));

            images.save();
        }
        catch (Exception e)
        {
            System.out.println("Could not load loaded images");
        }
    }

    @Override
    public void paintComponent(Graphics g)
    {
        // A skin image is resized to the component before drawing; without one, the list back
        // color fills it.
        if (settings.getSkin().getListback()!=null)
        {
            settings.getSkin().setListSize(getWidth(), getHeight());
            g.drawImage(settings.getSkin().getListback(), 0,0,null);
        }
        else
        {
            g.setColor(settings.getSkin().getListBackColor());
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        // Only the background shows when there is no current image.
        if (ipl.getCurrent()==null)
            return;

        int iw = ipl.getCurrent().getWidth();
        int ih = ipl.getCurrent().getHeight();

        int cw = getWidth();
        int ch = getHeight();

        // Component-to-image ratios; an 800x600 component and a 400x400 image give wr 2.0 and hr
        // 1.5.
        double wr = (double)cw/iw;
        double hr = (double)ch/ih;

        if (zoom <= 0.5)
        {
            int rw = iw;
            int rh = ih;
            int x=0,y=0;

            // Fit mode scales by the smaller ratio so the whole image shows with bars; in the
            // example hr wins, giving 600x600 at x 100, y 0.
            if (hr >= wr)
            {
                rw = (int)(wr*iw);
                rh = (int)(wr*ih);
                x = 0;
                y = (ch-rh)/2;
            }
            else
            {
                rw = (int)(hr*iw);
                rh = (int)(hr*ih);
                x = (cw-rw)/2;
                y = 0;
            }

            g.drawImage(ipl.getCurrent(), x, y, rw,rh , null);
        }
        else
            if (zoom == 1)
            {
                int rw = iw;
                int rh = ih;
                int x=0,y=0;

                // Fill mode scales by the larger ratio so the image covers the component and the
                // overflow is cut off; the example gives 800x800 at x 0, y -100.
                if (hr < wr)
                {
                    rw = (int)(wr*iw);
                    rh = (int)(wr*ih);
                    x = 0;
                    y = (ch-rh)/2;
                }
                else
                {
                    rw = (int)(hr*iw);
                    rh = (int)(hr*ih);
                    x = (cw-rw)/2;
                    y = 0;
                }

                g.drawImage(ipl.getCurrent(), x, y, rw,rh , null);
            }
            else
            {
                int rw = iw;
                int rh = ih;
                int x=0,y=0;

                if (hr < wr)
                {
                    rw = (int)(wr*iw);
                    rh = (int)(wr*ih);
                    x = 0;
                    y = (ch-rh)/2;
                }
                else
                {
                    rw = (int)(hr*iw);
                    rh = (int)(hr*ih);
                    x = (cw-rw)/2;
                    y = 0;
                }
                // ozoom is the fill scale, 2.0 in the example; zoom adds zoom-0.5 on top, so zoom
                // 1.5 scales by 3.0 to 1200x1200, centred at x -200, y -300.
                double ozoom = (double) rw/iw;
                
                double w = ipl.getCurrent().getWidth();
                double h = ipl.getCurrent().getHeight();
                w*=ozoom+(zoom-0.5);
                h*=ozoom+(zoom-0.5);
                x = (int)((getWidth()-w)/2);
                y = (int)((getHeight()-h)/2);

                g.drawImage(ipl.getCurrent(), x, y, (int)w,(int)h , null);
            }
    }

    class ImageTimer implements Runnable
    {
        @Override
        public void run()
        {
            while (true)
            {
                try
                {
                    Thread.sleep(500);
                }
                catch (Exception e)
                {
                }

                if (isVisible() && !paused)
                {
                    imagetime = 0;
                    while (imagetime < 10)
                    {
                        try
                        {
                            // Ten ticks of showTime*100-50 ms plus the 500 ms wait above total
                            // showTime*1000 ms; a show time of 5 gives 10 x 450 + 500 = 5000 ms.
                            Thread.sleep((settings.getImageShowTime()*100) -50);
                        }
                        catch (Exception e)
                        {
                        }
                        
                        // While paused the count is held at 1, so the loop keeps waiting; after
                        // resuming it counts on from there.
                        if (paused)
                            imagetime = 0;
                        imagetime++;
                    }
                    // paused is checked again and the turn is taken, so a key press that just
                    // paused or is already changing the image wins and this step is skipped.
                    if (!paused && startWorking())
                    {
                        ipl.nextImage();
                        rl.actionPerformed(null);
                        working = false;
                    }
                }
            }
        }
    }

    @Override
    public void addRepaintListener(ActionListener rl)
    {
        this.rl = rl;
    }
}
