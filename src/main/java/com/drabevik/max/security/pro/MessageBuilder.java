/*
 * Abstract builder base that ties a message type to its builder type. It checks merge arguments by
 * runtime class and leaves the typed merge and instance creation to subclasses.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.measurement.zztw;

public abstract class MessageBuilder<MessageType extends zztw<MessageType, BuilderType>, BuilderType extends MessageBuilder<MessageType, BuilderType>> implements MessageLiteBuilder {

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to newBuilderInstance.
        return newBuilderInstance();
    }

    public abstract BuilderType mergeFromMessage(MessageType messageType);

    @Override
    public final MessageLiteBuilder mergeFrom(MessageLite messageLite) {
        // Instances of subclasses of the default instance's class also pass; any other message
        // throws IllegalArgumentException.
        if (getDefaultInstance().getClass().isInstance(messageLite)) {
            return mergeFromMessage((MessageType) (zztw) messageLite);
        }
        throw new IllegalArgumentException("mergeFrom(MessageLite) can only merge messages of the same type.");
    }

    public abstract BuilderType newBuilderInstance();
}
