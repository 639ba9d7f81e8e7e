/*
 * Abstract holder of public descriptive string fields plus a count; it defines no validation.
 */
package com.cyvenor.gamesdk.main.params;

public abstract class BaseParams {

    public String id, title, description, tag, imageUrl, url;

    public int count;
}
