/*
 * Stand-in for the Appnext ad SDK, which no registry serves: the type that the app names.
 */
package com.appnext.appnextsdk;

public class Appnext {
}
