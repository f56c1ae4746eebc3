/*
 * Holds one non-null ServiceContainer and forwards each call to it, either directly for onStart
 * and onStop or by returning one of the container's components. pauseSession and resumeSession act
 * on the container's session tracker. Implementing ServiceProvider lets subclasses be passed
 * wherever only a clock, context, session tracker, event storage or message channel is needed.
 */
package com.drabevik.max.security.pro;

import android.content.Context;

class BaseServiceHelper implements ServiceProvider {
    protected final ServiceContainer service;

    BaseServiceHelper(ServiceContainer service) {
        Preconditions.checkNotNull(service);
        this.service = service;
    }

    public void onStart() {
        this.service.onStart();
    }

    public void onStop() {
        this.service.onStop();
    }

    public void pauseSession() {
        this.service.getSessionTracker().pause();
    }

    public void resumeSession() {
        this.service.getSessionTracker().resume();
    }

    /**
     * Returns the container's UserPropertyStore, whatever the method name suggests.
     */
    public UserPropertyStore getScheduler() {
        return this.service.getUserPropertyStore();
    }

    @Override
    public Clock getClock() {
        return this.service.getClock();
    }

    @Override
    public Context getContext() {
        return this.service.getContext();
    }

    public ConfigProvider getConfigProvider() {
        return this.service.getConfigProvider();
    }

    public ServiceFactory getServiceFactory() {
        return this.service.getServiceFactory();
    }

    @Override
    public SessionTracker getSessionTracker() {
        return this.service.getSessionTracker();
    }

    @Override
    public EventStorage getEventStorage() {
        return this.service.getEventStorage();
    }

    /**
     * Returns the container's AppInfoProvider, not a separate preference object.
     */
    public AppInfoProvider getPreferenceStore() {
        return this.service.getAppInfoProvider();
    }

    public ThreadPool getThreadPool() {
        return this.service.getThreadPool();
    }

    @Override
    public MessageChannel getMessageChannel() {
        return this.service.getMessageChannel();
    }
}
