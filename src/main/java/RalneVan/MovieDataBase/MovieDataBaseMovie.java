/*
 * One movie result from a MovieDataBase: its name, plus detail lists, texts, rating, votes and an
 * image.
 */
package RalneVan.MovieDataBase;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

public interface MovieDataBaseMovie {
	public String getName();
	/** loads the movie's details */
	public void readInfo();
	public ArrayList<String> getCountries();
	public ArrayList<String> getGenres();
	public ArrayList<String> getActors();
	public String getSummary();
	public String getSynopsis();
	public String getRating();
	public String getVotes();
	public BufferedImage getImage();
}
