package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view: a plain view with the members the app calls, each
 * of which logs its call under the tag "UnityPlayer". It renders nothing: it fills its area with one
 * dark colour. It consumes every input event it is given.
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(0xFF263238);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        log("create");
    }

    private static void log(String call) {
        Log.d("UnityPlayer", call);
    }

    public void destroy() {
        log("destroy");
    }

    public void configurationChanged(Configuration configuration) {
        log("configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        log("windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        log("injectEvent " + event);
        return true;
    }

    public void newIntent(Intent intent) {
        log("newIntent " + intent);
    }

    public void lowMemory() {
        log("lowMemory");
    }

    public void pause() {
        log("pause");
    }

    public void resume() {
        log("resume");
    }
}
