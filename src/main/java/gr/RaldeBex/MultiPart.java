/*
 * Rebuilds one message of known total size from chunks, starting with the chunk passed to the
 * constructor.
 */
package gr.RaldeBex;

public class MultiPart {
    public long msgId;
    public long total;
    public int pos;
    public byte[] data;
    
    public MultiPart(long mId,long totalSize,byte []datas) throws NumberFormatException  {
        msgId = mId;
        total = totalSize;
        pos   = 0;
        // The total must fit a Java array length. If it does not, the constructor throws
        // NumberFormatException and never allocates.
        if (total < 0 || total > Integer.MAX_VALUE) {
            throw new NumberFormatException();
        }
        data  = new byte[(int)total];
        if (data == null) {
            throw new java.lang.OutOfMemoryError();
        }
        appendData(datas,0,datas.length);
    }
    
    /**
     * Copies size bytes from array at offset to pos and advances pos. It copies nothing and
     * returns false if the array is null, offset or size is negative, the data would pass total,
     * or the range would pass the array's end. The sums use long so they cannot overflow.
     */
    boolean appendData(byte[] array, int offset, int size) {
        if (array == null || offset < 0 || size < 0)
            return false;
        else if (((long) pos + size) > total)
            return false;
        else if (((long) offset + size) > array.length)
            return false;
        else {
            for (int i = 0;i < size;i++) {
                data[pos++] = array[offset++];
            }
            return true;
        }
    }
    

}
