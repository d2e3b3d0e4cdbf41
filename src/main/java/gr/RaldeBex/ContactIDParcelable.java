/*
 * Wraps one contact id so it can be passed as a Parcelable: writeToParcel writes only that string
 * and CREATOR reads it back through the private constructor. getEntity looks up the contact's link
 * name and builds a ContactSingleEntity for the given screen.
 */
package gr.RaldeBex;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactIDParcelable extends SingleEntityParcelable
{

    private String contactId;

    ContactIDParcelable(String id)
    {
        contactId = id;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(contactId);
    }

    public static final Parcelable.Creator<ContactIDParcelable> CREATOR =
        new Parcelable.Creator<ContactIDParcelable>()
        {
            public ContactIDParcelable createFromParcel(Parcel in)
            {
                return new ContactIDParcelable(in);
            }

            public ContactIDParcelable[] newArray(int size)
            {
                return new ContactIDParcelable[size];
            }
        };

    /**
     * Must read exactly what writeToParcel writes, one string.
     */
    private ContactIDParcelable(Parcel in)
    {
        contactId = in.readString();
    }

        @Override
    public SingleEntity getEntity(SingleEntityScreen s)
    {
        String name = AndroidContacts.getLinkName(contactId);
        ContactSingleEntity e = new ContactSingleEntity(contactId, name, s);
        return e;
    }

    public int  type()
    {
        return 0;
    }

}
