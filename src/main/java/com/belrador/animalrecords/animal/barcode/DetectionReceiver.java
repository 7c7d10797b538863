/*
 * Returns the string extra "barcode_result" from each received broadcast as the ordered
 * broadcast's result data.
 */
package com.belrador.animalrecords.animal.barcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DetectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        setResultData(intent.getStringExtra("barcode_result"));
    }
}
