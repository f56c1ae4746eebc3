package com.drabevik.max.security.pro;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of the feature-settings page, built by the provider the application sets.
 */
public class FeatureSectionManager {
    private static final FeatureSectionManager INSTANCE = new FeatureSectionManager();

    public interface SectionProvider {
        List<FeatureSection> getSections();
    }

    private SectionProvider provider;

    public static FeatureSectionManager getInstance() {
        return INSTANCE;
    }

    public void setProvider(SectionProvider provider) {
        this.provider = provider;
    }

    /** Fresh sections on each call; only those holding a row shown on this device. */
    public List<FeatureSection> getSections() {
        List<FeatureSection> sections = new ArrayList<>();
        if (provider == null) {
            return sections;
        }
        for (FeatureSection section : provider.getSections()) {
            if (!section.getShownItems().isEmpty()) {
                sections.add(section);
            }
        }
        return sections;
    }
}
