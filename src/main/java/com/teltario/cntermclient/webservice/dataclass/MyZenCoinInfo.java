package com.teltario.cntermclient.webservice.dataclass;

/**
 * The user's coin figures ("msg" of the figure reply): coins available and coins spent (the
 * server may send spent as a negative number).
 */
public class MyZenCoinInfo {
    private double available;
    private double spent;

    public double getAvailable() {
        return available;
    }

    public double getSpent() {
        return spent;
    }
}
