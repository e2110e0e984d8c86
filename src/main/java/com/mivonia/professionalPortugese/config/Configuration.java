/*
 * Computes the store and content-package addresses once, when the class loads, from named base
 * addresses. A non-empty service.url system property replaces those bases; RetrofitRestClient
 * passes its base addresses through baseUrl as well.
 */
package com.mivonia.professionalPortugese.config;

/**
 * Service addresses. The Java system property service.url (e.g. http://127.0.0.1:8080/), when
 * set, replaces the base address of every call.
 */
public class Configuration {

    public static final String SERVICE_URL_PROPERTY = "service.url";

    /**
     * Computed at class load, so setting service.url afterwards does not change these two fields.
     */
    public static String appstoreURL = baseUrl("https://play.appstore.example/")
            + "store/apps/details?id=com.mivonia.professionalPortugese";

    public static String contentPackageURL = baseUrl("https://api.manuals-service.example/")
            + "manuals-service/v1/content/professional/pt.zip";

    /**
     * The service.url setting when it is set, else the given address.
     */
    public static String baseUrl(String namedUrl) {
        String serviceUrl = System.getProperty(SERVICE_URL_PROPERTY);
        // An empty property counts as unset. The path is appended directly, so an override needs a
        // trailing slash to keep its last segment separate.
        return serviceUrl == null || serviceUrl.isEmpty() ? namedUrl : serviceUrl;
    }
}
