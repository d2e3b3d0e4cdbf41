/*
 * Backs the single-entity screen for a community. It supplies the name, icon and subtext, and
 * builds the INVITE, LEAVE and LIVEBOARD buttons from their type names. The invite and live-board
 * buttons start other activities, passing the community's id as an extra. The leave button asks a
 * question, then sends a leave request, or a delete request when this peer is the owner. The
 * entity listens for engine event 95 from construction until pause or close and re-registers on
 * resume. When that event carries 0 it shows a success dialog, and answering or cancelling that
 * dialog finishes the screen.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.Zenvodor.CommunityRecord;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.Utils;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

public class CommunitySingleEntity extends SingleEntity implements EventListener,MyDialogs.QuestionDialogListener
{
	CommunityRecord comm;
	
	@Override
	public void configure(Object param)
	{
		comm=(CommunityRecord) param;
	}

	CommunitySingleEntity(CommunityRecord r,SingleEntityScreen aScreen)
	{
		super(aScreen,"COMMUNITY_BUTTON_",r);
		comm=r;
		// Listening starts at construction. pause and close clear it through unregister, and
		// resume adds it back.
		ZenvodorApp.getEngine().addEventListener((byte) 95,this);

	}

	@Override
	public String toString()
	{
		return comm.community_name;
	}

	public Bitmap bitmap()
	{
		return BitmapLoader.getBitmapFromAsset("icons/community_m.png");
	}
	public String status()
	{
		return "";
	}
	public JulianDateTime lastConnected()
	{
		return JulianDateTime.now();
	}
	/**
	 * Type names match ignoring case. An unknown type is logged and yields null.
	 */
	public EntityButton makeButton(String type, String bm,String bmP) 
	{
		EntityButton button;
		if(type.equalsIgnoreCase("INVITE"))
			button=new InviteButton(this,bm,bmP);
		else if(type.equalsIgnoreCase("LEAVE"))
			button=new LeaveButton(this,bm,bmP);
		else if(type.equalsIgnoreCase("LIVEBOARD"))
			button=new LiveBoardButton(this, bm, bmP);
		else
		{
			Logger.LogMessage(1,"Unknown button type "+type);
			button=null;
		}
		return button;
	}

	
	public class InviteButton extends EntityButton implements MyDialogs.QuestionDialogListener,MyDialogs.ListDialogListener
	{
		SingleEntityScreen iScreen;
		Vector list;
		CommunitySingleEntity cse;
		int selecting;
		
		InviteButton(CommunitySingleEntity e,String bm,String bmP)
		{
			super(R.string.SE_INVITE_FRIENDS,bm,bmP);
			cse=e;
		}

		public void run(SingleEntityScreen aScreen,int index)
		{
			iScreen=aScreen;
			Context c=aScreen.getContext();
	        Intent i=new Intent(c,MultipleSelectorActivity.class);
	        // Opens the multiple-selector activity in community-invite mode, with the community's
	        // name and id as extras so the selection applies to this community.
	        i.putExtra("com.Zenvodor.LIST_TYPE",ListViewScreen.COMMUNITY_INVITE_LIST_VIEW);
	        i.putExtra("com.multiSelector.comm_name",comm.community_name);
	        i.putExtra("com.multiSelector.comm_uuid",comm.community_uuid);
	        c.startActivity(i);
	        Logger.LogMessage(1,"Invite "+comm.community_name);
		}

		
		
		public void selectedAnswer(int button)
		{
		}

		public void selectedCancel() 
		{
		}

		
		
		public void selected(int item) 
		{
			if (item>=0)
			{
				list.size();
			}
		}
	}

	  
	public class LiveBoardButton extends EntityButton 
	{
		SingleEntityScreen iScreen;
		CommunitySingleEntity cse;
		
		LiveBoardButton(CommunitySingleEntity e,String bm,String bmP)
		{
			super(R.string.SE_COMM_LIVEBOARD,bm,bmP);
			cse=e;
		}

		public void run(SingleEntityScreen aScreen,int index)
		{
			iScreen=aScreen;
			Context c=aScreen.getContext();
	        Intent i=new Intent(c,LiveBoardActivity.class);
	        // Only the community id is passed. The live-board activity works from that id.
	        i.putExtra("com.multiSelector.comm_uuid",comm.community_uuid);
	        c.startActivity(i);
		}
	}
	  
	  
	public class LeaveButton extends EntityButton implements MyDialogs.QuestionDialogListener
	{
		SingleEntityScreen iScreen;
		CommunitySingleEntity cse;
		
		LeaveButton(CommunitySingleEntity e,String bm,String bmP)
		{
			super(R.string.SE_LEAVE_COMM,bm,bmP);
			cse=e;
			// For the owner, the label changes from leave to delete. The same owner test is
			// repeated in run and selectedAnswer, so the label, the question and the request sent
			// all agree.
			if(Utils.compareUUID(PNPPacket.getSrcPIDArray(),cse.comm.owner_zenvodor_uuid))
				setString(ZenvodorApp.getResourceString(R.string.SE_DELETE_COMM));
		}

		public void run(SingleEntityScreen aScreen,int index)
		{
			iScreen=aScreen;
			// Non-owners are asked LEAVE_QUESTION and the owner is asked DELETE_QUESTION.
			int question=R.string.LEAVE_QUESTION;
			if(Utils.compareUUID(PNPPacket.getSrcPIDArray(),cse.comm.owner_zenvodor_uuid))
				question=R.string.DELETE_QUESTION;
			MyDialogs.showQuestionDialog(question,this);
		}

		public void selectedAnswer(int button)
		{
			// Only answer 1 confirms. Any other answer, or a cancel, sends nothing.
			if (button==1)
			{
				if(Utils.compareUUID(PNPPacket.getSrcPIDArray(),cse.comm.owner_zenvodor_uuid))
					ZenvodorApp.getEngine().sendDeleteCommunity(comm.community_uuid);				
				else
					ZenvodorApp.getEngine().sendLeaveCommunity(comm.community_uuid);
			}
		}

		public void selectedCancel() 
		{
		}
	}

	
	public short getOnlineStatus()
	{
		return 256;
	}
	public String getOnlineStatusString()
	{
		return "";
	}
	
	public String getMood()
	{
		return "";
	}

	public void eventOcurred(byte eventType,Object o)
	{
		if (eventType==95)
		{
			// The event 95 payload is cast to Short. Only the value 0 is treated as success, and
			// other values show nothing.
			Short v=(Short)o;
			if (v.shortValue()==0)
			{
				int res;
				// The owner gets COMMUNITY_SUCCESS4 and others get COMMUNITY_SUCCESS3. The
				// community name is inserted into either text.
				if(Utils.compareUUID(PNPPacket.getSrcPIDArray(),comm.owner_zenvodor_uuid))
					res=R.string.COMM_SUCCESS4;
				else
					res=R.string.COMM_SUCCESS3;
				MyDialogs.showQuestionDialog(ZenvodorApp.insertString(res,comm.community_name),R.string.OK,this);
			}
		}
	}
	
	public int getScreenID()
	{
		return 3;
	}

	public void close()
	{
		unregister();
	}
	/**
	 * Shared by close and pause. The listener is cleared by event type alone.
	 */
	private void unregister()
	{
		ZenvodorApp.getEngine().clearEventListener((byte) 95);		
	}
	public void pause()
	{
		unregister();
	}
	public void resume()
	{
		ZenvodorApp.getEngine().addEventListener((byte) 95,this);
	}

	public boolean includeFrame() 
	{
		return false;
	}

	public String subText()
	{
		int res;
		// The owner sees COMMUNITY_GROUP1 text and others see COMMUNITY_GROUP2. This follows the
		// same ownership split as CommunityListObject.getGroup.
		if(Utils.compareUUID(PNPPacket.srcPIDArray,comm.owner_zenvodor_uuid))
			res=R.string.COMMUNITY_GROUP1;
		else
			res=R.string.COMMUNITY_GROUP2;
		return ZenvodorApp.getResourceString(res);
	}

	/**
	 * Reached from the success dialog shown in eventOcurred. Any answer closes the screen, because
	 * after a leave or delete there is nothing left to show.
	 */
	public void selectedAnswer(int button)
	{
		iScreen.finish();
	}

	/**
	 * Cancelling the success dialog also closes the screen, so it cannot remain open on a
	 * community that has been left or deleted.
	 */
	public void selectedCancel()
	{
		iScreen.finish();
	}
	
	
}
