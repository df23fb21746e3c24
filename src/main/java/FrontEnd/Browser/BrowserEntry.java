/*
 * Models one entry of the browser list. It is either a group of files, built with a display name
 * and file list and marked ID_DIR, or a virtual item such as a search, radio or game node
 * identified by an id constant and an optional URL. getIcon picks a skin icon from the id first
 * and from the display name's extension next, and video files consult the playback history to show
 * a watched icon. Equality and hashing use the file list when present, otherwise the id.
 */
package FrontEnd.Browser;

import BackEnd.MediaCenter.MediaExtension;

import FrontEnd.ListViewerEntry;
import FrontEnd.Main;
import FrontEnd.SmcSkin;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class BrowserEntry implements ListViewerEntry{	

	private ArrayList<File> mf;
	private String filename;
	private String url;
	private int index;
	private int id;
	/**
	 * Stays true for non-video entries; only the file constructors change it, from whether HISTORY
	 * has data for the first file's path.
	 */
	private boolean unseen=true;

	public static final int ID_DIR=0;
	public static final int ID_PLAYLISTS=1;
	public static final int ID_PLAYLIST=2;
	public static final int ID_RADIO_GROUP=3;
	public static final int ID_SEARCH=4;
	public static final int ID_SEARCH_RES=5;
	public static final int ID_RADIO_CHANNEL=6;
	public static final int ID_RADIO_FAVORITES=7;
	public static final int ID_RADIO_FAVORITE=8;
	public static final int ID_IMAGES=9;
	public static final int ID_RADIO_USERS=10;
	public static final int ID_RADIO_USER=11;
	public static final int ID_SEARCH_IMDB=12;
	public static final int ID_SEARCH_YOUTUBE=13;
	public static final int ID_SEARCH_MEDIA=14;
	public static final int ID_SEARCH_CDDB_ALBUM=15;
	public static final int ID_SEARCH_CDDB_ARTIST=16;
	public static final int ID_SEARCH_CDDB_TRACK=17;
	public static final int ID_SEARCH_OFDB=18;
	public static final int ID_SEARCH_GOOGLE=19;
	public static final int ID_NEWS_FEED=20;
	public static final int ID_NEWS_GROUP=21;
	public static final int ID_GAMES=22;
	public static final int ID_GAME=23;
	public static final int ID_SEARCH_LYRICS=24;
	public static final int ID_GAME_GROUP=25;
	public static final int ID_AUTO_LYRICS=26;

	public BrowserEntry(File f, String filename){	
		mf = new ArrayList();
		mf.add(f);		
		this.filename=filename;
		// -1 means no index assigned yet; setIndex sets it later.
		index=-1;
		this.id=ID_DIR;
		// A video counts as unseen when the history has no entry for its path.
		if(f!=null&&MediaExtension.isVideoFile(f.getPath()))unseen=Main.HISTORY.getData(f.getPath())==null;
	}

	public BrowserEntry(String filename, ArrayList<File> mf) {
		this.mf = mf;
	
		this.filename=filename;
		index=-1;
		this.id=ID_DIR;
		// Only the first file of the group decides the unseen state.
		if(mf!=null && mf.size()>0 && mf.get(0)!=null 
				&&MediaExtension.isVideoFile(mf.get(0).getPath()))unseen=Main.HISTORY.getData(mf.get(0).getPath())==null;
	}

	public BrowserEntry(int id, String filename) {
		// Id entries leave mf null, so equals and hashCode fall back to the id, and
		// containsFilename needs a file list.
		this.id=id;
		this.filename=filename;
		index=-1;
	}

	public BrowserEntry(int id, String filename, String url) {
		this.id=id;
		this.filename=filename;
		index=-1;
		this.url=url;
	}

	public int getID() {
		return id;
	}

	public void setIndex(int i){index = i;}
	public int getIndex(){return index;}
	public String getURL(){return url;}
	public String getFilename() {
		return filename;
	}
	public ArrayList<File> getF() {
		return mf;
	}

	@Override
	public String[] getListEnry() {
		return new String[]{getFilename()};
	}

	@Override
	public boolean isNonTabbedEntry() {	
		return false;
	}

	public boolean hasFilename(String s) {
		// Exact, case-sensitive match on the display name.
		return s.compareTo(filename)==0;
	}

	public boolean containsFilename(String s) {
		// Compares only the last path component of each file, not the full path.
		for(int x = 0; x<mf.size(); x++)
			if(mf.get(x).getName().compareTo(s)==0)
				return true;
		return false;
	}
	@Override
	public int getIcon() {
		// Order matters: id categories are tested before the display name's extension, so a search
		// entry named like a media file still gets the search icon, and ID_DIR entries reach the
		// folder icon only when the name has no audio, video or image extension.
		if(id==ID_NEWS_FEED)return SmcSkin.ICON_NEWS;
		if(id==ID_NEWS_GROUP)return SmcSkin.ICON_NEWS_GROUP;
		if(id==ID_RADIO_CHANNEL || id==ID_RADIO_FAVORITE || id==ID_RADIO_USER) return SmcSkin.ICON_RADIO;
		if(id==ID_RADIO_GROUP || id==ID_RADIO_USERS) return SmcSkin.ICON_RADIO_GROUP;
		if(id==ID_IMAGES)return SmcSkin.ICON_LOADED_IMAGES;
		if(id==ID_PLAYLISTS) return SmcSkin.ICON_PLS;
		if(id==ID_PLAYLIST) return SmcSkin.ICON_PL;
		if(id==ID_RADIO_FAVORITES) return SmcSkin.ICON_FAV;
		if(id==ID_SEARCH || id==ID_SEARCH_CDDB_ALBUM || id==ID_SEARCH_CDDB_ARTIST || id==ID_SEARCH_CDDB_TRACK ||
				id==ID_SEARCH_GOOGLE || id==ID_SEARCH_IMDB || id==ID_SEARCH_MEDIA || id==ID_SEARCH_OFDB ||
				id==ID_SEARCH_RES || id==ID_SEARCH_YOUTUBE || id==ID_SEARCH_LYRICS) return SmcSkin.ICON_SEARCH;
		if(MediaExtension.isAudioFile(filename)) return SmcSkin.ICON_AUDIO;
		if(MediaExtension.isVideoFile(filename)) {
			if(!unseen)return SmcSkin.ICON_WATCHED;
			return SmcSkin.ICON_VIDEO;
		}
		if(MediaExtension.isImageFile(filename)) return SmcSkin.ICON_IMAGE;
		if(id==ID_DIR) return SmcSkin.ICON_FOLDER;
		if(id==ID_GAME || id==ID_GAMES || id==ID_GAME_GROUP)return SmcSkin.ICON_GAME;
		if(id==ID_AUTO_LYRICS)return SmcSkin.ICON_PLS;
		
		// Reached only by ids outside the constants above.
		return -1;
	}

	public boolean equals(Object e) {
		if(!(e instanceof BrowserEntry)) return false;
		
		BrowserEntry d = (BrowserEntry)e;
		// File entries compare their lists element by element, in order, with null-tolerant
		// equality; entries without files compare by id.
		if(mf!=null){
			if(d.getF()==null || d.getF().size()!=mf.size())return false;

			for(int x = 0; x < mf.size(); x++)
				if(!Objects.equals(d.getF().get(x), mf.get(x)))return false;

			return true;
		}


		return id==d.getID();
	}

	// equal entries hold the same files, or have the same id
	public int hashCode() {
		// ArrayList.hashCode is built from the element hashes in order, matching the element-wise
		// comparison in equals.
		return mf!=null ? mf.hashCode() : id;
	}





}
