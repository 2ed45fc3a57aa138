/*
 * The account name saved under AccountManager.ACCOUNT_NAME drives the label, and an empty name
 * means not connected. Connecting first checks the accounts permission and hands account choice to
 * AccountManager only when the permission is already granted. Every activity result is forwarded
 * to AccountManager, and this activity is registered as its listener for onTokenAcquired and
 * onTokenError. Disconnecting calls onTokenAcquired with an empty token and name, so the stored
 * values and the label are cleared the same way they are set.
 */
package united.gallery.photo.lockgallery.SettingActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import united.gallery.photo.lockgallery.GooglePhotos.AccountManager;
import united.gallery.photo.lockgallery.R;
import united.gallery.photo.lockgallery.Utils.Permission;
import united.gallery.photo.lockgallery.Utils.PreferencesUtils;

/**
 * Shows the connected Google account, connects one (saving its token and name as the main screen
 * does) and disconnects it.
 */
public class CloudSettingActivity extends AppCompatActivity implements AccountManager.TokenListener {
    private AccountManager accountManager;
    private TextView accountName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.united_activity_cloud_setting);
        accountName = findViewById(R.id.account_name);
        accountManager = new AccountManager(this);
        accountManager.setConnectionListener(this);
        final Permission permission = new Permission(this);
        findViewById(R.id.btn_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission is missing it is requested and this tap does nothing more.
                // Nothing here handles the permission result, so the user must tap again after
                // granting.
                if (permission.isAccountPermissionGranted()) {
                    accountManager.chooseAccount();
                }
            }
        });
        findViewById(R.id.btn_disconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty strings, not null, so showAccount's isEmpty check reads the account as
                // disconnected.
                onTokenAcquired("", "");
            }
        });
        showAccount();
    }

    private void showAccount() {
        // The default "" keeps name non-null for the isEmpty check below.
        String name = (String) PreferencesUtils.getValueFromPreference(this, String.class, AccountManager.ACCOUNT_NAME, "");
        if (name.isEmpty()) {
            accountName.setText(R.string.not_connected);
        } else {
            accountName.setText(name);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that AccountManager receives the result of the account choice it started.
        accountManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTokenAcquired(String token, String account) {
        // Both values are saved before showAccount, so the label reads the new name.
        PreferencesUtils.saveToPreference(this, AccountManager.ACCOUNT_TOKEN, token);
        PreferencesUtils.saveToPreference(this, AccountManager.ACCOUNT_NAME, account);
        showAccount();
    }

    @Override
    public void onTokenError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
