/*
 * Fills a gray panel, outlines it in the skin's front color and keeps a label inset five pixels,
 * showing loading text or an icon from updateIcon.
 */
package FrontEnd;

import BackEnd.SmcSettings;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class WaitComponent extends JComponent implements ImageObserver{	
	private SmcSettings settings;
	private JLabel label;
	public WaitComponent(SmcSettings s)
	{
		settings = s;
		// With a skin wait picture the label starts empty until updateIcon supplies an image.
		if(settings.getSkin().getWaitpic()!=null) label = new JLabel();
		else label=new JLabel("Loading");
		setLayout(null);
		label.setSize(getWidth()-20,getHeight()-20);
		label.setLocation(10,10);		
		add(label);
	}
	public void updateIcon(ImageIcon i)
	{
		if(i!=null)
			label.setIcon(i);
		label.updateUI();
	}
	public void paintComponent(Graphics g)
	{	
		g.setColor(settings.getSkin().getListBackColor());
		g.setColor(Color.GRAY);
		int width = getWidth();
		int height = getHeight();
		g.fillRect(0,0,width,height);
		g.setColor(settings.getSkin().getListFrontColor());
		g.drawRect(5,5,width-10,height-10);
		// Resized on each paint, because the constructor sized it while the component was still
		// zero-sized.
		label.setSize(getWidth()-10,getHeight()-10);
		label.setLocation(5,5);
	}
}
