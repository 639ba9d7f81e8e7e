/*
 * Plain holder of a weight and a label; it performs no validation.
 */
package com.cyvenor.gamesdk.main.params;

public class ItemParams {

    public int weight;
    public String label;

}
