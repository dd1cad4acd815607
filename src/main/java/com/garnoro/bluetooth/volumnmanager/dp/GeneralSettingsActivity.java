/*
 * Shows five on/off settings rows, each backed by a boolean in Preferences, and runs banner and
 * interstitial ads around them. onCreate reads the five stored values, draws each switch image,
 * and wires each row to flip its field, image and stored value together. Every onResume decides
 * from REMOVE_ADS, network state and the GOOGLE_PLAY_STORE_USER_ONLY flag set at app start whether
 * to load a banner and an interstitial or hide the ad area. Back navigation may first show the
 * loaded interstitial, and every exit path ends in BackScreen, which sets
 * EUGeneralHelper.is_show_open_ad and finishes with the exit transition.
 */
package com.garnoro.bluetooth.volumnmanager.dp;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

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

public class GeneralSettingsActivity extends AppCompatActivity
{
    ImageView ask_dialog, auto_save_changes, reaction_delay, phone_volume;
    ImageView launch_app_switch;
    Animation objAnimation;
    Preferences preferences;

    /**
     * These are cached copies of the stored preferences. Each click handler reads its field to
     * choose the new state, so the field and Preferences must change together, or the next tap
     * would flip the wrong way.
     */
    boolean boolean_launch_app_switch = false;
    boolean boolean_phone_volume = false;
    boolean boolean_ask_dialog = false;
    boolean boolean_auto_save_changes=false;
    boolean boolean_reaction_delay = false;
    RelativeLayout set_launch_app_rel, phone_volume_settings_rel, ask_permission_dialog_rel, auto_save_settings_rel, volume_recation_delay;

    /**
     * Holds the most recently loaded interstitial. It is cleared when loading fails or once the ad
     * is shown, so a shown ad is not reused.
     */
    InterstitialAd ad_mob_interstitial;

    AdRequest banner_adRequest, interstitial_adRequest;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppConstants.overridePendingTransitionEnter(GeneralSettingsActivity.this);

        setContentView(R.layout.activity_general_settings);

        // A single animation instance is played on the back button before navigating back.
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        ImageView back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                view.startAnimation(objAnimation);

                onBackPressed();
            }
        });

        // Created before the reads below, since all five switch states come from it.
        preferences = new Preferences(this);

        launch_app_switch = findViewById(R.id.launch_app_switch);
        phone_volume = findViewById(R.id.phone_volume);
        ask_dialog = findViewById(R.id.ask_dialog);
        auto_save_changes = findViewById(R.id.auto_save_changes);
        reaction_delay = findViewById(R.id.reaction_delay);

        set_launch_app_rel = findViewById(R.id.set_launch_app_rel);
        phone_volume_settings_rel = findViewById(R.id.phone_volume_settings_rel);
        ask_permission_dialog_rel = findViewById(R.id.ask_permission_dialog_rel);
        auto_save_settings_rel = findViewById(R.id.auto_save_settings_rel);
        volume_recation_delay = findViewById(R.id.volume_recation_delay);

        // For every switch, the bluetooth_on drawable means enabled and bluetooth_off means
        // disabled.
        boolean_launch_app_switch = preferences.getiflaunchapp();
        boolean_phone_volume = preferences.getifphoneVolume();
        boolean_ask_dialog = preferences.getifaskDialog();
        boolean_auto_save_changes = preferences.getifautoSave();
        boolean_reaction_delay = preferences.getifdelay();

        if (boolean_launch_app_switch)
        {
            launch_app_switch.setImageResource(R.drawable.bluetooth_on);
        }
        else
        {
            launch_app_switch.setImageResource(R.drawable.bluetooth_off);
        }

        if (boolean_phone_volume)
        {
            phone_volume.setImageResource(R.drawable.bluetooth_on);
        }
        else
        {
            phone_volume.setImageResource(R.drawable.bluetooth_off);
        }

        if (boolean_ask_dialog)
        {
            ask_dialog.setImageResource(R.drawable.bluetooth_on);
        }
        else
        {
            ask_dialog.setImageResource(R.drawable.bluetooth_off);
        }

        if (boolean_auto_save_changes)
        {
            auto_save_changes.setImageResource(R.drawable.bluetooth_on);
        }
        else
        {
            auto_save_changes.setImageResource(R.drawable.bluetooth_off);
        }

        if (boolean_reaction_delay)
        {
            reaction_delay.setImageResource(R.drawable.bluetooth_on);
        }
        else
        {
            reaction_delay.setImageResource(R.drawable.bluetooth_off);
        }

        // Each row toggles its switch. For example, with boolean_launch_app_switch true, a tap
        // shows bluetooth_off, sets the field to false and stores false, and the next tap reverses
        // all three. The other four rows follow the same pattern with their own field and setter.
        set_launch_app_rel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (boolean_launch_app_switch)
                {
                    launch_app_switch.setImageResource(R.drawable.bluetooth_off);

                    boolean_launch_app_switch = false;

                    preferences.setiflaunchapp(false);
                }
                else
                {
                    launch_app_switch.setImageResource(R.drawable.bluetooth_on);

                    boolean_launch_app_switch = true;

                    preferences.setiflaunchapp(true);
                }
            }
        });

        phone_volume_settings_rel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (boolean_phone_volume)
                {
                    phone_volume.setImageResource(R.drawable.bluetooth_off);

                    boolean_phone_volume = false;

                    preferences.setifphoneVolume(false);
                }
                else
                {
                    phone_volume.setImageResource(R.drawable.bluetooth_on);

                    boolean_phone_volume = true;

                    preferences.setifphoneVolume(true);
                }
            }
        });

        ask_permission_dialog_rel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (boolean_ask_dialog)
                {
                    ask_dialog.setImageResource(R.drawable.bluetooth_off);

                    boolean_ask_dialog = false;

                    preferences.setifaskDialog(false);
                }
                else
                {
                    ask_dialog.setImageResource(R.drawable.bluetooth_on);

                    boolean_ask_dialog = true;

                    preferences.setifaskDialog(true);
                }
            }
        });

        auto_save_settings_rel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (boolean_auto_save_changes)
                {
                    auto_save_changes.setImageResource(R.drawable.bluetooth_off);

                    boolean_auto_save_changes = false;

                    preferences.setifautoSave(false);
                }
                else
                {
                    auto_save_changes.setImageResource(R.drawable.bluetooth_on);

                    boolean_auto_save_changes = true;

                    preferences.setifautoSave(true);
                }
            }
        });

        volume_recation_delay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (boolean_reaction_delay)
                {
                    reaction_delay.setImageResource(R.drawable.bluetooth_off);

                    boolean_reaction_delay = false;

                    preferences.setifdelay(false);
                }
                else
                {
                    reaction_delay.setImageResource(R.drawable.bluetooth_on);

                    boolean_reaction_delay = true;

                    preferences.setifdelay(true);
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        // Ad state is re-evaluated on every resume, so a REMOVE_ADS or connectivity change made
        // while away takes effect on return.
        super.onResume();

        /*Ad Mob Consent*/
        AdMobConsent();
    }

    /**
     * There are three outcomes: REMOVE_ADS true hides the ad area, being offline hides it, and
     * otherwise AdsProcess decides.
     */
    private void AdMobConsent()
    {
        /*If Remove Ads == true not show Ads*/
        boolean boolean_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!boolean_remove_ads)
        {
            /*Internet Connection*/
            boolean is_online = EUGeneralClass.isOnline(GeneralSettingsActivity.this);
            if (is_online)
            {
                /*Ads Process*/
                AdsProcess();
            }
            else
            {
                HideViews();
            }
        }
        else
        {
            HideViews();
        }
    }

    /**
     * Both loads run only for installs flagged as coming from a listed store. The banner is shown
     * right away, while the interstitial is only fetched and waits for back navigation.
     */
    private void AdsProcess()
    {
        // The default here is false, so no ads load if the flag was never written. The application
        // writes it on every start and falls back to true on error.
        boolean boolean_google_play_store_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (boolean_google_play_store_user)
        {
            /*Load AdMob Ad*/
            LoadAdMobBannerAd();

            /*Load AdMob Interstitial Ad*/
            LoadAdMobInterstitialAd();
        }
        else
        {
            HideViews();
        }
    }

    private void HideViews()
    {
        // The container is looked up here because HideViews can run before any load method has
        // assigned rel_ad_layout.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd()
    {
        banner_adRequest = new AdRequest.Builder().build();

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // The banner added on an earlier resume stays; only the first resume adds one.
        if (rel_ad_layout.getChildCount() > 0)
        {
            return;
        }
        // The new AdView is sized from the current screen width and given the banner unit id taken
        // from the native string at start-up.
        AdView adView = new AdView(GeneralSettingsActivity.this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize()
    {
        // The screen width in dp is used as the ad width.
        int screen_width_dp = getResources().getConfiguration().screenWidthDp;
        // Anchored adaptive sizing keeps the width and lets the SDK pick the height. For example,
        // a 360 dp wide portrait screen gets a 360 dp wide banner with a height chosen for that
        // width and orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                GeneralSettingsActivity.this, screen_width_dp);
    }

    private void LoadAdMobInterstitialAd()
    {
        try
        {
            // A fresh request is made on each resume. Each callback overwrites the field, so it
            // holds the result of whichever callback ran last.
            interstitial_adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(GeneralSettingsActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback()
                    {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd)
                        {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError)
                        {
                            // Clearing the field on failure makes ShowAdMobInterstitialAd fall
                            // through to BackScreen rather than showing an earlier ad.
                            ad_mob_interstitial = null;
                        }
                    });
        }
        catch (Exception e)
        {
            //Error Running
            e.printStackTrace();
        }
    }

    /**
     * Back navigation, including the back button's click handler, routes here so an interstitial
     * can be shown before closing.
     */
    @Override
    public void onBackPressed()
    {
        // The same gates as loading are checked here, store flag first and then REMOVE_ADS.
        // Network state is not checked, because without a loaded ad ShowAdMobInterstitialAd simply
        // exits.
        boolean boolean_google_play_store_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (boolean_google_play_store_user)
        {
            /*If Remove Ads == true not show Ads*/
            boolean boolean_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            if (!boolean_remove_ads)
            {
                /*Show AdMob Interstitial Ad*/
                ShowAdMobInterstitialAd();
            }
            else
            {
                /*Kill Activity*/
                BackScreen();
            }
        }
        else
        {
            /*Kill Activity*/
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd()
    {
        if (ad_mob_interstitial != null)
        {
            /*Ads Load on Start*/
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            {
                DisplayInterstitialAd();
            }
            else
            {
                /*Kill Activity*/
                BackScreen();
            }
        }
        else
        {
            /*Kill Activity*/
            BackScreen();
        }
    }

    private void DisplayInterstitialAd()
    {
        if (ad_mob_interstitial != null)
        {
            // Dismissal and show failure both end in BackScreen, while onAdShowed only drops the
            // reference. The activity therefore stays open until the ad is dismissed or fails to
            // show.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback()
            {
                @Override
                public void onAdDismissedFullScreenContent()
                {
                    /*Set is_show_interstitial_ad to false*/
                    EUGeneralHelper.is_show_interstitial_ad = false;

                    /*Kill Activity*/
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError)
                {
                    //Error Running
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent()
                {
                    ad_mob_interstitial = null;
                }
            });
        }

        ad_mob_interstitial.show(GeneralSettingsActivity.this);

        // Both flags are cleared right after show() is requested. Dismissal later clears
        // is_show_interstitial_ad again, and BackScreen then sets is_show_open_ad back to true.
        EUGeneralHelper.is_show_open_ad = false;
        EUGeneralHelper.is_show_interstitial_ad = false;
    }

    private void BackScreen()
    {
        // Re-enables the open-ad flag that DisplayInterstitialAd cleared. Every exit path of this
        // activity runs through here.
        EUGeneralHelper.is_show_open_ad = true;

        finish();

        // Called after finish() so the exit animation replaces the default closing transition.
        AppConstants.overridePendingTransitionExit(GeneralSettingsActivity.this);
    }
}
