/*
 * Splash screen that fades in the logo, shows a spinner and posts the app's package name and
 * network country code to the server. On success the raw reply body is cached in
 * SecurePreferences, then decoded by Unsee, which decrypts and URL-decodes it. YParser then pulls
 * ad unit ids, a virality flag and a more-apps URL out of the decoded text. On failure the cached
 * reply, or failing that the embedded config, goes through the same decoding. Either way the
 * values become an AppConfig that is put in an Intent for AndroidLauncher, and the splash
 * finishes. If the offline data cannot be decoded, a maintenance dialog closes the activity
 * instead.
 */
package com.pelrevel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.JsonElement;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set in onCreate just before hello runs; every later method dereferences it.
     */
    RestClient MyRestClient;
    /**
     * Used only when the request fails and nothing is cached, and it is decoded by Unsee exactly
     * like a server reply.
     */
    String EmbeddedConfig = "7503be04062b8b0485b82c0e4f0b0e85be2d3398d9b5358ba59d10c825dec3394bcca9e706ce7fbf0e7af3306b4d520fc900e2005430c2cd2dd0fb5071b3f47831007d0d071731b980e1c631daf4da92fb98f949bc42e6afe4c36384a8429f640cdfc51ef88908a12472f40105efddb549f705cca0f7f8c1173bfe4089b4314571453d55917e2fd5dc7a31ea9377122d47c40a0fcbe3857f5f573c3822fbaea034ba53174f67d7b700c7d1af9a1c9b880d51ee777c28b6a7bd4cef038b07637d20774d3e5538f61199c1223b086b42d8b09302b2821afbc8767415604557ea93950640e29edf03822340f20dd68adab7ecd58c5bdd0ae492798dbcd5323a29e1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the splash is laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.content_splash);
        ImageView logoimage = findViewById(R.id.logo);
        ProgressBar progress = findViewById(R.id.progressBar);
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        logoimage.startAnimation(myFadeInAnimation);
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // This can be empty, for example with no network, and the empty case is replaced by "unk"
        // below.
        String countryCodeValue = tm.getNetworkCountryIso();
        try {
            // The encoded bytes are discarded, so this call only routes an
            // UnsupportedEncodingException to the "unk" fallback.
            countryCodeValue.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            countryCodeValue = "unk";
        }
        if (countryCodeValue.isEmpty()) countryCodeValue = "unk";
        final String countryCode = countryCodeValue;
        progress.setIndeterminate(true);
        progress.setVisibility(View.VISIBLE);
        // Must come before hello, which calls through MyRestClient.APICONTROL.
        MyRestClient = new RestClient();
        hello(getApplicationContext().getPackageName(), countryCode);
    }


    public void hello(String pkg, String cc) {
        MyRestClient.APICONTROL.hello(pkg, cc, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement s, Response response) {
                // The parsed JsonElement is ignored. The raw body bytes are read instead, so the
                // still-encrypted text is what gets cached and decoded. The cast assumes the body
                // is a TypedByteArray.
                final String strObj = new String(((TypedByteArray) response.getBody()).getBytes());
                // Caching happens before decoding, so a reply that Unsee cannot decode still
                // replaces the earlier cache.
                AddToPrefs(strObj);
                PostHello(strObj);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                retrofitError.printStackTrace();
                // A cached reply is decoded; without one EmbeddedConfig is.
                final String strObj = GetPrefs();
                if (strObj != null && !strObj.isEmpty()) {
                    LocalPostHello(strObj);
                } else {
                    LocalPostHello(EmbeddedConfig);
                }
            }
        });
    }


    /**
     * Decodes a cached reply or the embedded config; if that fails the user sees the maintenance dialog and the
     * activity closes.
     */
    public void LocalPostHello(String data) {
        // Unsee returns null when decryption or decoding throws, and an empty result is treated
        // the same way.
        final String strObj = Unsee(data);
        if (strObj != null && !strObj.isEmpty()) {
            Random random = new Random();
            // A fresh Random gives roughly even odds. On true the banner and interstitial ids come
            // from the "1"-suffixed keys, but Virality always comes from the same key.
            boolean alternate = random.nextBoolean();
            String AdmobBanner = MyRestClient.YParser(strObj, "AdmobBanner");
            String AdmobInterstitial = MyRestClient.YParser(strObj, "AdmobInterstitial");
            String Virality = MyRestClient.YParser(strObj, "Virality");

            if (alternate) {
                // Alternator
                AdmobBanner = MyRestClient.YParser(strObj, "AdmobBanner1");
                AdmobInterstitial = MyRestClient.YParser(strObj, "AdmobInterstitial1");
            }

            // Offline data supplies no more-apps URL, so passing null turns that feature off.
            CreateAppConfig(AdmobBanner, AdmobInterstitial, Virality, null);

        } else {
            Log.e("ERROR", "CANNOT UNSEE");
            Start_DownDialog();

        }

    }


    /**
     * Handles a fresh server reply. Unlike LocalPostHello it reads MoreAppsUrl and does not
     * alternate between ad ids.
     */
    public void PostHello(String data) {
        final String strObj = Unsee(data);
        if (strObj != null && !strObj.isEmpty()) {
            String AdmobBanner = MyRestClient.YParser(strObj, "AdmobBanner");
            String AdmobInterstitial = MyRestClient.YParser(strObj, "AdmobInterstitial");
            String Virality = MyRestClient.YParser(strObj, "Virality");
            String MoreAppsUrl = MyRestClient.YParser(strObj, "MoreAppsUrl");
            CreateAppConfig(AdmobBanner, AdmobInterstitial, Virality, MoreAppsUrl);
        } else {
            // Tried only when the server reply cannot be decoded. If this also yields nothing,
            // neither CreateAppConfig nor the dialog runs, and the splash stays on screen with its
            // spinner.
            String strObj2 = Unsee("7503be04062b8b0485b82c0e4f0b0e85efeaff931187223e63508fb838fcfbc875139310221f99caf84812d9544dec0dd3b2ec12d04305fbaae19deb9f78fe37f1114a3c58aadcc19aa4f6ed0e29d64859829d29ce6574ae0f407e9251b2cb97ffc1450cc644290bde24192d98209f57e353a4ca39c5860ce4450ddaa0144c71009196c6acd89ff4d5312a22519db031");
            if (strObj2 != null && !strObj2.isEmpty()) {
                String AdmobBanner = MyRestClient.YParser(strObj2, "AdmobBanner");
                String AdmobInterstitial = MyRestClient.YParser(strObj2, "AdmobInterstitial");
                String Virality = MyRestClient.YParser(strObj2, "Virality");
                CreateAppConfig(AdmobBanner, AdmobInterstitial, Virality, null);
            }
        }

    }


    /**
     * Turns the string values into AppConfig flags. A null or empty value disables each feature,
     * and for MoreAppsUrl the string "0" counts as absent too.
     */
    public void CreateAppConfig(String AdmobBanner, String AdmobInterstitial, String Virality, String MoreAppsUrl) {
        AppConfig CurrentConfig = new AppConfig();
        if (AdmobBanner != null && !AdmobBanner.isEmpty()) {
            CurrentConfig.setHasAdmobBanner(true);
            CurrentConfig.setAdmobBanner(AdmobBanner);
        } else {
            CurrentConfig.setHasAdmobBanner(false);
        }
        if (AdmobInterstitial != null && !AdmobInterstitial.isEmpty()) {
            CurrentConfig.setHasAdmobInterstitial(true);
            CurrentConfig.setAdmobInterstitial(AdmobInterstitial);
        } else {
            CurrentConfig.setHasAdmobInterstitial(false);
        }
        // "0" disables virality and "1" enables it. Any other value, such as "2", calls neither
        // setter, so AppConfig's own default stays.
        if (Virality != null && !Virality.isEmpty() && !Virality.equalsIgnoreCase("0")) {
            if (Virality.equalsIgnoreCase("1")) {
                CurrentConfig.setHasVirality(true);
            }
        } else {
            CurrentConfig.setHasVirality(false);
        }


        if (MoreAppsUrl != null && !MoreAppsUrl.isEmpty() && !MoreAppsUrl.equalsIgnoreCase("0")) {
                CurrentConfig.setHasMoreApps(true);
                CurrentConfig.setMoreAppsUrl(MoreAppsUrl);
        } else {
            CurrentConfig.setHasMoreApps(false);
        }

        // Every path through this method ends by launching the game and closing the splash.
        PassToActivity(CurrentConfig);

    }

    public void PassToActivity(AppConfig CurrentConfig) {

        Intent startActivityIntent = new Intent(getApplicationContext(), AndroidLauncher.class);
        // For this putExtra call to compile, AppConfig must be Serializable or Parcelable.
        startActivityIntent.putExtra("config", CurrentConfig);
        startActivity(startActivityIntent);
        // Finishing the splash keeps Back in the launcher from returning to it.
        finish();


    }


    /**
     * Decrypts to bytes, reads them as UTF-8, URL-decodes the text, then turns JSON-escaped
     * slashes back into plain ones, so "a\/b" becomes "a/b". Exceptions are caught and printed. If
     * decryption succeeds but URL decoding throws, the decrypted text from the first step is
     * returned rather than null.
     */
    public String Unsee(String data) {
        ApiCrypter crypter = new ApiCrypter();
        String result = null;
        try {
            result = new String(crypter.decrypt(data), "UTF-8");
            result = URLDecoder.decode(result, "UTF-8").replace("\\/", "/");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void AddToPrefs(String data) {
        // AddToPrefs and GetPrefs open the same file with the same key, so GetPrefs reads back
        // what AddToPrefs stored under "data".
        SecurePreferences sprefs = new SecurePreferences(getApplicationContext(), "preferences", "YOUR_PREFS_SECRET_KEY", true);
        sprefs.put("data", data);
    }

    public String GetPrefs() {
        SecurePreferences sprefs = new SecurePreferences(getApplicationContext(), "preferences", "YOUR_PREFS_SECRET_KEY", true);
        // The failure callback checks this for null and empty before using it.
        return sprefs.getString("data");
    }

    /**
     * Both the Okay button and cancelling the dialog finish the activity, so the launcher is never
     * started on this path.
     */
    public void Start_DownDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);
        alertDialogBuilder.setMessage("Oops, our server is down for maintenance. Please check back later, thank you!");
        alertDialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });
        // Cancelling the dialog also closes the activity
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

}
