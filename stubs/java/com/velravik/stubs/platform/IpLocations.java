package com.velravik.stubs.platform;

import com.google.gson.Gson;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Baidu's IP location API (GET api.map.baidu.com/location/ip?ak=..&ip=..): finds the asked IPv4
 * address in the ranges of stubs/data/iplocations.json (system property "stub.iplocations") and answers as the
 * API does: status 0 with "address" "country|province|city|district|isp|0|0" and "content", or status 1 when
 * the address lies in no range.
 */
public final class IpLocations {
    public static final String HOST = "api.map.baidu.com";

    private static final class Range {
        String from;
        String to;
        String country;
        String province;
        String city;
        String isp;
    }

    private static final class DataFile {
        List<Range> ranges;
    }

    private static List<Range> ranges;

    private IpLocations() {
    }

    /** The API's JSON answer to a request path, or null when the path is not the IP location API's. */
    public static String answer(String path) throws IOException {
        if (!path.startsWith("/location/ip?")) {
            return null;
        }
        String ip = "";
        for (String pair : path.substring(path.indexOf('?') + 1).split("&")) {
            if (pair.startsWith("ip=")) {
                ip = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8.name());
            }
        }
        long value = toNumber(ip);
        for (Range range : load()) {
            if (value >= 0 && value >= toNumber(range.from) && value <= toNumber(range.to)) {
                Map<String, Object> detail = new LinkedHashMap<String, Object>();
                detail.put("city", range.city);
                detail.put("district", "");
                detail.put("province", range.province);
                Map<String, Object> content = new LinkedHashMap<String, Object>();
                content.put("address", range.province + range.city);
                content.put("address_detail", detail);
                Map<String, Object> body = new LinkedHashMap<String, Object>();
                body.put("address", range.country + "|" + range.province + "|" + range.city + "|None|" + range.isp
                        + "|0|0");
                body.put("content", content);
                body.put("status", 0);
                return new Gson().toJson(body);
            }
        }
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("status", 1);
        body.put("message", "Internal Service Error:ip[" + ip + "] loc failed");
        return new Gson().toJson(body);
    }

    /** An IPv4 address as a number, or -1 when it is not one. */
    private static long toNumber(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        long value = 0;
        for (String part : parts) {
            try {
                int octet = Integer.parseInt(part);
                if (octet < 0 || octet > 255) {
                    return -1;
                }
                value = value * 256 + octet;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return value;
    }

    private static synchronized List<Range> load() throws IOException {
        if (ranges == null) {
            try (Reader reader = new FileReader(System.getProperty("stub.iplocations", "stubs/data/iplocations.json"))) {
                ranges = new Gson().fromJson(reader, DataFile.class).ranges;
            }
        }
        return ranges;
    }
}
