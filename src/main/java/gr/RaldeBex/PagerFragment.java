package gr.RaldeBex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PagerFragment extends Fragment
{
	int resourceId;
	
	public PagerFragment(int rs)
	{
		// The layout resource to inflate; it is fixed at construction.
		resourceId = rs;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment's view is added to the container for
        // it.
        View rootView = inflater.inflate(resourceId, container, false);

        return rootView;
    }
}
