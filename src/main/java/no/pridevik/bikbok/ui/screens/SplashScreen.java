/*
 * Shows a splash layout, waits about half a second in a background task, then opens TabbedScreen
 * if a country is saved or CountrySelectionScreen otherwise. Pressing Back sets mIsCanceled, which
 * stops the task from opening either screen when it ends.
 */
package no.pridevik.bikbok.ui.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import java.io.IOException;
import java.sql.SQLException;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.logic.BikBokApplication;
import no.pridevik.bikbok.logic.db.Preferences;
import no.pridevik.bikbok.logic.tasks.ErrorHandlingTask;
import no.pridevik.bikbok.logic.ws.ProtocolException;

public class SplashScreen extends Activity {
   /**
    * Set by Back and checked when the loading task ends, so a dismissed splash launches no further
    * screen.
    */
   private boolean mIsCanceled;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.splash_screen);
      mIsCanceled = false;
      
      new LoadingTask(this).exec();
      
      BikBokApplication.applyPushNotificationsState();
    }
   
   @Override
   public void onBackPressed() {
      super.onBackPressed();
      mIsCanceled = true;
   }
   
   private void openNextScreen() {
      if (Preferences.get().hasCountry()) {
         startActivity(new Intent(this, TabbedScreen.class));
      } else {
         startActivity(new Intent(this, CountrySelectionScreen.class));
      }
      
      // finish removes the splash from the back stack, so Back cannot return to it.
      finish();
      overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_hold);
   }
   
   private static class LoadingTask extends ErrorHandlingTask<SplashScreen> {
       public LoadingTask(SplashScreen activity) {
           super(activity, activity, true);
       }

       @Override
       protected void doBackgroundTask() throws IOException, ProtocolException, SQLException {
           // The task only provides a 500 ms delay; no data is loaded here.
           SystemClock.sleep(500);
       }

       @Override
       protected void onTaskEnded(SplashScreen activity) {
           super.onTaskEnded(activity);
           
           // The activity can arrive as null, so it is checked before the cancel flag is read.
           if (activity != null && !activity.mIsCanceled) {
              activity.openNextScreen();
           }
       }
   }
}
