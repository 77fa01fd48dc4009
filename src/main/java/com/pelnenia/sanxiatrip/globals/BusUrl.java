/*
 * Builds the addresses of the web pages the app opens. All of them sit under "pages/" beneath the
 * server address. init must run first (App.onCreate calls it). Until then URL_BUS and
 * URL_ROUTE_PLANNING are null, and the other builders start from an empty prefix. Each builder
 * appends its page name and query parameters to that prefix.
 */
package com.pelnenia.sanxiatrip.globals;

/**
 * 网页地址。页面挂在服务器地址下（设置 server_url），实时公交和换乘查询地址随地区由服务器更新。
 */
public class BusUrl {
    private static String sPagesUrl = "";

    /**
     * 实时公交页面
     */
    public static String URL_BUS;
    /**
     * 换乘查询页面
     */
    public static String URL_ROUTE_PLANNING;

    public static void init(String serverUrl) {
        // Plain concatenation, so the server address must end with "/". Without it, the address
        // and "pages/" run together.
        sPagesUrl = serverUrl + "pages/";
        URL_BUS = sPagesUrl + "bus.html";
        URL_ROUTE_PLANNING = sPagesUrl + "route.html";
    }

    public static String getBusUrl(String userNo, String longitude, String latitude) {
        return String.format("%s?userNo=%s&lng=%s&lat=%s", URL_BUS, userNo, longitude, latitude);
    }

    public static String getRoutePlanningUrl() {
        return URL_ROUTE_PLANNING;
    }

    public static String getNoticesUrl(String areaCode) {
        return sPagesUrl + "notices.html?region=" + areaCode;
    }

    public static String getCustomizeBusUrl(String longitude, String latitude, String userNo, String tel, String userName) {
        // Only the user name passes through Uri.encode; the other values are inserted as given.
        return String.format("%scustomize.html?lng=%s&lat=%s&userNo=%s&tel=%s&userName=%s",
                sPagesUrl, longitude, latitude, userNo, tel, android.net.Uri.encode(userName));
    }

    public static String getFuncUrl(String areaCode, int funcType) {
        // For example, funcType 2 gives "{pages}func2.html?region={areaCode}".
        return String.format("%sfunc%d.html?region=%s", sPagesUrl, funcType, areaCode);
    }

    public static String getServiceCenterUrl(String areaCode) {
        return sPagesUrl + "service.html?region=" + areaCode;
    }
}
