package com.drabevik.max.security.pro;

/**
 * One tile of the old advanced-features list: its feature id, title and description strings, icon
 * and background drawables (0 for none) and the badge drawable beside it.
 */
public class FeatureEntry {
    private final int id;
    private final int title;
    private final int description;
    private final int icon;
    private final int background;

    public FeatureEntry(int id, int title, int description, int icon, int background) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.background = background;
    }

    public FeatureEntry(int id, int title, int description, int icon, int background, int badge) {
        this(id, title, description, icon, background);
    }

    public int getId() {
        return id;
    }

    /** The feature id, as the list's click handlers hand it to openFeature. */
    public int getType() {
        return id;
    }

    public int getTitle() {
        return title;
    }

    public int getDescription() {
        return description;
    }

    public int getIcon() {
        return icon;
    }

    public int getBackground() {
        return background;
    }
}
