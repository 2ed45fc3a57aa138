/*
 * Gets an auth token for a Google account through the platform AccountManager and hands it to a
 * TokenListener. chooseAccount opens the system account picker. The host activity must pass its
 * results to onActivityResult, which matches the picked name to an account and calls requestToken.
 * The OnTokenAcquired callback then either delivers the token, reports an error, or opens a
 * consent screen. When that screen returns RESULT_OK, onActivityResult requests the token again
 * for mSelectedAccount, so this class holds the selected account between the two requests.
 */
package united.gallery.photo.lockgallery.GooglePhotos;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import united.gallery.photo.lockgallery.SettingActivitys.CloudSettingActivity;
import united.gallery.photo.lockgallery.United_MainActivity;

public class AccountManager
{
    private static final String TAG = AccountManager.class.getSimpleName();

    /**
     * The two request codes differ so that onActivityResult can tell the picker's result from the
     * consent screen's result.
     */
    public static final int PICK_ACCOUNT_REQUEST = 1298;
    public static final int REQUEST_AUTHENTICATE = 2298;

    private final android.accounts.AccountManager mAccountManager;

    private String mToken;
    /**
     * Set only by a picker result. The REQUEST_AUTHENTICATE branch reuses it, so it must have been
     * set by an earlier pick.
     */
    private Account mSelectedAccount;
    private final Activity mActivityContext;
    /**
     * The single receiver of results. Each setConnectionListener call replaces the previous
     * listener.
     */
    private TokenListener mTokenListener;

    // For Google Photos
    private Account[] mAccounts;

    /**
     * Preference keys under which callers store the token and account name. PICASA_WEB_SERVICE is
     * the auth token type passed to getAuthToken.
     */
    public static final String ACCOUNT_TOKEN = "google_account_token";
    public static final String ACCOUNT_NAME = "google_account_NAME";
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    public static final String PICASA_WEB_SERVICE = "lh2";
    public static final String USER_ACCOUNT_KEY = "gdata_account";

    public AccountManager(Activity context)
    {
        mActivityContext = context;
        mAccountManager = (android.accounts.AccountManager) mActivityContext.getSystemService(Activity.ACCOUNT_SERVICE);
        // A snapshot taken at construction. findAccount reloads it before every search.
        mAccounts = mAccountManager.getAccounts();
    }

    /**
     * Both overloads compile only because each activity type implements TokenListener. The last
     * call wins.
     */
    public void setConnectionListener(United_MainActivity listener) { mTokenListener = listener; }
    public void setConnectionListener(CloudSettingActivity listener) { mTokenListener = listener; }
    

    public interface TokenListener
    {
        void onTokenAcquired(String token, String account);
        void onTokenError(String message);
    }

    public void chooseAccount()
    {
        // Limits the picker to accounts of type "com.google". The picker's result comes back to
        // the activity through PICK_ACCOUNT_REQUEST.
        Intent intent = android.accounts.AccountManager.newChooseAccountIntent(null, null, new String[] {GOOGLE_ACCOUNT_TYPE}, false, null, null, null, null);
        mActivityContext.startActivityForResult(intent, PICK_ACCOUNT_REQUEST);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == PICK_ACCOUNT_REQUEST)
        {
            // A cancelled pick does nothing, and the listener is not called.
            if (resultCode == Activity.RESULT_OK) 
            {
                // The name comes from the picker's result extras. The account is then looked up
                // again in the live account list, not in the snapshot.
                String accountName = data.getStringExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
                mSelectedAccount = findAccount(accountName);
                
                if (mSelectedAccount != null) 
                {
                    requestToken(mSelectedAccount);
                }
                else 
                {
                    // Example: if the account "user1" was removed after it was picked, the
                    // listener receives "PICK_ACCOUNT_REQUEST - selected account user1 not found".
                    String message = String.format("PICK_ACCOUNT_REQUEST - selected account %s not found", accountName);
                    mTokenListener.onTokenError(message);
                }
            }
        }
        else if (requestCode == REQUEST_AUTHENTICATE)
        {
            if (resultCode == Activity.RESULT_OK) 
            {
                // The consent screen has been accepted, so the same account is asked again. Any
                // result other than RESULT_OK is ignored without a callback.
                Log.d(TAG, "onActivityResult - REQUEST_AUTHENTICATE - Selected Account: " + mSelectedAccount.name);
                requestToken(mSelectedAccount);
            }
        }
    }
    private void requestToken(Account account) {
        // The options bundle and the handler are null. A null handler makes the callback run on
        // the main thread, so the listener can update views.
        mAccountManager.getAuthToken(account, PICASA_WEB_SERVICE, null, mActivityContext, new OnTokenAcquired(), null);
    }

    public Account findAccount(String name)
    {
        // Reloads the accounts so that one added since construction can be found.
        mAccounts = mAccountManager.getAccounts();
        return findAccount(mAccounts, name);
    }

    private Account findAccount(Account[] accounts, String name)
    {
        for (Account account : accounts)
        {
            // Exact, case-sensitive match on the account name. The first match is returned, and
            // null is returned when none matches, including for a null name.
            if (account.name.equals(name))
                return account;
        }

        return null;
    }

    private class OnTokenAcquired implements AccountManagerCallback<Bundle> {

        @Override
        public void run(AccountManagerFuture<Bundle> result) {
            try {
                // getResult throws when the request was cancelled or failed with an I/O or
                // authenticator error. The catch below turns every such exception into
                // onTokenError.
                Bundle bundle = result.getResult();
                if (bundle.containsKey(android.accounts.AccountManager.KEY_AUTHTOKEN)) {
                    mToken = bundle.getString(android.accounts.AccountManager.KEY_AUTHTOKEN);
                    String email = bundle.getString(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
                    // The listener gets both the token and the account name from the result
                    // bundle, so callers can store the pair.
                    mTokenListener.onTokenAcquired(mToken, email);
                } else if (bundle.containsKey(android.accounts.AccountManager.KEY_INTENT)) {
                    Intent intent = bundle.getParcelable(android.accounts.AccountManager.KEY_INTENT);

                    // The NEW_TASK flag is cleared because startActivityForResult with that flag
                    // returns RESULT_CANCELED at once instead of waiting for the user.
                    intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The consent result comes back through REQUEST_AUTHENTICATE, and
                    // onActivityResult then retries requestToken.
                    mActivityContext.startActivityForResult(intent, REQUEST_AUTHENTICATE);
                } else {
                    mTokenListener.onTokenError("OnTokenAcquired - result not KEY_AUTHTOKEN "
                            + "or KEY_INTENT");
                }
            } catch (Exception e) {
                // Every failure, including an exception thrown inside onTokenAcquired, reaches the
                // listener as a message prefixed with "OnTokenAcquired - ".
                mTokenListener.onTokenError("OnTokenAcquired - " + e.getMessage());
            }
        }
    }
}
