/*
 * Builds a screen with one tappable row per country, each showing a name and a flag, from two
 * parallel resource arrays. getAppCountries pairs the arrays index by index into CountrySpec
 * objects, and each CountrySpec maps its flag drawable to an AppCountry. onCreate inflates one row
 * per spec and stores the spec as the row's tag, so the shared click handler can read it back.
 * Picking a row saves the country in Preferences, reapplies the push notification state and
 * replaces this screen with TabbedScreen.
 */
package no.pridevik.bikbok.ui.screens;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.logic.AppCountry;
import no.pridevik.bikbok.logic.BikBokApplication;
import no.pridevik.bikbok.logic.db.Preferences;
import no.pridevik.bikbok.ui.base.ActivityBase;
import no.pridevik.bikbok.utils.TypefaceUtils;

public class CountrySelectionScreen extends ActivityBase implements View.OnClickListener {
   // ===========================================================
   // Functions
   // ===========================================================
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.country_selection_screen);

      // Rows are added to this container in the order of the resource arrays.
      ViewGroup countriesListLayout = (ViewGroup) findViewById(R.id.layout_countries_list);
      ArrayList<CountrySpec> countriesList = getAppCountries();

      LayoutInflater inflater = getLayoutInflater();
      for (CountrySpec countrySpec : countriesList) {
         // Passing false makes the container supply only layout parameters; the row is attached by
         // the addView call at the end of the loop.
         View countryButtonLayout = inflater.inflate(R.layout.country_button_layout, countriesListLayout, false);
         // Every row shares one listener, so the tag is the only thing that tells rows apart;
         // onClick casts it back to CountrySpec.
         countryButtonLayout.setTag(countrySpec);
         countryButtonLayout.setOnClickListener(this);

         ((TextView) countryButtonLayout.findViewById(R.id.text_country_button)).setText(countrySpec.getName());
         ((ImageView) countryButtonLayout.findViewById(R.id.image_country_button)).setImageResource(countrySpec
               .getFlagImageId());
         
         countriesListLayout.addView(countryButtonLayout);
      }

      // Runs after the loop, once every row is already in the layout.
      TypefaceUtils.setTypefaces(this);
   }

   private ArrayList<CountrySpec> getAppCountries() {
      String[] countryNames = getResources().getStringArray(R.array.country_names);
      TypedArray countryFlagImageTypedArray = getResources().obtainTypedArray(R.array.country_flag_image_ids);

      // Flag ids are copied out first because the TypedArray is recycled below and cannot be read
      // after that.
      int[] countryFlagImageIds = new int[countryFlagImageTypedArray.length()];
      int i;
      for (i = 0; i < countryFlagImageIds.length; i++) {
         // An entry that is not a resource yields 0, which CountrySpec maps to AppCountry.UNKNOWN.
         countryFlagImageIds[i] = countryFlagImageTypedArray.getResourceId(i, 0);
      }
      // For example, 5 names and 4 flags give countryCount 4, so the fifth name gets no row.
      int countryCount = Math.min(countryNames.length, countryFlagImageTypedArray.length()); //Use only fully described countries
      // Recycling is done only after both reads of the array's length.
      countryFlagImageTypedArray.recycle();

      ArrayList<CountrySpec> countriesList = new ArrayList<CountrySpec>();
      for (i = 0; i < countryCount; i++) {
         countriesList.add(new CountrySpec(countryNames[i], countryFlagImageIds[i]));
      }

      return countriesList;
   }

   public void onClick(View view) {
      CountrySpec clickedCountrySpec = (CountrySpec) view.getTag();
      onCountrySelected(clickedCountrySpec);
   }

   private void onCountrySelected(CountrySpec countrySpec) {
      // SplashScreen checks this saved country with hasCountry on later launches and skips this
      // screen when one is set.
      Preferences.get().setCountry(countrySpec.getCountry());
      BikBokApplication.applyPushNotificationsState();

      // finish removes this screen from the back stack, so Back from TabbedScreen does not return
      // here; the override sets the fade-in transition.
      startActivity(new Intent(this, TabbedScreen.class));
      finish();
      overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_hold);
   }

   // ===========================================================
   // Inner and Anonymous Classes
   // ===========================================================

   public static class CountrySpec {
      // ===========================================================
      // Members
      // ===========================================================
      private final String mName;
      private final int mFlagImageId;
      private final AppCountry mCountry;

      // ===========================================================
      // Constructor
      // ===========================================================
      public CountrySpec(String name, int flagImageId) {
         this.mName = name;
         this.mFlagImageId = flagImageId;

         // The country is chosen by the flag resource id alone, and the name plays no part. For
         // example, a row whose flag is R.drawable.flag_norway maps to AppCountry.NORWAY whatever
         // its label, while any other drawable, or 0, gives UNKNOWN.
         switch (mFlagImageId) {
         case R.drawable.flag_austria:
            mCountry = AppCountry.AUSTRIA;
            break;
         case R.drawable.flag_finland:
            mCountry = AppCountry.FINLAND;
            break;
         case R.drawable.flag_norway:
            mCountry = AppCountry.NORWAY;
            break;
         case R.drawable.flag_sweden:
            mCountry = AppCountry.SWEDEN;
            break;
         default:
            mCountry = AppCountry.UNKNOWN;
         }
      }

      // ===========================================================
      // Functions
      // ===========================================================
      public String getName() {
         return mName;
      }

      public int getFlagImageId() {
         return mFlagImageId;
      }

      public AppCountry getCountry() {
         return mCountry;
      }
   }
}
