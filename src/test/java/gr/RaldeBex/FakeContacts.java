package gr.RaldeBex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The phone's contacts provider (test-only): one contact (ids and numbers 7; name, e-mail and number DATA), not linked to
 * any account. Deleting it by its lookup key takes it off the phone; an insert puts it back, and its values are kept in added.
 * Deleting a kind of its data (a mime type), or writing one blank, takes that kind off it (kept in lost).
 */
public class FakeContacts extends ContentProvider
{
	static final String DATA = "carol@example.org";
	static boolean present;
	static final List<ContentValues> added = new ArrayList<ContentValues>();
	static final Set<String> lost = new HashSet<String>();

	public boolean onCreate()
	{
		present = true;
		added.clear();
		lost.clear();
		return true;
	}

	public Cursor query(Uri u, String[] p, String s, String[] a, String o)
	{
		MatrixCursor c = new MatrixCursor(p != null ? p : new String[] { "_id", "lookup" });
		if (!present || a != null && (Arrays.asList(a).contains("com.zenvodor/ABLink") || !Collections.disjoint(Arrays.asList(a), lost)))
			return c;	// no contact, no link to the server's address book yet, or a kind of data it lost
		Object[] row = new Object[c.getColumnCount()];
		for (int i = 0; i < row.length; i++)
			row[i] = c.getColumnName(i).equals("data15") ? null : c.getColumnName(i).equals("data1") || c.getColumnName(i).contains("name") ? DATA : "7";	// no photo
		c.addRow(row);
		return c;
	}

	public String getType(Uri u)
	{
		return null;
	}

	public Uri insert(Uri u, ContentValues v)
	{
		present = true;
		added.add(v);
		return Uri.withAppendedPath(u, "7");
	}

	public int delete(Uri u, String s, String[] a)
	{
		if (u.getPath().equals("/data"))
			lost.add(a[1]);
		if (!u.getPath().contains("/lookup/"))
			return 0;
		present = false;
		return 1;
	}

	public int update(Uri u, ContentValues v, String s, String[] a)
	{
		if (u.getPath().equals("/data") && v.valueSet().stream().anyMatch(e -> "".equals(e.getValue())))
			lost.add(a[1]);
		return 0;
	}
}
