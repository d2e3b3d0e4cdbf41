/*
 * Holds two public counts, a current value and a total, set together.
 */
package gr.RaldeBex;

public class MultipleCounter
{
	public int current;
	public int total;
	
	MultipleCounter(int cur,int tot)
	{
		current=cur;
		total=tot;
	}

}
