package RalneVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import RalneVan.JGoogle.GoogleImage;
import RalneVan.JGoogle.JGoogleImages;
import RalneVan.JLeosLyrics.JLeosLyrics;
import RalneVan.JLeosLyrics.JLeosLyricsEntry;
import RalneVan.JRss.JRss;
import RalneVan.JRss.JRssNewsEntry;
import RalneVan.JYouTube.JYouTube;
import RalneVan.JYouTube.YouTubeClip;
import RalneVan.Jcddb.CddbEntry;
import RalneVan.Jcddb.Jcddb;
import RalneVan.MovieDataBase.Jimdb.Jimdb;
import RalneVan.MovieDataBase.Jofdb.Jofdb;
import RalneVan.MovieDataBase.MovieDataBaseMovie;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** the look-ups against the web stand-in of stubs/web, reached as the HTTP proxy */
public class WebLookUpTest {

    /** points Java at the stand-in that .ci/run started, whose port is in SMC_WEB_PORT */
    public static void useStandIn() {
        String port = System.getenv("SMC_WEB_PORT");
        assumeTrue("no web stand-in in SMC_WEB_PORT", port != null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    @Before
    public void setUp() {
        useStandIn();
    }

    @Test
    public void youTubeFindsClipsWithInfoAndStream() throws Exception {
        List<YouTubeClip> clips = new JYouTube("cat piano").getClips();
        assertEquals(1, clips.size());
        YouTubeClip c = clips.get(0);
        assertEquals("Cat playing the piano (0:03)", c.getName());
        c.obtainInfo();
        assertEquals("4.0", c.getRating());
        assertEquals("5021", c.getVotes());
        assertEquals("catlover", c.getUser());
        assertEquals("June 21, 2008", c.getDate());
        assertEquals("1,204,332", c.getViews());
        assertNotNull(c.getImage());
        InputStream in = new URL(c.getStreamUrl()).openStream();
        byte[] head = in.readNBytes(4);
        in.close();
        assertEquals("RIFF", new String(head, "ISO-8859-1"));
        assertEquals(0, new JYouTube("nothing-like-this").getClips().size());
    }

    @Test
    public void googleFindsThumbsAndImage() {
        List<GoogleImage> images = new JGoogleImages("mountain lake").getResults();
        assertEquals(1, images.size());
        GoogleImage i = images.get(0);
        assertEquals("800 x 600", i.getDimension());
        assertEquals("png", i.getFormat());
        assertNotNull(i.getThumb());
        i.loadImage();
        assertEquals(800, i.getImg().getWidth());
    }

    @Test
    public void leosLyricsFindsTheSongText() {
        List<JLeosLyricsEntry> songs = new JLeosLyrics("Test Song").getResults();
        assertEquals(1, songs.size());
        assertEquals("Test Artist - Test Song", songs.get(0).getName());
        songs.get(0).loadLyrics();
        assertTrue(songs.get(0).getLyrics(), songs.get(0).getLyrics().startsWith("This is the song the tests can sing\nA line for you"));
    }

    @Test
    public void ofdbAndImdbFindFilmsWithDetails() {
        List<MovieDataBaseMovie> ofdb = new Jofdb("Metropolis").getResults();
        assertEquals(1, ofdb.size());
        MovieDataBaseMovie m = ofdb.get(0);
        m.readInfo();
        assertEquals("Metropolis (1927)", m.getName());
        assertEquals("8.3", m.getRating());
        assertEquals("150210", m.getVotes());
        assertEquals(List.of("Drama", "Sci-Fi"), m.getGenres());
        assertEquals(List.of("Germany"), m.getCountries());
        assertEquals(List.of("Brigitte Helm", "Alfred Abel"), m.getActors());
        assertTrue(m.getSummary(), m.getSummary().contains("son of its master"));
        assertNotNull(m.getImage());

        List<MovieDataBaseMovie> imdb = new Jimdb("the general").getResults();
        assertEquals(1, imdb.size());
        m = imdb.get(0);
        m.readInfo();
        assertEquals("The General (1926)", m.getName());
        assertEquals("8.1", m.getRating());
        assertEquals("91034", m.getVotes());
        assertEquals(List.of("Action", "Comedy"), m.getGenres());
        assertEquals(List.of("USA"), m.getCountries());
        assertEquals(List.of("Buster Keaton", "Marion Mack"), m.getActors());
        assertTrue(m.getSynopsis().startsWith("Johnnie follows his engine"));
        assertNotNull(m.getImage());
    }

    @Test
    public void cddbFindsAlbumsByArtistAlbumAndTrack() {
        List<CddbEntry> byArtist = new Jcddb("Test Artist", 0).getResults();
        assertEquals(1, byArtist.size());
        assertEquals("Songs for Testing", byArtist.get(0).getAlbum());
        assertEquals("Lorem Ipsum", new Jcddb("lorem ipsum", 1).getResults().get(0).getAlbum());
        List<CddbEntry> byTrack = new Jcddb("Test Song", 2).getResults();
        assertEquals(2, byTrack.size());
        CddbEntry e = byTrack.get(1);
        e.obtainInfo();
        assertEquals("Harbour Lights", e.getArtist());
        assertEquals("2005", e.getYear());
        assertEquals("Quay Sounds", e.getLabel());
        assertEquals(List.of("Sunset Waltz", "Test Song", "Low Tide"), e.getTracks());
        assertNotNull(e.getImage());
    }

    @Test
    public void rssListsTheFeedItems() {
        List<JRssNewsEntry> items = new JRss("http://news.example/rss/world.xml").getResults();
        assertEquals(2, items.size());
        assertEquals("Harbour opens new ferry line", items.get(0).getTitle());
        assertTrue(items.get(0).getDescription().startsWith("The new ferry links"));
        assertEquals("Thu, 10 Dec 2026 09:00:00 GMT", items.get(0).getDate());
    }
}
