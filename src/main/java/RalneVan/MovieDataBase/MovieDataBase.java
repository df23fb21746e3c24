/*
 * Source of movie search results, given as MovieDataBaseMovie entries.
 */
package RalneVan.MovieDataBase;

import java.util.ArrayList;

public interface MovieDataBase {
	public ArrayList<MovieDataBaseMovie> getResults();
}
