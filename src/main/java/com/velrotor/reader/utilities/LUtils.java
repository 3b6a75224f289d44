package com.velrotor.reader.utilities;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;

import androidx.appcompat.app.d_2;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LUtils {

    protected d_2 activity;

    public static LUtils create(d_2 activity) {
        return new LUtils(activity);
    }

    private LUtils(d_2 activity) {
        new Handler();
        this.activity = activity;
    }

}
