package gr.RaldeBex;

import com.Zenvodor.ExportedObject2;

/**
 * Base for objects shown in an info dialog. Keeps the ExportedObject2 given at construction.
 */
public abstract class InfoDialogObject
{
    ExportedObject2 export;
    InfoDialogObject(ExportedObject2 ex)
    {
        export = ex;
    }
    /** Return the UUID of this object */
    public abstract byte [] getUUID();
    public abstract boolean isMultiple();
    /** Returns the webAddress created for this object */
    public abstract String getWebAddress();
    /** Set the webAddress created for this object */
    public abstract void setWebAddress(String address);
    /** Returns true if the object has been published*/
    public abstract boolean isPublished();
    /** Returns an array of strings with information about this object
     *
     * @return an array of strings with information about this object
     */
    public abstract String [] infoStrings();

}
