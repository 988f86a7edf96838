// Stand-in for the Adjust analytics SDK's event (com.adjust.sdk.AdjustEvent), which is not
// served by Maven. Holds the event token and the optional revenue the app sets.
package com.adjust.sdk;

public class AdjustEvent {

    private final String eventToken;
    private Double revenue;
    private String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return revenue == null ? eventToken : eventToken + " revenue=" + revenue + " " + currency;
    }
}
