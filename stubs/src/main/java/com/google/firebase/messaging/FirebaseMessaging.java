/*
 * Stand-in for Firebase Cloud Messaging (a Google push service that can't be reached here): it
 * keeps the set of topics this app is subscribed to and pushes nothing.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<>());

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    /** Los temas suscritos ahora (solo en este stand-in, para comprobarlos). */
    public Set<String> getSubscribedTopics() {
        return new LinkedHashSet<>(topics);
    }
}
