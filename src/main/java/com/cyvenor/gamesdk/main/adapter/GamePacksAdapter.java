/*
 * Lists game gift packs in a RecyclerView, showing each pack's icon, name and content. The action
 * button's label depends on whether the pack already has a code. Tapping the row asks the listener
 * for details. Tapping the button instead passes the pack and its bound position to onExchange.
 * The data list and listener are both set from outside, and a null list shows nothing.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.core.ViewUtils;
import com.cyvenor.gamesdk.entity.GamePacksInfo;
import com.cyvenor.gamesdk.util.ImageLoader;
import com.cyvenor.gamesdk.util.StringUtils;

import java.util.List;

public class GamePacksAdapter extends RecyclerView.Adapter<GamePacksAdapter.GamePacksViewHolder> {

    private List<GamePacksInfo> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Null until setOnItemClickListener is called, and clicks are ignored while it is null.
     */
    private OnEventListener mListener;

    public interface OnEventListener {

        void onShowDetail(GamePacksInfo info);

        /**
         * position is the value captured when the row was bound, not one looked up at click time.
         */
        void onExchange(GamePacksInfo info, int position);
    }

    public GamePacksAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    private GamePacksInfo getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return (null == mDatas) ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(GamePacksViewHolder holder, final int position) {
        final GamePacksInfo item = getItem(position);
        if (null != item) {
            ImageLoader.loadImage(mContext, holder.gamePacksIconIv, item.getIcon());
            // A TextView must be selected for a marquee to run. Whether the name actually scrolls
            // depends on the layout's ellipsize setting.
            holder.gamePacksNameTv.setSelected(true);
            holder.gamePacksNameTv.setText(item.getName());
            holder.gamePacksContentTv.setText(item.getContent());

            // A code that StringUtils.isBlank reports as blank picks the first label; any other
            // code picks the second.
            if (StringUtils.isBlank(item.getCode())) {
                holder.convertTv.setText("领取");
            } else {
                holder.convertTv.setText("复制");
            }
            // The whole row opens details, while the button below has its own listener, so the two
            // taps lead to different callbacks.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onShowDetail(item);
                    }
                }
            });
            // Captures both item and position at bind time, so onExchange gets the pair shown when
            // the row was last bound.
            holder.convertTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onExchange(item, position);
                    }
                }
            });
        }
    }

    @Override
    public GamePacksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(ResourceIds.getLayoutId("imgo_game_sdk_item_game_packs"), parent, false);
        return new GamePacksViewHolder(view);
    }

    /**
     * Stored by reference. A null list leaves getItemCount at 0 and the list empty.
     */
    public void setDatas(List<GamePacksInfo> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnEventListener listener) {
        this.mListener = listener;
    }

    static class GamePacksViewHolder extends RecyclerView.ViewHolder {
        public ImageView gamePacksIconIv;
        public TextView gamePacksNameTv;
        public TextView gamePacksContentTv;
        public TextView gamePacksCostTv;
        public TextView convertTv;

        /**
         * Looks up the row views once per inflated row, so onBindViewHolder only fills them.
         */
        public GamePacksViewHolder(View itemView) {
            super(itemView);
            gamePacksIconIv = (ImageView) ViewUtils
                    .findView(itemView, "subitem_giftBag_icon");
            gamePacksNameTv = (TextView) ViewUtils
                    .findView(itemView, "subitem_giftBag_name");
            gamePacksContentTv = (TextView) ViewUtils
                    .findView(itemView, "subitem_giftBag_content");
            gamePacksCostTv = (TextView) ViewUtils
                    .findView(itemView, "subitem_giftBag_cost");
            convertTv = (TextView) ViewUtils
                    .findView(itemView, "subitem_giftBag_convert");
        }
    }
}
