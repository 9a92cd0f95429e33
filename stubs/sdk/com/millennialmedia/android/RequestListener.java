/*
 * Stand-in for the Millennial Media ad SDK, which no registry serves: told when an ad request ends.
 */
package com.millennialmedia.android;

public interface RequestListener {

    void requestCompleted(MMAd ad);

    class RequestListenerImpl implements RequestListener {
        @Override
        public void requestCompleted(MMAd ad) {
        }
    }
}
