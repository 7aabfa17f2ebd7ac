/*
 * Base activity that logs each lifecycle callback it overrides, tagged with the concrete
 * subclass's simple name, by passing a format string to Utils.logFormat before handing on to the
 * framework. Subclasses such as MainActivity must call super in their overrides for these log
 * calls to run.
 */
package com.sohu.watchparty.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.sohu.watchparty.util.Utils;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // getClass() is the runtime class, so a MainActivity logs as "MainActivity" rather than
        // BaseActivity.
        Utils.logFormat("Activity @@@ %s ---------------------- >>> onCreate. ", this.getClass().getSimpleName());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        Utils.logFormat("Activity @@@ %s ---------------------- >>> onStart. ", this.getClass().getSimpleName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        Utils.logFormat("Activity @@@ %s ---------------------- >>> onStop. ", this.getClass().getSimpleName());
        super.onStop();
    }

    @Override
    protected void onResume() {
        Utils.logFormat("Activity @@@ %s ---------------------- >>> onResume. ", this.getClass().getSimpleName());
        super.onResume();
    }

    @Override
    protected void onPause() {
        Utils.logFormat("Activity @@@ %s ---------------------- >>> onPause. ", this.getClass().getSimpleName());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Utils.logFormat("Activity @@@ %s ---------------------- >>> onDestroy. ", this.getClass().getSimpleName());
        super.onDestroy();
    }

}
