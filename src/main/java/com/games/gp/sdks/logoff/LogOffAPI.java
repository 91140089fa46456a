/*
 * Turns an account-cancellation status reply into a blocking tip dialog. handleLogoffInfo parses
 * the JSON and picks one of three cases. Each case fills a fixed message template and passes it to
 * showtipDialog, and submitInfo shows the submission notice directly. Dialogs marked to exit end
 * the process when their button is pressed, so the game cannot go on past them.
 */
package com.games.gp.sdks.logoff;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.logoff.ui.CommontipsDialog;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

public class LogOffAPI {


    /**
     * The XXX marker in these templates is replaced with the user id or the failure reason;
     * String.replace swaps every occurrence.
     */
    private static String sucinfo = "Your account (game ID: XXX) has been logged out. Since the app is a stand-alone game, you need to uninstall and reinstall it to clear the game's local data on the device";
    private static String failinfo = "Your account cancellation review failed," +
            "Failure reason: XXX," +
            "You can resubmit the cancellation request, or continue the game.";
    private static String logoffing = "Your account is being cancelled for review and cannot enter the game. Please wait patiently for the system review result!";
    private static  String submitIF = "Hello dear players, your account cancellation application has been submitted! Please exit the game and wait patiently for the system review!";


    /**
     * Example: {"status":2006} shows the success text with userid in place of XXX, and
     * {"status":2007} shows the in-review text. A reply carrying acc_clear_fail shows the failure
     * text with that reason, and any other reply shows nothing. Parse errors are printed and
     * swallowed.
     */
    public static void handleLogoffInfo(String logoffinfo,String userid) {
        try {
            JSONObject object = new JSONObject(logoffinfo);
            int status = object.optInt("status", 0);
            if (status == 2006) {
                LogoffSuc(userid);







            } else if (status == 2007) {

                Logoffing();

            } else {
                String fail = object.optString("acc_clear_fail","");



                if (!TextUtils.isEmpty(fail)){
                    LogoffFailed(fail);


                }







            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }



    private static void LogoffFailed(String failreason) {
        Logger.i("LogoffFailed ="+failreason);
        String info = failinfo.replace("XXX",failreason);
        Logger.i("failinfo ="+info);
        // The failure dialog passes exit false, so the player can dismiss it and keep playing.
        showtipDialog("cancellation",info,"I know",false);






    }


    private static void LogoffSuc(String userid) {

        String info = sucinfo.replace("XXX",userid);

        showtipDialog("cancellation",info,"Quit",true);




    }

    private static void Logoffing() {

        showtipDialog("cancellation",logoffing,"Quit",true);




    }

    /**
     * Runs on the UI thread and shows a dialog with no close icon. The main button reports true,
     * and the process exits only when exit is set.
     */
    private static void showtipDialog(String title, String message, String button, boolean exit) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                CommontipsDialog.show(title ,message , button, false, new Action<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (exit) {
                            System.exit(0);
                        }
                    }
                });
            }
        });
    }

    public static void submitInfo() {


        showtipDialog("Submit completed",submitIF,"Quit",true);

    }
}
