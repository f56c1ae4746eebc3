// Stand-in for the ad SDK's express ad layout description (outside code that can't be had): the
// layout and the ids of the views that show each part of an ad.
package com.drabevik.max.security.pro;

public class AdContentLayout {
    private final int layoutId;
    private int titleId;
    private int descriptionId;
    private int iconId;
    private int actionId;
    private int choiceId;
    private int primaryViewId;

    public AdContentLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    public AdContentLayout setTitleId(int id) {
        titleId = id;
        return this;
    }

    public AdContentLayout setDescriptionId(int id) {
        descriptionId = id;
        return this;
    }

    public AdContentLayout setIconId(int id) {
        iconId = id;
        return this;
    }

    public AdContentLayout setActionId(int id) {
        actionId = id;
        return this;
    }

    public AdContentLayout setChoiceId(int id) {
        choiceId = id;
        return this;
    }

    public AdContentLayout setPrimaryViewId(int id) {
        primaryViewId = id;
        return this;
    }
}
