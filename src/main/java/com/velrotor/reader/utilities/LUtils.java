/*
 * Factory that wraps an AppCompatActivity; instances are made only through create, and each one
 * keeps the given activity in its activity field.
 */
package com.velrotor.reader.utilities;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LUtils {

    protected AppCompatActivity activity;

    public static LUtils create(AppCompatActivity activity) {
        return new LUtils(activity);
    }

    private LUtils(AppCompatActivity activity) {
        new Handler();
        this.activity = activity;
    }

}
