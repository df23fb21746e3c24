/*
 * Declares an empty public class with no fields or methods.
 */
package BackEnd.MediaCenter;

public class ImageTools {
}
