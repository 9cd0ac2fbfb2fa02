/*
 * Fills a 31-entry table of running sums once, when the class loads, so the boundaries are ready
 * before any token code reads them.
 */
package com.ralbetro.lapisprotocol.laison645.buildtoken.token;

public class Constant {
    /**
     * End of each currency exponent's range: BoundaryOfE_Currency[i] = 16384 * (1 + 10 + ... +
     * 10^i), i.e. 16384, 180224, 1818624, ...
     */
    public static final double[] BoundaryOfE_Currency = new double[31];

    static {
        double sum = 0;
        for (int i = 0; i < BoundaryOfE_Currency.length; i++) {
            sum += Math.pow(10, i) * 16384;
            BoundaryOfE_Currency[i] = sum;
        }
    }
}
