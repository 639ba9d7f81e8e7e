/*
 * Adds no members to ProviderBase, so it behaves exactly as ProviderBase does.
 */
package com.cyvenor.gamesdk.main.session;

import com.cyvenor.gamesdk.mvp.ProviderBase;

public class BaseSession extends ProviderBase {

}
