/*
 * Holds a rectangle's integer position and size, set once in the constructor and exposed only
 * through getters.
 */
package BackEnd;

public class RectangleInt{
	private int x,y,width,height;
	public RectangleInt(int x,int y,int width,int height){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	public int getX(){
		return x;
	}

	public int getY(){
		return y;
	}

	public int getWidth(){
		return width;
	}

	public int getHeight(){
		return height;
	}
}
