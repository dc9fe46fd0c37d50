/*
 * Lists wash-car packages in a three-column grid, showing each one's quantity and price, and keeps
 * exactly one package chosen through the choose flag on the entities. A price is worked out at
 * bind time from the rule set by setPriceEntity, based on the package count and on whether the car
 * type names a small car. Choosing happens either automatically for the first entry in
 * setDataSource or by tapping an item, and each choice is reported through the shared
 * OnCommonAdapterListener.
 */
package com.sc.hexin.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.R;
import com.sc.hexin.car.entity.WashCarPacketEntity;
import com.sc.hexin.car.entity.WashCarPriceEntity;
import com.sc.hexin.tool.model.OnCommonAdapterListener;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.view.BaseRecyclerView;

import java.util.List;

public class WashCarPacketView extends BaseRecyclerView {

    private WashCarPacketAdapter mAdapter;
    /**
     * The caller's list is kept, and the adapter flips the choose flags on its entities in place.
     */
    private List<WashCarPacketEntity> dataSource;

    /**
     * The price rule read by getPacketPrice. Replacing it does not redraw items that are already
     * bound.
     */
    private WashCarPriceEntity mPriceEntity;

    /**
     * Must be set before setDataSource for the first entry to be chosen automatically.
     */
    private OnCommonAdapterListener adapterListener;

    public WashCarPacketView(Context context) {
        super(context);
    }

    public WashCarPacketView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WashCarPacketView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        initGridLayoutManager(3);
        addItemDecoration(8, 8, 8, 8);

        mAdapter = new WashCarPacketAdapter();
        setAdapter(mAdapter);
    }

    /**
     * 设置数据源
     */
    public void setDataSource(List<WashCarPacketEntity> dataSource) {
        if (dataSource == null) {
            return;
        }
        this.dataSource = dataSource;

        // When a listener is already set, the first entry is marked chosen and reported before the
        // refresh, so the first bind draws it selected. The listener must be set before the data.
        // An empty list has no entry to choose.
        if (adapterListener != null && dataSource.size() > 0) {
            WashCarPacketEntity entity = dataSource.get(0);
            entity.setChoose(true);
            adapterListener.onItemClick(0, entity);
        }
        notifyData();
    }

    /**
     * 选择结果回调
     */
    public void setAdapterListener(OnCommonAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * 设置规则
     */
    public void setPriceEntity(WashCarPriceEntity priceEntity) {
        // Only stores the rule. Call it before the data is shown, or refresh afterwards, so the
        // prices are drawn from it.
        this.mPriceEntity = priceEntity;
    }

    /**
     * 将明细中的数量转换为规则中的套餐（价格）
     */
    public double getPacketPrice(WashCarPacketEntity entity) {
        // Returns 0.00 when there is no rule, no entity, or a package count of zero.
        if (mPriceEntity == null || entity == null || entity.getPackageNum() == 0) {
            return 0.00;
        }

        // 判断是小车或者大车
        boolean isSmallCar = entity.getCarType().contains("小车");
        // Counts 12, 6, 3 and 1 map to the matching rule price. For example, count 6 with a car
        // type containing "小车" returns getSixTimePrice, and any other car type returns
        // getSixBigTimePrice. Other counts give 0.00.
        switch (entity.getPackageNum()) {
            case 12:
                return isSmallCar ? mPriceEntity.getTwelveTimePrice() : mPriceEntity.getTwelveBigTimePrice();
            case 6:
                return isSmallCar ? mPriceEntity.getSixTimePrice() : mPriceEntity.getSixBigTimePrice();
            case 3:
                return isSmallCar ? mPriceEntity.getThreeTimePrice() : mPriceEntity.getThreeBigTimePrice();
            case 1:
                return isSmallCar ? mPriceEntity.getOneTimePrice() : mPriceEntity.getOneBigTimePrice();
            default:
                return 0.00;
        }
    }

    class WashCarPacketAdapter extends RecyclerView.Adapter<WashCarPacketHolder> {

        @NonNull
        @Override
        public WashCarPacketHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.wash_car_detail_holder, parent, false);
            return new WashCarPacketHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull WashCarPacketHolder holder, int position) {
            // Reads the outer dataSource, so binding follows whatever list setDataSource stored
            // last.
            WashCarPacketEntity entity = dataSource.get(position);

            // 数量
            holder.numTextView.setText(String.format("数量×%d", entity.getPackageNum()));

            // 价格
            holder.priceTextView.setText(DecimalUtils.decimalFormat(getPacketPrice(entity)));
            // The three texts and the background all follow the entity's choose flag, so only the
            // chosen package looks selected.
            holder.numTextView.setEnabled(entity.isChoose());
            holder.tagTextView.setEnabled(entity.isChoose());
            holder.priceTextView.setEnabled(entity.isChoose());
            holder.itemView.setBackground(getResources().getDrawable(entity.isChoose() ? R.drawable.wash_car_detail_press_background : R.drawable.wash_car_detail_normal_background));

            holder.itemView.setOnClickListener(v -> {
                // Tapping the package that is already chosen neither changes anything nor reports
                // again.
                if (entity.isChoose()) {
                    return;
                }
                // Clears only the first chosen entry found and redraws it. This keeps a single
                // choice as long as no more than one was chosen before.
                for (int index = 0; index < dataSource.size(); index++) {
                    if (dataSource.get(index).isChoose()) {
                        dataSource.get(index).setChoose(false);
                        notifyItemChanged(index);
                        break;
                    }
                }
                entity.setChoose(true);
                // Uses the position captured when this holder was bound.
                notifyItemChanged(position);
                if (adapterListener != null) {
                    adapterListener.onItemClick(position, entity);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Empty until a list is set.
            return dataSource == null ? 0 : dataSource.size();
        }
    }

    /**
     * Keeps the three text views of a grid cell so binding does not look them up again.
     */
    static class WashCarPacketHolder extends RecyclerView.ViewHolder {

        TextView numTextView;
        TextView tagTextView;
        TextView priceTextView;

        public WashCarPacketHolder(@NonNull View itemView) {
            super(itemView);
            numTextView = itemView.findViewById(R.id.wash_car_Detail_num);
            tagTextView = itemView.findViewById(R.id.wash_car_Detail_tag);
            priceTextView = itemView.findViewById(R.id.wash_car_Detail_price);
        }
    }

}
