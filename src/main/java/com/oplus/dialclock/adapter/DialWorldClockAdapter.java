/*
 * Feeds a RecyclerView of world-clock cards: updateData swaps in the city list, getItemCount and
 * getItemViewType turn its size into city cards plus at most one trailing add card, or a single
 * empty-state card, and onCreateViewHolder and onBindViewHolder inflate and fill the matching
 * holder. The version given at construction picks the layouts, which dial view NormalViewHolder
 * uses, and the card cap, so it stays fixed for the adapter's life. Both the add card and the
 * empty card open the add-city screen through ClockUtil.
 */
package com.oplus.dialclock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.dialclock.R;
import com.oplus.dialclock.model.DialWorldClockModel;
import com.oplus.dialclock.util.ClockUtil;
import com.oplus.dialclock.view.DialAddView;
import com.oplus.dialclock.view.DialView;
import com.oplus.dialclock.view.DialView14;

import java.util.ArrayList;
import java.util.List;

public class DialWorldClockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "DialWorldClockAdapter";
    private final Context mContext;
    private final String ELLIPSIS = "...";
    /**
     * Compared against 14 in several places, and every check must agree, since NormalViewHolder
     * fills only the dial field matching this value and binding reads that same field.
     */
    private final int mVersion;
    private List<DialWorldClockModel.WorldClockItemModel> mDialClockModelList = new ArrayList<>();

    public DialWorldClockAdapter(Context context, int version) {
        mContext = context;
        mVersion = version;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateData(List<DialWorldClockModel.WorldClockItemModel> dialClockModelList) {
        // Keeps the caller's list object itself, so later changes to it appear at the next bind;
        // it must not be null because getItemCount and getItemViewType call size on it.
        mDialClockModelList = dialClockModelList;
        // A full refresh is used because a size change can add, drop or retype the add card, not
        // only change single items.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_NORMAL) {
            // 普通城市
            int resLayoutId = mVersion >= 14 ? R.layout.dial_world_clock_item14 : R.layout.dial_world_clock_item;
            View normalView = LayoutInflater.from(parent.getContext()).inflate(resLayoutId, parent, false);
            return new NormalViewHolder(normalView, mVersion);
        } else if (viewType == ITEM_TYPE_ADD) {
            // 添加页
            int resLayoutId = mVersion >= 14 ? R.layout.dial_world_clock_add14 : R.layout.dial_world_clock_add;
            View normalView = LayoutInflater.from(parent.getContext()).inflate(resLayoutId, parent, false);
            return new AddRegionViewHolder(normalView);
        } else {
            // 空白页
            View emptyView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.dial_world_clock_empty, parent, false);
            return new EmptyViewHolder(emptyView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ITEM_TYPE_NORMAL) {
            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            // Indexing by position works here because getItemViewType gives the normal type only
            // to positions below the list size.
            DialWorldClockModel.WorldClockItemModel worldClockItemModel = mDialClockModelList.get(position);

            if (mVersion >= 14) {
                normalViewHolder.mDialView14.setData(worldClockItemModel);
            } else {
                normalViewHolder.mDialView.setData(worldClockItemModel);
            }
            normalViewHolder.mCityName.setText(ClockUtil.getAdapterSizeText(worldClockItemModel.getmCityName(), ELLIPSIS));
            normalViewHolder.mTimeZoneOffsetDay.setText
                    (ClockUtil.INSTANCE.getTimeZoneOffset(mContext, worldClockItemModel.getmTimeZone()));
            normalViewHolder.mTimeZoneOffsetTime.setText(worldClockItemModel.getmTimeZoneOffsetTime());
        } else if (holder.getItemViewType() == ITEM_TYPE_ADD) {
            // 添加按钮
            ((AddRegionViewHolder) holder).mRegionAdd.setOnClickListener(v -> {
                ClockUtil.jumpToAddCityActivity(mContext.getApplicationContext());
            });
        } else if (holder.getItemViewType() == getITEM_TYPE_EMPTY()) {
            // 空白提示
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            // When no clock context is returned, the tip keeps whatever text the empty layout
            // defines.
            Context dialContext = ClockUtil.getContextFromClock(mContext);
            if (dialContext != null) {
                // The tip string is looked up by name in dialContext's package resources, not
                // through this module's R class.
                int hintId = dialContext.getResources()
                        .getIdentifier("add_worldclock_widget_tip", "string",
                                dialContext.getPackageName());
                emptyViewHolder.mTips.setText(
                        dialContext.getResources().getString(hintId));
            }
            emptyViewHolder.mDialAdd.setOnClickListener(v -> {
                ClockUtil.jumpToAddCityActivity(mContext.getApplicationContext());
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the single position 0, from getItemCount returning 1, becomes the
        // empty card.
        if (mDialClockModelList.size() == 0) {
            return getITEM_TYPE_EMPTY();
        }

        // A position equal to the size exists only while the list is below the cap, because only
        // then does getItemCount add a slot past the list; that slot is the add card.
        if (position == mDialClockModelList.size()) {
            return ITEM_TYPE_ADD;
        }

        return ITEM_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Cap on cards before the add card is dropped. Example, version 14: 2 cities give count 3
        // (positions 0 and 1 cities, 2 the add card); 3 cities give 3, all cities; 5 cities give
        // 5, all cities.
        int worldClockCount = mVersion >= 14 ? 3 : 4;
        if (mDialClockModelList.size() == 0) {
            return 1;
        }

        if (mDialClockModelList.size() < worldClockCount) {
            return mDialClockModelList.size() + 1;
        } else {
            return mDialClockModelList.size();
        }
    }

    public int getITEM_TYPE_EMPTY() {
        return ITEM_TYPE_EMPTY;
    }


    /**
     * Only one of mDialView and mDialView14 is set, chosen by version, and the other stays null;
     * both come from the same id, so the inflated layout decides the real view class.
     */
    static class NormalViewHolder extends RecyclerView.ViewHolder {
        DialView mDialView;
        DialView14 mDialView14;
        TextView mCityName;
        TextView mTimeZoneOffsetDay;
        TextView mTimeZoneOffsetTime;

        public NormalViewHolder(@NonNull View itemView, int version) {
            super(itemView);
            if (version >= 14) {
                mDialView14 = itemView.findViewById(R.id.dial_world_clock_dv);
            } else {
                mDialView = itemView.findViewById(R.id.dial_world_clock_dv);
            }
            mCityName = itemView.findViewById(R.id.dial_world_clock_city);
            mTimeZoneOffsetDay = itemView.findViewById(R.id.dial_world_clock_offset_day);
            mTimeZoneOffsetTime = itemView.findViewById(R.id.dial_world_clock_offset_time);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mDialAdd;
        TextView mTips;

        public EmptyViewHolder(@NonNull View view) {
            super(view);
            mDialAdd = view.findViewById(R.id.dial_world_clock_empty);
            mTips = view.findViewById(R.id.dial_world_clock_empty_tips);
        }
    }

    public static class AddRegionViewHolder extends RecyclerView.ViewHolder {
        public DialAddView mRegionAdd;

        public AddRegionViewHolder(@NonNull View view) {
            super(view);
            mRegionAdd = view.findViewById(R.id.dial_world_clock_region_add);
        }
    }

    /**
     * View-type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder;
     * DialWorldClockItemDecoration repeats -1 for the empty type, so both must change together.
     */
    private final int ITEM_TYPE_EMPTY = -1;

    private final int ITEM_TYPE_NORMAL = 0;

    private final int ITEM_TYPE_ADD = 1;
}
