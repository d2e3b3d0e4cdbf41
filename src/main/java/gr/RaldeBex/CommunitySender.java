/*
 * Queues typed info blocks and later hands them to the engine in the order they were added. The
 * only block type here carries user search, visibility and filter flags, which are sent through
 * sendSetUserFlags.
 */
package gr.RaldeBex;

import java.util.Vector;

public class CommunitySender 
{
	public static final byte SET_USER_FLAG=0;
	
	class InfoBlock
	{
		InfoBlock(byte blockType)
		{
			type=blockType;
		}
		byte type;
	}
	class UserFlagInfoBlock extends InfoBlock
	{
		UserFlagInfoBlock(short aSearch, short aVisible,long aFilter)
		{
			super(SET_USER_FLAG);
			search=aSearch;
			visible=aVisible;
			filter=aFilter;
		}
		public short search;
		public short visible;
		public long filter;
	}

	
	Vector<InfoBlock> list=new Vector<CommunitySender.InfoBlock>();
	public void addSearch(short search,short visible, long filter)
	{
		list.addElement(new UserFlagInfoBlock(search,visible,filter));
	}
	public void processInfoBlocks()
	{
		// Always takes the head of the queue, so blocks go out first-in first-out and the queue is
		// empty on return.
		while(list.size()>0)
		{
			InfoBlock b=list.elementAt(0);
			list.removeElementAt(0);
			processInfoBlock(b);
		}
	}
	private void processInfoBlock(InfoBlock b)
	{
		// A block whose type has no case is still removed from the queue but otherwise ignored.
		switch(b.type)
		{
		case SET_USER_FLAG:
			UserFlagInfoBlock u=(UserFlagInfoBlock) b;
			ZenvodorApp.getEngine().sendSetUserFlags(u.search, u.visible, u.filter);
			break;
		}
	}
}
