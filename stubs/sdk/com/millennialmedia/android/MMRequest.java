/*
 * Stand-in for the Millennial Media ad SDK, which no registry serves: the settings of an ad request.
 */
package com.millennialmedia.android;

public class MMRequest {
}
