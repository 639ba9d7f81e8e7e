/*
 * Abstract base giving subclasses public unionId and presentsId fields, with no checks of its own.
 */
package com.cyvenor.gamesdk.main.params;

public abstract class IdentityParams {

    public String unionId;
    public String presentsId;
}
