/*
 * Holds one image search result: full-size and thumbnail URLs, optional text metadata, and the
 * decoded images. The thumbnail is fetched eagerly at construction, while the full image is
 * fetched only when loadImage is called.
 */
package RalneVan.JGoogle;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

public class GoogleImage {
	private BufferedImage thumb;
	private BufferedImage img;
	private String url;
	private String thumburl;
	private String dimension;
	private String size;
	private String format;
		
	public GoogleImage(String url, String thumburl){
		this.url = url;
		this.thumburl = thumburl;
		img = null;
		thumb = null;
		// Construction blocks on a network read of the thumbnail URL.
		loadThumb();
	}
	
	public String getDimension() {
		// Unset metadata reads as an empty string, so callers can display it without null checks.
		if (dimension == null) return ""; 
		return dimension;
	}


	public void setDimension(String dimension) {
		this.dimension = dimension;
	}


	public String getSize() {
		if (size == null) return "";
		return size;
	}


	public void setSize(String size) {
		this.size = size;
	}


	public String getFormat() {
		if (format == null) return "";
		return format;
	}


	public void setFormat(String format) {
		this.format = format;
	}


	public BufferedImage getThumb(){
		return thumb;
	}
	
	public BufferedImage getImg(){
		return img;
	}
	
	/** Loads the thumbnail automatically loaded at creation
	 * 
	 */
	public void loadThumb(){
		try {
			// The null guard makes later calls no-ops once a thumbnail is held; only a failed load
			// is retried.
			if (thumb==null)
				thumb = ImageIO.read(new URL(thumburl));
		}catch (Exception e){
			// Any failure, including a malformed URL or network error, leaves thumb null.
			thumb = null;
		}
	}
	
	/** Loads an image for the gui to display
	 * 
	 */
	public void loadImage(){
		try {
			// Fetched on demand; getImg stays null until this succeeds.
			if (img == null)
				img = ImageIO.read(new URL(url));
		}catch (Exception e){
			img = null;
		}
	}

}
