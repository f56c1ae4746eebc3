package com.drabevik.max.security.pro;

/** The junk clean recommendation of JunkCleanContent where the main-page registries ask for it. */
public class CleanerBoostContent extends JunkCleanContent implements ContentCreatorWithArg {

    @Override
    public void offerContent(ContentOffer.Callback callback) {
        callback.onResult(isValid2());
    }

    @Override
    public ContentWithArg createContent(String arg) {
        return (FeatureContent) createContent();
    }
}
