/*
 * Represents one video result: URL, display name and thumbnail address are fixed at construction,
 * while stream link, rating, votes, uploader, date, views and thumbnail image are filled lazily by
 * obtainInfo, which fetches and parses the watch page. stream doubles as the loaded flag:
 * obtainInfo returns early once it is set, and getStreamUrl and isInfoObtained test it. If no
 * stream token is found, stream stays null and every later getStreamUrl call fetches the page
 * again. The other detail getters return null until obtainInfo has filled them.
 */
package RalneVan.JYouTube;

import DataTree.DataTree;
import DataTree.Html2DataTree;
import DataTree.TreeNode;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

public class YouTubeClip {
    
    private String url,name,stream;
    
    /**
     * STREAMID is found anywhere in a node with contains; RATINGID, USERID and DATEID are
     * prefixes, while STATSID, VIEWSID and VOTESID must match a node exactly.
     */
    private final String STREAMID="\"t\": \"",
                         RATINGID="<button class=\"master-sprite ratingL ratingL-",
                         VOTESID="<span class=\"smallText\">",
                         USERID="<a href=\"/user/",
                         STATSID="<div id=\"watch-channel-stats\">",
                         DATEID="<span class=\"watch-video-added post-date\">",
                         VIEWSID="<span id=\"watch-view-count\">";
    
    private String img,rating,votes,user,date,views;
    
    private BufferedImage image;
    
    public YouTubeClip(String url, String name, String img){
        this.url=url;
        this.name=name;
        stream=null;
        this.img=img;
        image=null;
    }
    
    public String getUrl(){
        return url;
    }
    
    public String getName(){
        return name;
    }
    
    public String getImg(){
        return img;
    }
    
    public String getRating(){
    return rating;
    }
    
    public String getVotes(){
        return votes;
    }
    
    public String getUser(){
        return user;
    }
    
    public String getDate(){
        return date;
    }
    
    public String getViews(){
    return views;
    }
    
    public String getStreamUrl(){
        if(stream==null){
            obtainInfo();
        }
        return stream;
    }
    
    public BufferedImage getImage(){
        return image;
    }
    
    /**
     * Clips are equal when their URLs match; name and thumbnail are ignored, which lets JYouTube
     * drop repeated links.
     */
    @Override
    public boolean equals(Object e){
        if(!(e instanceof YouTubeClip)){
            return false;
        }else{
            return ((YouTubeClip)e).getUrl().compareTo(url)==0;
        }
    }
    
    public boolean isInfoObtained(){
        return stream!=null;
    }
    
    public void obtainInfo(){
        if(stream!=null){
            return;
        }
        try{
            // The thumbnail is read once; a failed read leaves image null without stopping the
            // page parse below.
            if(image==null){
                image=ImageIO.read(new URL(img));
            }
        }catch(Exception e){}
        DataTree db = Html2DataTree.parseHtml(url);
        if(db!=null){
            // Every node is scanned, so a later match overwrites values taken from an earlier one.
            for(int x=0;x<db.size();x++){
                if(db.get(x).getElement().contains(STREAMID)){
                    // Example: a node containing "t": "abc" leaves abc" after the marker, qi is 3,
                    // and the token is abc; an empty token is rejected by qi > 0.
                    String s=db.get(x).getElement().substring(db.get(x).getElement().indexOf(STREAMID)+STREAMID.length());
                    int qi=s.indexOf('"');
                    if(qi>0){
                        String id=s.substring(0, qi);
                        stream="http://www.youtube.com/get_video.php?video_id="+url.substring(31)+"&t="+id;
                    }
                }
                if(db.get(x).getElement().startsWith(RATINGID)){
                    String s=db.get(x).getElement().substring(db.get(x).getElement().indexOf(RATINGID)+RATINGID.length());
                    int i=s.indexOf('"');
                    if(i>0){
                        rating=s.substring(0,i);
                    }
                    // Votes are searched in the subtree three levels above the rating button.
                    votes=findVotes(db.get(x));
                }
                // Uploader and date are both searched inside the stats node's subtree.
                if(db.get(x).getElement().compareTo(STATSID)==0){
                    user=findUser(db.get(x));
                    date=findDate(db.get(x));
                }
                if(db.get(x).getElement().compareTo(VIEWSID)==0){
                    views=Html2DataTree.parseText(db.get(x));
                }
            }
        }
    }
    
    /**
     * findUser2 catches its own exceptions and returns null, so user ends up null rather than ""
     * when no user link exists.
     */
    private String findUser(TreeNode<String> shortlink){
        try{
            return findUser2(shortlink);
        }
        catch(Exception e){
            return "";
        }
    }
    
    /**
     * Depth-first pre-order search returning the text of the first user link.
     */
    private String findUser2(TreeNode<String> currentlink){
        try{
            if(currentlink.getElement().startsWith(USERID)){
                return Html2DataTree.parseText(currentlink);
            }
            for(int x=0;x<currentlink.getChildrenCount();x++){
                String f=findUser2(currentlink.getChild(x));
                if(f!=null){
                    return f;
                }
            }
            return null;
        }
        catch(Exception e){
            return null;
        }
    }
    
    /**
     * As with findUser, a missing date yields null, since findDate2 does not throw.
     */
    private String findDate(TreeNode<String> shortlink){
        try{
            return findDate2(shortlink);
        }
        catch(Exception e){
            return "";
        }
    }
    
    /**
     * Depth-first pre-order search returning the text of the first node with the date prefix.
     */
    private String findDate2(TreeNode<String> currentlink){
        try{
            if(currentlink.getElement().startsWith(DATEID)){
                return Html2DataTree.parseText(currentlink);
            }
            for(int x=0;x<currentlink.getChildrenCount();x++){
                String f=findDate2(currentlink.getChild(x));
                if(f!=null){
                    return f;
                }
            }
            return null;
        }
        catch(Exception e){
            return null;
        }
    }
    
    /**
     * Missing ancestors give "", while a subtree without a votes node gives null.
     */
    private String findVotes(TreeNode<String> shortlink){
        try{
            return findVotes2(shortlink.getParent().getParent().getParent());
        }
        catch(Exception e){
            return "";
        }
    }
    
    /**
     * The count is the first child's text up to its first space; e.g. "1,234 ratings" gives
     * "1,234". Text without a space, or starting with one, is skipped and the search continues in
     * the children.
     */
    private String findVotes2(TreeNode<String> currentlink){
        try{
            if(currentlink.getElement().compareTo(VOTESID)==0){
                String s=currentlink.getChild(0).getElement();
                int i=s.indexOf(' ');
                if(i>0){
                    return s.substring(0, i);
                }
            }
            for(int x=0;x<currentlink.getChildrenCount();x++){
                String f=findVotes2(currentlink.getChild(x));
                if(f!=null){
                    return f;
                }
            }
            return null;
        }
        catch(Exception e){
            return null;
        }
    }
    
}
