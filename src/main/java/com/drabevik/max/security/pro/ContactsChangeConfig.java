package com.drabevik.max.security.pro;

import android.content.Context;

/** What the contacts watcher reads the contacts with and how soon after a change. */
public class ContactsChangeConfig {

    final Context context;
    final ContactsDataSource dataSource;
    final ContactsSyncPolicy syncPolicy;
    private final ConfigCallback<ContactsChangeConfig> callback;

    private ContactsChangeConfig(Builder builder) {
        context = builder.context.getApplicationContext();
        dataSource = builder.dataSource;
        syncPolicy = builder.syncPolicy;
        callback = builder.callback;
    }

    /** Hands the configuration to its callback, or tells it what is missing. */
    public static void apply(ContactsChangeConfig config) {
        if (config.callback == null) {
            return;
        }
        if (config.dataSource == null || config.syncPolicy == null) {
            config.callback.onFailure(new IllegalArgumentException("data source and sync policy are needed"));
        } else {
            config.callback.onSuccess(config);
        }
    }

    public static class Builder {
        private final Context context;
        private ContactsDataSource dataSource;
        private ContactsSyncPolicy syncPolicy;
        private ConfigCallback<ContactsChangeConfig> callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDataSource(ContactsDataSource dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public Builder setSyncPolicy(ContactsSyncPolicy syncPolicy) {
            this.syncPolicy = syncPolicy;
            return this;
        }

        public Builder setCallback(ConfigCallback<ContactsChangeConfig> callback) {
            this.callback = callback;
            return this;
        }

        public ContactsChangeConfig build() {
            return new ContactsChangeConfig(this);
        }
    }
}
