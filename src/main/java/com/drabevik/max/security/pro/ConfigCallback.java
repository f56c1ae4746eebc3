package com.drabevik.max.security.pro;

/** The outcome of applying a configuration: the configuration in force, or why it was refused. */
public interface ConfigCallback<T> {
    void onSuccess(T config);

    void onFailure(Exception e);
}
