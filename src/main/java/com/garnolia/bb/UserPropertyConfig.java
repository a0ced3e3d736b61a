/*
 * Records where an app install came from as Firebase Analytics user properties. Init stores the
 * activity, and the first Get builds the one shared instance, whose constructor takes the
 * Analytics handle from that activity's application context. So Init must run before any Get or
 * SetFirebaseUserProperty call. onConversionSuccess reads an attribution map and routes its values
 * through SetFirebaseUserProperty.
 */
package com.garnolia.bb;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;
import java.util.Objects;

public class UserPropertyConfig
{
    /**
     * Keys under which the user properties are stored.
     */
    public static class UserPropertyName
    {
        public static final String THEME_USER = "is_themes_user";
        public static final String APPSFLYER_INSTALL_SOURCE = "af_install_source";
        public static final String APPSFLYER_INSTALL_CAMPAIGN = "af_install_campaign";
    } 

    /**
     * Values written for those keys; APPSFLYER_INSTALL_ORGANIC becomes the install source for any
     * status other than "Non-organic".
     */
    public static class UserPropertyValue
    {
        public static final String THEME_USER_YES = "is_themes_user_yes";
        public static final String THEME_USER_NO = "is_themes_user_no";
        public static final String APPSFLYER_INSTALL_ORGANIC = "Organic";
    } 

    private FirebaseAnalytics mFirebaseAnalytics;
    private static Activity activity;
    private static boolean initialized = false;
    private static UserPropertyConfig instance = null;

    public static void Init(Activity _activity) 
    {
        activity = _activity;
        initialized = true;
    }

    /**
     * A missing "af_status" makes requireNonNull throw NullPointerException before any property is
     * set. For "Non-organic", both "media_source" and "campaign" are read before either is
     * written, so if either is missing, neither property is set.
     */
    public void onConversionSuccess(final Map<String, Object> conversionData) 
    {
        String status = Objects.requireNonNull(conversionData.get("af_status")).toString();

        if(status.equals("Non-organic")) 
        {
            String mediaSource = Objects.requireNonNull(conversionData.get("media_source")).toString();
            String campaign = Objects.requireNonNull(conversionData.get("campaign")).toString();
            SetFirebaseUserProperty(UserPropertyName.APPSFLYER_INSTALL_SOURCE, mediaSource);
            SetFirebaseUserProperty(UserPropertyName.APPSFLYER_INSTALL_CAMPAIGN, campaign);
        } 
        else
        {
            SetFirebaseUserProperty(UserPropertyName.APPSFLYER_INSTALL_SOURCE, UserPropertyValue.APPSFLYER_INSTALL_ORGANIC);
        }   
    }

    public static UserPropertyConfig Get()
    {
        // Check to see if an instance of UserPropertyConfig
        // exists. If no instance creates one
        if(instance == null)
        {
            instance = new UserPropertyConfig();
        }

        return instance;
    }

    /**
     * Reads the static activity set by Init; if Init has not run, activity is null and this throws
     * NullPointerException. Logs a "created" event with no parameters each time an instance is
     * built.
     */
    private UserPropertyConfig()
    {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
        mFirebaseAnalytics.logEvent("created", null);
    }

    /**
     * Goes through Get(), so the first property set also creates the shared instance.
     */
    public static void SetFirebaseUserProperty(String name, String value)
    {
        // Set the FirebaseAnalytics property to the passed in key string and value string
        Get().mFirebaseAnalytics.setUserProperty(name, value);
    }
}
