/*
 * Feeds a RecyclerView with gas station rows and, optionally, one trailing footer row.
 * setDataSource stores the caller's list and refreshes. getItemCount and getItemViewType both read
 * that list and the isFooter flag, so the footer sits at the index equal to the list size. Binding
 * fills each row with its logo, name, address and prices, and wires a navigation button to
 * LocationManagerKit. It forwards row and footer taps to the registered listener, passing null as
 * the entity for the footer. Call setDataSource before the list is laid out, because
 * getItemViewType reads the list size directly.
 */
package com.sc.hexin.station.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.R;
import com.sc.hexin.station.entity.StationEntity;
import com.sc.hexin.tool.model.OnCommonAdapterListener;
import com.sc.hexin.tool.navigation.LocationManagerKit;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.GlideEngine;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.OnViewNoDoubleClickListener;

import java.util.List;

public class StationAdapter extends RecyclerView.Adapter {

    /**
     * 通用的holder
     */
    private static final int COMMON_HOLDER = 0;
    /**
     * 尾部View
     */
    private static final int COMMON_FOOTER = 1;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 数据源
     */
    private List<StationEntity> dataSource;
    /**
     * 监听事件
     */
    private OnCommonAdapterListener adapterListener;
    /**
     * 是否有尾部
     */
    private boolean isFooter = true;

    /**
     * Holds only the context used for inflating layouts, styles and strings. The list stays null
     * until setDataSource is called, so getItemCount reports 0 until then.
     */
    public StationAdapter(final Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 inflates a station row. Any other type inflates the footer layout, and
        // getItemViewType produces another type only for the footer.
        if (viewType == COMMON_HOLDER) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.station_item_holder, parent, false);
            return new StationHolder(view);
        }
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.home_item_footer_holder, parent, false);
        return new StationFooterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Rows and the footer are told apart by the same position test that getItemViewType uses.
        // Because of this, a footer position never reaches dataSource.get, so the lookup cannot go
        // past the end of the list.
        if (getItemViewType(position) == COMMON_HOLDER) {
            //获取数据
            final StationEntity entity = dataSource.get(position);
            // Stations with platform 2 load their small logo URL through GlideEngine. All others
            // use a bundled image that HeXinNetworkManager picks from the gas type.
            if (entity.isSelf()) {
                GlideEngine.loadDefaultStation(entity.getGasLogoSmall(),
                        ((StationHolder) holder).logoImageView);
            } else {
                ((StationHolder) holder).logoImageView
                        .setImageResource(HeXinNetworkManager.getInstance()
                                .getStationLogo(entity.getGasType()));
            }
            ((StationHolder) holder).nameTextView.setText(entity.getGasName());
            ((StationHolder) holder).addressTextView.setText(entity.getGasAddress());
            // Coupon stations (platform 4 or 7) hide the whole price block. Other stations show
            // the prepay price and the standard price line.
            if (!entity.isCoupons()) {
                ((StationHolder) holder).priceBackground.setVisibility(View.VISIBLE);
                String price = DecimalUtils.decimalFormat(entity.getPriceYfq());
                SpannableString spannableString = new SpannableString(price);
                // Restyles the fractional part, from the decimal point to the end of the string.
                // For a formatted price such as 7.56, indexOf gives 1 and the span covers ".56"
                // (indices 1 to 4), so the integer digits keep the base style.
                spannableString.setSpan(
                        new TextAppearanceSpan(mContext, R.style.station_item_holder),
                        price.indexOf("."), price.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                ((StationHolder) holder).priceTextView.setText(spannableString);
                ((StationHolder) holder).standardTextView.setText(String
                        .format(mContext.getString(R.string.home_standard),
                                DecimalUtils.decimalFormat(entity.getPriceOfficial())));
            } else {
                ((StationHolder) holder).priceBackground.setVisibility(View.GONE);
            }
            ((StationHolder) holder).navigationTextView
                    .setOnClickListener(new OnViewNoDoubleClickListener() {
                        @Override
                        public void onMultiClick(final View view) {
                            // Opens the navigation window with this station's longitude, latitude
                            // and address. The entity is captured as final, so the click uses the
                            // data bound here.
                            LocationManagerKit.getInstance()
                                    .showNavigationWindow(mContext,
                                            entity.getGasAddressLongitude(),
                                            entity.getGasAddressLatitude(),
                                            entity.getGasAddress());
                        }
                    });
            // A row click is wired only when a listener was set before binding. It reports the
            // bound position together with the station.
            if (adapterListener != null) {
                holder.itemView.setOnClickListener(new OnViewNoDoubleClickListener() {
                    @Override
                    public void onMultiClick(final View view) {
                        adapterListener.onItemClick(position, entity);
                    }
                });
            }
        } else {
            // The footer reports its position with a null entity, so the listener must handle null
            // before it reads any station fields.
            if (adapterListener != null) {
                holder.itemView.setOnClickListener(new OnViewNoDoubleClickListener() {
                    @Override
                    public void onMultiClick(final View view) {
                        adapterListener.onItemClick(position, null);
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Only the index equal to the list size is the footer, and only while isFooter is true.
        // With 3 stations and a footer, positions 0 to 2 are rows and position 3 is the footer.
        return (isFooter && position == dataSource.size()) ? COMMON_FOOTER : COMMON_HOLDER;

    }

    @Override
    public int getItemCount() {
        // A null list gives 0 items, whatever the footer flag says. Otherwise the footer adds one
        // slot, so 3 stations give 4 items.
        return dataSource == null ? 0 : isFooter ? (dataSource.size() + 1) : dataSource.size();
    }
    //******************************* 操作方法 ****************************************************

    /**
     * 清除数据
     */
    public void clear() {
        // A missing or empty list has nothing to clear, so no refresh is needed.
        if (dataSource == null || dataSource.size() == 0) {
            return;
        }
        // Empties the same list object that was passed to setDataSource, because the adapter keeps
        // that reference rather than its own copy.
        dataSource.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置数据源
     *
     * @param data 数据
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setDataSource(final List<StationEntity> data) {
        // A null list is ignored and the previous data stays on screen. Pass an empty list to show
        // nothing.
        if (data == null) {
            return;
        }
        // Keeps the caller's list by reference, so later changes to it appear after the next
        // notify.
        this.dataSource = data;
        notifyDataSetChanged();
    }

    /**
     * 设置是否有尾部
     *
     * @param footer 是否有尾部
     */
    public void setFooter(final boolean footer) {
        // Changes only the flag and does not notify. The item count and footer position change at
        // the next refresh, so call this before setDataSource or refresh afterwards.
        isFooter = footer;
    }

    /**
     * 设置监听
     *
     * @param listener 监听
     */
    public void setAdapterListener(final OnCommonAdapterListener listener) {
        this.adapterListener = listener;
    }

    //******************************* 其他 ********************************************************

    /**
     * 油站holder
     */
    static class StationHolder extends RecyclerView.ViewHolder {

        /**
         * logo
         */
        ImageView logoImageView;
        /**
         * 名称
         */
        TextView nameTextView;
        /**
         * 地址
         */
        TextView addressTextView;
        /**
         * 价格背景
         */
        LinearLayout priceBackground;
        /**
         * 价格
         */
        TextView priceTextView;
        /**
         * 国标
         */
        TextView standardTextView;
        /**
         * 导航
         */
        TextView navigationTextView;

        /**
         * Looks up each child view once, so binding never repeats findViewById. These ids must
         * exist in station_item_holder.
         */
        public StationHolder(@NonNull final View itemView) {
            super(itemView);
            logoImageView = itemView.findViewById(R.id.station_item_logo);
            nameTextView = itemView.findViewById(R.id.station_item_name);
            addressTextView = itemView.findViewById(R.id.station_item_address);
            priceBackground = itemView.findViewById(R.id.station_item_price_background);
            priceTextView = itemView.findViewById(R.id.station_item_price);
            standardTextView = itemView.findViewById(R.id.station_item_standard);
            navigationTextView = itemView.findViewById(R.id.station_item_navigation);
        }
    }

    /**
     * 尾部holder
     */
    static class StationFooterHolder extends RecyclerView.ViewHolder {

        /**
         * The footer has no views to bind. It only serves as a click target.
         */
        public StationFooterHolder(@NonNull final View itemView) {
            super(itemView);
        }
    }
}
