/*
 * Small static helpers: a connectivity check, a whole-body URL download that maps any failure to
 * null, a null-or-empty test, and opening the app's own store page when online.
 */
package dt.util.gamepu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class UtilTools {
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network.
		return info != null && info.isConnected();
	}

	public static String downloadUrlToString(String url) {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isStrNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Builds a market: link from the activity's own package name. An exception from startActivity,
	 * such as no handler for that scheme, is dropped and nothing opens.
	 */
	public static void postPa(Activity act) {
		try {
			if (isNetworkAvailable(act)) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + act.getPackageName()));
				act.startActivity(browserIntent);
			}
		} catch (Exception e) {

		}
	}
}
