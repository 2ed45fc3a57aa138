/*
 * Hosts the gallery's three tabs (camera, albums, private album) in a ViewPager kept in step with
 * a TabLayout, and shows AdMob interstitial ads around them. onCreateView builds the tabs first,
 * then creates two interstitials: one shown as soon as it loads, and one shown when the camera or
 * albums tab is chosen. The selected tab is recorded in the static FromNavigate, and the toolbar
 * title is set through the host activity. The tab listener and the tab ad's close callback share
 * the adTab field, so the destination of an ad-interrupted switch is only recorded after the ad
 * closes.
 */
package united.gallery.photo.lockgallery.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;

import united.gallery.photo.lockgallery.Advertize.LoadAds;
import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.UnitedApp_Const;
import united.gallery.photo.lockgallery.United_MainActivity;

public class GalleryMain extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Titles are indexed by tab position and are also used as the toolbar title; their order must
     * match ImagesTabAdapter's position mapping, so position 1 is ALBUMS and shows AlbumMain.
     */
    String[] tabTitle = {"CAMERA", "ALBUMS",  "PRIVATE ALBUM"};
    private United_MainActivity mainActivity;
    /**
     * Set by the tab listener to 1 for the camera tab and 2 for the albums tab, and read in the
     * tab ad's onAdClosed to pick the FromNavigate value; choosing the private tab does not reset
     * it, so it keeps the last of those two.
     */
    int adTab;
    private KProgressHUD hud;
    /**
     * Static, so the value outlives this fragment and is shared by every instance; it starts as
     * "Camera" and takes "Camera", "Album" or "PrivateAlbum" as tabs change.
     */
    public static  String FromNavigate ="Camera";
    private InterstitialAd mInterstitialAd;
    private InterstitialAd mTabInterstitialAd;
    private LoadAds loadAds;

    public  GalleryMain() {
    }

    /**
     * Builds a new request for the startup interstitial; its listener shows the ad as soon as this
     * load completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Loads the interstitial used on tab switches; called once at creation and again after each
     * close, so a loaded ad is ready for the next switch.
     */
    private void requestNewTabInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mTabInterstitialAd.loadAd(adRequest);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.united_fragment_gallery_main,null);

        // The tab listener is added after the tabs, so the automatic selection of the first tab
        // does not call it. mTabInterstitialAd is only created after setupTab returns.
        setupTab(rootView);

        // Without isActive_adMob both ad objects still exist but get no unit id and no request, so
        // isLoaded stays false and tab changes set FromNavigate directly.
        mInterstitialAd = new InterstitialAd(getActivity());
        if(UnitedApp_Const.isActive_adMob){
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {


                    // The first interstitial is shown as soon as it loads, behind a
                    // non-cancellable spinner that is dismissed 500 ms later, unless the user has
                    // left the gallery by then.
                    if (getActivity() == null) {
                        return;
                    }
                    hud = KProgressHUD.create(getActivity())
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("Showing Ad")
                            .setCancellable(false);
                    hud.show();

                    long delayInMillis = 500;

                    Handler h = new Handler();
                    // A Handler built here is bound to the current thread's looper, so the dismiss
                    // and the show run on the same thread as this callback.
                    h.postDelayed(new Runnable() {
                        public void run() { // this method will be running on UI thread

                            hud.dismiss();
                            mInterstitialAd.show();}
                    }, delayInMillis);

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdClosed() {

                }
            });

            requestNewInterstitial();
        }

        mTabInterstitialAd = new InterstitialAd(getActivity());
        if(UnitedApp_Const.isActive_adMob){
            mTabInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            mTabInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int i) {

                }

                // For the camera and albums tabs, FromNavigate is only applied here, once the user
                // closes the ad, and the next tab ad is requested at once. Example: choosing
                // ALBUMS with an ad loaded sets adTab to 2 and shows the ad; FromNavigate keeps
                // its old value until the close sets it to "Album".
                @Override
                public void onAdClosed() {
                    if(adTab==1){
                        FromNavigate ="Camera";
                        requestNewTabInterstitial();

                    }
                    if (adTab==2){
                        FromNavigate ="Album";
                        requestNewTabInterstitial();

                    }
                }

                @Override
                public void onAdLoaded() {

                }
            });

            requestNewTabInterstitial();
        }
        // Paired with onCreateOptionsMenu below, which clears the menu so no options items appear
        // while this fragment is shown.
        setHasOptionsMenu(true);

        if(getActivity() instanceof United_MainActivity){
            mainActivity=(United_MainActivity)getActivity();
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();

    }

    /**
     * Builds all three tabs before attaching the listener. Swipes reach the tabs through the page
     * change listener, and taps reach the pager through the tab listener, so either control drives
     * the other.
     */
    public void setupTab(View rootView) {
        loadAds = new LoadAds(getActivity());
        tabLayout = rootView.findViewById(R.id.storageTabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle[1]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle[2]));
        viewPager = rootView.findViewById(R.id.pager);
        ImagesTabAdapter adapter = new ImagesTabAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // An offscreen limit equal to the tab count keeps all three pages alive, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab taps move the pager here; a swipe first selects the tab through the page
                // change listener and so also arrives in this method.
                viewPager.setCurrentItem(tab.getPosition());
                if (mainActivity != null) {
                    mainActivity.setToolbarTitle(tabTitle[tab.getPosition()]);
                }
                // Each case records the destination in FromNavigate. For the first two tabs, when
                // a tab ad is loaded, the ad is shown instead and the record waits for onAdClosed.
                // The private tab never shows an ad.
                switch (tab.getPosition()) {

                    case 0:
                        adTab=1;
                        if (mTabInterstitialAd.isLoaded()) {
                            mTabInterstitialAd.show();

                        }else {
                            FromNavigate= "Camera";
                        }

                        break;
                    case 1:
                        adTab=2;
                        if (mTabInterstitialAd.isLoaded()) {
                            mTabInterstitialAd.show();

                        }else {
                            FromNavigate= "Album";
                        }

                        break;
                    case 2:
                        FromNavigate= "PrivateAlbum";
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
