/*
 * Runs the screen that sets the phone's volumes and lists saved devices. Five circular dials
 * mirror the media, ring, alarm, voice call and notification streams. Each dial shows its value
 * while dragged and writes it to AudioManager only when released. The add button walks the user
 * through turning Bluetooth on, then opens SelectDeviceActivity; the menu button opens
 * GeneralSettingsActivity. onCreate fills the static fields that the static SetAdapter reads, so
 * SetAdapter must not run before it. Every resume decides whether to show a banner and preload an
 * interstitial, and back press may show that interstitial before finishing.
 */
package com.garnoro.bluetooth.volumnmanager.dp;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.garnoro.bluetooth.volumnmanager.dp.service.Preferences;

import java.util.ArrayList;
import java.util.Collections;

import me.tankery.lib.circularseekbar.CircularSeekBar;

public class SettingsActivity extends AppCompatActivity  {

    /**
     * Rows read by SetAdapter, held in reverse of the order the database returns them; the field
     * is replaced with a new list on each refresh.
     */
    public static ArrayList<CustomListClass> saved_devices = new ArrayList<>();

    /**
     * These statics are set only in onCreate; SetAdapter dereferences db, settings_activity and
     * Custom_table_recycler, so calling it before onCreate throws NullPointerException.
     */
    public static DBHelper db;
    public static CustomRecyclerViewAdapter adapter;
    public static SettingsActivity settings_activity;
    Animation objAnimation;
    public static RecyclerView Custom_table_recycler;
    ImageView menu_btn;
    RelativeLayout add_new_btn;


    /**
     * Null when the device has no Bluetooth; bluetooth_turn_on and CheckBlueToothState test for
     * that before any other call.
     */
    public BluetoothAdapter mBTAdapter;

    TextView device_name, device_ip,media_txt,ring_txt,alarm_txt,call_txt,notification_txt;
    CircularSeekBar Media_seekbar,ring_seekbar,alarm_seekbar,call_seekbar,notification_seekbar;

    AudioManager audio_manager;
    /**
     * Last position of each dial, truncated to an int. onProgressChanged writes it and
     * onStopTrackingTouch sends it to AudioManager.
     */
    int Media_val = 0, ring_val = 0,alarm_val = 0,call_val = 0,notify_val = 0;

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    RelativeLayout main_rel;
    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_settings);
        // Lets the static SetAdapter pass this activity to the adapter as its context.
        settings_activity = this;
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();

        db = new DBHelper(SettingsActivity.this);


        //back_btn
        ImageView back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                onBackPressed();
            }
        });

        main_rel = findViewById(R.id.main_rel);

        audio_manager  = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        preferences =new Preferences(SettingsActivity.this);
        // The whole volume panel under main_rel is shown or hidden by this stored preference; the
        // dials are still wired up when it is hidden.
        if (preferences.getifphoneVolume()){
            main_rel.setVisibility(View.VISIBLE);
        }else {
            main_rel.setVisibility(View.GONE);
        }


        add_new_btn = findViewById(R.id.add_new_btn);
        menu_btn = findViewById(R.id.menu_btn);
        device_name = findViewById(R.id.device_name);
        device_ip = findViewById(R.id.device_ip);
        media_txt=findViewById(R.id.media_txt);
        ring_txt=findViewById(R.id.ring_txt);
        alarm_txt=findViewById(R.id.alarm_txt);
        call_txt=findViewById(R.id.call_txt);
        notification_txt=findViewById(R.id.notification_txt);

        device_name.setText(Build.MODEL);
        // The view named device_ip shows Build.ID, the build identifier string, not a network
        // address.
        device_ip.setText(Build.ID);

        Media_seekbar=findViewById(R.id.Media_seekbar);
        ring_seekbar=findViewById(R.id.ring_seekbar);
        alarm_seekbar=findViewById(R.id.alarm_seekbar);
        call_seekbar=findViewById(R.id.call_seekbar);
        notification_seekbar=findViewById(R.id.notification_seekbar);


        // Each dial's maximum is the stream's own maximum, so one dial step is one volume step.
        // For example, a stream with max 15 at volume 7 puts the dial at 7 of 15 and the label at
        // "7".
        int musicVolume = audio_manager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Media_seekbar.setMax(audio_manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        Media_seekbar.setProgress(musicVolume);
        media_txt.setText(""+musicVolume);

        int ringtoneVolume = audio_manager.getStreamVolume(AudioManager.STREAM_RING);
        ring_seekbar.setMax(audio_manager.getStreamMaxVolume(AudioManager.STREAM_RING));
        ring_seekbar.setProgress(ringtoneVolume);
        ring_txt.setText(""+ringtoneVolume);

        int alarmVolume = audio_manager.getStreamVolume(AudioManager.STREAM_ALARM);
        alarm_seekbar.setMax(audio_manager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        alarm_seekbar.setProgress(alarmVolume);
        alarm_txt.setText(""+alarmVolume);

        int voiceVolume = audio_manager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        call_seekbar.setMax(audio_manager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
        call_seekbar.setProgress(voiceVolume);
        call_txt.setText(""+voiceVolume);

        int notificationVolume = audio_manager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        notification_seekbar.setMax(audio_manager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
        notification_seekbar.setProgress(notificationVolume);
        notification_txt.setText(""+notificationVolume);



        // The listener is attached after setProgress, so setting the starting value does not fire
        // it. Dragging changes only the label; the volume changes once, on release.
        Media_seekbar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                // The float progress is cut down to a whole step, so 7.8 becomes 7.
                Media_val = (int) progress;
                media_txt.setText(""+Media_val);
            }
            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {

                try {
                    if (audio_manager != null) {
                        // Ringer mode is forced to normal before every volume change, so releasing
                        // any dial also takes the phone out of silent or vibrate mode.
                        setNormalRingerMode();
                        // Flags 0 means no system volume panel and no feedback sound. Any
                        // exception here is dropped, and the label keeps the dragged value.
                        audio_manager.setStreamVolume(AudioManager.STREAM_MUSIC,Media_val,0);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }
        });


        // Same pattern as the media dial, applied to the ringer stream.
        ring_seekbar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                ring_val = (int) progress;
                ring_txt.setText(""+ring_val);
            }
            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {


                try {
                    if (audio_manager != null) {
                        setNormalRingerMode();
                        audio_manager.setStreamVolume(AudioManager.STREAM_RING,ring_val,0);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }
        });

        // Same pattern, applied to the alarm stream.
        alarm_seekbar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                alarm_val = (int) progress;
                alarm_txt.setText(""+alarm_val);
            }
            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {

                try {
                    if (audio_manager != null) {
                        setNormalRingerMode();
                        audio_manager.setStreamVolume(AudioManager.STREAM_ALARM,alarm_val,0);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }
        });

        // Same pattern, applied to the in-call voice stream.
        call_seekbar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                call_val = (int) progress;
                call_txt.setText(""+call_val);
            }
            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {

                try {
                    if (audio_manager != null) {
                        setNormalRingerMode();
                        audio_manager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,call_val,0);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }
        });

        // Same pattern, applied to the notification stream.
        notification_seekbar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                notify_val = (int) progress;
                notification_txt.setText(""+notify_val);
            }
            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {

                try {
                    if (audio_manager != null) {
                        setNormalRingerMode();
                        audio_manager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,notify_val,0);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }
        });




        Custom_table_recycler = findViewById(R.id.Custom_table_recycler);
        /* **************** RecyclerView ***************************************** */
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        Custom_table_recycler.setLayoutManager(gridLayoutManager);
        SetAdapter(SettingsActivity.this);




        menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                GeneralSettingsScreen();
            }
        });

        // The Bluetooth flow started here ends, when Bluetooth is or becomes enabled, in
        // SelectDeviceActivity.
        add_new_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                bluetooth_turn_on();


            }
        });




    }

    /**
     * Android refuses the normal ringer mode in Do Not Disturb without policy access; the dial's
     * volume is still set after it.
     */
    private void setNormalRingerMode() {
        try {
            audio_manager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } catch (SecurityException ignored) {
        }
    }

    /**
     * Three cases are handled. With no adapter, a toast says it is unsupported. If the adapter is
     * off, it is turned on, or the system or the user is asked to do so. If it is already on,
     * device selection opens at once.
     */
    public void bluetooth_turn_on() {

        if (mBTAdapter == null) {
            // No Bluetooth on this device: CheckBlueToothState says it is not supported.
            CheckBlueToothState();
        } else if (!mBTAdapter.isEnabled()) {

            // From Android 13 an app can no longer switch Bluetooth on itself, so the system
            // dialog is shown. Its answer returns to onActivityResult with request code 101.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetoothIntent, 101);
            } else {
                // BLUETOOTH_CONNECT exists from Android 12; before that BLUETOOTH_ADMIN, granted at
                // install, lets the app turn Bluetooth on.
                int permissionStatus = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? PackageManager.PERMISSION_GRANTED
                        : ActivityCompat.checkSelfPermission(SettingsActivity.this, Manifest.permission.BLUETOOTH_CONNECT);

                // Without the connect permission it is asked for, and onRequestPermissionsResult
                // tries again once it is granted.
                if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                    // enable() only starts the switch-on, and the device screen opens right away
                    // without waiting for the adapter to report enabled.
                    mBTAdapter.enable();
                    set_on_lay();
                } else {
                    ActivityCompat.requestPermissions(SettingsActivity.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 102);
                }
            }


        } else {
            if (mBTAdapter.isEnabled()) {
                set_on_lay();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; CheckBlueToothState reads the adapter again. If the user
        // declined, this gives the "turn on" toast; if they accepted, the device screen opens.
        if (requestCode == 101) {
            CheckBlueToothState();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled request, does nothing; only a grant
        // retries the whole flow.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            bluetooth_turn_on();
        }
    }

    /**
     * Outcomes are chosen from the adapter's current state. A null adapter gives the unsupported
     * toast. An adapter that is off gives the prompt to turn it on. An adapter that is on opens
     * SelectDeviceActivity.
     */
    private void CheckBlueToothState() {
        if (mBTAdapter == null) {
            Toast.makeText(SettingsActivity.this, "Bluetooth not Supported", Toast.LENGTH_SHORT).show();
        } else {
            if (!mBTAdapter.isEnabled()) {
                Toast.makeText(SettingsActivity.this, "Please Turn on Bluetooth.", Toast.LENGTH_SHORT).show();
            } else if (mBTAdapter.isEnabled()) {
                set_on_lay();
            } else if (mBTAdapter.isDiscovering()) {
                Toast.makeText(SettingsActivity.this, "Bluetooth is currently in device discovery process.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SettingsActivity.this, "Bluetooth is Enabled.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Indirection used by every Bluetooth path that ends with the adapter on.
     */
    public void set_on_lay() {
        SelectDeviceScreen();
    }


    /**
     * Static so other code can refresh the list without a reference to this activity; the act
     * parameter is not read. The old list is cleared, then replaced by the database rows, reversed
     * so the last row returned comes first. For example, rows A, B, C show as C, B, A. With no
     * rows, no new adapter is set.
     */
    public static void SetAdapter(Activity act) {
        saved_devices.clear();
        saved_devices = db.getAllData();
        if (saved_devices.size() > 0) {
            Collections.reverse(saved_devices);
            adapter = new CustomRecyclerViewAdapter(settings_activity, saved_devices);
            Custom_table_recycler.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad decision is rerun on every resume, so a change to the stored REMOVE_ADS flag
        // takes effect when the user returns here.
        AdMobConsent();
    }

    /**
     * Ads load only if REMOVE_ADS is false, EUGeneralClass.isOnline reports true, and AdsProcess
     * finds GOOGLE_PLAY_STORE_USER_ONLY true. Every other combination hides the ad container.
     */
    private void AdMobConsent() {
        boolean is_ad_removed = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!is_ad_removed){
            boolean is_online_ad = EUGeneralClass.isOnline(SettingsActivity.this);
            if (is_online_ad){
                AdsProcess();
            }else {
                HideViews();
            }
        }else {
            HideViews();
        }

    }

    /**
     * Loads both the banner and the interstitial in one step, so the interstitial is ready by the
     * time back is pressed.
     */
    private void AdsProcess() {
        boolean is_google_play_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false);
        if (is_google_play_user){
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        }else {
            HideViews();
        }
    }
    /**
     * The container is looked up again here because this can run before any load method has set
     * rel_ad_layout.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }

    /**
     * The container is made visible again on each resume, which undoes a hide from an earlier
     * resume.
     */
    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // The banner added on an earlier resume stays; only the first resume adds one.
        if (rel_ad_layout.getChildCount() > 0) {
            return;
        }
        AdView adView = new AdView(SettingsActivity.this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    /**
     * The adaptive banner's width is the current screen width in dp, for example 411 on a phone
     * that reports 411 dp. The library picks a matching height for that width and orientation.
     */
    private AdSize getAdSize() {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }

    /**
     * The load runs in the background and its result arrives later. A success stores the ad, a
     * failure clears it, and until either happens the field keeps its previous value. Each resume
     * starts a fresh load.
     */
    private void LoadAdMobInterstitialAd() {
        try {

            interstitial_adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(SettingsActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * super.onBackPressed is not called; every branch ends in BackScreen, either at once or after
     * the interstitial closes. The interstitial is tried only when
     * EUGeneralHelper.is_show_interstitial_ad is set, the Play-user flag is true and REMOVE_ADS is
     * false.
     */
    @Override
    public void onBackPressed() {
        if (EUGeneralHelper.is_show_interstitial_ad){
            boolean is_google_play_user =FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false);
            if (is_google_play_user){
                boolean is_ad_removed = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                if (!is_ad_removed){
                    ShowAdMobInterstitialAd();
                }else {
                    BackScreen();
                }
            }else {
                BackScreen();
            }

        }else {
            BackScreen();
        }

    }

    /**
     * Showing needs a loaded ad and the whole app process in at least the STARTED state. Otherwise
     * the screen closes without an ad.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        }else {
            BackScreen();
        }

    }

    /**
     * The callback is set before show(), so both dismissal and a failed show close the screen. A
     * successful show only logs.
     */
    private void DisplayInterstitialAd() {
        ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                BackScreen();

            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e("TAG", "The ad failed to show.");
                BackScreen();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.e("TAG", "The ad was shown.");
            }
        });

        ad_mob_interstitial.show(SettingsActivity.this);
        // The flag stays false while the interstitial is up; BackScreen sets it back to true after
        // dismissal.
        EUGeneralHelper.is_show_open_ad = false;
    }
    /**
     * Called exactly once at the end of every back path. It sets EUGeneralHelper.is_show_open_ad
     * back to true, finishes, then applies the exit transition.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    /**
     * Destination of every Bluetooth path that ends with the adapter on; this activity stays on
     * the back stack.
     */
    public void SelectDeviceScreen(){
        Intent intent = new Intent(this, SelectDeviceActivity.class);
        startActivity(intent);
    }


    /**
     * Opened from the menu button; this activity stays underneath it.
     */
    public void GeneralSettingsScreen() {
        Intent intent = new Intent(this, GeneralSettingsActivity.class);
        startActivity(intent);
    }

}
