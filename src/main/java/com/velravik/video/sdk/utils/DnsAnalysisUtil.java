package com.velravik.video.sdk.utils;

import android.text.TextUtils;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.parser.StringParser;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.VelravikDnsServer;
import com.velravik.video.sdk.platform.request.QueryARequest;
import com.velravik.video.sdk.platform.response.QueryAResponse;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DnsAnalysisUtil {

    /**
     * The host is appended as is, without encoding; the reply is read as ';'-separated addresses.
     */
    private final static String DNS_114_SERVER = "http://114.114.114.114/d?dn=";

    public static String getHost(String url) {
        if (url.endsWith("/")) {
            int idx = url.lastIndexOf('/');
            if (idx != -1)
                url = url.substring(0, idx);
        }
        if (url.startsWith("https://")) {
            url = url.substring(8);
        } else if (url.startsWith("http://")) {
            url = url.substring(7);
        }
        int idx = url.indexOf('/');
        if (idx != -1) {
            url = url.substring(0, idx);
        }
        idx = url.indexOf(':');
        if (idx != -1) {
            try {
                String sport = url.substring(idx + 1);
                if (TextUtils.isDigitsOnly(sport)) {
                    Integer.parseInt(sport);
                }
            } catch (Exception e) {
            }
            // Everything from the first colon on is dropped, whether or not it parses as a port.
            url = url.substring(0, idx);
        }
        return url;
    }

    public static String dnsAnalysisBy114(String host) {
        String ip = null;
        VelravikHttpClient httpClient = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        // Only the first ';'-separated entry is returned; a failed response, empty body or
        // exception gives null.
        Request request = new Request(DNS_114_SERVER + host);
        DanaLog.d("url:" + DNS_114_SERVER + host);
        request.setDataParser(new StringParser());
        try {
            Response response = httpClient.execute(request);
            if (response.isSuccess()) {
                StringParser dataParser = (StringParser) response.getDataParser();
                String str = dataParser.getData();
                if (!TextUtils.isEmpty(str)) {
                    String[] ips = str.split(";");
                    if (ips != null && ips.length > 0) {
                        ip = ips[0];
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        DanaLog.d("dnsAnalysisBy114:" + host + "->" + ip);
        return ip;
    }

    public static String dnsAnalysisByNative(String host) {
        String ip = null;
        try {
            // Blocks while the platform resolver runs and returns the first address found; an
            // unknown host gives null.
            InetAddress inetAddress = InetAddress.getByName(host);
            String address = inetAddress.getHostAddress();
            ip = address;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        DanaLog.d("dnsAnalysisByNative:" + host + "->" + ip);
        return ip;
    }

    public static String dnsAnalysisByVelravik(VelravikDnsServer server, String domainName) {
        String ip = null;
        // Null when the server returned no address for this name.
        List<String> domainNames = new ArrayList<>();
        domainNames.add(domainName);
        Map<String, String> ipMap = dnsAnalysisByVelravik(server, domainNames);
        if (ipMap != null && !ipMap.isEmpty()) {
            ip = ipMap.get(domainName);
        }
        DanaLog.d("dnsAnalysisByVelravik:" + domainName + "->" + ip);
        return ip;
    }

    public static Map<String, String> dnsAnalysisByVelravik(VelravikDnsServer server, List<String> domainName) {
        Map<String, String> map = new HashMap<>();
        Request request = new Request(server.getServer());
        // One request lists all names under request id 0 and allows up to 3 retries; exceptions
        // from execute are not caught here.
        request.setHttpBody(new JsonBody(new QueryARequest(0, domainName)));
        request.setRetryMaxTimes(3);
        VelravikHttpClient httpClient = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        Response response = httpClient.execute(request);
        if (response != null && response.isSuccess()) {
            BaseResponse res = response.getObject(BaseResponse.class);
            if (res != null) {
                List<QueryAResponse> ares = res.getBodyAsList(QueryAResponse.class);
                if (ares != null) {
                    // Each answered domain maps to its first address; domains with a null or empty
                    // address list are left out, and a repeated domain name keeps its last answer.
                    for (QueryAResponse dns : ares) {
                        if (dns.ip_addr != null && !dns.ip_addr.isEmpty()) {
                            map.put(dns.domain_name, dns.ip_addr.get(0));
                        }
                    }
                }
            }
        }
        DanaLog.d("dnsAnalysisByVelravik:" + domainName + "->" + map);
        return map;
    }
}
