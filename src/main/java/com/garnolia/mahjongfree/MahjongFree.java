/*
 * onCreate runs the base Mahjong setup first and then each service's Init. A recreated activity
 * runs all of them again, and AppsFlyerEventLogger.Init is written to handle that.
 */
package com.garnolia.mahjongfree;

import android.os.Bundle;

import com.garnolia.bb.UserPropertyConfig;
import com.garnolia.brad.JavaExternalAdNetwork;
import com.garnolia.econ.AlarmNotificationManager;
import com.garnolia.econ.NotificationReceiver;
import com.garnolia.mahjong.lib.DailyNotification;
import com.garnolia.mahjong.lib.DeepLinks;
import com.garnolia.mahjong.lib.Mahjong;
import com.garnolia.mahjong.lib.RemoteConfig;

import java.util.Collections;
import java.util.Map;

/**
 * The free flavour's launcher activity. After the game screen is set up it starts the parts that
 * nothing else starts: ads, user properties, notifications, remote config, attribution and the
 * launch intent's deep link.
 */
public class MahjongFree extends Mahjong {
   public static final String DAILY_NOTIFICATION_CATEGORY = "daily";

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      JavaExternalAdNetwork.Init(this);
      UserPropertyConfig.Init(this);
      // singletonMap gives an immutable map with the single category daily, paired with a new
      // DailyNotification each time onCreate runs.
      final Map<String, NotificationReceiver> categories =
              Collections.singletonMap(DAILY_NOTIFICATION_CATEGORY, new DailyNotification());
      AlarmNotificationManager.Init(getApplicationContext(), categories);
      RemoteConfig.Init();
      AppsFlyerEventLogger.Init(this);
      // The launch intent is handed over last, after attribution has set up its deep-link
      // subscriber.
      DeepLinks.LoaderActivityCreatedWithIntent(getIntent());
   }
}
