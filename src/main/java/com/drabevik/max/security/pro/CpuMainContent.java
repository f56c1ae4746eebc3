package com.drabevik.max.security.pro;

/** The CPU recommendation of CpuCleanContent where the main-page registries ask for it. */
public class CpuMainContent implements ContentCreatorWithArg {
    private final CpuCleanContent content = new CpuCleanContent();

    @Override
    public String getContentType() {
        return content.getContentType();
    }

    @Override
    public void offerContent(ContentOffer.Callback callback) {
        callback.onResult(content.isValid2());
    }

    @Override
    public ContentWithArg createContent(String arg) {
        return (FeatureContent) content.createContent();
    }
}
