/*
 * Builds a timeline of daily entries with two row layouts, chosen by each entry's type. Type 0
 * rows show the time and text on a background picked by the thing type. Type 1 rows show text,
 * time, a hint, an icon and an end dot. Both kinds show the date only on the first row of each
 * date, found by comparing with the previous entry, and color it green when the date text is "今天"
 * and black otherwise. Each layout stores its holder under its own tag key, so a recycled view of
 * one kind is never read as the other.
 */
package com.velravik.life.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.entity.DailyData;
import com.velravik.life.utils.ColorString;

import java.util.List;

public class FloatingAdapter extends BaseAdapter {

    private List<DailyData> mData;
    private Context mContext;
    /**
     * Number of row layouts reported to the list. Every entry's type must lie between 0 and this
     * value minus one, because the list uses the type to pick recycled views.
     */
    private int mViewCount = 2;// 区分不同的item的view，此处2类
    private String currDate = "";

    public FloatingAdapter(List<DailyData> mData, Context mContext) {
        super();
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {// 返回的是布局的种类个数
        return mViewCount;
    }

    /**
     * The list reads the type count when the adapter is attached, so any change must be made
     * before that.
     */
    public void setViewTypeCount(int viewTypeCount) {
        mViewCount = viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {// 根据位置获得布局类型
        // Type is taken straight from the entry. 0 goes to doGetView1, 1 goes to doGetView2, and
        // any other value returns convertView unchanged.
        return mData.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        switch (type) {
            case 0:
                convertView = doGetView1(position, convertView, parent);
                break;
            case 1:
                convertView = doGetView2(position, convertView, parent);
            default:
                break;
        }
        return convertView;
    }

    private View doGetView2(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_info_pop_item2, null);
            viewHolder = new ViewHolder2();
            viewHolder.mDate = (TextView) convertView.findViewById(R.id.item2_date);
            viewHolder.dot = (ImageView) convertView.findViewById(R.id.item2_dot);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.item2_img);
            viewHolder.mContent = (TextView) convertView.findViewById(R.id.item2_content);
            viewHolder.mHint = (TextView) convertView.findViewById(R.id.item2_hint);
            // A keyed tag, R.id.tag2 here and R.id.tag1 for the other layout, keeps the two holder
            // kinds from mixing.
            convertView.setTag(R.id.tag2, viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag(R.id.tag2);
        }
        // currDate is overwritten on every bind and used only within that bind, so its value
        // between calls carries no meaning.
        currDate = mData.get(position).getDate();

        if (isFirstTimeOfDay(position)) {

            // Each new date header is colored by comparing the date text, so only entries whose
            // date is exactly "今天" turn green.
            String color = mData.get(position).getDate().equals("今天") ? "#00ff00" : "#000000";
            viewHolder.mDate.setText(ColorString.getString(color, currDate));
        } else {
            viewHolder.mDate.setText("");
        }

        viewHolder.mContent.setText(mData.get(position).getThing() + "\n"
                + mData.get(position).getTime());
        // The dot marks the last row of a run of type 1 entries: it shows on the final row or when
        // the next entry's type differs. For types 1, 1, 0, row 0 hides the dot and row 1 shows
        // it. Checking the last position first keeps position + 1 in range.
        if (position == mData.size() - 1) {
            viewHolder.dot.setVisibility(View.VISIBLE);
        } else if (getItemViewType(position) != getItemViewType(position + 1)) {
            viewHolder.dot.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dot.setVisibility(View.GONE);
        }
        viewHolder.mHint.setText(mData.get(position).getHint());

        int thingType = mData.get(position).getThingType();
        // Only thing types 13 and 14 map to a picture. Other types give null, which clears any
        // image left on a reused row.
        Bitmap bitmap = getBitmapFromThing(thingType);
        viewHolder.img.setImageBitmap(bitmap);
        return convertView;
    }

    private Bitmap getBitmapFromThing(int thingType) {
        Bitmap bitmap = null;
        switch (thingType) {
            case 13:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.deng);
                break;
            case 14:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.tv);
                break;
        }
        return bitmap;
    }

    private View doGetView1(int position, View convertView, ViewGroup parent) {
        ViewHolder1 viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_info_pop_item1, null);
            viewHolder = new ViewHolder1();
            viewHolder.mDate = (TextView) convertView.findViewById(R.id.item1_date);
            viewHolder.mMode = (TextView) convertView.findViewById(R.id.item1_content);
            convertView.setTag(R.id.tag1, viewHolder);
        } else {
            viewHolder = (ViewHolder1) convertView.getTag(R.id.tag1);
        }
        currDate = mData.get(position).getDate();
        if (isFirstTimeOfDay(position)) {
            String color = mData.get(position).getDate().equals("今天") ? "#00ff00" : "#000000";
            viewHolder.mDate.setText(ColorString.getString(color, currDate));
        } else {
            viewHolder.mDate.setText("");
        }

        viewHolder.mMode.setText(mData.get(position).getTime() + " "
                + mData.get(position).getThing());
        // getView1Bg returns 0 for thing types other than 15 and 16, and a resource id of 0
        // removes the background.
        viewHolder.mMode.setBackgroundResource(getView1Bg(position));
        return convertView;
    }

    private int getView1Bg(int position) {
        int res = 0;
        switch (mData.get(position).getThingType()) {
            case 15:
                res = R.drawable.user_info_pop_item1_bg1;
                break;
            case 16:
                res = R.drawable.user_info_pop_item1_bg2;
                break;
        }
        return res;
    }

    /**
     * Position 0 is always first. Any later entry is first when its date text differs from the
     * previous entry's under equals. Positions at or past the size throw
     * ArrayIndexOutOfBoundsException. For example, dates A, A, B give true, false, true.
     */
    public boolean isFirstTimeOfDay(int position) {

        boolean res = true;
        int N;
        String date1;
        String date2;
        if (position != 0) {
            N = mData.size();

            if (position >= N) {
                throw new ArrayIndexOutOfBoundsException("position " + position
                        + " is out of bounds total is " + N);
            }
            date1 = mData.get(position).getDate();
            date2 = mData.get(position - 1).getDate();
            res = !date1.equals(date2);

        }
        return res;
    }

    static class ViewHolder1 {
        TextView mDate;
        TextView mMode;
    }

    static class ViewHolder2 {
        TextView mDate;
        ImageView dot;
        ImageView img;
        TextView mContent;
        TextView mHint;
    }
}
