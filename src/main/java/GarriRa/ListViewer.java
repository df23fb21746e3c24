/*
 * Draws a scrollable, multi-column text list that keeps its selection in view, with optional row
 * numbers, a marker prefix, a left gutter reserved when icons is set, and a scroll bar on the
 * right. The navigation methods only move selectedEntry. paintComponent clamps it, lays out the
 * columns and stores entriesPP, the number of rows that fit. Page up and down read entriesPP, so
 * they move by zero until the first paint. Items are either ListViewerEntry objects, whose strings
 * fill the columns, or plain Strings.
 */
package GarriRa;

import FrontEnd.ListViewerEntry;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JComponent;

//--------------------------------------------------------
public class ListViewer extends JComponent
{
	/**
	 * One character per column giving its alignment: 'c' centred, 'r' right, anything else left;
	 * its length is the column count.
	 */
	private String columns;
	/**
	 * Indexes of the columns that share out whatever width the other columns leave over.
	 */
	private int mainColumns[];
	/**
	 * Per-column cap as a percentage of the component width; zero or less means no cap.
	 */
	private int maxWidths[];
	private ArrayList list;
	private int selectedEntry,entriesPP;
	private boolean numbers,icons;
	/**
	 * Index of the row shown with a ">> " prefix when icons is off; -1 matches no row.
	 */
	private int marker;
//--------------------------------------------------------
	public ListViewer(String Columns,int maxwidths[],int MainColumns[], boolean numbers, boolean icons, ArrayList List)
	{
		columns = Columns;
		mainColumns = MainColumns;
		list = List;
		maxWidths = maxwidths;
		selectedEntry=0;
		this.numbers=numbers;
		marker=-1;
		this.icons = icons;
	}
//--------------------------------------------------------
	public void setMarker(int x)
	{
		marker = x;
	}
//--------------------------------------------------------
	public int getSelectedEntry()
	{
		return selectedEntry;
	}
//--------------------------------------------------------
	public void setList(ArrayList List)
	{
		list = List;
	}
//--------------------------------------------------------
	public void setSelectedEntry(int x)
	{
		selectedEntry=x;
	}
//--------------------------------------------------------
	public void pressUp()
	{
		if(selectedEntry>0) selectedEntry--;
	}
//--------------------------------------------------------
	public void pressDown()
	{
		if(selectedEntry<list.size()-1) selectedEntry++;
	}
//--------------------------------------------------------
	public void pressPgDown()
	{
		// entriesPP comes from the last paint, so the jump matches one visible screen.
		selectedEntry += entriesPP;
		if(selectedEntry>=list.size()) selectedEntry = list.size()-1;
	}
//--------------------------------------------------------
	public void pressPgUp()
	{
		selectedEntry -= entriesPP;
		if(selectedEntry<0) selectedEntry=0;
	}
//--------------------------------------------------------
	public String[] getStringList()
	{
		// Each result is the entry's strings joined with a space after each one, so it ends in a
		// space; a non-ListViewerEntry item is cast to String.
		String out[] = new String[list.size()];
		String entry[];
		for(int x=0;x<list.size();x++)
		{
			if(list.get(x) instanceof ListViewerEntry)
				entry = ((ListViewerEntry)list.get(x)).getListEnry();
			else entry = new String[]{(String)list.get(x)} ;
			out[x]="";
			for(int y=0;y<entry.length;y++)
				out[x] += entry[y]+" ";
		}
		return out;
	}
//--------------------------------------------------------
	private int getMaxWidth(Graphics g, int column)
	{
		// Only tabbed ListViewerEntry items count, so a list of plain Strings yields 0.
		int max=0;
		int width;
		FontMetrics fM = g.getFontMetrics();
		for(int x=0;x<list.size();x++)
		{
			if(list.get(x) instanceof ListViewerEntry && !((ListViewerEntry)list.get(x)).isNonTabbedEntry())
				width = (int)Math.round(fM.getStringBounds(((ListViewerEntry)list.get(x)).getListEnry()[column],g).getWidth());
			else continue;
			if(width>max) max = width;
		}
		return max;
	}
//--------------------------------------------------------
	private boolean isMainColumn(int column)
	{
		for(int x=0;x<mainColumns.length;x++)
			if(mainColumns[x]==column) return true;
		return false;
	}
//--------------------------------------------------------
	public void paintComponent(Graphics g)
	{
		int x=0,y=0;
		int height = getHeight();
		int width = getWidth();
		
		// The list may have shrunk since the selection was set. With an empty list this sets -1,
		// and the next check sets it back to 0.
		if(selectedEntry>=list.size()) selectedEntry=list.size()-1;
		if(selectedEntry<0) selectedEntry=0;
		
		//set anti aliasing off for fast line printings
		Graphics2D g2 = ((Graphics2D)g);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING,
        		RenderingHints.VALUE_RENDER_SPEED);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
        		RenderingHints.VALUE_ANTIALIAS_OFF);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
              RenderingHints.VALUE_COLOR_RENDER_SPEED);
        
		FontMetrics fM = g2.getFontMetrics();
		int entryHeight = fM.getHeight();
		double eh=1.3;
		// Each row is 1.3 font heights tall: a 260 pixel panel with a 20 pixel font gives 260/26 =
		// 10 rows.
		entriesPP = (int)(height/(entryHeight*eh));
		//find first visible entry
		int firstEntry = selectedEntry-entriesPP/2;
		if(firstEntry+entriesPP>=list.size()) firstEntry = list.size()-entriesPP;
		if(firstEntry<0) firstEntry = 0;
		//find maximum width of each column
		int colX[]= new int[columns.length()];
		int colW[] = new int[columns.length()];
		int sum = 0;
		for(int col=0;col<colW.length;col++)
		{
			if(isMainColumn(col)==true) continue; //dont set width of main columns yet
			// Widest text plus 20 pixels of padding, then capped: at width 800 with a 25% cap, 250
			// is 31% of the width, so it becomes 200.
			colW[col]=getMaxWidth(g,col)+20;
			if(maxWidths[col]>0 && (100*colW[col])/width>maxWidths[col])
				colW[col] = (maxWidths[col]*width)/100;
			sum += colW[col];
		}
		if(icons) sum += eh*entryHeight+5;
		// The 10 pixels left out are the scroll bar; the icon gutter is already in sum.
		int mainwidth = (width-sum-10)/mainColumns.length;
		for(int col=0;col<colW.length;col++)
		{
			if(isMainColumn(col)) colW[col] = mainwidth;
		}
		//set x position of each column
		int pos=0;
		if(icons) pos = (int)(eh*entryHeight+5);
		for(int col=0;col<colX.length;col++)
		{
			colX[col] = pos;
			pos += colW[col];
		}
		//paint each visible row
		for(int row=0;row<entriesPP && firstEntry+row<list.size();row++)
		{
			if(((firstEntry+row)==selectedEntry))
			{
				g2.setColor(Color.WHITE);
				// The highlight normally spans the full width minus the scroll bar.
				int selectwidth = width-10;
				// A single left-aligned tabbed row gets a highlight only as wide as its text plus
				// 15, plus the icon gutter, capped at the full width.
				if(colX.length==1 && columns.charAt(0)=='l')
				{
					boolean tabbed = true;
					String s = "";
					if(list.get(firstEntry+row) instanceof ListViewerEntry)
					{
						ListViewerEntry lve = (ListViewerEntry)list.get(firstEntry+row);
						if(lve.isNonTabbedEntry()) tabbed = false;
						s = lve.getListEnry()[0];
					}
					else s = (String)list.get(firstEntry+row);
					if(tabbed)
					{
						selectwidth = (int)(fM.getStringBounds(s,g2).getWidth())+15;
						if(icons) selectwidth += (int)(eh*entryHeight+5);
						if(selectwidth>(width-10)) selectwidth=width-10;
					}
				}
				g2.fillRect(x+2,(int)(y+row*eh*entryHeight+4),selectwidth-4,(int)(eh*entryHeight));
				g2.setColor(Color.BLACK);
				g2.drawRect(x+2,(int)(y+row*eh*entryHeight+4),selectwidth-4,(int)(eh*entryHeight));
				g2.setStroke(new BasicStroke(1));
				g2.setColor(Color.BLACK);
			}
			else g2.setColor(Color.BLACK);
			if((list.get(firstEntry+row) instanceof ListViewerEntry) || (list.get(firstEntry+row) instanceof String))
			{
				// Baseline: row top, plus half of the extra 0.3 height, plus one font height, so
				// the text sits centred in the taller row.
				int yp = (int)(y+row*entryHeight*eh+(eh-1)*entryHeight/2+entryHeight);
				boolean tabbed = true;
				String s[];
				if(list.get(firstEntry+row) instanceof ListViewerEntry)
				{
					ListViewerEntry lve = (ListViewerEntry)list.get(firstEntry+row);
					s = lve.getListEnry();
					if(lve.isNonTabbedEntry()) tabbed = false;
				}
				else s = new String[]{(String)list.get(firstEntry+row)};
				// Non-tabbed entries ignore the columns and are centred across the whole width
				// using only their first string.
				if(tabbed==false)
				{
					String en = s[0];
					int entryWidth = (int)(fM.getStringBounds(en,g).getWidth());
					int xp = x+(width-entryWidth)/2;
					g2.drawString(en,xp, yp);
				}
				else for(int col=0;col<colX.length;col++)
				{
					String en =s[col];
					int entryWidth;
					if(col==0 && numbers==true)
						en=(firstEntry+row+1)+". "+en;
					if(col==0 && marker==(firstEntry+row) && icons==false)
						en=">> "+en;
					entryWidth=(int)(fM.getStringBounds(en,g).getWidth());
					// Drops characters from the end until the text plus 5 pixels fits its column;
					// it may end up empty.
					while((entryWidth+5)>=colW[col] && en.length()>0)
					{
						en = en.substring(0, en.length()-1);
						entryWidth=(int)(fM.getStringBounds(en,g).getWidth());
					}
					
					if(columns.charAt(col)=='c')
					{
						int xp = x+colX[col]+(colW[col]-entryWidth)/2;
						g2.drawString(en,xp, yp);
					}
					else if(columns.charAt(col)=='r')
					{
						int xp = x+colX[col]+(colW[col]-entryWidth);
						g2.drawString(en,xp, yp);
					}
					else
					{
						int xp = x+colX[col];
						// The first left-aligned column is inset 5 pixels from its start.
						if(col==0) xp+=5;
						g2.drawString(en,xp, yp);
					}
				}
			}
		}
		//draw scroll area on right side
		double scrollPos=0;
		if(list.size()>1)
		scrollPos = (((double)firstEntry)/(double)(list.size()-1));
		// The thumb is as tall as the visible share of the list, and at most the full height.
		int scrollHeight = (int)(height*Math.min(1,((double)(entriesPP))/list.size()));
		int ypos = (int)(scrollPos*(height-entryHeight));
		// Keeps the thumb from running past the bottom edge.
		if((ypos+scrollHeight)>height) ypos = height-scrollHeight;
		g2.fillRect(x+width-10, y+ypos, 10, scrollHeight);
		g2.setColor(Color.BLACK);
		g2.drawLine(x+width-10, y, x+width-10, y+height);
	}
//--------------------------------------------------------
	private void drawImage(Graphics g, BufferedImage img , int x, int y, int width, int height)
	{
		int w = width;
		// Scales to the box width keeping the aspect ratio, and switches to fitting the height if
		// it is too tall. A 200x100 image in a 100x100 box becomes 100x50, drawn 25 pixels down.
		int h = (int)(img.getHeight()*((double)w/(double)img.getWidth()));
		if(h>height)
		{
			h = height;
			w = (int)(img.getWidth()*((double)h/(double)img.getHeight()));
		}
		int xp,yp;
		xp = (width-w)/2;
		yp = (height-h)/2;
		g.drawImage(img, x+xp, y+yp, w, h, null);
	}
//--------------------------------------------------------
}
