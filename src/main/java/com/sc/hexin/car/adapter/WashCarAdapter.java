/*
 * Shows wash-car outlets in a RecyclerView list, with an optional footer row after them.
 * setDataSource supplies the outlets and setPriceEntity supplies one price that every row shows;
 * both redraw the whole list. getItemCount adds one slot when isFooter is set, and getItemViewType
 * marks the slot at index dataSource.size() as the footer. onCreateViewHolder inflates a layout to
 * match each type. onBindViewHolder fills outlet rows with data and attaches click listeners, but
 * gives the footer only a click listener. Navigation taps open a window built from the outlet's
 * comma-separated point. Row taps go to adapterListener with the position and the entity, or null
 * for the footer.
 */
package com.sc.hexin.car.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.R;
import com.sc.hexin.car.entity.WashCarEntity;
import com.sc.hexin.car.entity.WashCarPriceEntity;
import com.sc.hexin.tool.model.OnCommonAdapterListener;
import com.sc.hexin.tool.navigation.LocationManagerKit;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.GlideEngine;
import com.sc.hexin.tool.utill.OnViewNoDoubleClickListener;

import java.util.List;

public class WashCarAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<WashCarEntity> dataSource;
    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int COMMON_HOLDER = 0;
    private static final int FOOTER_HOLDER = 1;
    /**
     * Starts true, so a footer slot is appended unless setFooter(false) is called.
     */
    private boolean isFooter = true;
    private OnCommonAdapterListener adapterListener;
    /**
     * A single price shared by all rows. While null, each row shows the common_zero string instead
     * of a formatted price.
     */
    private WashCarPriceEntity mPriceEntity;


    public WashCarAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than FOOTER_HOLDER inflates an outlet row.
        if (viewType == FOOTER_HOLDER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_item_footer_holder, parent, false);
            holder = new CarFooterHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.wash_car_item_holder, parent, false);
            holder = new CarCommonHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int bindPosition) {
        // Captured as final so the click listeners below can use it. They report the position at
        // bind time.
        final int position = bindPosition;
        if (getItemViewType(position) == COMMON_HOLDER) {
            CarCommonHolder holder = (CarCommonHolder) viewHolder;
            // Only outlet rows index dataSource. The footer's index equals dataSource.size(),
            // which is past the end of the list.
            final WashCarEntity entity = dataSource.get(position);
            // A null or empty image URL sets the default drawable, which also replaces any image
            // left behind by a recycled holder.
            if (!TextUtils.isEmpty(entity.getEntimg()))
                GlideEngine.loadDefaultWashCar(entity.getEntimg(),holder.pictureImageView);
            else
                holder.pictureImageView.setImageResource(R.drawable.default_wash_car);
            holder.restImageView.setVisibility(entity.isRest() ? View.VISIBLE : View.GONE);
            holder.nameTextView.setText(entity.getEntname());
            holder.addressTextView.setText(entity.getEntaddress());
            // For example, with oneTimePrice 25.0 the text is DecimalUtils.decimalFormat(25.0).
            // With no price entity set it is the common_zero string.
            holder.priceTextView.setText(mPriceEntity == null ? mContext.getString(R.string.common_zero) : DecimalUtils.decimalFormat(mPriceEntity.getOneTimePrice()));
            // The outlet's norder count is filled into the wash_car_sold format string.
            holder.soldTextView.setText(String.format(mContext.getString(R.string.wash_car_sold), entity.getNorder()));
            holder.navigationTextView.setOnClickListener(new OnViewNoDoubleClickListener() {
                @Override
                public void onMultiClick(View view) {
                    // An outlet without a point makes the navigation tap do nothing.
                    if (TextUtils.isEmpty(entity.getEntPoint()))
                        return;
                    // A point such as "30.5,114.3" splits into "30.5" and "114.3". Those are
                    // parsed as doubles and passed in that order, together with the address.
                    String[] points = entity.getEntPoint().split(",");
                    LocationManagerKit.getInstance().showNavigationWindow(mContext,Double.parseDouble(points[0]), Double.parseDouble(points[1]), entity.getEntaddress());
                }
            });
            // The row listener is attached only if a listener was set before this bind. A listener
            // set later reaches a row only when that row is bound again.
            if (adapterListener != null) {
                viewHolder.itemView.setOnClickListener(new OnViewNoDoubleClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        adapterListener.onItemClick(position, entity);
                    }
                });
            }
        } else {
            if (adapterListener != null) {
                viewHolder.itemView.setOnClickListener(new OnViewNoDoubleClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        // Footer taps report a null entity, which lets the receiver tell them
                        // apart from outlet taps.
                        adapterListener.onItemClick(position, null);
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 outlets and isFooter true, the positions are 0 to 3. Position 3 is the footer and
        // 0 to 2 are outlets.
        if (isFooter && position == dataSource.size()) {
            return FOOTER_HOLDER;
        } else {
            return COMMON_HOLDER;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, even when isFooter is set.
        return dataSource == null ? 0 : isFooter ? dataSource.size() + 1 : dataSource.size();
    }

    public void setDataSource(List<WashCarEntity> data) {
        // A null list is ignored and the previous list stays. A non-null list is stored as given,
        // not copied.
        if (data == null)
            return;
        dataSource = data;
        notifyDataSetChanged();
    }

    public void setPriceEntity(WashCarPriceEntity entity) {
        mPriceEntity = entity;
        // Every row shows this price, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    public void setFooter(boolean footer) {
        // Does not call notifyDataSetChanged. The row count changes on the next refresh, for
        // example through setDataSource or setPriceEntity.
        isFooter = footer;
    }

    public void setAdapterListener(OnCommonAdapterListener listener) {
        adapterListener = listener;
    }

    static class CarFooterHolder extends RecyclerView.ViewHolder {
        public CarFooterHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the row's views once in the constructor so that binding does not search the layout
     * again.
     */
    static class CarCommonHolder extends RecyclerView.ViewHolder {
        private ImageView pictureImageView;//图片
        private ImageView restImageView;//休
        private TextView nameTextView;//店名
        private TextView addressTextView;//地址
        private TextView priceTextView;//价格
        private TextView soldTextView;//售出
        private TextView navigationTextView;//导航
        public CarCommonHolder(@NonNull View itemView) {
            super(itemView);
            pictureImageView = itemView.findViewById(R.id.wash_car_item_picture);
            restImageView = itemView.findViewById(R.id.wash_car_item_rest);
            nameTextView = itemView.findViewById(R.id.wash_car_item_name);
            addressTextView = itemView.findViewById(R.id.wash_car_item_address);
            priceTextView = itemView.findViewById(R.id.wash_car_item_price);
            soldTextView = itemView.findViewById(R.id.wash_car_item_sold);
            navigationTextView = itemView.findViewById(R.id.wash_car_item_navigation);
        }
    }

}
