/*
 * Holds app-wide feature flags as public static fields, plus one lazily created instance whose URL
 * fields are filled for a chosen environment. Callers get the instance and call setParams or
 * setConstantsEnvironment with a server name, a base path segment and a host, then read the
 * getters. Until that call every URL getter returns null. The server name picks one switch branch,
 * and the base segment is spliced into the base and services URLs.
 */
package com.caldedex.mobile.common;

public class CALDEDEXConstants {
    public static boolean versionFlutter = true;
    public static boolean isHorarioFlutter = false;
    public static boolean isSubastaFlutter = true;
    public static boolean isQa = true;
    /**
     * Label built from the server and base arguments; it is null until setConstantsEnvironment
     * runs.
     */
    private String urlFlutter;

    public static String correoFlutter = "1";

    public static String isDesktop = "";
    public static String packageWhatsApp = "com.whatsapp";

    private static CALDEDEXConstants instance = null;

    private CALDEDEXConstants() {
    }

    /**
     * The outer null test avoids taking the lock once the instance exists. The inner test stops
     * two threads that both passed the outer test from each creating an instance.
     */
    public static CALDEDEXConstants getInstance() {
        if (instance == null)
            synchronized (CALDEDEXConstants.class) {
                if (instance == null) {
                    instance = new CALDEDEXConstants();
                }
            }
        return instance;
    }

    /**
     * Forwards all three arguments unchanged; the third is read only in the localhost branch.
     */
    public void setParams(String server, String base, String server1) {
        setConstantsEnvironment(server, base, server1);
    }

    /*
    urls para diferentes configuraciones
     */
    public void setConstantsEnvironment(String server, String base, String url) {
        // Set for any server name, even one no case matches. For example, server "qa" and base "x"
        // give "App.  qa x", with two spaces after the dot as written.
        urlFlutter = "App.  " + server + " " + base;

        // Matching uses exact, case-sensitive String equality, and a null server throws
        // NullPointerException. An unknown name leaves the other URLs at their previous values,
        // which are null on the first call.
        switch (server) {
            case "distribution":
                urlBase = "https://www.dealerhub.example/xml/servicios/" + base + "/";
                urlServices = "https://www.dealerhub.example/xml/servicios/" + base + "/mobile/";
                // The chat URL ends with a colon, so callers must append a port.
                urlChat = "wss://chat.dealerhub.example:";
                urlImage = "https://www.dealerhub.example/8.0/workspace/news/image.html?URLNews=";
                urlPublication = "https://www.dealerhub.example/";
                urlMkt = "https://www.dealerhub.example/";
                break;
            case "bdc":
                urlBase = "https://bdc.dealerhub.example/xml/servicios/" + base + "/";
                urlServices = "https://bdc.dealerhub.example/xml/servicios/" + base + "/mobile/";
                urlChat = "wss://chat.dealerhub.example:";
                urlImage = "https://www.dealerhub.example/8.0/workspace/news/image.html?URLNews=";
                urlPublication = "https://www.dealerhub.example/";
                urlMkt = "https://www.dealerhub.example/";
                break;
            case "qa":
                urlBase = "https://qa.dealerhub.example/xml/servicios/" + base + "/";
                urlServices = "https://qa.dealerhub.example/xml/servicios/" + base + "/mobile/";
                urlChat = "wss://chat.dealerhub.example:";
                urlImage = "https://www.dealerhub.example/8.0/workspace/news/image.html?URLNews=";
                urlPublication = "https://www.dealerhub.example/";
                urlMkt = "https://www.dealerhub.example/";
                break;
            // These six names share one branch where the server name becomes the subdomain, so
            // "team2" yields a host beginning "team2." on the dev domain.
            case "dev":
            case "demo":
            case "demo2":
            case "team1":
            case "team2":
            case "team3":
                urlBase = "https://" + server + ".devhub.example/xml/servicios/" + base + "/";
                urlServices = "https://" + server + ".devhub.example/xml/servicios/" + base + "/mobile/";
                urlChat = "wss://chat.dealerhub.example:";
                urlImage = "https://www.dealerhub.example/8.0/workspace/news/image.html?URLNews=";
                urlPublication = "https://www.dealerhub.example/";
                urlMkt = "https://www.dealerhub.example/";
                break;
            case "localhost":
                // Only this branch uses the url argument, as the host, and it always uses port
                // 8080.
                urlBase = "https://" + url + ":8080/xml/servicios/" + base + "/";
                urlServices = "https://" + url + ":8080/xml/servicios/" + base + "/mobile/";
                urlChat = "wss://chat.dealerhub.example:";
                urlImage = "https://www.dealerhub.example/8.0/workspace/news/image.html?URLNews=";
                urlPublication = "https://www.dealerhub.example/";
                urlMkt = "https://www.dealerhub.example/";
                break;
        }
    }

    /**
     * Written only by setConstantsEnvironment; the getters below return these values as stored.
     */
    private String urlBase;
    private String urlServices;

    private String urlChat;
    private String urlImage;
    private String urlPublication;
    private String urlMkt;

    public String getUrlBase() {
        return urlBase;
    }

    public String getUrlServices() {
        return urlServices;
    }

    public String getUrlChat() {
        return urlChat;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public String getUrlPublication() {
        return urlPublication;
    }

    public String getUrlMkt() {
        return urlMkt;
    }

    public String getUrlFlutter() {
        return urlFlutter;
    }
}
