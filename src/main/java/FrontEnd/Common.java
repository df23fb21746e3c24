/*
 * Paints the common backdrop of a menu or list: the skin's list background image, or a plain color
 * fill when there is none, then a header band one text line tall with the title centered in it.
 */
package FrontEnd;

import BackEnd.SmcSettings;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class Common 
{
    // draws the topbar and background in the menus and lists that are the same for all menus and lists
    public static void drawBackGround(Graphics2D g2, SmcSettings settings, int width, int height, String title)
    {
        g2.setFont(new Font("Arial",  Font.PLAIN, settings.getFontsize()));
        FontMetrics fM = g2.getFontMetrics();
        // The header band is exactly one font line tall, so its height follows the configured font
        // size.
        int entryHeight = fM.getHeight(); 
        
        settings.getSkin().setListSize(width, height);
        if (settings.getSkin().getListback()!=null)
            g2.drawImage(settings.getSkin().getListback(), 0, 0, null);
        else
        {
            g2.setColor(settings.getSkin().getListBackColor());
            g2.fillRect(0, 0, width, height);
        }
        
        // Draw menu header
        int titleWidth = (int)fM.getStringBounds(title, g2).getWidth();
        
        settings.getSkin().setTopSize(width, entryHeight);
        if (settings.getSkin().getTop()!=null)
            g2.drawImage(settings.getSkin().getTop(), 0, 0, width, entryHeight, null);
        else
            g2.drawLine(0, entryHeight+2, width, entryHeight+2);
            
        g2.setColor(settings.getSkin().getTopFontColor());
        // Centers the title horizontally, so a 400-pixel width and a 100-pixel title start it at
        // x=150; the baseline sits 3 pixels above the band's bottom.
        g2.drawString(title, (width-titleWidth)/2, entryHeight-3);    
    }
}
