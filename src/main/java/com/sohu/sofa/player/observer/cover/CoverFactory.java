package com.sohu.sofa.player.observer.cover;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;

/**
 * description: Cover 工厂
 * <p/>
 */
public enum CoverFactory {

    INS;

    private HashMap<String, BaseCoverGroup> coverGroupMap = new HashMap<>();

    /**
     * Groups are cached by the Activity's simple class name; a group made with another instance of
     * the class is replaced, so each Activity shows and turns the player through its own group.
     */
    public BaseCoverGroup getCover(@NonNull Activity activity) {
        String tag = activity.getClass().getSimpleName();

        BaseCoverGroup coverGroup = coverGroupMap.get(tag);

        if (coverGroup == null || coverGroup.getContext() != activity) {
            coverGroup = new BaseCoverGroup(activity);
            // Order of adding sets z-order: ErrorCover, added last, draws on top.
            coverGroup.addView(new ControllerCover(activity), getLayoutParams());
            coverGroup.addView(new LoadingCover(activity), getLayoutParams());
            coverGroup.addView(new ErrorCover(activity), getLayoutParams());

            coverGroupMap.put(tag, coverGroup);
        }

        return coverGroup;
    }

    /**
     * A new params object per call, since one LayoutParams instance cannot be shared between
     * views.
     */
    public RelativeLayout.LayoutParams getLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
