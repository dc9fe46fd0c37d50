/*
 * Shows a list of coupons in a RecyclerView, with an optional header row in choose mode or an
 * optional footer row otherwise. getItemCount, getItemViewType and getPosition all read the
 * isChoose and isFooter flags to map adapter positions to list indices, and in choose mode
 * position 0 is the header and every coupon shifts down by one. onCreateViewHolder picks a holder
 * class by view type and hands it this adapter, while onBindViewHolder lays out each row and
 * attaches click handling that changes selection and reports the click to the listener. The flag
 * setters do not notify, so their effect appears only at the next refresh, such as the one
 * setDataSource triggers.
 */
package com.sc.hexin.coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.R;
import com.sc.hexin.coupon.OnCouponAdapterListener;
import com.sc.hexin.coupon.entity.CouponEntity;
import com.sc.hexin.coupon.holder.CouponBaseHolder;
import com.sc.hexin.coupon.holder.CouponDiscountHolder;
import com.sc.hexin.coupon.holder.CouponFooterHolder;
import com.sc.hexin.coupon.holder.CouponHeaderHolder;
import com.sc.hexin.coupon.holder.CouponTicketHolder;
import com.sc.hexin.coupon.holder.CouponWashCarHolder;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponBaseHolder> {
    private static final String TAG = "CouponAdapter";

    private Context mContext;

    private OnCouponAdapterListener adapterListener;

    //数据源
    private List<CouponEntity> dataSource;
    /**
     * Picks which entity code a coupon click reports: getCouponUsed when true, getUsed when false.
     */
    private boolean isNew;//满减卷默认false
    private boolean isOverdue;
    private boolean isChoose;
    /**
     * Flipped by tapping the header; while true, taps on coupons in choose mode leave the
     * selection unchanged.
     */
    private boolean isUsable;
    /**
     * Adds a trailing footer row, but only when isChoose is false.
     */
    private boolean isFooter;

    //优惠券类型
    private int type;

    public CouponAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * viewType comes from getItemViewType, and any value not matched here, including COUPON_USE,
     * gets the footer layout and holder.
     */
    @Override
    public CouponBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CouponBaseHolder holder;
        switch (viewType) {
            case CouponEntity.COUPON_DISCOUNT: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.coupon_discount_holder, parent, false);
                holder = new CouponDiscountHolder(view);
                break;
            }
            case CouponEntity.COUPON_WASH_CAR: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.coupon_wash_car_holder, parent, false);
                holder = new CouponWashCarHolder(view);
                break;
            }
            case CouponEntity.COUPON_TICKET: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.coupon_ticket_holder, parent, false);
                holder = new CouponTicketHolder(view);
                break;
            }
            // This case has no braces, so the view variable declared here stays in scope and is
            // reused by the footer case below.
            case CouponEntity.COUPON_HEADER:
                View view = LayoutInflater.from(mContext).inflate(R.layout.coupon_header_holder, parent, false);
                holder = new CouponHeaderHolder(view);
                break;
            case CouponEntity.COUPON_FOOTER:
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.coupon_footer_holder, parent, false);
                holder = new CouponFooterHolder(view);
                break;
        }

        // Each holder gets this adapter so it can reach the adapter's state through its getters.
        holder.setAdapter(this);

        return holder;
    }

    @Override
    public void onBindViewHolder(CouponBaseHolder holder, int position) {
        // The footer is bound with a null entity, and it becomes clickable only if a listener was
        // already set when the row was bound.
        if (getItemViewType(position) == CouponEntity.COUPON_FOOTER) {
            holder.onLayout(position, null);
            if (adapterListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    adapterListener.onItemClick(CouponEntity.COUPON_FOOTER, position, null);
                });
            }
        } else if (getItemViewType(position) == CouponEntity.COUPON_HEADER) {
            CouponHeaderHolder headerHolder = (CouponHeaderHolder) holder;
            holder.itemView.setOnClickListener(v -> {
                if (isUsable) {
                    isUsable = false;
                } else {
                    isUsable = true;
                    for (CouponEntity couponEntity : dataSource) {
                        if (couponEntity.isChoose()) {
                            couponEntity.setChoose(false);
                        }
                    }
                    // Only the turn-on branch refreshes the list, because it is the only one that
                    // changes entities.
                    notifyDataSetChanged();
                }
                // The header is updated directly, since turning isUsable off does not trigger a
                // refresh.
                headerHolder.setUsable(isUsable);
                if (adapterListener != null) {
                    adapterListener.onItemClick(CouponEntity.COUPON_HEADER, position, null);
                }
            });
        } else {
            // getPosition removes the header offset; in choose mode, position 3 reads dataSource
            // index 2.
            CouponEntity entity = dataSource.get(getPosition(position));
            holder.onLayout(position, entity);

            holder.itemView.setOnClickListener(v -> {
                // Single choice: tapping the chosen coupon clears it, while tapping another clears
                // all the others first, so taps leave at most one coupon chosen.
                if (isChoose && !isUsable) {
                    if (entity.isChoose()) {
                        entity.setChoose(false);
                    } else {
                        for (CouponEntity couponEntity : dataSource) {
                            if (couponEntity.isChoose()) {
                                couponEntity.setChoose(false);
                            }
                        }
                        entity.setChoose(true);
                    }

                    notifyDataSetChanged();
                }

                if (adapterListener != null) {
                    // The listener gets an entity code rather than a view type in its first
                    // argument, so callers must tell it apart from the header and footer
                    // constants.
                    adapterListener.onItemClick(isNew ? entity.getCouponUsed() : entity.getUsed(), position, entity);
                }
            });
        }
    }

    /**
     * The header check runs first, and the footer needs !isChoose. For example, with 4 coupons,
     * isFooter set and isChoose off, position 4 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (isChoose && position == 0) {
            return CouponEntity.COUPON_HEADER;
        }

        if (isFooter && !isChoose && position == dataSource.size()) {
            return CouponEntity.COUPON_FOOTER;
        }

        // Otherwise the entity's own viewType decides the layout.
        return dataSource.get(getPosition(position)).getViewType();
    }

    @Override
    public int getItemCount() {
        if (dataSource == null) {
            return 0;
        }

        // Either flag adds one extra row, and with both set that row is the header, because the
        // footer type requires !isChoose.
        if (isChoose || isFooter) {
            return dataSource.size() + 1;
        }

        return dataSource.size();
    }

    /**
     * A null list is ignored and the previous data is kept. The list is kept by reference, so
     * later outside edits to it show at the next refresh.
     */
    public void setDataSource(List<CouponEntity> data) {
        if (data == null) {
            return;
        }

        dataSource = data;
        notifyDataSetChanged();
    }

    /**
     * Converts an adapter position to a dataSource index by subtracting the header row in choose
     * mode.
     */
    private int getPosition(int position) {
        return isChoose ? position - 1 : position;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isNew() {
        return isNew;
    }

    public Context getContext() {
        return mContext;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setAdapterListener(OnCouponAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public OnCouponAdapterListener getAdapterListener() {
        return adapterListener;
    }

    public void setFooter(boolean footer) {
        isFooter = footer;
    }

    public void setOverdue(boolean overdue) {
        isOverdue = overdue;
    }

    public boolean isOverdue() {
        return isOverdue;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public boolean isUsable() {
        return isUsable;
    }
}
