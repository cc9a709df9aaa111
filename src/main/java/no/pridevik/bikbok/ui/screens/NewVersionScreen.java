/*
 * An activity that only shows a new-version dialog. Update opens the app's page in a store app
 * through a market URI built from the package name. Every way of leaving the dialog finishes the
 * activity, including when no app handles the URI.
 */
package no.pridevik.bikbok.ui.screens;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.ui.base.ActivityBase;

/**
 * Tells that a new version is available and offers to open the app's store page.
 */
public class NewVersionScreen extends ActivityBase {

   /**
    * The package name is appended to this prefix to form the store link.
    */
   private static final String MARKET_URL = "market://details?id=";

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      AlertDialog dialog = new AlertDialog.Builder(this)
         .setMessage(R.string.text_new_version_available)
         .setPositiveButton(R.string.button_update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               openStorePage();
            }
         })
         .setNegativeButton(R.string.button_cancel, null)
         .create();
      // Both buttons and back dismiss the dialog, and each of them closes the screen.
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
         public void onDismiss(DialogInterface dialog) {
            // Dismissal follows every button and back, so the activity never stays open without
            // its dialog.
            finish();
         }
      });
      dialog.show();
   }

   private void openStorePage() {
      try {
         // Called from the update click, and the dialog's dismissal then finishes this screen
         // whether or not the store opened.
         startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + getPackageName())));
      } catch (ActivityNotFoundException e) {
         // No store app on the device: the screen just closes.
      }
   }
}
