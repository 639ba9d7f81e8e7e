/*
 * Presenter that owns an optional provider. onDestroy releases the provider and clears the
 * reference before the base presenter is torn down. After that, getProvider returns null, and a
 * repeated onDestroy skips release.
 */
package com.cyvenor.gamesdk.mvp;

import android.support.annotation.Nullable;

public abstract class ProviderPresenter<Provider extends ProviderBase, View extends ViewContract>
        extends BasePresenter<View> {

    @Nullable
    private Provider mProvider;

    public ProviderPresenter(@Nullable Provider provider, @Nullable View view) {
        super(view);
        this.mProvider = provider;
    }

    @Nullable
    public final Provider getProvider() {
        return mProvider;
    }

    @Override
    public void onDestroy() {
        if (mProvider != null) {
            mProvider.release();
            mProvider = null;
        }
        super.onDestroy();
    }
}
