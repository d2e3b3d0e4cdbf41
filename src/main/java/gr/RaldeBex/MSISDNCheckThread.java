/*
 * Runs the same lookup on a low-priority thread. execute can start it only once, passResult runs
 * on this worker thread, and any exception means the listener hears nothing.
 */
package gr.RaldeBex;

public class MSISDNCheckThread extends Thread
{
    Listener   listener;
    String     url;
    
    public MSISDNCheckThread(Listener l)
    {
        setPriority(MIN_PRIORITY);
        listener = l;
    }
    
    public void execute(String url)
    {
        this.url = url;
        start();
    }
    
    public void run()
    {
        try
        {
            String resp = TMobileMSISDN.getMSISDN(url);
            
            if(listener!=null)
                listener.passResult(resp);
        }
        catch(Exception e) { }
    }

    interface Listener { void passResult(String response); }
}
