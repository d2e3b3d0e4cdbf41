/*
 * Receives incoming packets with header and payload, and internal commands.
 */
package gr.RaldeBex;

import com.Zenvodor.PNPHeader;

public interface ServiceListener
{
  public boolean incomingPkt(PNPHeader hdr, byte pdata[]);

  public void internalCommand(int action, int param1);

}
