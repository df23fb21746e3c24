/*
 * Draws a scrollable list into a given rectangle of a Graphics and tracks which row is selected.
 * Each row is either a plain String or a ListViewerEntry split into columns. The columns string
 * gives one alignment letter per column. Non-main columns get their widest content plus 20 pixels,
 * optionally capped by a percentage in maxWidths, and the main columns share what remains after a
 * 10-pixel scrollbar strip. paint also works out how many rows fit, which the page keys use, so
 * paging moves nothing before the first paint. Each row can show the selection, a number prefix, a
 * marker and a skin icon, and the scrollbar is drawn last.
 */
package FrontEnd;

import BackEnd.SmcSettings;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class ListViewer
{
    /**
     * The string's length sets the column count, so a tabbed entry needs at least that many
     * strings.
     */
    private String columns; // l for left, c for centered, r for right
    private int[] mainColumns; // these are the columns that are resizable when the ListViewer is resized.
    private int[] maxWidths; // this is the maximum width the ListViewer will spend on each column in percents (it will need less width if the entries in the column doesn't reach maxWidth)
    /**
     * Holds Strings or ListViewerEntry objects; paint skips other types, but getStringList casts
     * them to String.
     */
    private ArrayList list;
    /**
     * setSelectedEntry and setList can leave this out of range; paint clamps it.
     */
    private int selectedEntry;
    /**
     * Rows that fit, set by each paint; 0 until then.
     */
    private int entriesPP;
    private SmcSettings settings;
    private boolean numbers; // If entries begin with an index number
    private boolean icons;
    private int marker; // -1 means no marker; otherwise ">> " is added to the entry at this index (when icons==false)

    public ListViewer(String columns, int[] maxWidths, int[] mainColumns, boolean numbers, boolean icons, ArrayList list, SmcSettings settings)
    {
        this.columns = columns;
        this.mainColumns = mainColumns;
        this.list = list;
        this.settings = settings;
        this.maxWidths = maxWidths;
        selectedEntry = 0;
        this.numbers = numbers;
        marker = -1;
        this.icons = icons;
    }
    
    public void setMarker(int x)
    {
        marker = x;
    }

    public int getSelectedEntry()
    {
        return selectedEntry;
    }
    
    public void setList (ArrayList list)
    {
        this.list = list;
    }
    
    public void setSelectedEntry(int x)
    {
        selectedEntry = x;
    }
    
    public void pressUp()
    {
        if (selectedEntry > 0)
            selectedEntry--;
    }

    public void pressDown()
    {
        // On an empty list size()-1 is -1, so nothing changes.
        if (selectedEntry < list.size()-1)
            selectedEntry++;
    }

    public void pressPgDown()
    {
        // Moves by one visible page, clamped to the last row; on an empty list this gives -1,
        // which paint resets to 0.
        selectedEntry += entriesPP;
        if (selectedEntry >= list.size())
            selectedEntry = list.size()-1;
    }

    public void pressPgUp()
    {
        selectedEntry -= entriesPP;
        if (selectedEntry < 0)
            selectedEntry = 0;
    }
    
    public String[] getStringList()
    {
        // Each row becomes its strings with a space after each, so {"Song","3:20"} gives "Song
        // 3:20 ".
        String[] out = new String[list.size()];
        for (int x=0;x<list.size();x++)
        {
            String[] entry;
            if (list.get(x) instanceof ListViewerEntry)
                entry = ((ListViewerEntry)(list.get(x))).getListEnry();
            else
            {
                entry = new String[1];
                entry[0] = (String)list.get(x);
            }
            
            out[x] = "";
            for (int y=0;y<entry.length;y++)
                out[x]+=entry[y]+" ";
        }
        return out;
    }

    private int getMaxWidth(Graphics g, int column)
    {
        int max = 0;
        FontMetrics fM = g.getFontMetrics();
        for (int x=0;x<list.size();x++)
        {
            // Plain Strings and non-tabbed entries are skipped, so a column holding only those
            // measures 0. The measurement uses g's current font, which paint sets before calling.
            if ((list.get(x) instanceof ListViewerEntry)&&(!((ListViewerEntry)list.get(x)).isNonTabbedEntry()))
            {
                int width = (int) Math.round(fM.getStringBounds(((ListViewerEntry)list.get(x)).getListEnry()[column], g).getWidth());
                if (width > max)
                    max = width;
            }
        }
        
        return max;
    }
    
    private boolean isMainColumn(int column)
    {
        for (int x=0;x<mainColumns.length;x++)
            if (mainColumns[x]==column)
                return true;
        
        return false;
    }

    public void paint(Graphics g, int x, int y, int width, int height)
    {
        // The order matters on an empty list: the first clamp gives -1 and the second gives 0.
        if (selectedEntry >= list.size())
            selectedEntry = list.size()-1;
        
        if (selectedEntry < 0)
            selectedEntry = 0;
        
        Graphics2D g2 = (Graphics2D) g;
        
        if (settings.getSkin().getIcon(SmcSkin.ICON_PLAY)!=null)
        {
            g2.drawImage(settings.getSkin().getIcon(SmcSkin.ICON_PLAY), 1,1,1,1,null);
        }
        if (settings.getSkin().getIcon(SmcSkin.ICON_PLAY)!=null)
        {
            g2.drawImage(settings.getSkin().getIcon(SmcSkin.ICON_PLAY), 2,1,1,1,null);
        }        
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
        
        g2.setFont(new Font("Arial",  Font.PLAIN, settings.getFontsize()));
        FontMetrics fM = g2.getFontMetrics();
        int entryHeight = fM.getHeight(); 
        // A list entry size of 3 gives 1.2, making rows 20% taller than the font height; in icon
        // mode a larger icon size wins.
        double eh = 0.9 + 0.1*settings.getListEntrySize(); // Entry height factor (extra space for icons)
        
        if (icons)
            if (settings.getListEntrySize() < settings.getIconSize())
                eh = 0.9 + 0.1*settings.getIconSize();
        
        // With height 400, font height 16 and eh 1.2: 400/19.2 gives 20 rows.
        entriesPP = (int)(height/(entryHeight*eh));
        
        // Centres the selection, then pulls back so the last page is full, and to 0 for short
        // lists. With 100 rows and 20 per page, selection 50 starts at 40 and selection 95 at 80;
        // a 5-row list starts at 0.
        int firstEntry = selectedEntry - (entriesPP/2);

        if (firstEntry + entriesPP >= list.size())
            firstEntry = list.size()-entriesPP;

        if (firstEntry < 0)
            firstEntry = 0;

        int[] colX = new int[columns.length()];
        int[] colW = new int[columns.length()];
        
        int sum = 0;
        for (int a=0;a<colW.length;a++)
        {
            if (!isMainColumn(a))
            {
                // Example: width 600, columns "lr", mainColumns {0}, maxWidths {0,30}. Column 1
                // content of 100 px gives 120, which is 20% of 600 and under the 30% cap, so it is
                // kept. A maxWidths value of 0 means no cap.
                colW[a] = getMaxWidth(g, a)+20;
                if ((maxWidths[a] > 0)&&(100*colW[a]/width > maxWidths[a]))
                    colW[a] = maxWidths[a]*width/100;                   

                sum += colW[a];
            }
        }
        
        // The icon slot, one row high plus 5 px, comes before the first column.
        if (icons)
            sum+=eh*entryHeight+5;
        
        // The rest, less 10 px for the scrollbar, is split evenly over the main columns:
        // (600-120-10)/1 = 470, so colX becomes {0,470}.
        int mainwidth = (width-sum-10)/mainColumns.length;
        
        for (int a=0;a<colW.length;a++)
            if (isMainColumn(a))
                colW[a] = mainwidth;
          
        int pos=0;
        
        if (icons)
           pos=(int)(eh*entryHeight+5);        
        
        for (int a=0;a<colX.length;a++)
        {
            colX[a] = pos;
            pos+=colW[a];
        } 
        
        for (int a = 0; a < entriesPP; a++)
        {
            if (firstEntry+a < list.size())
            {
                if (firstEntry+a == selectedEntry)
                {
                    g2.setColor(settings.getSkin().getSelectColor());
                    int selectwidth = width-10;
                    // For a single left-aligned column without full-width selection, the highlight
                    // is only as wide as the text plus 15 px and the icon slot, capped at the list
                    // width.
                    if (( colX.length == 1 )&&(columns.charAt(0)=='l')&&(!settings.getFullWidthSelection()))
                    {
                        boolean tabbed = true;
                        String s = "";
                        if (list.get(firstEntry+a) instanceof ListViewerEntry)
                        {
                            ListViewerEntry lve = (ListViewerEntry)list.get(firstEntry+a);
                            if (lve.isNonTabbedEntry())
                                tabbed = false;
                            s = lve.getListEnry()[0];

                        }
                        else
                            s = (String)list.get(firstEntry+a);

                        if (tabbed)
                        {
                            selectwidth = (int)fM.getStringBounds(s, g2).getWidth()+15;
                            if (icons)
                                selectwidth+=(int)(eh*entryHeight+5);
                            if (selectwidth > width-10)
                                selectwidth = width-10;
                        }
                    }
                    
                    if (settings.getSkin().isFillSelect())
                    {
                        // Selected color over the whole row, then two shade bands, each a quarter
                        // row high, starting at half and three quarters of the row.
                        g2.fillRect(x, (int)(y+ a*eh*entryHeight + 3), selectwidth, (int)(eh*entryHeight));
                        g2.setColor(settings.getSkin().getSelectShadeColor());
                        g2.fillRect(x, (int)(y+ a*eh*entryHeight + 4 + eh*entryHeight/2), selectwidth, (int)(eh*entryHeight/4));
                        g2.setColor(settings.getSkin().getSelectShadeColor2());
                        g2.fillRect(x, (int)(y+ a*eh*entryHeight + 4 + eh*entryHeight*3/4), selectwidth, (int)(eh*entryHeight/4));
                    }
                    else
                    {
                        // The stroke goes back to 1 after the 2-px outline so later lines keep
                        // their width.
                        g2.setStroke(new BasicStroke(2));
                        g2.drawRect(x+2, (int)(y+ a*eh*entryHeight + 6), selectwidth-4, (int)(eh*entryHeight-3));
                        g2.setStroke(new BasicStroke(1));
                    }
                    g2.setColor(settings.getSkin().getSelectTextColor());
                }
                else
                    g2.setColor(settings.getSkin().getListFrontColor());
                               
                                
                
                if ((list.get(firstEntry+a) instanceof ListViewerEntry)||(list.get(firstEntry+a) instanceof String))
                {
                    // Baseline is the row top plus half the extra eh space plus one font height:
                    // 17.6 px with 16 and 1.2, before truncation.
                    int yp = (int)(y + a*entryHeight*eh + (eh-1)*entryHeight/2 + entryHeight);
                    
                    String[] s;
                    boolean tabbed = true;
                    
                    if (list.get(firstEntry+a) instanceof ListViewerEntry)
                    {
                        ListViewerEntry lve = (ListViewerEntry)list.get(firstEntry+a);
                        s = lve.getListEnry();
                        if (lve.isNonTabbedEntry())
                            tabbed = false;

                    }
                    else
                    {
                        s = new String[1];
                        s[0] = (String)list.get(firstEntry+a);
                    }
                    
                    if (!tabbed)
                    {
                        // Only the first string is drawn, centred over the whole width, and the
                        // columns are ignored.
                        String en = s[0];
                        int entryWidth = (int)fM.getStringBounds(en, g).getWidth();
                        int xp = x + (width - entryWidth)/2;

                        g2.drawString(en, xp, yp);
                    }
                    else
                    {
                        for (int b=0; b<colX.length;b++)
                        {
                            // A tabbed entry with fewer strings than column letters throws
                            // ArrayIndexOutOfBoundsException here.
                            String en = s[b];
                            
                            // The number is the 1-based list position and the marker prefix goes
                            // in front of it, so a marked third row reads ">> 3. name"; in icon
                            // mode the play icon shows the marker instead.
                            if ((b==0)&&(numbers))
                                en = (firstEntry+a+1)+". "+en;
                            
                            if ((b==0)&&(marker == firstEntry+a)&&(!icons))
                                en = ">> "+en;
                            
                            int entryWidth = (int)fM.getStringBounds(en, g).getWidth();

                            // Drops the last character until the text plus 5 px is narrower than
                            // the column; the text can end up empty.
                            while ((entryWidth+5 >= colW[b])&&(en.length()>0))
                            {
                                en = en.substring(0,en.length()-1);
                                entryWidth = (int)fM.getStringBounds(en, g).getWidth();
                            }
                            
                            // 'c' centres, 'r' right-aligns and any other letter left-aligns, with
                            // the first column indented 5 px.
                            if (columns.charAt(b)=='c')
                            {
                                int xp = x + colX[b] + (colW[b]-entryWidth)/2;
                                g2.drawString(en, xp, yp);
                            }
                            else
                                if (columns.charAt(b)=='r')
                                {
                                    int xp = x + colX[b] + (colW[b]-entryWidth);
                                    g2.drawString(en, xp, yp);
                                }
                                else
                                {
                                    int xp = x + colX[b];
                                    if (b==0)
                                        xp+=5;
                                    g2.drawString(en, xp, yp);
                                }
                        }
                        
                        if (icons)
                        {
                            if (list.get(firstEntry+a) instanceof ListViewerEntry)
                            {
                                ListViewerEntry lve = (ListViewerEntry)list.get(firstEntry+a);  
                                // The marker row gets the play icon instead of its own icon. Icons
                                // are squares of row height minus 4, drawn 6 px in from the row's
                                // left and top. Plain String rows get none.
                                if (marker == firstEntry+a)
                                {
                                    if (settings.getSkin().getIcon(SmcSkin.ICON_PLAY, (int)(eh*entryHeight-4), (int)(eh*entryHeight-4))!=null) 
                                        g2.drawImage(settings.getSkin().getIcon(SmcSkin.ICON_PLAY, (int)(eh*entryHeight-4), (int)(eh*entryHeight-4)), x+6, (int)(y+a*eh*entryHeight+6), null);
                                }
                                else
                                {
                                    if (lve.getIcon() > -1)
                                        if (settings.getSkin().getIcon(lve.getIcon(), (int)(eh*entryHeight-4), (int)(eh*entryHeight-4))!=null)
                                            g2.drawImage(settings.getSkin().getIcon(lve.getIcon(), (int)(eh*entryHeight-4), (int)(eh*entryHeight-4)), x+6, (int)(y+a*eh*entryHeight+6), null);
                                }
                            }
                        }
                    }
                }
            }
        }    

        // Draw the scrollbar
        double scrollPos = 0.0;
        // 100 rows, 20 per page, first row 40, height 400 and font height 16 give a position of
        // 40/99 ≈ 0.40, a thumb 400*20/100 = 80 high, and a top at 0.40*384 ≈ 155. Lists of one
        // row or none keep position 0, and the next check keeps the thumb inside the height.
        if (list.size() > 1)
            scrollPos = (double)(firstEntry) / (double)(list.size()-1);
        
        int scrollHeight = (int)(height * Math.min(1,((double)entriesPP) / list.size()));
        int ypos = (int)(scrollPos * (height - entryHeight));

        if (ypos + scrollHeight > height)
            ypos = height - scrollHeight;
        
        
        // The skin slider image is sized to 10 px by the thumb height; without one, a rectangle is
        // filled in the current color.
        settings.getSkin().setListSliderSize(10, scrollHeight);
        if (settings.getSkin().getListSlider()!=null)
            g2.drawImage(settings.getSkin().getListSlider(), x+width-10, y+ypos, null);
        else
        {
            g2.fillRect(x+width-10, y+ypos, 10, scrollHeight);
        }
        g2.setColor(settings.getSkin().getListFrontColor());
        // Separator line along the left edge of the scrollbar strip.
        g2.drawLine(x+width-10, y, x+width-10, y+height); 
    }
    
    private void drawImage(Graphics g, BufferedImage img, int x,int y,int width,int height)
    {
        // Fits img into the box keeping its aspect ratio and centres it: 200x100 into 100x100
        // gives 100x50 at offset 0,25.
        int w = width;
        int h = (int)(img.getHeight()*((double)w/img.getWidth()));
        if (h > height)
        {
            h = height;
            w = (int)(img.getWidth()*((double)h/img.getHeight()));
        }

        int xp = (width-w)/2;
        int yp = (height-h)/2;
        
        g.drawImage(img, x+xp, y+yp, w, h, null);
    }
}
