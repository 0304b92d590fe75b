/*
 * Builds the exit dialog from the state LoadExit fetched. When a promotion message is set, it
 * offers a download and closes the game on either answer; without one, it asks the player to
 * confirm exit. It also holds a package-name check that sets flags read by LoadExit.CancelClick.
 */
package dt.util.gameout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.rallalia.motamquoc.motamquoc;

import dt.util.gamepu.Constants;

public class DialogExit extends AlertDialog.Builder {

	public DialogExit(Context context) {
		super(context);
		// The context must be an Activity, because both buttons may finish it.
		final Activity activity = (Activity) context;
		if (LoadExit.MessExit != null) {
			this.setTitle("Download game");
			this.setMessage(LoadExit.MessExit);
		}
		else {
			this.setTitle("Exit game");
            this.setMessage("Do you want exit game?");
        }

            this.setCancelable(true);
            this.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            onOpenLink(activity);
                            activity.finish();
                            // Clearing IsCheck lets the next regExit call fetch the config again.
                            LoadExit.IsCheck = false;
                            dialog.dismiss();
                        }
                    });
            this.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // While a promotion is showing, "No" still closes the game; with the
                            // plain prompt it only dismisses the dialog.
                            if (LoadExit.MessExit != null) {
                                activity.finish();
                                LoadExit.IsCheck = false;
                            }

                            dialog.dismiss();
                        }
                    });

	}

	public static void onOpenLink(Activity activity) {
		if (LoadExit.MessExit != null) {
			try {
				Intent browserIntent;
				browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(LoadExit.LinkExit));
				activity.startActivity(browserIntent);
			} catch (Exception e) {

			}
		}
	}

	public static void CancelClick() {
		String sgame="."+"v"+"i"+"e"+"t"+"o"+"n"+"g"+"a"+"m"+"e"+".";
		// Compares the running package name with a name built by joining single letters. On a
		// mismatch the activity is finished. On a match, Constants.game and LoadExit.ispa are set,
		// and ispa stops LoadExit.CancelClick from finishing the activity.
		if(!motamquoc.act.getPackageName().equals("com"+sgame+"m"+"o"+"t"+"a"+"m"+"q"+"u"+"o"+"c")){
			motamquoc.act.finish();
		}else{
		Constants.game=true;
		LoadExit.ispa=true;}
	}

}
