/*
 * Answers OkHttp's host lookups from the system resolver, with the results reordered so every IPv4
 * address comes before any IPv6 one; OkHttp then tries the addresses in list order.
 */
package com.quasavel.cub.api;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

//定义OkHttp第三方框架中DNS机制，IPv4地址优先
public class ApiDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) throw new UnknownHostException("hostname == null");
        try {
            List<InetAddress> result = new ArrayList<>();
            for (InetAddress inetAddress : InetAddress.getAllByName(hostname)) {
                if (inetAddress instanceof Inet4Address) {//校验是否是ipv4
                    // Inserting at index 0 reverses the IPv4 order among themselves: resolver
                    // output v6a, v4a, v4b becomes v4b, v4a, v6a.
                    result.add(0, inetAddress);
                } else {
                    result.add(inetAddress);
                }
            }
            return result;
        } catch (NullPointerException e) {
            UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour");
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }

}
