/*
 * Base class for ad networks driven by native code. Each instance holds a long handle to its
 * native wrapper and forwards events (fetched, failed, shown, dismissed, expired, revenue) to
 * Native with that handle. Subclasses implement fetch, show, dismiss and price, and the
 * OnMainThread methods post those calls to the main looper. When posting fails, some of them
 * report a failure at once, so native code is not left waiting. Init must store the activity
 * before subclasses are built, because they read it through GetActivity.
 */
package com.garnolia.brad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.garnolia.brad.java_events.JavaEvent3;

abstract public class JavaExternalAdNetwork
{
    /**
     * Handle passed back in every Native call; this class never changes it.
     */
    private long externalAdNetworkWrapper;

    static private Activity activity;
    /**
     * Built once when the class loads, from the generated list; each entry makes one network or
     * null.
     */
    static private AdNetworkCreator adNetworkCreators[] = gen_ad_creators.makeAdNetworkCreators();

    /**
     * Static, so shared by every network; subclasses invoke them with three strings: network name,
     * ad format and an id.
     */
    static public JavaEvent3<String, String, String> AppsFlyerAdViewEvent = new JavaEvent3<>();
    static public JavaEvent3<String, String, String> AppsFlyerAdClickEvent = new JavaEvent3<>();

    public JavaExternalAdNetwork(long externalAdNetworkWrapper)
    {
        this.externalAdNetworkWrapper = externalAdNetworkWrapper;
    }

    static public void Init(Activity activity_)
    {
        activity = activity_;
    }

    public interface AdNetworkCreator
    {
        JavaExternalAdNetwork Create(long externalAdNetworkWrapper);
    }

    static public AdNetworkCreator[] GetAdNetworkCreators()
    {
        return adNetworkCreators;
    }

    static protected Activity GetActivity()
    {
        return activity;
    }

    static protected String GetStringFromId(int id)
    {
        // Needs Init first; before that, activity is null.
        return activity.getResources().getString(id);
    }

    /**
     * Returns false when the main looper refuses the post, which Handler.post does when its looper
     * is quitting.
     */
    private boolean PostToMainThread(Runnable runnable)
    {
        return new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Subclasses fill these fields as far as their SDK provides; unset strings stay null and
     * revenue stays 0.0.
     */
    static public class AdRevenueData
    {
        public double revenue;
        public String currency;
        public String adFormat;
        public String adUnitId;
        public String placement;
        public String countryCode;
        public String networkName;
        public String networkPlacement;
    }

    abstract public String GetName();

    /**
     * Returns whether the AdNetwork is initialized and ready to fetch ads.
     */
    abstract public boolean IsInitialized();

    /**
     * Returns whether there is an ad ready to display immediately
     */
    abstract public boolean IsReady();

    /**
     * If posting fails, AdFetchFailed is reported right away so the native caller still gets an
     * answer.
     */
    public void FetchAdOnMainThread()
    {
        if(!PostToMainThread(new Runnable()
            {
                @Override public void run()
                {
                    FetchAd();
                }
            }))
        {
            AdFetchFailed();
        }
    }

    public void FetchAd()
    {
        FetchAd("");
    }

    public void FetchAdOnMainThreadWithPlacement(String placement)
    {
        if(!PostToMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                FetchAd(placement);
            }
        }))
        {
            AdFetchFailed();
        }
    }

    /**
     * Starts an ad fetch.
     */
    abstract public void FetchAd(String placement);

    public void FetchAdWithPriceFloorOnMainThread(double price)
    {
        PostToMainThread(new Runnable()
        {
            @Override public void run()
            {
                FetchAdWithPriceFloor(price);
            }
        });
    }

    /**
     * Fetches an ad with a price floor.
     */
    abstract public void FetchAdWithPriceFloor(double price);

    /**
     * Returns IsReady() evaluated on the main thread, waiting up to one second for the result.
     */
    public synchronized boolean IsReadyBlockingOnMainThread()
    {
        // On the main thread the posted task could not run while this thread waits, so IsReady is
        // called directly.
        if(Looper.myLooper() == Looper.getMainLooper())
        {
            return IsReady();
        }

        Object lock = new Object();
        BooleanResultTask task = new BooleanResultTask(lock)
        {
            @Override public boolean computeResult()
            {
                return IsReady();
            }
        };

        synchronized(lock)
        {
            // If the post is refused, this returns false without waiting.
            if(!new Handler(Looper.getMainLooper()).post(task))
            {
                return false;
            }

            try
            {
                // Waits at most 1000 ms; after that task.result is returned as it stands.
                lock.wait(1000);
            }

            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        return task.result;
    }

    /**
     * A failed post counts as the show ending, so AdDismissed is reported.
     */
    public void ShowAdOnMainThread()
    {
        if(!PostToMainThread(new Runnable()
            {
                @Override public void run()
                {
                    ShowAd();
                }
            }))
        {
            AdDismissed();
        }
    }

    /**
     * Shows the interstitial ad.
     */
    abstract public void ShowAd();

    public void DismissAdOnMainThread()
    {
        PostToMainThread(new Runnable()
        {
            @Override public void run()
            {
                DismissAd();
            }
        });
    }

    /**
     * Remove the ad from the screen if it is showing.
     */
    abstract public void DismissAd();

    /**
     * Gets the price of the interstitial ad.
     */
    abstract public double GetPrice();

    public void GetPriceOnMainThread()
    {
        PostToMainThread(new Runnable()
        {
            @Override public void run()
            {
                GetPrice();
            }
        });
    }

    abstract public void NotifyPostbidWin();

    abstract public void NotifyPostbidLoss(String networkName, double price);

    /**
     * These callbacks forward to Native with this instance's handle; subclasses call them from SDK
     * callbacks.
     */
    protected void AdDismissed()
    {
        Native.AdDismissed(externalAdNetworkWrapper);
    }

    protected void AdExpired()
    {
        Native.AdExpired(externalAdNetworkWrapper);
    }

    protected void AdFetchFailed()
    {
        Native.AdFetchFailed(externalAdNetworkWrapper);
    }

    protected void AdFetchSucceeded()
    {
        Native.AdFetchSucceeded(externalAdNetworkWrapper);
    }

    protected void AdRevenue(AdRevenueData data)
    {
        Native.AdRevenue(externalAdNetworkWrapper, data);
    }

    protected void AdWillShow(AdRevenueData data)
    {
        Native.AdWillShow(externalAdNetworkWrapper, data);
    }

    protected void MediatedInfoAvailable(String networkName)
    {
        Native.MediatedInfoAvailable(externalAdNetworkWrapper, networkName);
    }
}
