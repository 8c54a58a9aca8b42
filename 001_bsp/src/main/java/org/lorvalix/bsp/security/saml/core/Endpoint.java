/*
 * Plain holder for an endpoint's binding, location and response location strings, set and read
 * through accessors, with no rendering or checks of its own.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * saml:Endpoint
 */
public class Endpoint {
    private String ResponseLocation;
    private String Location;
    private String Binding;

    public String getResponseLocation() {
        return ResponseLocation;
    }

    public void setResponseLocation(String value) {
        this.ResponseLocation = value;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String value) {
        this.Location = value;
    }

    public String getBinding() {
        return Binding;
    }

    public void setBinding(String value) {
        this.Binding = value;
    }

}
