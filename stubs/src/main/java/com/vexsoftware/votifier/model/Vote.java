/* Stand-in for Votifier's Vote (TokenShop's stand-in host): who voted, where, when and on which
 * service. */
package com.vexsoftware.votifier.model;

public class Vote {

    private String serviceName;
    private String username;
    private String address;
    private String timeStamp;

    public Vote(String serviceName, String username, String address, String timeStamp) {
        this.serviceName = serviceName;
        this.username = username;
        this.address = address;
        this.timeStamp = timeStamp;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getUsername() {
        return username;
    }

    public String getAddress() {
        return address;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
