package com.cyvenor.gamesdk.main.params;

import java.io.Serializable;

/**
 * Empty Serializable type with no fields, so its instances carry no state.
 */
public class PublicParams implements Serializable {
}
