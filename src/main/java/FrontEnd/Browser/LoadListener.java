package FrontEnd.Browser;

/**
 * Turns on and off the loading sign
 */
public interface LoadListener {
    
    /**
     * turns on or off the loading sign
     * @param loading true to turn on sign
     */
    void setLoading(boolean loading);
}
