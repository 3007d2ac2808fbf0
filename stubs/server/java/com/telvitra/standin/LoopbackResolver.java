// Stand-in name resolver (not the app's code): answers the stand-in server's loopback address
// (127.0.0.1, or -Dstandin.ip) for every host name, so each server the app names, shown or hidden
// in its tables, is reached on this machine's stand-in server.
package com.telvitra.standin;

import java.net.InetAddress;
import java.net.spi.InetAddressResolver;
import java.net.spi.InetAddressResolverProvider;
import java.util.stream.Stream;

public class LoopbackResolver extends InetAddressResolverProvider {
    @Override
    public InetAddressResolver get(Configuration configuration) {
        return new InetAddressResolver() {
            @Override
            public Stream<InetAddress> lookupByName(String host, LookupPolicy policy) throws java.net.UnknownHostException {
                return Stream.of(InetAddress.getByName(StandInServer.IP));
            }

            @Override
            public String lookupByAddress(byte[] addr) {
                return "localhost";
            }
        };
    }

    @Override
    public String name() {
        return "loopback";
    }
}
