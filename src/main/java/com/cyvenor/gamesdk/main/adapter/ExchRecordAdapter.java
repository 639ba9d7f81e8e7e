/*
 * Binds exchange records into a RecyclerView of gift rows and forwards taps to an OnEventListener
 * the host sets. Records of type "SW" hide the code field and show a status label; only statuses
 * "3" and "4" make that label clickable for logistics. Any other type shows the getExt1 code with
 * a copy button. Every row's detail link raises onOpenPresentsDetail, and the icon loads through
 * ImageLoader without a URL prefix. putTextIntoClip is a standalone helper that writes text to the
 * clipboard and shows a toast.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.core.ViewUtils;
import com.cyvenor.gamesdk.entity.ExchangeRecordInfo;
import com.cyvenor.gamesdk.util.ImageLoader;

import java.util.List;

public class ExchRecordAdapter extends RecyclerView.Adapter<ExchRecordAdapter.ExchRecordViewHolder> {

    private List<ExchangeRecordInfo> mDatas;
    private Context mContext;
    /**
     * May be null. Every click handler checks it first, so taps made before setOnEventListener do
     * nothing.
     */
    private OnEventListener mListener;

    /**
     * One callback for each of the three taps a row can raise, each receiving the bound record.
     */
    public interface OnEventListener {

        void onOpenPresentsDetail(@NonNull ExchangeRecordInfo info);

        void onExpressInfoEvent(@NonNull ExchangeRecordInfo info);

        void onCopyCDKEvent(@NonNull ExchangeRecordInfo info);

    }

    public ExchRecordAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Returns null when no list is set, and onBindViewHolder then binds nothing.
     */
    private ExchangeRecordInfo getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return (null == mDatas) ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(final ExchRecordViewHolder holder, int position) {
        final ExchangeRecordInfo item = getItem(position);
        if (null != item) {
            if (TextUtils.equals(item.getType(), "SW")) {
                // 实物
                holder.exchangedGiftCode.setVisibility(View.GONE);
                // Clears a copy listener left over from a recycled non-"SW" row, so a label with
                // no logistics click stays inert.
                holder.exchangedGiftLook.setOnClickListener(null);
                // This resource string is what a status outside "1" to "4" ends up showing.
                holder.exchangedGiftLook.setText(ResourceIds.getStringId("imgo_game_sdk_my_gift_look"));
                // Status "1" and "2" set only a label. Only "3" or "4" also attach the logistics
                // click. Any other status keeps the layout's label.
                if (TextUtils.equals(item.getStatus(), "1")) {
                    holder.exchangedGiftLook.setText("等待审核");
                } else if (TextUtils.equals(item.getStatus(), "2")) {
                    holder.exchangedGiftLook.setText("等待发货");
                } else if (TextUtils.equals(item.getStatus(), "3") || TextUtils.equals(item.getStatus(), "4")) {
                    holder.exchangedGiftLook.setText("查看物流");
                    holder.exchangedGiftLook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onExpressInfoEvent(item);
                            }
                        }
                    });
                }
            } else {
                // 非实物
                holder.exchangedGiftLook.setText("复制");
                holder.exchangedGiftLook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onCopyCDKEvent(item);
                        }
                    }
                });
                // Set back to VISIBLE because a recycled "SW" row may have hidden this field.
                holder.exchangedGiftCode.setVisibility(View.VISIBLE);
                holder.exchangedGiftCode.setText(item.getExt1());
            }
            // Attached for both record types, replacing whatever listener the recycled row had.
            holder.exchangedGiftDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onOpenPresentsDetail(item);
                    }
                }
            });

            ImageLoader.loadImageWithoutPrefix(mContext, holder.exchangedGiftImgIv, item.getIcon());
            holder.exchangedGiftName.setText(item.getName());
        }
    }

    @Override
    public ExchRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(ResourceIds.getLayoutId("imgo_game_sdk_item_my_gift"), parent, false);
        return new ExchRecordViewHolder(view);
    }

    /**
     * Does nothing for null or empty text. The clipboard service comes from the passed context,
     * while the toast uses the adapter's own context.
     */
    public void putTextIntoClip(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("GiftCode", text);
            cm.setPrimaryClip(clip);
            Toast.makeText(mContext, "礼包码已经复制到剪贴板", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the list by reference and rebinds everything. Passing null empties the view, since
     * getItemCount then returns 0.
     */
    public void setDatas(List<ExchangeRecordInfo> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    public void setOnEventListener(OnEventListener listener) {
        this.mListener = listener;
    }

    /**
     * Finds the five row views once per inflated row by resource name through ViewUtils, so binds
     * only set content.
     */
    static class ExchRecordViewHolder extends RecyclerView.ViewHolder {
        ImageView exchangedGiftImgIv;
        TextView exchangedGiftName;
        TextView exchangedGiftCode;
        TextView exchangedGiftDetail;
        TextView exchangedGiftLook;

        ExchRecordViewHolder(View itemView) {
            super(itemView);
            exchangedGiftImgIv = (ImageView) ViewUtils.findView(itemView, "iv_gift_icon");
            exchangedGiftName = (TextView) ViewUtils.findView(itemView, "tv_gift_name");
            exchangedGiftCode = (TextView) ViewUtils.findView(itemView, "tv_gift_code");
            exchangedGiftDetail = (TextView) ViewUtils.findView(itemView, "tv_go_gift_detail");
            exchangedGiftLook = (TextView) ViewUtils.findView(itemView, "tv_gift_look");
        }
    }

}
