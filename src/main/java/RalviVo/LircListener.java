package RalviVo;

public interface LircListener
{
	//called when data from remote control arrives
	public abstract void receive(String s);
}
