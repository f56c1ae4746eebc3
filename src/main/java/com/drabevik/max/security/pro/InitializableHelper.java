/*
 * Registers itself with its service container when constructed and keeps a one-time initialization
 * flag. initialize sets the flag only when shouldInitialize returns false. forceInitialize always
 * runs onPreInitialize and then sets the flag. Both notify the container, and each rejects a call
 * once the flag is set.
 */
package com.drabevik.max.security.pro;

abstract class InitializableHelper extends BaseServiceHelper {
    private boolean initialized;

    InitializableHelper(ServiceContainer service) {
        super(service);
        service.registerComponent(this);
    }

    protected final void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        } else if (!shouldInitialize()) {
            this.service.onComponentInitialized();
            this.initialized = true;
        }
    }

    public final void forceInitialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // Subclass setup runs before the container is told and before the flag is set; if it
        // throws, the helper stays uninitialized.
        onPreInitialize();
        this.service.onComponentInitialized();
        this.initialized = true;
    }

    protected void onPreInitialize() {
    }

    final boolean isInitialized() {
        return this.initialized;
    }

    protected abstract boolean shouldInitialize();
}
