/*
 * Relaunches a given app after a delay. Each start command reads a package name and a delay from
 * its intent, then posts a task that opens that package's launch activity and stops the service.
 */
package com.myapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class KillSelfService extends Service {
    public Handler handler = new Handler();
    public static long delayMillis = 2000;
    public String targetPackage;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after process death brings no intent, so there is nothing to relaunch.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The delay is stored in a static field shared by all instances; a missing extra falls
        // back to 2000 ms.
        delayMillis = intent.getLongExtra("delayed", 2000);
        targetPackage = intent.getStringExtra("packageName");
        // The local copy keeps this command's package for the posted task even if a later command
        // overwrites the field.
        String packageName = targetPackage;
        handler.postDelayed(() -> {
            // 延迟后重新启动目标应用并结束本服务
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(launchIntent);
            stopSelf();
        }, delayMillis);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
