/*
 * 设备云服务套餐详情页：从启动 Intent 取出一个已购买的云服务订单，显示套餐名称、按月计算的时长，以及开始和到期日期。续费和升级按钮都把同一个订单对象交给对应的页面。action bar
 * 的返回键会关闭本页。
 */
package com.velravik.life.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.video.sdk.platform.entity.HistoryCloudOrder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设备云服务套餐详情Activity
 */
public class DeviceCloudServiceInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key used both to store the order in startActivity and to read it back in onCreate.
     */
    private static final String EXTRA_ORDER = "order";

    private Button mUpdateBtn;
    private Button mRenewBtn;

    private TextView mPackageNameTv;
    private TextView mPackageTimeLenTv;
    private TextView mPackageStartTimeTv;
    private TextView mPackageEndTimeTv;

    private HistoryCloudOrder order;

    /**
     * 启动这个Activity的入口,已订购的时间套餐详细信息
     *
     * @param fromContext 启动这个Activity的环境，如Activity等
     * @param order       历史云套餐订单信息
     **/
    public static void startActivity(Context fromContext, HistoryCloudOrder order) {
        Intent intent = new Intent();
        intent.setClass(fromContext, DeviceCloudServiceInfoActivity.class);
        // The order is read back with getSerializableExtra, so it travels in serialized form.
        intent.putExtra(EXTRA_ORDER, order);
        fromContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cloud_service_info);

        mPackageNameTv = (TextView) findViewById(R.id.cloud_service_package_content_tv);
        mPackageTimeLenTv = (TextView) findViewById(R.id.cloud_service_package_time_content_tv);
        mPackageStartTimeTv = (TextView) findViewById(R.id.cloud_service_package_start_time_content_tv);
        mPackageEndTimeTv = (TextView) findViewById(R.id.cloud_service_package_end_time_content_tv);

        mUpdateBtn = (Button) findViewById(R.id.cloud_service_update_btn);
        mRenewBtn = (Button) findViewById(R.id.cloud_service_renew_btn);
        mUpdateBtn.setOnClickListener(this);
        mRenewBtn.setOnClickListener(this);

        //根据Extra设置显示信息
        order = (HistoryCloudOrder) getIntent().getSerializableExtra(EXTRA_ORDER);
        // actionBar的返回上级机制
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Up navigation is turned on and the home icon is hidden. The resulting android.R.id.home
        // click is handled in onOptionsItemSelected.
        getActionBar().setDisplayShowHomeEnabled(false);

        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 返回上级界面需要用到
            case android.R.id.home:
                // The activity finishes, and the event is still passed to the superclass
                // afterwards.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        mPackageNameTv.setText(order.getCloudService().getName());
        //套餐时长按月显示
        mPackageTimeLenTv.setText(new StringBuilder().append(
                order.getServiceTime() / 30).append(getString(R.string.cloud_service_month)).toString());

        // The stored times are in seconds. The 1000L literal makes the multiplication long, so for
        // example 1,700,000,000 seconds gives milliseconds without overflowing int.
        Date startDate = new Date(order.getStartTime() * 1000L);
        Date endDate = new Date(order.getExpireTime() * 1000L);
        //套餐开始时间用order.getStartTime()，终止时间用 order.getExpireTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        mPackageStartTimeTv.setText(simpleDateFormat.format(startDate).toString());
        mPackageEndTimeTv.setText(simpleDateFormat.format(endDate).toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cloud_service_renew_btn:
                // Renew and upgrade both receive the same order object that was passed into this
                // screen.
                DeviceCloudServiceRenewActivity.startActivity(mContext, order);
                break;

            case R.id.cloud_service_update_btn:
                DeviceCloudServiceUpdateActivity.startActivity(mContext, order);
                break;

            default:
                break;
        }
    }
}
