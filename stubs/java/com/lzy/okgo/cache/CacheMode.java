// Stand-in for OkGo's cache mode enum (com.lzy.okgo.cache.CacheMode), with the modes this app uses.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Always ask the server; nothing is stored. */
    NO_CACHE,
    /** Deliver a stored answer younger than the request's cacheTime first, then ask the server anyway. */
    FIRST_CACHE_THEN_REQUEST
}
