package com.drabevik.max.security.pro;

/**
 * The memory content under the name the main-page and done-page registries use: the memory card
 * of MemoryContentFactory, also offered where a ContentCreator is asked for.
 */
public class MemoryBoostContent extends MemoryContentFactory implements ContentCreator {

    @Override
    public boolean isValid2() {
        return isValid3();
    }

    @Override
    public ContentCard createContent() {
        return new MemoryContentCreator().createContent();
    }
}
