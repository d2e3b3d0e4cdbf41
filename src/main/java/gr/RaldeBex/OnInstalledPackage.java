package gr.RaldeBex;

//--------------------------------------------------------
public interface OnInstalledPackage
{
	//--------------------------------------------------------
	abstract public void packageInstalled(String packageName, int returnCode);	
}
//--------------------------------------------------------
