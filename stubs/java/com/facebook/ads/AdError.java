package com.facebook.ads;

/** Stand-in for Facebook Audience Network's error; the stand-in ads never fail. */
public class AdError {
}
