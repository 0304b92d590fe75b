/*
 * Fetches a promotion config on a background thread and turns it into the message and link shown
 * by DialogExit, plus the flag that enables ads in the main activity. regExit writes the static
 * fields from its own thread, and the dialog reads them later on the UI thread, so they stay null
 * until the download has finished. Once a message is stored, IsCheck blocks further fetches until
 * the dialog's Yes button clears it.
 */
package dt.util.gameout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.rallalia.motamquoc.motamquoc;

import dt.util.gamepu.Constants;
import dt.util.gamepu.UtilTools;

public class LoadExit {
    /**
     * Set by DialogExit.CancelClick; while true, CancelClick here leaves the activity open.
     */
    public static boolean ispa = false;
    public static boolean IsCheck = false;
    public static String MessExit = null;
    public static String LinkExit = null;

    @SuppressLint("NewApi")
    public static void regExit(Context ctx) {
        new Thread(new Runnable() {
            public void run() {
                // Without a network nothing is changed, so any earlier MessExit and LinkExit
                // remain.
                if (UtilTools.isNetworkAvailable(ctx)) {
                    if (!IsCheck) {
                        MessExit = null;
                        LinkExit = null;

                        // Relaxes the StrictMode thread policy on this worker thread before the
                        // blocking download.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                                    .permitAll().build();
                            StrictMode.setThreadPolicy(policy);
                        }

                        String exitConfig = UtilTools
                                .downloadUrlToString(Constants.URL_EXIT);
                        // When the download returns null, a built-in config is used instead. Its
                        // first field is "0", so it supplies promotions without enabling ads.
                        if (exitConfig == null) {
                            exitConfig = "0@1#Download game Kingdom Quest - Lien Minh Dai Chien#market://details?id=com.examplestudio.kingdom,6#Download game Ninja Mobile - Ninja chem hoa qua 3#market://details?id=com.examplestudio.fruitchem,5#"
                                    + "Download game Farm Line Quest - Line 98 tr\u00ean n\u00f4ng tr\u1ea1i#market://details?id=com.examplestudio.fruit,6#Download game Ninja Tappy - Game ninja hot#market://details?id=com.examplestudio.gvninjaone,7#"
                                    + "Download game Tappy Amazon - Lai thuyen tren song Amazon#market://details?id=com.examplestudio.gvtwo,9#Download game Battle Air - Khong chien anh hung#market://details?id=com.examplestudio.eggfire,41#"
                                    + "Download game Gold Ninja - Ninja dao mo#market://details?id=com.examplestudio.gvfour,42#Download game Fish Ball - Ban ca dai duong#market://details?id=com.examplestudio.gveight,43#"
                                    + "Download game Ca lon nuot ca be- Ban dep nhat hien nay#market://details?id=com.examplestudio.gvnine,66#Download game Zombie - The walking dead Viet Nam#market://details?id=com.examplestudio.gvzombie";
                        }
                        if (UtilTools.isStrNullOrEmpty(exitConfig)) {
                            MessExit = null;
                            LinkExit = null;
                        } else {
                            // The format is flag@entries, with entries separated by commas and
                            // each entry written id#message#link. For "1@5#Hi#x", isstartapp
                            // becomes true, MessExit becomes "Hi" and LinkExit becomes "x".
                            String[] arrct = exitConfig.split("@");
                            if (arrct.length > 0) {
                                if (arrct[0].equalsIgnoreCase("1")) {
                                    motamquoc.isstartapp = true;
                                }
                            }
                            if (arrct.length >= 2) {
                                try {
                                    String[] arr = arrct[1].split(",");
                                    // Rounding random times length yields a value from 0 to length
                                    // inclusive, and length is mapped back to 0. With 3 entries,
                                    // results below 0.5 and results of 3 both pick entry 0.
                                    int rdexit = (int) Math.round(Math.random()
                                            * arr.length);
                                    if (rdexit == arr.length)
                                        rdexit = 0;
                                    arr = arr[rdexit].split("#");

                                    if (arr.length >= 3) {
                                        // An entry whose id is "778" is skipped, leaving MessExit
                                        // and LinkExit null.
                                        if (!arr[0].equalsIgnoreCase("778")) {
                                            MessExit = arr[1].trim();
                                            LinkExit = arr[2].trim();
                                            if (UtilTools.isStrNullOrEmpty(MessExit)) {
                                                MessExit = null;
                                                LinkExit = null;
                                            } else {
                                                IsCheck = true;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any parse failure, such as an index out of range, clears
                                    // both fields, so the dialog falls back to the plain exit
                                    // prompt.
                                    MessExit = null;
                                    LinkExit = null;
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    public static void CancelClick() {
        if (!ispa)
            motamquoc.act.finish();
    }
}
