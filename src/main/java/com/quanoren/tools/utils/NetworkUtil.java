/*
 * A singleton that creates Retrofit service proxies from one stored Retrofit instance, and refuses
 * to do so while that instance is null.
 */
package com.quanoren.tools.utils;

import retrofit2.Retrofit;

public class NetworkUtil {
    private NetworkUtil(){}
    private static class SingletonHolder{
        private static final NetworkUtil INSTANCE = new NetworkUtil();
    }
    public static NetworkUtil getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private Retrofit retrofit = null;

    /**
     * Throws a checked Exception instead of returning null while the field is unset. Otherwise it
     * returns a proxy for the interface clz.
     */
    public <T> T doCreate(Class<T> clz) throws Exception {
        if (retrofit == null) {
            throw new Exception("Retrofit has not been initialized");
        } else {
            return retrofit.create(clz);
        }
    }
}
