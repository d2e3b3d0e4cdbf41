package gr.RaldeBex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PagerFragment extends Fragment
{
	int resourceId;
	
	/** The one the system calls when it re-creates the fragment; the layout comes from the arguments. */
	public PagerFragment()
	{
	}

	public PagerFragment(int rs)
	{
		// The layout resource to inflate; it is fixed at construction, and kept in the arguments
		// so that a re-created fragment inflates the same one.
		resourceId = rs;
		Bundle args = new Bundle();
		args.putInt("resourceId", rs);
		setArguments(args);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment's view is added to the container for
        // it.
        resourceId = getArguments().getInt("resourceId");
        View rootView = inflater.inflate(resourceId, container, false);

        return rootView;
    }
}
