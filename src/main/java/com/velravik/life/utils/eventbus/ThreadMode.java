package com.velravik.life.utils.eventbus;

/**
 * Thread in which an event handler is invoked.
 */
public enum ThreadMode {
    /**
     * Renaming or reordering these constants changes their name() and ordinal() values.
     */
    PostThread,

    MainThread,

    BackgroundThread,

    Async;
}
