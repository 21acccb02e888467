/*
 * Keeps PageView.batteryLevel as a percentage, recomputed from each battery broadcast received.
 */
package com.talnovex.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnovex.reader.reading.PageView;

class BatteryReceiver extends BroadcastReceiver {
    final ReaderActivity readerActivity;

    BatteryReceiver(ReaderActivity readerActivity) {
        this.readerActivity = readerActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Multiplying before dividing keeps integer division from truncating: level 45, scale 50
        // gives 4500 / 50 = 90.
        PageView.batteryLevel = (intent.getIntExtra("level", -1) * 100) / intent.getIntExtra("scale", -1);
    }
}
