/*
 * Builds its whole content in code: one button becomes the content view, with no layout file. A
 * tap starts CloudSettingActivity on top of this screen, which stays open, so back returns here.
 */
package united.gallery.photo.lockgallery.SettingActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import united.gallery.photo.lockgallery.R;

/**
 * The settings screen; its entry opens the cloud (Google account) settings.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button cloudSettings = new Button(this);
        cloudSettings.setText(R.string.cloud_settings);
        cloudSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, CloudSettingActivity.class));
            }
        });
        setContentView(cloudSettings);
    }
}
