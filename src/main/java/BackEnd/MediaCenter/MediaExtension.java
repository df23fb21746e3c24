/*
 * Classifies a file name as audio, video or image by matching its ending, case-insensitively,
 * against fixed extension lists, with separate checks for MP3 and AVI.
 */
package BackEnd.MediaCenter;

/**
 * Class for checking file extensions.
 */
public class MediaExtension {
   private static final String[] audioextensions={"ac3","mp2","mp3","wav","ogg","mpc","wma","m4a","flac"};
   private static final String[] videoextensions={"avi","mpg","flv","divx","m2v","vob","mp4","mpeg","vdr","wmv","mkv","iso","img","mov","m2ts"};
   private static final String[] imageextensions={"jpg","gif","png","bmp","tiff","jpeg"};

    /**
     * The name is lowercased and a dot must come before the extension, so "Song.MP3" matches but
     * "song_mp3" does not; a null name throws.
     */
    static public boolean isAudioFile(String file){
        for(String e: audioextensions)
            if(file.toLowerCase().endsWith("."+e))
                return true;
        return false;
    }

    static public boolean isMP3File(String file){
        return file.toLowerCase().endsWith(".mp3");
    }

    static public boolean isAVIFile(String file){
        return file.toLowerCase().endsWith(".avi");
    }

    static public boolean isVideoFile(String file){
        for(String e: videoextensions)
            if(file.toLowerCase().endsWith("."+e))
                return true;
        return false;
    }

    /**
     * Returns false for a name without a dot or with an unlisted ending.
     */
    static public boolean isImageFile(String file){
        for(String e: imageextensions)
            if(file.toLowerCase().endsWith("."+e))
                return true;
        return false;
    }
}
