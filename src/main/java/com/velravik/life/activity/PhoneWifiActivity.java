/*
 * Lists Wi-Fi networks handed in by the caller and returns a chosen one as an activity result. The
 * caller's list of maps arrives as a serializable extra; mWifiStateList gets one false flag per
 * entry, and the adapter's count follows that flag list while row text and icons come from the map
 * at the same index. Tapping a row records its name and capabilities and calls backActivity, which
 * puts name, password and capabilities into the result with RESULT_OK and finishes. The back key
 * and the action bar home item also go through backActivity, so they return RESULT_OK with
 * whatever has been recorded, null fields if nothing was chosen.
 */
package com.velravik.life.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.life.R;

import java.util.ArrayList;
import java.util.Map;

public class PhoneWifiActivity extends BaseActivity implements OnItemClickListener
{
    /**
     * KEY_WIFI_NAME and BUNDLE_WIFI_NAME hold the same string, so either one reads the name from a
     * list map; BUNDLE_WIFI_CAPABILITIES likewise doubles as the map key for capabilities.
     */
    private static final String KEY_WIFI_NAME = "wifi_name";
    private static final String KEY_WIFI_CHECK_STATE = "wifi_check_state";

    /** 该List存放wifi的相关信息，每个List项中包含wifi_name、wifi_level、wifi_capabilities */
    public static final String KEY_WIFI_LIST = "wifi_list";
    /** 返回结果中的wifi名称 */
    public static final String BUNDLE_WIFI_NAME = "wifi_name";
    /** 返回结果中的wifi密码 */
    public static final String BUNDLE_WIFI_PWD = "wifi_pwd";
    /** 返回结果中的wifi加密方式 */
    public static final String BUNDLE_WIFI_CAPABILITIES = "wifi_capabilities";
    /** listview适配器 */
    private DevWifiAdapter mAdapter;
    
    private AlertDialog mWifiDialog;
    
    private ListView mListView;
    /**
     * 这个List用来盛放wifi的相关信息，用于ListView显示
     */
    private ArrayList<Map<String, Object>> mWifiInfoList = new ArrayList<Map<String, Object>>();
    /** 用于存放WIfI是否被选中 */
    private ArrayList<Boolean> mWifiStateList = new ArrayList<Boolean>();
    
    /**
     * The current selection, written by onItemClick or the dialog and read by backActivity; each
     * stays null until set.
     */
    private String wifiName ,wifiPwd, wifiCapab;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_wifi);

        mAdapter = new DevWifiAdapter();
        mListView = (ListView) findViewById(R.id.phone_wifi_content_lv);
        // The adapter reads the activity's list fields on each call, so it sees the list assigned
        // below once the ListView lays out.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // The caller must supply this extra, since the loop below calls size() on it. Each map is
        // expected to hold a String under the name and capability keys and an Integer under
        // wifi_level.
        mWifiInfoList = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra(KEY_WIFI_LIST);

        for (int i = 0; i < mWifiInfoList.size(); i ++)
        {
            mWifiStateList.add(false);
        }

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			// 标题栏返回按钮
			backActivity();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
    /**
     * 监听系统按键事件，这里监听返回按钮，返回上一个页面
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			backActivity();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void backActivity()
	{
		Intent intent = new Intent();
		
		intent.putExtra(BUNDLE_WIFI_NAME, wifiName);
		intent.putExtra(BUNDLE_WIFI_PWD, wifiPwd);
		intent.putExtra(BUNDLE_WIFI_CAPABILITIES, wifiCapab);
		setResult(RESULT_OK, intent);
		
		finish();
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
    {
    	// No password is read here, so wifiPwd keeps its last value, null unless the password
    	// dialog set it.
    	wifiName = ((String) mWifiInfoList.get(position).get(BUNDLE_WIFI_NAME));
    	wifiCapab = ((String) mWifiInfoList.get(position).get(BUNDLE_WIFI_CAPABILITIES));
    	
    	backActivity();
    }
    
    private void showWifiDialog(final int position)
    {
        LayoutInflater inflater = getLayoutInflater();
        View dialogContent = inflater.inflate(R.layout.dialog_wifi_set, null);
        final CheckBox mShowPwdCheckBox = (CheckBox) dialogContent.findViewById(R.id.wifi_show_password_checkbox);
        final EditText mWifiPwdEdit = (EditText) dialogContent.findViewById(R.id.wifi_password_edit);
        mShowPwdCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Changing the input type resets the cursor, so its position is saved first and
                // restored after.
                int selection = mWifiPwdEdit.getSelectionStart();
                if (isChecked)
                {
                    mWifiPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                else
                {
                    mWifiPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                mWifiPwdEdit.setSelection(selection);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle((String) mWifiInfoList.get(position).get(KEY_WIFI_NAME));
        builder.setView(dialogContent);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mWifiStateList.set(position,true);
                // Clearing every flag and then setting the chosen one leaves exactly one row
                // marked before the list is redrawn.
                for(int i = 0 ; i< mWifiStateList.size(); i++){
                	mWifiStateList.set(i, false);
                }
                
                mWifiStateList.set(position,true);
                mAdapter.notifyDataSetChanged();
                
                // Name and capabilities come from the same map entry as the dialog title; the
                // password is the text typed in the dialog, possibly empty.
                wifiName = ((String) mWifiInfoList.get(position).get(KEY_WIFI_NAME));
                wifiPwd = mWifiPwdEdit.getText().toString();
                wifiCapab = ((String) mWifiInfoList.get(position).get(BUNDLE_WIFI_CAPABILITIES));
                
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        mWifiDialog = builder.create();
        mWifiDialog.show();
    }

    private class DevWifiAdapter extends BaseAdapter
    {
    	private final class ViewHolder{
    		TextView mWifiNameTv;
            ImageView mWifiLevelImg;
    	}

		@Override
		public int getCount() {
			// Counts the flag list, which onCreate sized to match mWifiInfoList, so each position
			// here indexes both lists.
			return mWifiStateList.size();
		}

		@Override
		public Object getItem(int position) {
			return mWifiStateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows keep their looked-up child views in the tag, so findViewById runs only
			// when a row is first inflated.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.dev_wifi_listitem, null);
				holder.mWifiNameTv = (TextView) convertView.findViewById(R.id.wifi_name);
				holder.mWifiLevelImg = (ImageView) convertView.findViewById(R.id.wifi_signal_strength);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.mWifiNameTv.setText((String) mWifiInfoList.get(position).get(PhoneWifiActivity.KEY_WIFI_NAME));
			
			// Unboxing the Integer requires each entry to carry wifi_level. Levels 0 to 3 pick the
			// matching icon, and any other value, such as 7 or -1, falls to the strength 4 icon.
			int wifi_level = (Integer) mWifiInfoList.get(position).get("wifi_level");
	        if (wifi_level == 0)
	        {
	            holder.mWifiLevelImg.setImageResource(R.drawable.ic_signal_strength_0);
	        }
	        else if (wifi_level == 1)
	        {
	            holder.mWifiLevelImg.setImageResource(R.drawable.ic_signal_strength_1);
	        }
	        else if (wifi_level == 2)
	        {
	            holder.mWifiLevelImg.setImageResource(R.drawable.ic_signal_strength_2);
	        }
	        else if (wifi_level == 3)
	        {
	            holder.mWifiLevelImg.setImageResource(R.drawable.ic_signal_strength_3);
	        }
	        else
	        {
	        	holder.mWifiLevelImg.setImageResource(R.drawable.ic_signal_strength_4);
	        }
	        
			return convertView;
		}

    }
}
