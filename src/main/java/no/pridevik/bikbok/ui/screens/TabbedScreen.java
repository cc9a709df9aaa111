/*
 * Hosts three tabs in one content frame: new arrivals, special offers and info, with a store
 * finder fragment in a container of its own. Selecting a tab refreshes the new-item counters,
 * marks the tab's items as viewed in the background, plays a click sound and starts a dim-in
 * animation. The fragment is swapped only when that animation ends, after which a dim-out starts.
 * LoadItemsTask runs at creation, on resume from sleep and on a tab change after a network
 * failure. CheckVersion may open NewVersionScreen, and the current tab index is saved in the
 * instance state so a recreated screen reopens that tab.
 */
package no.pridevik.bikbok.ui.screens;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.domain.Item;
import no.pridevik.bikbok.domain.NewArrivalsItem;
import no.pridevik.bikbok.domain.SpecialOffer;
import no.pridevik.bikbok.logic.items.ItemsManager;
import no.pridevik.bikbok.logic.notifier.Notifier;
import no.pridevik.bikbok.logic.notifier.NotifierEvents;
import no.pridevik.bikbok.logic.tasks.ErrorHandlingTask;
import no.pridevik.bikbok.logic.ws.ProtocolException;
import no.pridevik.bikbok.logic.ws.WebServiceHelper;
import no.pridevik.bikbok.ui.base.ActivityBase;
import no.pridevik.bikbok.ui.base.FragmentCachedBase;
import no.pridevik.bikbok.ui.fragments.InfoFragment;
import no.pridevik.bikbok.ui.fragments.NewArrivalsFragment;
import no.pridevik.bikbok.ui.fragments.SpecialOffersFragment;
import no.pridevik.bikbok.ui.fragments.StoreFinderFragment;
import no.pridevik.bikbok.ui.widgets.CachingFrameLayout;
import no.pridevik.bikbok.ui.widgets.TabGroupView;
import no.pridevik.bikbok.utils.SimpleAnimationListener;
import no.pridevik.bikbok.utils.TypefaceUtils;

public class TabbedScreen extends ActivityBase implements TabGroupView.OnTabSelectListener {
   // ===========================================================
   // Constants
   // ===========================================================
   private static final String STATE_CURRENT_TAB = "current_tab_index";

   /**
    * Position of InfoFragment in mTabsList, the only tab with no item class; on this tab the store
    * finder's slider button is hidden.
    */
   private static final int TAB_INFO_INDEX = 2;

   // ===========================================================
   // Members
   // ===========================================================
   private CachingFrameLayout mContentFrame;
   private View mBlackView;

   private TabGroupView mTabBar;
   /**
    * Indexed by the tab index given to onTabSelected, in the order the tabs are added in onCreate.
    */
   private ArrayList<TabInfo> mTabsList;
   /**
    * Stays -1 until the first selection; changeFragment and markItemsInTabAsViewed treat -1 as no
    * tab.
    */
   private int mCurrentTab;

   private TextView mCountNewArrivals;
   private TextView mCountSpecialOffers;

   private Animation mAnimationDimIn;
   /**
    * Tab indexes stored by onTabSelected for the dim-in end listener, which performs the fragment
    * swap once the animation finishes.
    */
   private int mAnimationTabFrom;
   private int mAnimationTabTo;
   /**
    * True from the fragment swap until the dim-out ends; during that time the store finder's
    * caching requests are ignored, so the content frame stays uncached.
    */
   private boolean mIsSkipBackgroundCaching;
   private StoreFinderFragment mStoreFinderFragment;

   private SoundPool mSoundPool;
   private int mSoundId;

   // ===========================================================
   // Constructor
   // ===========================================================
   public TabbedScreen() {
      mTabsList = new ArrayList<TabInfo>(4);
      mCurrentTab = -1;
   }

   // ===========================================================
   // Functions
   // ===========================================================
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.tabs_screen);
      TypefaceUtils.setTypefaces(this);

      // The store finder is added before any tab is selected because onTabSelected calls
      // closeSlider and showSliderButton on it.
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      mStoreFinderFragment = new StoreFinderFragment();
      ft.replace(R.id.store_finder_content, mStoreFinderFragment);
      ft.commit();

      mContentFrame = (CachingFrameLayout) findViewById(R.id.tab_content);
      mStoreFinderFragment.setOnBackgroundCacheListener(new StoreFinderFragment.OnBackgroundCacheListener() {
         @Override
         public void onCacheBackground(boolean cache) {
            if (!mIsSkipBackgroundCaching) {
               mContentFrame.setCacheDrawing(cache);
            }
         }
      });
      mBlackView = findViewById(R.id.black_view);

      mTabBar = (TabGroupView) findViewById(R.id.tab_bar);
      mTabBar.setOnTabSelectListener(this);
      mTabBar.initTabs();

      mCountNewArrivals = (TextView) findViewById(R.id.tab_bar_count_new_arrivals);
      mCountSpecialOffers = (TextView) findViewById(R.id.tab_bar_count_special_offers);

      // This order fixes the tab indexes: 0 new arrivals, 1 special offers, 2 info, which matches
      // TAB_INFO_INDEX.
      mTabsList.add(new TabInfo(NewArrivalsFragment.class, NewArrivalsItem.class));
      mTabsList.add(new TabInfo(SpecialOffersFragment.class, SpecialOffer.class));
      mTabsList.add(new TabInfo(InfoFragment.class, null));

      // Must run before the first onTabSelected, which starts mAnimationDimIn.
      initAnimations();

      if (savedInstanceState != null) {
         // On restore the saved tab is reopened; mCurrentTab is still -1 here, so the selection
         // always runs.
         onTabSelected(savedInstanceState.getInt(STATE_CURRENT_TAB, 0));
      } else {
         onTabSelected(0);
      }

      // Allows up to 4 overlapping click sounds. Loading is asynchronous, so a play call made
      // before it finishes may produce no sound.
      mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
      mSoundId = mSoundPool.load(this, R.raw.click, 1);

      new LoadItemsTask(this).exec();
      new CheckVersion(this).execute();
   }

   private void initAnimations() {
      mAnimationDimIn = AnimationUtils.loadAnimation(this, R.anim.dim_in);
      final Animation animationDimOut = AnimationUtils.loadAnimation(this, R.anim.dim_out);

      mAnimationDimIn.setAnimationListener(new SimpleAnimationListener() {
         @Override
         public void onAnimationEnd(Animation animation) {
            // The fragment is swapped while the screen is fully dimmed, and the dim-out then
            // reveals the new tab.
            changeFragment(mAnimationTabFrom, mAnimationTabTo);
            mBlackView.startAnimation(animationDimOut);

            // Caching is switched off at the swap, and store finder requests stay ignored until
            // the dim-out listener clears this flag.
            mIsSkipBackgroundCaching = true;
            mContentFrame.setCacheDrawing(false);
         }
      });
      animationDimOut.setAnimationListener(new SimpleAnimationListener() {
         @Override
         public void onAnimationEnd(Animation animation) {
            mIsSkipBackgroundCaching = false;
         }
      });

      // Keeps the black view in the dim-out end state after the animation finishes.
      animationDimOut.setFillAfter(true);
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // A value of -1 is saved as 0, so a restore always gets a valid tab index.
      outState.putInt(STATE_CURRENT_TAB, mCurrentTab == -1 ? 0 : mCurrentTab);
   }

   @Override
   protected void onResumeFromSleep() {
      super.onResumeFromSleep();
      new LoadItemsTask(this).exec();
      new CheckVersion(this).execute();
    }

   @Override
   public void onBackPressed() {
      // Back first closes an open store finder slider and leaves the screen only when the slider
      // is already closed.
      if (mStoreFinderFragment.isOpened()) {
         mStoreFinderFragment.closeSlider();
      } else {
         super.onBackPressed();
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();

      if (mSoundPool != null) {
         mSoundPool.release();
      }
   }

   @Override
   public void onTabSelected(int index) {
      // Reselecting the current tab does nothing: no reload, animation or sound.
      if (mCurrentTab != index) {
         // Counters are read from the managers before the marking task for the new tab is started.
         updateCounters();
         markItemsInTabAsViewed(index);

         if (ItemsManager.isNetworkFailed()) {
             new LoadItemsTask(this).exec();
         }
         
         mStoreFinderFragment.closeSlider();
         // Leaving the info tab shows the slider button again and entering it hides the button;
         // between the two list tabs its visibility is unchanged.
         if (mCurrentTab == TAB_INFO_INDEX) {
            mStoreFinderFragment.showSliderButton(true);
         }
         if (index == TAB_INFO_INDEX) {
            mStoreFinderFragment.showSliderButton(false);
         }
         mTabBar.showTab(index);

         // mCurrentTab still holds the old tab here, so the from index is the previous tab, or -1
         // on the first selection.
         mAnimationTabFrom = mCurrentTab;
         mAnimationTabTo = index;
         mBlackView.startAnimation(mAnimationDimIn);

         mCurrentTab = index;
         if (mSoundPool != null) {
            mSoundPool.play(mSoundId, 1f, 1f, 1, 0, 1f);
         }
      }
   }

   private void changeFragment(int tabFrom, int tabTo) {
      // A from index of -1 leaves nothing to detach.
      TabInfo lastTab = tabFrom == -1 ? null : mTabsList.get(tabFrom);
      TabInfo nextTab = mTabsList.get(tabTo);

      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      if (lastTab != null && lastTab.fragment != null) {
         ft.detach(lastTab.fragment);
      }

      if (nextTab != null) {
         // A fragment that is null or reports itself as not attached is created anew and replaces
         // the frame's contents; otherwise the existing one is reattached.
         if (nextTab.fragment == null || !nextTab.fragment.isAttached()) {
            nextTab.fragment = (FragmentCachedBase) Fragment.instantiate(this, nextTab.fragmentClazz.getName());
            ft.replace(R.id.tab_content, nextTab.fragment);
         } else {
            ft.attach(nextTab.fragment);
         }
      }

      // Allows the commit even after onSaveInstanceState, which an animation end callback can
      // follow.
      ft.commitAllowingStateLoss();
   }

   private void markItemsInTabAsViewed(int tabId) {
      TabInfo info = tabId == -1 ? null : mTabsList.get(tabId);
      // Only tabs with an item class have items to mark, so the info tab and -1 are skipped.
      if (info != null && info.isListFragment()) {
         new MarkViewedTask(this, info).exec();
      }
   }

   private void updateCounters() {
      setCounter(mCountNewArrivals, NewArrivalsItem.class);
      setCounter(mCountSpecialOffers, SpecialOffer.class);
   }

   private void setCounter(TextView counterView, Class<? extends Item> clazz) {
      int value = ItemsManager.getManager(clazz).countNewItems();
      // The counter is hidden at zero; for example, 3 new items show as "3".
      counterView.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
      counterView.setText(String.valueOf(value));
   }

   // ===========================================================
   // Inner and Anonymous Classes
   // ===========================================================
   private static class TabInfo {
      private Class<?> fragmentClazz;
      private FragmentCachedBase fragment;

      private Class<? extends Item> itemClazz;

      private TabInfo(Class<?> fragmentClazz, Class<? extends Item> itemClazz) {
         this.fragmentClazz = fragmentClazz;
         this.itemClazz = itemClazz;
      }

      private boolean isListFragment() {
         // True for the two item tabs and false for the info tab.
         return itemClazz != null;
      }
   }

   private static class LoadItemsTask extends ErrorHandlingTask<TabbedScreen> {
      public LoadItemsTask(TabbedScreen activity) {
         super(activity, activity, true);
      }

      @Override
      protected void onPreExecute(TabbedScreen activity) {
         super.onPreExecute(activity);

         if (activity != null) {
            // SHOW_PROGRESS is sticky while loading and removed when the task ends.
            Notifier.notify(activity, NotifierEvents.SHOW_PROGRESS, true);
         }
      }

      @Override
      protected void doBackgroundTask() throws IOException, ProtocolException, SQLException {
         ItemsManager.loadAllItems(getDbHelperInThread(), false);
      }

      @Override
      protected void onTaskEnded(TabbedScreen activity) {
         super.onTaskEnded(activity);

         if (activity != null) {
            // The sticky progress event is removed before HIDE_PROGRESS is sent, then the counters
            // and item lists are refreshed from the loaded items.
            Notifier.removeSticky(activity, NotifierEvents.SHOW_PROGRESS);
            Notifier.notify(activity, NotifierEvents.HIDE_PROGRESS, false);
            activity.updateCounters();
            Notifier.notify(activity, NotifierEvents.UPDATE_ITEMS_LIST, false);

            // After a successful load, new items in the tab already on screen are marked as viewed
            // at once; after a fall back to the database the lists are shown as stored.
            if (!ItemsManager.isNetworkFailed()) {
               activity.markItemsInTabAsViewed(activity.mCurrentTab);
            }
         }
      }
   }

   private static class MarkViewedTask extends ErrorHandlingTask<TabbedScreen> {
      private TabInfo mTab;

      public MarkViewedTask(TabbedScreen activity, TabInfo tab) {
         super(activity, activity, true);
         mTab = tab;
      }

      @Override
      protected void doBackgroundTask() throws IOException, ProtocolException, SQLException {
         // Marks all items of this tab's item class as viewed, using the task's database helper.
         ItemsManager.getManager(mTab.itemClazz).markItemsAsViewed(getDbHelperInThread());
      }
   }

   private static class CheckVersion extends AsyncTask<Void, Void, Boolean> {
      /**
       * The weak reference keeps a pending check from holding on to the activity.
       */
      private final WeakReference<Context> mContext;

      public CheckVersion(Context context) {
         mContext = new WeakReference<Context>(context);
      }

      @Override
      protected Boolean doInBackground(Void... params) {
        boolean isNewVersionAvailable;
        try {
            isNewVersionAvailable = WebServiceHelper.getInstance().checkNewVersionAvailable();
        } catch (IOException e) {
            // A failed check counts as no new version, so a network error opens no screen.
            isNewVersionAvailable = false;
        }
        return isNewVersionAvailable;
     }
   
     @Override
     protected void onPostExecute(final Boolean isNewVersionAvailable) {
       // NewVersionScreen opens only when a new version was reported and the context is still
       // reachable.
       if (isNewVersionAvailable && mContext.get() != null) {
         mContext.get().startActivity(new Intent(mContext.get(), NewVersionScreen.class));
       }
     }
   }
}
