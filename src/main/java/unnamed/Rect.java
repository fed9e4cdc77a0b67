/*
 * Holds a rectangle with precomputed size; contains counts all four edges, so Rect(10, 20, 30, 50)
 * is 20 wide and contains (30, 50).
 */
package unnamed;

public class Rect
{
	public int left = 0;
	public int right = 0;
	public int top = 0;
	public int bottom = 0;
	
	public int width = 0;
	public int height = 0;
		
	public Rect(int inputLeft, int inputTop, int inputRight, int inputBottom)
	{
		left = inputLeft;
		top = inputTop;
		right = inputRight;
		bottom = inputBottom;
		
		width = right - left;
		height = bottom - top;
	}
	
	public boolean contains(int x, int y)
	{
		return (x >= left && x <= right && y >= top && y <= bottom); 
	}
}
