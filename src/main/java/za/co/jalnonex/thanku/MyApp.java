/*
 * Application subclass that keeps process-wide objects in static fields: the application instance,
 * the shared Gson and OkHttpClient, the Retrofit built from them, and the Nunito typefaces.
 * onCreate sets the instance first, starts Crashlytics through Fabric, builds Retrofit, then loads
 * the fonts from assets. getRetrofit builds Retrofit on demand if it is still null.
 */
package za.co.jalnonex.thanku;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import app.network.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class MyApp extends Application {

    private final String tag = MyApp.class.getName();

    private static Typeface lightFont;


    static OkHttpClient httpClient;
    static Gson gson;
    private static Typeface regularFont;
    private static Typeface blackFont;
    private static MyApp instance;
    static Retrofit retrofit;


    private static boolean enabled;



    @Override
    public void onCreate() {
        // Set before everything else, so getInstance and getAppContext already work for code run
        // during the rest of onCreate.
        instance = this;
        super.onCreate();

        initFabric();

        initRetrofit();



        // If a font fails to load, the sequence stops there. That font and every later one stay
        // null, while the earlier ones remain set, so the getters can return null.
        try {


            setLightFont(Typeface.createFromAsset(getAssets(), "fonts/Nunito-Light.ttf"));
            setRegularFont(Typeface.createFromAsset(getAssets(), "fonts/Nunito-Regular.ttf"));
            setBoldFont(Typeface.createFromAsset(getAssets(), "fonts/Nunito-Bold.ttf"));
            setBlackFont(Typeface.createFromAsset(getAssets(), "fonts/Nunito-Black.ttf"));

            Log.d("fonts", "created: ");
        } catch (Exception e) {
                Crashlytics.logException(e);
                Log.d("MyApp", "onCreate: " + e.getMessage());

        }


    }



    public static void setBlackFont(Typeface blackFont) {
        MyApp.blackFont = blackFont;
    }

    public Typeface getBlackFont() {
        return blackFont;
    }

    public static void setBoldFont(Typeface boldFont) {
    }

    public static void disable() {
        enabled = false;

    }

    public static void enable() {
        enabled = true;
    }

    private void initFabric() {

        CrashlyticsCore.Builder builder = new CrashlyticsCore.Builder();
        // Crash reporting is switched on explicitly.
        builder.disabled(false);

        CrashlyticsCore kit = builder.build();

        Kit[] kits = new Kit[1];
        Crashlytics.Builder crashlyticsKitBuilder = new Crashlytics.Builder();
        crashlyticsKitBuilder.core(kit);
        kits[0] = crashlyticsKitBuilder.build();
        // Registers the single Crashlytics kit, built around the core configured above, for the
        // whole process.
        Fabric.with(this, kits);

    }

    public static Context getAppContext() {

        return instance;
    }

    public String getBaseUrl() {

        return baseUrl();
    }

    /**
     * The one base-URL setting: the system property "thanku.baseUrl", else the backend's URL.
     */
    private static String baseUrl() {
        return System.getProperty("thanku.baseUrl", "https://api.service.example");
    }


    public static MyApp getInstance() {
        return instance;
    }


    private static void initRetrofit() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient parsing also applies to response bodies, because the response converter reads
        // through this Gson.
        gsonBuilder.setLenient();
        gson = gsonBuilder.create();

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient().newBuilder();

        // Connect, read and write each time out after 60 seconds.
        httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);
        httpClient = httpClientBuilder.build();



        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl());
        builder.client(httpClient);
        // Binds the lenient Gson to Retrofit's request and response bodies.
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofit = builder.build();

    }

    /**
     * enabled is only a flag read and written through these static methods; nothing in this class
     * acts on it.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    public static Retrofit getRetrofit() {
        // Builds Retrofit on first use if it is still null. If building throws, the error is only
        // logged and null is returned.
        if(retrofit==null){
            try {
                initRetrofit();
            }catch (Exception e){
               Log.e(getInstance().tag,"providesRetrofit: ",e);
            }

        }
        return retrofit;

    }

    public void setLightFont(Typeface lightFont) {
        MyApp.lightFont = lightFont;
    }

    public void setRegularFont(Typeface regularFont) {
        MyApp.regularFont = regularFont;
    }

    public Typeface getLightFont() {

        return lightFont;
    }

    public Typeface getRegularFont() {
        return regularFont;
    }

    public PackageInfo getPackageInfo() {

        try {
            // Flags of 0 ask for basic package data only. A missing package returns null, which
            // callers have to handle.
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(tag, "getPackageInfoInstance: Error retrieving instance ");
            e.printStackTrace();
            return null;
        }

    }

    public SharedPreferences getPreferences() {
        // Every caller gets the same private preferences file, ThankuMobile.
        return getSharedPreferences("ThankuMobile", Context.MODE_PRIVATE);
    }
}
