/*
 * Mutable integer width and height pair, where x holds the width and y the height.
 */
package BackEnd;

public class DimensionInt{
	private int x,y;
	public DimensionInt(int x,int y){
		this.x = x;
		this.y = y;
	}
	public int getHeight(){
		return y;
	}

	public void setHeight(int y){
		this.y = y;
	}

	public int getWidth(){
		return x;
	}

	public void setWidth(int x){
		this.x = x;
	}
}
