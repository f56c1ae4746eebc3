/*
 * Keeps registered rules by name and picks one using weights read from remote config at the path
 * given to the constructor. Registration fills a map. Each selection re-reads the weights and
 * scans every registered name, keeping the highest-weighted rule whose shouldShow() is true.
 */
package com.drabevik.max.security.pro;

import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import java.util.HashMap;
import java.util.Map;

public class ContentCreatorHolder<T extends HeaderRule> {

    /**
     * Keyed by getName(); registering a second rule with the same name replaces the first.
     */
    private HashMap<String, T> contentCreators = new HashMap<>();
    private String[] sourceKeys;

    public ContentCreatorHolder(String[] sourceKeys) {
        this.sourceKeys = sourceKeys;
    }

    private Map<String, Integer> getWeightMap() {
        Map<String, Integer> weightMap = null;
        try {
            weightMap = RemoteConfig.getWeights(sourceKeys);
        } catch (Exception e) {
            // In debug builds a failing weight lookup propagates; otherwise it is swallowed and an
            // empty map is used, so no rule can be selected.
            if (HSApplication.isDebugging) {
                throw e;
            }
        }
        if (null == weightMap) {
            weightMap = new HashMap<>();
        }
        return weightMap;
    }

    // Returns the valid registered creator with the highest configured weight, or null
    public T getValidContentCreator2() {
        String maxContent = null;
        int maxWeight = Integer.MIN_VALUE;

        Map<String, Integer> weightMap = getWeightMap();
        for (String content : contentCreators.keySet()) {
            Logger.log("RR_",
                    "AdvanceHeaderCreatorHolder: getValidContentCreator() For() content = " + content);
            if (!weightMap.containsKey(content)) {
                Logger.log("RR_", "AdvanceHeaderCreatorHolder: getValidContentCreator() For() content:"
                        + content + " isn't contained WeightMap, Continue! ");
                continue;
            }

            Integer weightR = weightMap.get(content);
            // A missing or null weight counts as Integer.MIN_VALUE, which can never pass the
            // strict greater-than check below, so such a rule is never picked.
            int weightRInt = (weightR != null) ? weightR : Integer.MIN_VALUE;
            Logger.log("RR_",
                    "AdvanceHeaderCreatorHolder: getValidContentCreator() For() content:"
                            + content + " the weight = " + weightRInt);
            // Strictly greater wins. With weights A=5 and B=5, whichever the HashMap yields first
            // is kept, and HashMap iteration order is unspecified. With A=5 and B=9 where B's
            // shouldShow() is false, A is returned.
            if (weightRInt <= maxWeight) {
                Logger.log("RR_",
                        "AdvanceHeaderCreatorHolder: getValidContentCreator() For() content:"
                                + content + " isn't less than maxWeight, Continue! ");
                continue;
            }

            // shouldShow() is only called for names that would beat the current best, so a rule's
            // check does not run on every selection.
            if (!contentCreators.get(content).shouldShow()) {
                Logger.log("RR_",
                        "AdvanceHeaderCreatorHolder: ContentCreatorHolder getValidContentCreator() For() content:"
                                + content + " isn't Valid, Continue! ");
                continue;
            }

            maxWeight = weightRInt;
            maxContent = content;
        }

        Logger.log("RR_", "AdvanceHeaderCreatorHolder: getValidContentCreator() MaxWeight'Result is maxContent = " + maxContent);
        HeaderRule returnedValue = null;

        // A null winner means nothing qualified; a rule registered under an empty name is also
        // treated as no result.
        if (TextUtils.isEmpty(maxContent)) {
            Logger.log("RR_", "AdvanceHeaderCreatorHolder: getValidContentCreator() == null");
        } else {
            HeaderRule headerCreator = contentCreators.get(maxContent);
            Logger.log("RR_", "AdvanceHeaderCreatorHolder: getValidContentCreator() " + headerCreator.getClass().getSimpleName());
            returnedValue = headerCreator;
        }
        // Unchecked cast back to T; every stored value entered the map as a T.
        return (T) returnedValue;
    }

    public void registerContentCreator2(T contentCreator) {
        // Null rules are ignored without any log.
        if (contentCreator != null) {
            String content = contentCreator.getName();
            contentCreators.put(content, contentCreator);
            Logger.log("RR_",
                    "AdvanceHeaderCreatorHolder: registerContentCreator(), class = "
                            + contentCreator.getClass().getSimpleName() + ", content = " + content);
        }
    }
}
