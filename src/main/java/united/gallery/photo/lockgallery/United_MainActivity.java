/*
 * Hosts the main screen: a toolbar, a navigation drawer and a frame that shows either the gallery
 * fragment or the online photos fragment. onCreate sets up ads, billing, the account manager, the
 * toolbar and the drawer in that order, then loads the gallery once external storage read
 * permission is granted, asking for it first if needed. Drawer taps are matched by title text
 * against the navTitles array, and navCurrentIndex records which fragment is showing. The back key
 * returns to the gallery and also forwards the key to the static buttonBackPressListener. Results
 * from the account picker, the storage tree picker (request code 3) and the purchase flow all
 * arrive in onActivityResult.
 */
package united.gallery.photo.lockgallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Collection;

import united.gallery.photo.lockgallery.Advertize.InnerPurchase;
import united.gallery.photo.lockgallery.Fragments.GalleryMain;
import united.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import united.gallery.photo.lockgallery.GooglePhotos.AccountManager;
import united.gallery.photo.lockgallery.GooglePhotos.GooglePhotos;
import united.gallery.photo.lockgallery.InnerAppPurchase.TransactionDetails;
import united.gallery.photo.lockgallery.SettingActivitys.SettingActivity;
import united.gallery.photo.lockgallery.Utils.Permission;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;
import united.gallery.photo.lockgallery.Utils.RecyclerTouchListener;

/**
 * Implements the token callbacks for accountManager (onTokenAcquired, onTokenError) and the
 * billing callbacks for innerPurchase.
 */
public class United_MainActivity extends AppCompatActivity implements AccountManager.TokenListener, InnerPurchase.BillingProcess {

    public AccountManager accountManager;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private DrawerLayout mDrawerLayout;
    private AdView mAdView;
    private String[] navTitles;
    private TypedArray navIcons;
    private ArrayList<United_NavigationItemModel> navigationItemArray;
    private United_NavigationItemAdapter navigationItemAdapter;
    private RecyclerView nav_recyclerView;
    /**
     * Holds this activity so anonymous listeners and account callbacks can use it as a Context.
     */
    private United_MainActivity mContext;
    public static final int GALLERY_FRAGMENT = 0;
    public static final int GOOGLE_PHOTOS_FRAGMENT = 1;

    public static final String GALLERY_FRAGMENTTAG = "gallery_fragment_main";
    public static final String GOOGLE_PHOTOS_FRAGMENTTAG = "google_photos_fragment";

    /**
     * Only getFragments and onKeyDown write this. onKeyDown reads it to decide whether back should
     * reload the gallery.
     */
    private int navCurrentIndex ;

    /**
     * Static, so other screens can share it. It is recreated in each onCreate and emptied in
     * onDestroy, so its contents last only as long as this activity.
     */
    public static ArrayList<MediaFileListModel> albumList;
    /**
     * Static hook that another component assigns; onKeyDown calls it only when it is not null.
     */
    public static ButtonBackPressListener buttonBackPressListener;

    private android.accounts.AccountManager mAccountManager;
    /**
     * Set only when getFragments builds the online photos fragment; onTokenAcquired forwards the
     * token to it.
     */
    private GooglePhotos google_photos_fragment;
    private Permission permission;

    private InnerPurchase innerPurchase;


    /**
     * Receives every key that reaches onKeyDown while the drawer is closed, with the original key
     * code and event.
     */
    public interface ButtonBackPressListener
    {
        void onButtonBackPressed(int keyCode, KeyEvent event);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.united_activity_main);

        // Starts the push notification SDK before any other setup.
        OneSignal.startInit(this)
                .init();

        mContext = this;

        albumList= new ArrayList<>();

        // Ads are requested only when the constant flag is on; otherwise mAdView stays null.
        if(UnitedApp_Const.isActive_adMob)
        {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        // The activity is given to the billing helper; purchase results come back through
        // onActivityResult (case 32459) and onProductPurchased.
        innerPurchase = new InnerPurchase(this);
        innerPurchase.innerAppPurchaseInit(this);

        mAccountManager = (android.accounts.AccountManager) mContext
                .getSystemService(Context.ACCOUNT_SERVICE);
        // Registering this activity as listener routes token results to onTokenAcquired or
        // onTokenError.
        accountManager = new AccountManager(United_MainActivity.this);
        accountManager.setConnectionListener(this);

        permission=new Permission(this);

        // The order matters: the drawer toggle needs the toolbar, and HideUnHideRemoveAdsMenu
        // needs the adapter created in setupNavigationDrawer.
        setToolbar();
        setupNavigationDrawer();
        HideUnHideRemoveAdsMenu();


        try {

            // Without read permission a dialog asks first. Grant loads the gallery only if the
            // permission check now passes; otherwise loading waits for onRequestPermissionsResult.
            // Denied closes the activity.
            if (!permission.checkExternalStorageReadPermissionGranted()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permission");
                builder.setMessage("For Access Video, Audio and Document please give a permission");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(permission.isExternalStorageReadPermissionGranted())
                        {
                            loadFragments(GALLERY_FRAGMENT,GALLERY_FRAGMENTTAG);
                        }

                    }
                });

                builder.setNegativeButton("Denied", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });


                builder.show();

            } else {

                loadFragments(GALLERY_FRAGMENT,GALLERY_FRAGMENTTAG);
            }
        }
        catch (Exception ex)
        {

        }

    }


    /**
     * The default action bar title is hidden, so titles appear only through toolbar_title via
     * setToolbarTitle.
     */
    private void setToolbar() {

        toolbar = findViewById(R.id.toolbar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    public void setToolbarTitle(String titleToolbar) {
        toolbar_title.setText(titleToolbar);
    }


    private void setupNavigationDrawer()
    {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar; the open and close overrides only call through to the
        // superclass.
        ActionBarDrawerToggle actionBarDrawerToggle=new ActionBarDrawerToggle(this,mDrawerLayout,toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        {
            public void onDrawerOpened(View view)
            {
                super.onDrawerOpened(view);
            }

            public void onDrawerClosed(View view)
            {
                super.onDrawerClosed(view);
            }

        };

        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // Runs after syncState so the custom menu icon replaces the indicator that syncState sets.
        changeNavigationIcon(actionBarDrawerToggle);

        navigationDrawerSetup();
    }
    private void navigationDrawerSetup()
    {
        navTitles = getResources().getStringArray(R.array.navDrawerItems); // load titles from strings.xml
        navIcons = getResources().obtainTypedArray(R.array.navDrawerIcons); // array icons

        navigationItemArray = new ArrayList<>();

        // Each title takes the icon at the same index, so navDrawerIcons must have at least as
        // many entries as navDrawerItems.
        for (int i = 0; i < navTitles.length; i++) {
            United_NavigationItemModel newNavItem = new United_NavigationItemModel();
            newNavItem.setMenuTitle(navTitles[i]);
            newNavItem.setMenuIcon(navIcons.getDrawable(i));
            navigationItemArray.add(newNavItem);
        }
        // The TypedArray is released only after every drawable has been read from it.
        navIcons.recycle();

        nav_recyclerView = findViewById(R.id.nav_recyclerView);
        navigationItemAdapter = new United_NavigationItemAdapter(navigationItemArray,this );
        nav_recyclerView.setAdapter(navigationItemAdapter);
        nav_recyclerView.setLayoutManager(new LinearLayoutManager(this));



        // Drawer actions are chosen by comparing text, not index, so an entry works wherever it
        // sits in navDrawerItems as long as its text equals one of these strings, ignoring case.
        final String gallery = getString(R.string.gallery);
        final String googlephotos = getString(R.string.googlephotos);
        final String changepin = getString(R.string.changepin);
        final String settings = getString(R.string.settings);
        final String share = getString(R.string.share);
        final String removeads = getString(R.string.removeads);
        final String rateus = getString(R.string.rateus);


        nav_recyclerView.addOnItemTouchListener(new RecyclerTouchListener(mContext, nav_recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position)
            {
                mDrawerLayout.closeDrawers();

             // Position 0 does nothing and closes the drawer only; any other position maps to
             // navTitles[position - 1], so a tap on position 3 reads navTitles[2].
             if (position != 0 )
             {
              int pos = position - 1;
                   if(navTitles[pos].equalsIgnoreCase(gallery))
                   {
                       loadFragments(GALLERY_FRAGMENT,GALLERY_FRAGMENTTAG);

                   }
                   else if(navTitles[pos].equalsIgnoreCase(googlephotos))
                   {
                       loadFragments(GOOGLE_PHOTOS_FRAGMENT,GOOGLE_PHOTOS_FRAGMENTTAG);
                   }
                   else if(navTitles[pos].equalsIgnoreCase(changepin))
                   {
                       Intent intent= new Intent(getApplicationContext(), United_PinLockActivity.class);
                       intent.putExtra("type","changepassword");
                       // The flag is needed because the intent is started with the application
                       // context rather than this activity.
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       startActivity(intent);

                   }
                   else if(navTitles[pos].equalsIgnoreCase(settings))
                   {
                       Intent intent= new Intent(getApplicationContext(), SettingActivity.class);
                       startActivity(intent);

                   }
                   else if(navTitles[pos].equalsIgnoreCase(share))
                   {

                       try {

                           final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                           Intent intent = new Intent(Intent.ACTION_SEND);
                           intent.setType("text/plain");
                           intent.putExtra(Intent.EXTRA_SUBJECT, getApplicationInfo().name);
                           // The shared text is a store link built from the package name, so it
                           // follows whatever package the app is built under.
                           intent.putExtra(Intent.EXTRA_TEXT, "market://details?id="+ appPackageName);
                           startActivity(Intent.createChooser(intent, "choose one"));
                       } catch(Exception e) {
                       }

                   }
                   else if(navTitles[pos].equalsIgnoreCase(removeads))
                   {
                       innerPurchase.purchase();
                   }
                   else if(navTitles[pos].equalsIgnoreCase(rateus))
                   {
                       final String appPackageName = getPackageName();
                       // Tries the store app first; if no activity can handle the market URI,
                       // ActivityNotFoundException is caught and the web store page opens instead.
                       try {
                           Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                           startActivity(rate);
                       }
                       catch (ActivityNotFoundException e)
                       {
                           Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=united.gallery.photo.lockgallery"));
                           startActivity(rate);
                       }

                   }
                   else
                   {
                       // A title that matches none of the known strings falls back to the gallery.
                       loadFragments(GALLERY_FRAGMENT,GALLERY_FRAGMENTTAG);
                   }
             }

            }

            @Override
            public void onLongClick(View view, int position)
            {

            }
        }));



    }

    /**
     * A case-insensitive linear scan that skips null models; it returns false for an empty
     * collection.
     */
    public boolean containsTitle(Collection<United_NavigationItemModel> collection, String target) {
        for (United_NavigationItemModel model : collection) {
            if (model != null && model.getMenuTitle().equalsIgnoreCase(target)) {
                return true;
            }
        }
        return false;
    }



    /**
     * Reads the PREF_IN_APP flag, which defaults to false. Only when it is true is the Remove Ads
     * entry hidden; a false value changes nothing.
     */
    public void HideUnHideRemoveAdsMenu()
    {
        boolean isAppProVersion = (boolean) PreferencesUtils.getValueFromPreference(this, Boolean.class, "PREF_IN_APP", false);
        if (isAppProVersion) {
            nav_app_purschase(false, getString(R.string.removeads));
        }
    }
    /**
     * Turning the indicator off stops the toggle from opening the drawer on its own, so the click
     * listener below toggles the drawer's start side itself.
     */
    private void changeNavigationIcon(ActionBarDrawerToggle toggle)
    {
        Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_menu, getTheme());
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(upArrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
                else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }


            }
        });
    }


    /**
     * Each call builds a new fragment and replaces whatever is in R.id.frame under the given tag.
     */
    private void loadFragments(int index, String TAG)
    {
         // Rebuilds the options menu so it matches the fragment about to be shown.
         invalidateOptionsMenu();
        Fragment fragment=getFragments(index);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(R.id.frame,fragment,TAG);
        // commitAllowingStateLoss lets this run after state is saved, for example from
        // onActivityResult, without throwing; the transaction may then be lost if the activity is
        // restored.
        ft.commitAllowingStateLoss();

    }

    /**
     * Besides building the fragment, this sets the toolbar title and navCurrentIndex as side
     * effects; any index other than the two constants returns null.
     */
    private Fragment getFragments(int index)
    {
        switch (index)
        {
            case GALLERY_FRAGMENT :
                setToolbarTitle(getString(R.string.camera));
                navCurrentIndex = GALLERY_FRAGMENT;

                return  new GalleryMain();
            case GOOGLE_PHOTOS_FRAGMENT :
                setToolbarTitle(getString(R.string.googlephotos));
                navCurrentIndex = GOOGLE_PHOTOS_FRAGMENT;
                google_photos_fragment= new GooglePhotos();
                return  google_photos_fragment;
        }

        return  null;
    }

    @Override
    public void onBackPressed()
    {

        // Back with the drawer open only closes it. With the drawer closed, onKeyDown has already
        // carried the back step.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }

    }

    /**
     * No key code is checked, so every key press that reaches here runs this logic. Exceptions
     * inside are swallowed, so the superclass call below still runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try
        {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
            else
            {

                // In the gallery only the listener reacts. From any other fragment the listener is
                // told as well, and then the gallery is reloaded, so back from online photos
                // returns to the gallery.
                if(navCurrentIndex == GALLERY_FRAGMENT)
                {
                 if(buttonBackPressListener!=null) {
                        buttonBackPressListener.onButtonBackPressed(keyCode, event);
                    }
                }
                else
                {

                    if(buttonBackPressListener!=null) {
                        buttonBackPressListener.onButtonBackPressed(keyCode, event);
                    }

                    navCurrentIndex = GALLERY_FRAGMENT;
                    loadFragments(navCurrentIndex,GALLERY_FRAGMENTTAG);
                }

            }
        }
        catch (Exception ex)
        {

        }
        // The default handling still runs for every key, including back.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so the length is checked
        // before reading the first result; only that first result decides.
        if(requestCode == Permission.STORAGE_REQUEST) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
              loadFragments(GALLERY_FRAGMENT,GALLERY_FRAGMENTTAG);

            }
            return;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri treeUri = null;
        switch (requestCode)
        {

            // Account picker results belong to accountManager and are passed through unchanged.
            // Its exceptions are ignored.
            case AccountManager.PICK_ACCOUNT_REQUEST:
                try
                {
                    accountManager.onActivityResult(requestCode,resultCode,intent);
                }
                catch (Exception ex)
                {

                }
                break;

            // Request code 3 is the one United_MainActivityHelper uses to start the document tree
            // picker.
            case 3:

                // The previously stored tree URI is read before it can be overwritten.
                String OLD_URI = (String) PreferencesUtils.getValueFromPreference(this, String.class, "URI", null);
                Uri oldUri = OLD_URI != null ? Uri.parse(OLD_URI) : null;
                // On success the picked tree URI replaces the stored "URI" value; any other result
                // returns early, so no permission is taken.
                if (resultCode == Activity.RESULT_OK) {
                    // Get Uri from Storage Access Framework.
                    treeUri = intent.getData();
                    // Persist URI - this is required for verification of writability.
                    if (treeUri != null)
                        PreferencesUtils.saveToPreference(this, "URI", treeUri.toString());


                } else {
                    // If not confirmed SAF, then revert settings.
                    if (treeUri != null)
                        PreferencesUtils.saveToPreference(this, "URI", oldUri.toString());
                    return;
                }

                // persist access permission after restart
                final int takeFlags = intent.getFlags()
                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

                break;

            // Purchase result; innerPurchase returns true only when it handled this result, and
            // only then is the drawer updated.
            case 32459:

                try
                {
                    if(innerPurchase.onAppPurchaseResult(requestCode, resultCode, intent))
                    {
                        loadFragments(GALLERY_FRAGMENT,GALLERY_FRAGMENTTAG);

                        // A completed purchase hides Remove Ads; a restore shows the entry again
                        // under the title Restore Purchase.
                        if(innerPurchase.isAppAlreadyPurchased())
                        {
                            nav_app_purschase(false,getString(R.string.removeads));
                        }
                        if (innerPurchase.isAppInRestore())
                        {
                            nav_app_purschase(true,"Restore Purchase");
                        }

                        loadFragments(GALLERY_FRAGMENT,GALLERY_FRAGMENTTAG);

                    }
                }
                catch (Exception ex)
                {

                }

                break;
        }
    }

    /**
     * Redraws the drawer when it lists the entry, so the entry shows its new state.
     */
    private void contain(String title) {
        if (containsTitle(navigationItemArray, title)) {
            navigationItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the Remove Ads entry (isRestore false), or shows it again under title (a restore).
     * The entry keeps its row, so drawer positions still match navTitles.
     */
    private void nav_app_purschase(boolean isRestore,String title){
        navigationItemAdapter.removeadItemChange(isRestore, title);
        contain(getString(R.string.removeads));
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        HideUnHideRemoveAdsMenu();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Empties the shared static list so no album data outlives this activity.
        albumList.clear();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Checked on every resume, so a purchase completed while the activity was in the
        // background still hides the entry.
        if(innerPurchase.isAppAlreadyPurchased())
        {
            nav_app_purschase(false,getString(R.string.removeads));
        }
    }

    @Override
    public void onTokenAcquired(String authToken, String name)
    {
        // The token and account name are stored before the album request. google_photos_fragment
        // must already exist, which is only true after the online photos view has been loaded.
        PreferencesUtils.saveToPreference(mContext,AccountManager.ACCOUNT_TOKEN,authToken);
        PreferencesUtils.saveToPreference(mContext,AccountManager.ACCOUNT_NAME,name);
        google_photos_fragment.requestAlbumList(authToken,name);


    }

    @Override
    public void onTokenError(String error)
    {
        // The error text passed in is not shown; the user sees a fixed message.
        Toast.makeText(mContext, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
    }

}
