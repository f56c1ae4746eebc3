package com.drabevik.max.security.pro;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Picks one of its registered contents by the weights that the remote config gives the content
 * types under the rule's path; a type without a weight above zero is off.
 */
public class RecommendRule<T extends RecommendContent> {
    private final String[] priorityPath;
    private final Map<String, T> contents = new ConcurrentHashMap<>();

    public RecommendRule(String[] priorityPath) {
        this.priorityPath = priorityPath;
    }

    public void register(T content) {
        contents.put(content.getName(), content);
    }

    public boolean isTypeEnabled(String type) {
        Integer weight = RemoteConfig.getWeights(priorityPath).get(type);
        return weight != null && weight > 0;
    }

    /** The registered content of the highest weight above zero, or null. */
    public T pickContent() {
        Map<String, Integer> weights = RemoteConfig.getWeights(priorityPath);
        T picked = null;
        int best = 0;
        for (Map.Entry<String, T> entry : contents.entrySet()) {
            Integer weight = weights.get(entry.getKey());
            if (weight != null && weight > best) {
                best = weight;
                picked = entry.getValue();
            }
        }
        return picked;
    }
}
