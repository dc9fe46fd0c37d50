/*
 * Binds OrderEntity objects into order rows: a logo chosen by order type, the title, a formatted
 * price, order number, creation time and a status label, plus cancel, pay, use and refund buttons
 * that appear only for certain type and status combinations. Every visual that varies is set on
 * both branches, so recycled rows do not keep another order's state. Taps go to one
 * OnOrderItemClickListener, with one of the five constants saying which part was tapped.
 */
package com.sc.hexin.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.R;
import com.sc.hexin.order.entity.OrderEntity;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.GlideEngine;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ScreenUtil;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderHolder> {

    /**
     * Action codes passed as the second argument of onItemClick: whole row, cancel, pay, use, and
     * refund.
     */
    public static final int ORDER_ITEM = 0;
    public static final int ORDER_CANCEL = 1;
    public static final int ORDER_PAYMENT = 2;
    public static final int ORDER_USE = 3;
    public static final int ORDER_REFUND = 4;

    private Context mContext;
    private List<OrderEntity> dataSource;
    private OnOrderItemClickListener itemClickListener;

    public OrderAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_item_holder,parent,false);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHolder holder, int position) {
        // 根据position获取数据
        OrderEntity entity = dataSource.get(position);
        // 设置图标
        if (entity.getType() == 10) {
            // Type 10 rows let the logo take its drawable's own size on a different background,
            // and pick the image by title: a title containing "SUV/MPV" gets
            // wash_car_detail_suv_press, any other gets wash_car_detail_jc_press.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.logoImageView.setLayoutParams(layoutParams);
            holder.logoBackground.setBackground(mContext.getResources().getDrawable(R.drawable.order_car_picture_background));
            holder.logoImageView.setImageResource(entity.getTitle().contains("SUV/MPV")
                    ? R.drawable.wash_car_detail_suv_press : R.drawable.wash_car_detail_jc_press);
        } else {
            // Puts back the layout's 32 dp logo, which a recycled type 10 row left at WRAP_CONTENT.
            holder.logoImageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dp2px(32), ScreenUtil.dp2px(32)));
            holder.logoBackground.setBackground(mContext.getResources().getDrawable(R.drawable.order_picture_background));
            // Self-operated orders and platform 7 load the entity's small station logo through
            // GlideEngine; all others get the fixed logo resource from getStationLogo(1).
            if (entity.isSelf() || entity.getPlatform() == 7) {
                GlideEngine.loadDefaultStation(entity.getGasLogoSmall(), holder.logoImageView);
            } else {
                holder.logoImageView.setImageResource(HeXinNetworkManager.getInstance().getStationLogo(1));
            }
        }
        // The price on the next line uses realPrice for type 10 and amountGun for every other
        // type, both formatted by DecimalUtils.decimalFormat.
        holder.nameTextView.setText(entity.getTitle());
        // 金额
        holder.priceTextView.setText(DecimalUtils.decimalFormat(entity.getType() == 10 ? entity.getRealPrice()
                : entity.getAmountGun()));
        holder.noTextView.setText(String.format(mContext.getString(R.string.order_no),entity.getOrderNo()));
        holder.timeTextView.setText(String.format(mContext.getString(R.string.order_time),entity.getCreatedAt()));
        holder.statusTextView.setText(getStatus(entity.getStatus()));

        // Only status 0 shows the cancel and pay buttons; every other status hides both.
        if (entity.getStatus() == 0) {
            holder.cancelTextView.setVisibility(View.VISIBLE);
            holder.commitmentTextView.setVisibility(View.VISIBLE);
        } else {
            holder.cancelTextView.setVisibility(View.GONE);
            holder.commitmentTextView.setVisibility(View.GONE);
        }
        // 卡券未使用的情况
        if (entity.getType() == 10 && entity.getStatus() == 1) {
            // The use label is filled from the order_item_use format string with the entity's num.
            holder.useTextView.setVisibility(View.VISIBLE);
            holder.useTextView.setText(String.format(mContext.getString(R.string.order_item_use), entity.getNum()));
        } else {
            holder.useTextView.setVisibility(View.GONE);
        }
        // 充电订单可以申请退款
        if (entity.getType() == 11 && entity.getEleType() == 3) {
            // 状态
            if (entity.getStatus() == 1) {
                // Type 11 orders with eleType 3 and status 1 show a refund button styled with the
                // refund_fail background and text colour; every other combination hides it on one
                // of the two else branches.
                holder.refundTextView.setVisibility(View.VISIBLE);
                holder.refundTextView.setBackground(mContext.getResources().getDrawable(R.drawable.order_item_refund_fail));
                holder.refundTextView.setTextColor(mContext.getResources().getColor(R.color.order_item_refund_fail));
                holder.refundTextView.setText(mContext.getString(R.string.order_status_refund_apply));
                // Registered only while the button is shown; a hidden button keeps any old
                // handler, but a GONE view cannot be tapped.
                if (itemClickListener != null) {
                    holder.refundTextView.setOnClickListener(view -> itemClickListener.onItemClick(position,ORDER_REFUND,entity));
                }
            } else {
                holder.refundTextView.setVisibility(View.GONE);
            }
        } else {
            holder.refundTextView.setVisibility(View.GONE);
        }

        // 设置item事件
        if(itemClickListener != null){
            // Listeners capture the position and entity from this bind, and are attached only if a
            // listener was set before binding. Hidden buttons keep their handlers but cannot be
            // tapped while GONE.
            holder.itemView.setOnClickListener(view -> {
                itemClickListener.onItemClick(position,ORDER_ITEM,entity);
            });
            holder.cancelTextView.setOnClickListener(view -> {
                itemClickListener.onItemClick(position,ORDER_CANCEL,entity);
            });
            holder.commitmentTextView.setOnClickListener(view -> {
                itemClickListener.onItemClick(position,ORDER_PAYMENT,entity);
            });
            holder.useTextView.setOnClickListener(view -> {
                itemClickListener.onItemClick(position,ORDER_USE,entity);
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    /**
     * A null list is ignored and the current one is kept; otherwise the reference is stored and
     * all rows are redrawn.
     */
    public void setDataSource(List<OrderEntity> dataSource) {
        if(dataSource == null){
            return;
        }
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnOrderItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Statuses 0, 1, 2, 3, 4 and 6 have their own strings; 5 and any other value fall through to
     * order_status_fail, so status 5 shows the fail text.
     */
    private String getStatus(int status){
        switch (status){
            case 0:
                return mContext.getString(R.string.order_status_commitment);
            case 1:
                return mContext.getString(R.string.order_status_complete);
            case 2:
                return mContext.getString(R.string.order_status_refund);
            case 3:
                return mContext.getString(R.string.order_status_refund_s);
            case 4:
                return mContext.getString(R.string.order_status_refund_f);
            case 6:
                return mContext.getString(R.string.order_status_cancel);
        }
        return mContext.getString(R.string.order_status_fail);
    }

    /**
     * 内部接口
     */
    public interface OnOrderItemClickListener{
        /**
         * Position, one of the ORDER_ action constants, and the bound entity.
         */
        void onItemClick(int position,int type,OrderEntity entity);
    }

    /**
     * viewHolder
     */
    static class OrderHolder extends RecyclerView.ViewHolder{

        LinearLayout logoBackground;
        ImageView logoImageView;
        TextView nameTextView;
        TextView priceTextView;
        TextView noTextView;
        TextView timeTextView;
        TextView statusTextView;
        TextView cancelTextView;
        TextView commitmentTextView;
        TextView useTextView;
        TextView refundTextView;

        /**
         * Looks up the child views once per inflated row so that binding does not search again.
         */
        public OrderHolder(@NonNull View itemView) {
            super(itemView);

            logoBackground = itemView.findViewById(R.id.order_item_logo_background);
            logoImageView = itemView.findViewById(R.id.order_item_logo);
            nameTextView = itemView.findViewById(R.id.order_item_name);
            priceTextView = itemView.findViewById(R.id.order_item_price);
            noTextView = itemView.findViewById(R.id.order_item_no);
            timeTextView = itemView.findViewById(R.id.order_item_time);
            statusTextView = itemView.findViewById(R.id.order_item_status);
            cancelTextView = itemView.findViewById(R.id.order_item_cancel);
            commitmentTextView = itemView.findViewById(R.id.order_item_commitment);
            useTextView = itemView.findViewById(R.id.order_item_use);
            refundTextView = itemView.findViewById(R.id.order_item_refund);
        }
    }
}
