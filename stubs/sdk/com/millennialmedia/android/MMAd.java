/*
 * Stand-in for the Millennial Media ad SDK, which no registry serves: an ad that a request returns.
 */
package com.millennialmedia.android;

public interface MMAd {
}
