/*
 * Single process-wide entry point for choosing the advance header. Rules register here, and
 * createValidContent2 asks a ContentCreatorHolder, keyed by a fixed remote-config path, for the
 * highest-weighted rule that should show, then returns that rule's factory or null.
 */
package com.drabevik.max.security.pro;

public class AdvanceHeaderPlacement {

    private ContentCreatorHolder<HeaderRule> contentHolder;

    private AdvanceHeaderPlacement() {
        // These five keys form the remote-config path under which the per-rule weights are read.
        contentHolder = new ContentCreatorHolder<>(new String[]{"Application", "ContentRecommendRule", "PlacementsA", "AdvanceHeader", "Priority"});
    }

    public static AdvanceHeaderPlacement getInstance() {
        return InstanceHolder.instance;
    }

    public void registerCreator(HeaderRule headerCreator) {
        contentHolder.registerContentCreator2(headerCreator);
    }

    public HeaderViewFactory createValidContent2() {
        Logger.log("RR_PLACEMENT", "AdvanceHeaderPlacement createValidContent()");
        HeaderViewFactory factory;

        HeaderRule headerCreator = contentHolder.getValidContentCreator2();
        if (null == headerCreator) {
            Logger.log("RR_PLACEMENT",
                    "AdvanceHeaderPlacement createValidContent() The factory is null, Return!");
            // No rule qualified, so callers must handle a null factory.
            factory = null;
        } else {
            Logger.log("RR_PLACEMENT",
                    "AdvanceHeaderPlacement createValidContent() moduleName = " + headerCreator.getName());
            factory = headerCreator.getFactory();
        }
        return factory;
    }

    static class InstanceHolder {
        static final AdvanceHeaderPlacement instance = new AdvanceHeaderPlacement();
    }

}
