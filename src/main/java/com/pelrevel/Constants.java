package com.pelrevel;

/**
 * An interface for constants
 */
public interface Constants {
    /**
     * The base URL for the api rest services
     */
    public static final String BASE_URL = "http://api.talkerapp.example/";
}
