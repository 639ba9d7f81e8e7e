/*
 * Declares the contract for a pay-mode picker view: it takes a mode list and a column count,
 * reports the tapped mode string to a listener, and can be destroyed.
 */
package com.cyvenor.gamesdk.thirdparty.pay;

import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.entity.PayModeInfo;

import java.util.List;

public class PayModeUI {

    public interface ImgoPayModeView {
        void destroy();

        void setModeList(@Nullable List<PayModeInfo> modeList);

        void setOnModeClickedListener(@Nullable OnModeClickedListener listener);

        void setColumnNum(int columnNum);
    }

    public interface OnModeClickedListener {
        void onClicked(String payMode);
    }
}
