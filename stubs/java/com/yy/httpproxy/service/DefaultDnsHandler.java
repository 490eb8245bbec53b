// Stand-in for the push library's DNS handler: resolves the push host through the system resolver.
package com.yy.httpproxy.service;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DefaultDnsHandler {
    public InetAddress lookup(String host) throws UnknownHostException {
        return InetAddress.getByName(host);
    }
}
