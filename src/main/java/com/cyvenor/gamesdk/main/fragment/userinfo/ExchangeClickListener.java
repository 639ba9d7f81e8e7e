/*
 * Forwards clicks on the exchange button to the fragment's exchangeEntityPresents, which reads the
 * checked address and sends the exchange request.
 */
package com.cyvenor.gamesdk.main.fragment.userinfo;

import android.view.View;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;

class ExchangeClickListener implements View.OnClickListener {
    final ImgoSelectAddressFragment fragment;
    ExchangeClickListener( ImgoSelectAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @FastClickIntercept
    public void onClick( View v) {
        fragment.exchangeEntityPresents();
    }
}
