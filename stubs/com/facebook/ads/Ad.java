package com.facebook.ads;

/** Stand-in for Audience Network's ad (what its listeners receive). */
public interface Ad {
}
