package com.zalnodex.wf.mq;

import com.google.inject.ProvidedBy;

/**
 * Facade interface for a messaging client.
 *
 */
@ProvidedBy(DefaultMqProvider.class)
public interface Mq {

    public enum ListenIntensity {
        INTENSE,
        NORMAL,
        RELAXED
    }    

    public interface Detachable {
        void detach();
    }

    public interface Listener {
        void onMessage(MqMessage message) throws Throwable;
    }
    
    /**
     * Sends a message to the given destination.
     *
     * @throws MqException if the message could not be sent
     */
    void send(MqDestination destination, MqMessage message) throws MqException;

    /**
     * Sends a message to the given destination without reporting failures to the caller.
     */
    void sendVolatile(MqDestination destination, MqMessage message);

    void listen();

    void listen(ListenIntensity intensity);

    Detachable attachListener(MqDestination destination, Listener listener);

    void shutdownProducers();

    void shutdownConsumers();

    void ping() throws MqException;

}
