/*
 * Factory methods that build AlertDialogs from app string and layout resources and return them
 * without showing them. The exit dialogs pair the caller's yes listener with a no button that
 * cancels. createDialogFromResIds resolves string ids and delegates to createDialog for yes/no
 * prompts. The notice methods fill in a default title and close label, and all of them end in
 * createHelpDialog, which adds a single dismiss button. createDialog and createHelpDialog can
 * place the text in an inflated layout instead of the standard message area.
 */
package com.mimetra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;

public class DialogUtil {
    public static AlertDialog createExitDialog(final Activity activity, OnClickListener positiveListener) {
        AlertDialog.Builder builder = new Builder(activity);
        builder.setMessage(R.string.r_u_sure_exit);
        builder.setTitle(R.string.exit);
        builder.setPositiveButton(R.string.yes, positiveListener);       
        // No only cancels the dialog, so any exit work belongs in positiveListener.
        builder.setNegativeButton(R.string.no,  new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        return builder.create();
    }
    
    public static AlertDialog createExitDialogWithRate(final Activity activity, OnClickListener positiveListener) {
        AlertDialog.Builder builder = new Builder(activity);
        builder.setMessage(R.string.r_u_sure_exit);
        builder.setTitle(R.string.exit);
        builder.setPositiveButton(R.string.yes, positiveListener);          
        // The neutral button passes this activity, 1 and the activity's own package name to
        // IntentUtil.goToMarket. This gives three buttons, where createExitDialog has two.
        builder.setNeutralButton(R.string.rate_app, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentUtil.goToMarket(activity, 1, activity.getPackageName());
            }
        });
        builder.setNegativeButton(R.string.no,  new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        return builder.create();
    }
    
    public static AlertDialog createDialogFromResIds(Activity activity, AlertDialog.Builder builder,
            int msgId, int titleId, OnClickListener positiveListener, 
            OnClickListener negativeListener, boolean withLayout) {
        // getText(...).toString() turns each resource into a plain String, dropping any styling,
        // before the call hands off to createDialog.
        return createDialog(activity, builder, activity.getText(msgId).toString(), activity.getText(titleId).toString(), 
                positiveListener, negativeListener, withLayout);
    }
    
    public static AlertDialog createDialog(Activity activity, AlertDialog.Builder builder,
            String msg, String title, OnClickListener positiveListener, 
            OnClickListener negativeListener, boolean withLayout) {
        
        int negativeName = R.string.no;
        int posititveName = R.string.yes;

        // A builder supplied by the caller is reused, so anything already set on it stays unless
        // it is overwritten below (title, buttons, and message or view).
        if(builder == null) {
            builder = new Builder(activity);
        }
        
        if (withLayout) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflated with a null root because the dialog hosts the view itself. The message goes
            // into normal_dialog_text instead of the standard message area.
            View v = inflater.inflate( R.layout.normal_dialog_layout, null );
            
            TextView textView = (TextView) v.findViewById(R.id.normal_dialog_text);
            textView.setText(msg);
                
            builder.setView(v);
        } else {
            builder.setMessage(msg);
        }
        
        // Button labels are always yes and no, whatever the caller passed. Null listeners are
        // accepted, and those buttons then just dismiss.
        builder.setTitle(title)
            .setNegativeButton(negativeName,negativeListener)
            .setPositiveButton(posititveName,positiveListener);
        
        return builder.create();
    }
    
    public static AlertDialog createNoticeDialog(Activity activity, String message, int titleRes, int dismissRes) {
        return createNoticeDialogWithListener(activity, message, titleRes, dismissRes, null, false);
    }
    
    public static AlertDialog createNoticeDialogFromRes(Activity activity, int strRes, int titleRes, int dismissRes) {
        return createNoticeDialog(activity, activity.getString(strRes), titleRes, dismissRes);
    } 
    
    public static AlertDialog createNoticeDialogWithListener(Activity activity, String message, int titleRes, int dismissRes, 
            OnClickListener listener, boolean withLayout) {
        // -1 selects the default, notice for the title and close for the button. For example,
        // createNoticeDialog(activity, msg, -1, -1) gets both defaults.
        int titleId = titleRes == -1 ? R.string.notice : titleRes;
        int dismissId = dismissRes == -1 ? R.string.close: dismissRes;
        
        // Ids are resolved to strings here because createHelpDialog takes text, not resource ids.
        return createHelpDialog(activity, message, activity.getResources().getString(titleId), activity.getResources().getString(dismissId), 
                listener, withLayout);
    }
    
    public static AlertDialog createHelpDialog(Activity activity, String content, String dialogTitle, String dismiss, OnClickListener listener,
            boolean withLayout) {
        // The builder's context comes from AppUtil.getRootActivity(activity), while the layout
        // below is inflated from activity itself. The only button is the negative one, which
        // carries listener.
        AlertDialog.Builder builder = new Builder(AppUtil.getRootActivity(activity)).setTitle(dialogTitle)
                .setNegativeButton(dismiss, listener);
        
        if (withLayout) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View v = null;
            try {
                v = inflater.inflate(R.layout.help_dialog_layout, null);
            } catch (Exception e) {
                e.printStackTrace();
                ALog.logError("DialogUtil", e.getLocalizedMessage());
                // fall back to a plain message when the layout resource is missing
                if (e instanceof PackageManager.NameNotFoundException) {
                    builder.setMessage(content);
                    return builder.create();
                } else {
                    // Any other exception is printed, logged and then passed on to the caller, so
                    // no dialog is returned.
                    throw e;
                }
            }

            // help_dialog_content receives the text, while the title and dismiss button still come
            // from the builder.
            TextView body = (TextView) v.findViewById(R.id.help_dialog_content);
            body.setText(content);

            builder.setView(v);
        } else {
            builder.setMessage(content);
        }
        
        return builder.create();
    }
}
