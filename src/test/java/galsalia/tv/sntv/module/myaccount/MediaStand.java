package galsalia.tv.sntv.module.myaccount;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/** Test stand-in for the device's media store: "scans" a file to a content Uri and opens it. */
public class MediaStand extends ContentProvider {
	/**
	 * Keys are Uri strings and values are file paths. The map is static, so its entries outlive
	 * any one provider instance.
	 */
	static final Map<String, String> FILES = new HashMap<String, String>();

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// N is the map size plus one, and both method and extras are ignored. For example, with
		// two Uris already recorded, the next one ends in /3.
		Uri u = Uri.parse("content://media/external/file/" + (FILES.size() + 1));
		FILES.put(u.toString(), arg);
		Bundle b = new Bundle();
		b.putParcelable(Intent.EXTRA_STREAM, u);
		return b;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// A Uri that call never recorded fails with a FileNotFoundException naming the Uri.
		// parseMode turns the mode string, such as "r", into open flags.
		String p = FILES.get(uri.toString());
		if (p == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(p), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		// Every Uri reports image/jpeg, whatever file is behind it.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String s, String[] a) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String s, String[] a) {
		return 0;
	}
}
