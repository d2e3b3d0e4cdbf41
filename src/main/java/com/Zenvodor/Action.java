/*
 * Decodes, encodes and interprets a UI action made of a type byte, a list of Property entries and
 * a list of ActionPkt packets. fromByteBuffer reads the property list before the packet list, each
 * preceded by a count, and toByteBuffer writes them back in the same order. getButton, getMenuItem
 * and getInvisibleItem turn an action into one of the three inner event classes for actionType 1,
 * 2 or 0. The first two pair a property's text with the packet at the same index.
 */
package com.Zenvodor;

public class Action
{
    public short actionType;
    public ActionPkt [] pkts;
    public Property [] props;

    private Action()
    {
    }


    public static Action fromByteBuffer(MyByteBuffer bytes)
    {
        Action a = new Action();

        a.actionType = bytes.readByte();

        long len = bytes.readLong();
        a.props = new Property[(int)len] ;

        for(int i = 0; i < (int)len; i++)
        {
            a.props[i] = Property.fromByteBuffer(bytes);
        }

        len = bytes.readLong();
        a.pkts = new ActionPkt[(int)len] ;

        for(int i = 0; i < (int)len; i++)
        {
            a.pkts[i] = ActionPkt.fromByteBuffer(bytes);
        }

        return a;
    }


    public long size()
    {        
        // The header counts 1 for the type byte and 4 for each of the two list counts. Each
        // property and each packet then adds its own size.
        long tmpSize = 1 + 4 + 4;

        for(int i = 0; i < props.length; i++)
        {
            tmpSize += props[i].size();
        }

        for(int i = 0; i < pkts.length; i++)
        {
            tmpSize += pkts[i].size();
        }

        return tmpSize;
    }

    public void toByteBuffer(MyByteBuffer byteb)
    {
        byteb.writeByte(actionType);
        byteb.writeLong(props.length);

        for(int i = 0; i < props.length; i++)
        {
            props[i].toByteBuffer(byteb);
        }
        
        byteb.writeLong(pkts.length);

        for(int i = 0; i < pkts.length; i++)
        {
            pkts[i].toByteBuffer(byteb);
        }
    }


    /**
     * This inner class is non-static, so each instance is tied to an enclosing Action. eventId
     * starts at -1 and attachmentNumber at 0 until a caller sets them.
     */
    public class EventButton
    {
        public String text;
        public ActionPkt action;
        public int attachmentNumber;
        public long eventId;

        EventButton(String text, ActionPkt action)
        {
            this.text = text ;
            this.action = action ;
            eventId = -1;
        }
    }

    public class EventMenuItem
    {
        public String text;
        public ActionPkt action;
        public int attachmentNumber;
        public long eventId;

        EventMenuItem(String text,  ActionPkt action)
        {
            this.text = text ;
            this.action = action ;
            eventId = -1;
        }

        @Override
        public String toString()
        {
            return text;
        }
    }

    public class EventInvisibleItem
    {
        public ActionPkt action;
        public int attachmentNumber;
        public long eventId;

        EventInvisibleItem(ActionPkt action)
        {
            this.action = action ;
            eventId = -1;
        }
    }

    public EventButton getButton()
    {
        EventButton eb = null;

        if(actionType == 1) // button
        {
            // Takes the first property whose getString is non-null and pairs it with the packet at
            // the same index, or with a null action when there is no packet at that index. For
            // example, props [non-text, "OK"] with one packet give a button "OK" with a null
            // action, since index 1 has no packet. The method returns null when no property has
            // text.
            for(int i = 0; i < props.length; i++)
            {
                String tmp = props[i].getString();

                if(tmp != null)
                {
                    if(i < pkts.length)
                        eb = new EventButton(tmp, pkts[i]);
                    else
                        eb = new EventButton(tmp, null);

                    break;
                }
            }
        }

        return eb;
    }


    public EventMenuItem getMenuItem()
    {
        EventMenuItem mi = null;

        if(actionType == 2) // menu item
        {
            // Uses the same selection as getButton, for actionType 2.
            for(int i = 0; i < props.length; i++)
            {
                String tmp = props[i].getString();

                if(tmp != null)
                {
                    if(i < pkts.length)
                        mi = new EventMenuItem(tmp, pkts[i]);
                    else
                        mi = new EventMenuItem(tmp, null);

                    break;
                }
            }
        }

        return mi;
    }


    public EventInvisibleItem getInvisibleItem()
    {
        EventInvisibleItem ii = null;

        if(actionType == 0) // invisible item
        {
            // Uses only the first packet, so a type-0 action with an empty packet list throws
            // ArrayIndexOutOfBoundsException here.
            ii = new EventInvisibleItem(pkts[0]);
        }

        return ii;
    }

    public boolean isButton()
    {
        return(actionType == 1);
    }


    @Override
    public String toString()
    {
        // Property strings are appended with no separator between them, and the packets are left
        // out.
        String retStr = "[AT] " + actionType ;
        
        for(int i = 0; i < props.length; i++)
        {
            retStr += props[i].toString() ;
        }

        return retStr;
    }


}
