package com.cyvenor.gamesdk.main.params;

import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * Holds nickname, avatarUrl and bio, each marked Nullable; isValid still returns true only when
 * all three are non-empty.
 */
public class OptionalParams {

    @Nullable
    public String nickname;

    @Nullable
    public String avatarUrl;

    @Nullable
    public String bio;

    /**
     * A single null or empty field makes this false; for example, a nickname and avatarUrl with a
     * null bio give false.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(nickname)
                && !TextUtils.isEmpty(avatarUrl)
                && !TextUtils.isEmpty(bio);
    }

}
