/*
 * Parses a board and a set of its child objects from a MyByteBuffer: the status, the board, a
 * counted list of children, and then a separate total-children value.
 */
package com.Zenvodor;

public class BoardContent
{
	public LiveObject board;
	public LiveObject[] children;
	public long totalChildren;
	public long status;
	
	private BoardContent()
	{
	}
	
	/**
	 * Returns the text after the last slash of the board's objectURI. "a/b/Ideas" gives "Ideas", a
	 * URI with no slash is returned whole, and a trailing slash gives "".
	 */
	public String boardTitle()
	{
		String title = this.board.objectURI;
		int index = title.lastIndexOf('/');
		if (index != -1) title = title.substring(index+1);
		return title;
	}
	
	public static BoardContent fromByteBuffer(MyByteBuffer byteb)
	{
		BoardContent boardContent = new BoardContent();
		
		boardContent.status = byteb.readLong();
		boardContent.board = LiveObject.fromByteBuffer(byteb);
		

		int len = (int)byteb.readLong();
		boardContent.children = new LiveObject[len];
		
		for (int i=0;i<len;i++)
		{
			boardContent.children[i] = LiveObject.fromByteBuffer(byteb);		
		}
		
		boardContent.totalChildren = byteb.readLong();
		
		return boardContent;
	}
	
	public String toString()
	{
		return board.toString();
	}
}
