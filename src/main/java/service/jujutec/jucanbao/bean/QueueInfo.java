/*
 * Holds three int queue counters and an int state with get/set pairs. With no constructor
 * declared, a new instance starts with every value at 0, and the setters accept any int, including
 * negatives.
 */
package service.jujutec.jucanbao.bean;

public class QueueInfo {
	private int leftqueue;
	private int nowqueue;
	private int state;
	private int totalqueue;
	
	public int getnowqueue()
	{
		return nowqueue;
	}
	public void setnowqueue(int nowQueue)
	{
		nowqueue=nowQueue;
	}
	public int getstate()
	{
		return state;
	}
	public void setstate(int State)
	{
		state=State;
	}
	public int getleftqueue()
	{
		return leftqueue;
	}
	public void setleftqueue(int Leftqueue)
	{
		leftqueue=Leftqueue;
	}
	public int gettotalqueue()
	{
		return totalqueue;
	}
	public void settotalqueue(int Totalqueue)
	{
		totalqueue=Totalqueue;
	}
}
