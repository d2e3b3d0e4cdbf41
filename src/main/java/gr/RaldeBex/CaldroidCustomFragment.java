package gr.RaldeBex;

import com.roomorama.caldroid.CaldroidFragment;

/**
 * The month grid of the calendar screen, with the days that have entries dotted.
 */
public class CaldroidCustomFragment extends CaldroidFragment
{
}
