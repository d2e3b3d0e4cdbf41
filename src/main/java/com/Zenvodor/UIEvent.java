/*
 * Builds, sizes and encodes user-interface control events, and decodes them from a buffer. Each
 * event is a header of object id, event id and payload length, followed by a payload whose fields
 * depend only on the event id. The seven button presses carry one short, the volume slider carries
 * a float, and the two library-item events use longer layouts. The factory methods return null
 * when the event id does not fit the payload they take. size(), toByteBuffer and fromByteBuffer
 * branch on the same groups of ids, so adding an event means changing all three together.
 */
package com.Zenvodor;

public class UIEvent {
	public static final int UI_EVENT_PLAY_BUTTON_PRESSED                    =  0x8000;
	public static final int UI_EVENT_PAUSE_BUTTON_PRESSED                   =  0x8001;
	public static final int UI_EVENT_NEXT_BUTTON_PRESSED                    =  0x8002;
	public static final int UI_EVENT_PREVIOUS_BUTTON_PRESSED                =  0x8003;
	public static final int UI_EVENT_VOLUME_SLIDER_CHANGED                  =  0x8004;
	public static final int UI_EVENT_SHUFFLE_BUTTON_PRESSED                 =  0x8005;
	public static final int UI_EVENT_REPEAT_BUTTON_PRESSED                  =  0x8006;
	public static final int UI_EVENT_MEDIA_LIBRARY_BUTTON_PRESSED           =  0x8007;
	public static final int UI_EVENT_MEDIA_CLICKABLE_LIBRARY_ITEM_PRESSED =  0x8008;
	public static final int UI_EVENT_PLAY_MEDIA_ITEM_BUTTON_PRESSED        =  0x8009;
	
	private UIEvent() {
	};

	/**
	 * Constructors are private, so events come only from the factory methods or fromByteBuffer;
	 * fields a constructor does not set stay zero.
	 */
	private UIEvent(int objectId, int eventId, long value64, int value16, long value64_2, short value8)
	{
		this.objectId = objectId;
		this.eventId = eventId;
		this.value16 = value16;
		this.value64 = value64;
		this.value64_2 = value64_2;
		this.value8 = value8;
	}
	
	private UIEvent(int objectId, int eventId, long value64, int value16)
	{
		this.objectId = objectId;
		this.eventId = eventId;
		this.value16 = value16;
		this.value64 = value64;
	}
	
	private UIEvent(int objectId, int eventId, int value16)
	{
		this.objectId = objectId;
		this.eventId = eventId;
		this.value16 = value16;
	}
	
	private UIEvent(int objectId, int eventId, float valuef)
	{
		this.objectId = objectId;
		this.eventId = eventId;
		this.valuef = valuef;
	}
	
	private UIEvent(int objectId, int eventId, short value8)
	{
		this.objectId = objectId;
		this.eventId = eventId;
		this.value8 = value8;
	}
	
	/**
	 * Returns null unless eventId is UI_EVENT_MEDIA_CLICKABLE_LIBRARY_ITEM_PRESSED, the only id
	 * whose payload is one 64-bit value plus one 16-bit value.
	 */
	public static UIEvent libraryButtonPressEvent(int objectId, int eventId, long value64, int value16)
	{
		UIEvent ev = null;
		
		if(eventId == UI_EVENT_MEDIA_CLICKABLE_LIBRARY_ITEM_PRESSED )
		{
			ev = new UIEvent(objectId, eventId, value64, value16);
		}
		
		return ev;
	}
	
	public static UIEvent libraryPlayButtonPressEvent(int objectId, int eventId, long value64, int value16, long value64_2, short value8)
	{
		UIEvent ev = null;
		
		if(eventId == UI_EVENT_PLAY_MEDIA_ITEM_BUTTON_PRESSED )
		{
			ev = new UIEvent(objectId, eventId, value64, value16, value64_2, value8);
		}
		
		return ev;
	}
	
	/**
	 * Accepts only the seven simple button ids; the volume slider and both library-item ids return
	 * null because their payloads differ.
	 */
	public static UIEvent buttonPressEvent(int objectId, int eventId, int value16)
	{
		UIEvent ev = null;
		
		if(eventId == UI_EVENT_PLAY_BUTTON_PRESSED     || eventId == UI_EVENT_PAUSE_BUTTON_PRESSED ||
		   eventId == UI_EVENT_PREVIOUS_BUTTON_PRESSED || eventId == UI_EVENT_NEXT_BUTTON_PRESSED  ||
		   eventId == UI_EVENT_REPEAT_BUTTON_PRESSED   || eventId == UI_EVENT_MEDIA_LIBRARY_BUTTON_PRESSED || eventId == UI_EVENT_SHUFFLE_BUTTON_PRESSED)
		{
			ev = new UIEvent(objectId, eventId, value16);
		}
		
		return ev;
	}
	
	public static UIEvent volumeSliderChange(int objectId, float valuef)
	{
		// Needs no check because the event id is fixed here.
		UIEvent ev = new UIEvent(objectId, UIEvent.UI_EVENT_VOLUME_SLIDER_CHANGED, valuef);
		return ev;
	}
	
	public int objectId;
	public int eventId;
	public int value16;
	public long value64;
	public long value64_2;
	public short value8;
	public float valuef;
	
	public int size()
	{
		// Eight header bytes: two shorts for the ids and a 4-byte length field. Totals: a button
		// press is 10, the slider 12, a library item 18 and a play-media item 27.
		int sze = 8;
		
		if(eventId == UI_EVENT_PLAY_BUTTON_PRESSED || 
		   eventId == UI_EVENT_PAUSE_BUTTON_PRESSED || 
		   eventId == UI_EVENT_PREVIOUS_BUTTON_PRESSED || 
		   eventId == UI_EVENT_NEXT_BUTTON_PRESSED || 
		   eventId == UI_EVENT_REPEAT_BUTTON_PRESSED  ||
		   eventId == UI_EVENT_MEDIA_LIBRARY_BUTTON_PRESSED ||
		   eventId == UI_EVENT_SHUFFLE_BUTTON_PRESSED )
		{
			sze += 2;
		}
		else if(eventId == UI_EVENT_VOLUME_SLIDER_CHANGED) sze += 4;
		else if(eventId == UI_EVENT_MEDIA_CLICKABLE_LIBRARY_ITEM_PRESSED) sze += 10;	
		else if(eventId == UI_EVENT_PLAY_MEDIA_ITEM_BUTTON_PRESSED) sze += 19;		
		
		return sze;
	}
	
	public void toByteBuffer(final MyByteBuffer byteb)
	{
		byteb.writeShort(objectId);
		byteb.writeShort(eventId);
		
		if(eventId == UI_EVENT_PLAY_BUTTON_PRESSED || 
		   eventId == UI_EVENT_PAUSE_BUTTON_PRESSED || 
		   eventId == UI_EVENT_PREVIOUS_BUTTON_PRESSED || 
		   eventId == UI_EVENT_NEXT_BUTTON_PRESSED || 
		   eventId == UI_EVENT_REPEAT_BUTTON_PRESSED ||
		   eventId == UI_EVENT_MEDIA_LIBRARY_BUTTON_PRESSED ||
		   eventId == UI_EVENT_SHUFFLE_BUTTON_PRESSED)
		{
			// Each payload is preceded by its own byte count, which equals the amount size() adds
			// for that id.
			byteb.writeLong(2);
			byteb.writeShort(value16);
		}
		else if(eventId == UI_EVENT_VOLUME_SLIDER_CHANGED) 
		{
			byteb.writeLong(4);
			byteb.writeFloat(valuef);
		}
		else if(eventId == UI_EVENT_MEDIA_CLICKABLE_LIBRARY_ITEM_PRESSED)
		{
			byteb.writeLong(2+8);
            byteb.writeLong64(value64);
            byteb.writeShort(value16);
		}
		else if(eventId == UI_EVENT_PLAY_MEDIA_ITEM_BUTTON_PRESSED)
		{
			// 2+8+8+1 is value16 as a short, the two 64-bit values, and value8 as one byte.
			byteb.writeLong(2+8+8+1);
            byteb.writeLong64(value64);
            byteb.writeShort(value16);
            byteb.writeLong64(value64_2);
            byteb.writeByte(value8);
		}
	}
	
	public static UIEvent fromByteBuffer(final MyByteBuffer byteb)
	{
		 UIEvent uie = new UIEvent();
		
		 uie.objectId = byteb.readShort();
		 uie.eventId  = byteb.readShort();
		 byteb.readLong(); // payload length, not used
		
		 // The fields read are chosen by eventId alone, in the same order toByteBuffer writes
		 // them.
		 if(uie.eventId == UI_EVENT_PLAY_BUTTON_PRESSED || 
		   uie.eventId == UI_EVENT_PAUSE_BUTTON_PRESSED || 
		   uie.eventId == UI_EVENT_PREVIOUS_BUTTON_PRESSED || 
		   uie.eventId == UI_EVENT_NEXT_BUTTON_PRESSED || 
		   uie.eventId == UI_EVENT_REPEAT_BUTTON_PRESSED ||
		   uie.eventId == UI_EVENT_MEDIA_LIBRARY_BUTTON_PRESSED ||
		   uie.eventId == UI_EVENT_SHUFFLE_BUTTON_PRESSED)
		{	 
	        uie.value16 = byteb.readShort();
		}
		else if(uie.eventId == UI_EVENT_VOLUME_SLIDER_CHANGED)
		{
			uie.valuef = byteb.readFloat();
		}
		else if(uie.eventId == UI_EVENT_MEDIA_CLICKABLE_LIBRARY_ITEM_PRESSED)
		{
			uie.value64 = byteb.readLong64();
			uie.value16 = byteb.readShort();
		}
		else if(uie.eventId == UI_EVENT_PLAY_MEDIA_ITEM_BUTTON_PRESSED)
		{
			uie.value64 = byteb.readLong64();
			uie.value16 = byteb.readShort();
			uie.value64_2 = byteb.readLong64();
			uie.value8 = byteb.readByte();
		}
		
		return uie;
	}
}
